/*
 * Declares an empty abstract class that has no fields or methods.
 */
package th.co.dorteno.jiffy.Fragments;

public abstract class FragmentPlaceholderTwo {}
