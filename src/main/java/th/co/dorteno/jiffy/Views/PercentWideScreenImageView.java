/*
 * Image view whose height is set to 56 percent of its measured width once the normal measure pass
 * is done; its other overrides only call the superclass.
 */
package th.co.dorteno.jiffy.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PercentWideScreenImageView extends AppCompatImageView {

    public PercentWideScreenImageView(Context context) {
        super(context);
    }

    public PercentWideScreenImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentWideScreenImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Dividing before multiplying rounds the width down to whole hundreds, so 1080 gives 10*56
        // = 560 instead of 604, and any width under 100 gives height 0.
        int height = (getMeasuredWidth()/100)*56;
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
