// Replacement for flepsik.github.com.progress_ring.ProgressRingView, written for this project from the app's calls; not the original library.
package flepsik.github.com.progress_ring;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A grey ring with an arc in the theme's accent colour over it, from the top, clockwise, for the progress. */
public class ProgressRingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mProgressColor;
    private float mProgress;

    public ProgressRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mProgressColor = a.getColor(0, Color.BLUE);
        a.recycle();
    }

    /** progress runs from 0 (empty) to 1 (full ring). */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        mOval.set(0, 0, size - stroke, size - stroke);
        mOval.offset((getWidth() - mOval.width()) / 2, (getHeight() - mOval.height()) / 2);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(mProgressColor);
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mPaint);
    }
}
