// Replacement for co.mobiwise.materialintro.shape.Focus, written for this project from the app's calls; not the original library.
package co.mobiwise.materialintro.shape;

/** How much of the target the intro's ring takes in: MINIMUM fits the target's smaller side. */
public enum Focus {
    MINIMUM
}
