// Replacement for co.mobiwise.materialintro.animation.MaterialIntroListener, written for this project from the app's calls; not the original library.
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {

    /** Called when the user taps an intro away, with the usage id it was shown under. */
    void onUserClicked(String materialIntroViewId);
}
