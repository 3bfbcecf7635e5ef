/*
 * Image view that cycles through a list of image paths, each joined to a base URL and loaded
 * through PicassoTrustAll, moving on every 8 seconds. Callers fill IMAGES, call setFirstImage to
 * store the base and show the first image, then call startAnimating. One Handler runnable calls
 * startAnimating again each time, and the attach and detach callbacks cancel it and post it again.
 */
package th.co.dorteno.jiffy.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;

public class CustomFaderImageView extends AppCompatImageView {

    private Context mContext;
    public List<String> IMAGES;
    /**
     * Index in IMAGES of the image shown; it starts at 0 to match the image that setFirstImage
     * loads.
     */
    int currentIndex = 0;
    String baseUrl;
    // One pending step at a time: it is replaced by a new call and removed when the view leaves
    // its window, and posted again when the view comes back.
    boolean animating = false;
    private final Handler handler = new Handler();
    private final Runnable nextImage = new Runnable() {
        @Override
        public void run() {
            startAnimating();
        }
    };

    /**
     * Stores the base URL and loads the first entry. When IMAGES is null it returns after storing
     * the base; when IMAGES is empty, get(0) throws.
     */
    public void setFirstImage(String base)
    {
        this.baseUrl = base;

        if(IMAGES == null)
            return;

        String url = IMAGES.get(0);
        PicassoTrustAll.getInstance(this.mContext)
                .load(baseUrl + url)
                .into(this);
    }

    public CustomFaderImageView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomFaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomFaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again with a full 8-second wait, but only if cycling had started before the view
        // was detached.
        if (animating) {
            handler.removeCallbacks(nextImage);
            handler.postDelayed(nextImage, 8000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextImage);
        super.onDetachedFromWindow();
    }

    public void startAnimating()
    {
        if(IMAGES == null)
            return;
        // With fewer than two images there is nothing to cycle, so animating stays false and
        // nothing is posted.
        if(IMAGES.size() < 2)
            return;

        animating = true;
        // Moves forward and wraps at the end; with three images the index runs 1, 2, 0, 1 and so
        // on.
        currentIndex++;
        if(currentIndex == IMAGES.size())
            currentIndex = 0;

        final String url = IMAGES.get(currentIndex);
        // The current drawable is the placeholder, so the old image stays visible while the next
        // one loads.
        PicassoTrustAll.getInstance(this.mContext)
                .load(baseUrl + url)
                .placeholder(getDrawable())
                .into(this);

        //Hold on 8 seconds

        // Reschedules itself while the view is in a window. baseUrl is set only by setFirstImage,
        // so call that first.
        handler.removeCallbacks(nextImage);
        handler.postDelayed(nextImage, 8000);
    }
}
