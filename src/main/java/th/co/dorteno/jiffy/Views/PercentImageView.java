/*
 * Image view whose height is set to 35 percent of its measured width once the normal measure pass
 * is done; its other overrides only call the superclass.
 */
package th.co.dorteno.jiffy.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PercentImageView extends AppCompatImageView  {

    public PercentImageView(Context context) {
        super(context);
    }

    public PercentImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Dividing before multiplying rounds the width down to whole hundreds, so 1080 gives 10*35
        // = 350 instead of 378, and any width under 100 gives height 0.
        int height = (getMeasuredWidth()/100)*35;
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
