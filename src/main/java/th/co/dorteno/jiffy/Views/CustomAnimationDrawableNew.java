/*
 * AnimationDrawable that copies another drawable's frames and durations and, on each start, posts
 * a callback timed to the sum of all frame durations. Subclasses supply onAnimationFinish, which
 * runs at that moment unless skipFinish is set.
 */
package th.co.dorteno.jiffy.Views;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public abstract class CustomAnimationDrawableNew extends AnimationDrawable {

    /**
     * Handles the animation callback.
     */
    Handler handler;
    /**
     * When true, the timed callback still fires but calls nothing.
     */
    boolean skipFinish;

    public CustomAnimationDrawableNew(AnimationDrawable aniDrawable, boolean skipFinish) {

        this.skipFinish = skipFinish;

        /** Add each frame to our animation drawable */
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
            this.addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
        }

    }

    @Override
    public void start() {
        super.start();

        /** Handle the animation callback. */
        handler = new Handler();
        // The delay is the summed frame time, for example 300 ms for three frames of 100 ms, even
        // if the animation loops past that.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(!skipFinish)
                    onAnimationFinish();
            }
        }, getTotalFrameDuration());
    }

    public abstract void onAnimationFinish();

    /**
     * Sums the durations of this drawable's frames; with no frames it returns 0, so the callback
     * runs at once.
     */
    public int getTotalFrameDuration() {
        int iDuration = 0;

        for (int i = 0; i < this.getNumberOfFrames(); i++) {
            iDuration += this.getDuration(i);
        }

        return iDuration;
    }
}
