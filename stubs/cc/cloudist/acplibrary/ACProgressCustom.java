// Replacement for cc.cloudist.acplibrary.ACProgressCustom, written for this project from the app's calls; not the original library.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ImageView;

/** A modal loader dialog that shows its images in turn, one every 150 ms, while it is shown. */
public class ACProgressCustom extends Dialog {

    private final int[] mImages;
    private final ImageView mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mFrame;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            mImageView.setImageResource(mImages[mFrame++ % mImages.length]);
            mHandler.postDelayed(this, 150);
        }
    };

    private ACProgressCustom(Context context, int[] images) {
        super(context);
        mImages = images;
        mImageView = new ImageView(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mImageView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.post(mNextFrame);
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacks(mNextFrame);
        super.onStop();
    }

    public static class Builder {

        private final Context mContext;
        private int[] mImages;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder useImages(int... drawableIds) {
            mImages = drawableIds;
            return this;
        }

        public ACProgressCustom build() {
            return new ACProgressCustom(mContext, mImages);
        }
    }
}
