// Replacement for com.eugeneek.smilebar.SmileBar, written for this project from the app's calls; not the original library.
package com.eugeneek.smilebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A rating bar of five circles, filled up to the rating; a touch picks the rating under the finger. */
public class SmileBar extends View {

    public interface OnRatingSliderChangeListener {
        void onPendingRating(int rating);
        void onFinalRating(int rating);
        void onCancelRating();
    }

    private static final int COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRating;
    private int mShown;
    private OnRatingSliderChangeListener mListener;

    public SmileBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFB300);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setRating(int rating) {
        mRating = rating;
        mShown = rating;
        invalidate();
    }

    public void setOnRatingSliderChangeListener(OnRatingSliderChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (40 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        float radius = Math.min(cell, getHeight()) / 2f - mPaint.getStrokeWidth();
        for (int i = 0; i < COUNT; i++) {
            mPaint.setStyle(i < mShown ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rating = Math.max(1, Math.min(COUNT, (int) (event.getX() * COUNT / getWidth()) + 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mShown = rating;
                invalidate();
                mListener.onPendingRating(rating);
                break;
            case MotionEvent.ACTION_UP:
                setRating(rating);
                mListener.onFinalRating(rating);
                break;
            case MotionEvent.ACTION_CANCEL:
                setRating(mRating);
                mListener.onCancelRating();
                break;
        }
        return true;
    }
}
