// Replacement for co.mobiwise.materialintro.shape.FocusGravity, written for this project from the app's calls; not the original library.
package co.mobiwise.materialintro.shape;

/** Where on the target the intro's ring sits: CENTER puts it on the target's centre. */
public enum FocusGravity {
    CENTER
}
