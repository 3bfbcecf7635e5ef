// Replacement for co.mobiwise.materialintro.view.MaterialIntroView, written for this project from the app's calls; not the original library.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

/**
 * A dimmed overlay over the whole window with a ring on the target and the info text beside it.
 * A tap removes it, remembers its usage id so it is never shown again, and tells the listener.
 */
public class MaterialIntroView extends FrameLayout {

    private static final String PREFERENCES = "material_intro_preferences";

    private final TextView mInfoView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTargetRect = new Rect();
    private View mTarget;
    private String mUsageId;
    private MaterialIntroListener mListener;
    private boolean mPerformClick;
    private boolean mDot;

    private MaterialIntroView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(0xB0000000);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mInfoView = new TextView(context);
        mInfoView.setTextColor(Color.WHITE);
        mInfoView.setGravity(Gravity.CENTER);
        mInfoView.setPadding(padding, padding, padding, padding);
        addView(mInfoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] target = new int[2];
        int[] self = new int[2];
        mTarget.getLocationInWindow(target);
        getLocationInWindow(self);
        mTargetRect.set(target[0] - self[0], target[1] - self[1],
                target[0] - self[0] + mTarget.getWidth(), target[1] - self[1] + mTarget.getHeight());
        // The text goes below a target in the upper half of the screen, above one in the lower half.
        int height = mInfoView.getMeasuredHeight();
        int textTop = mTargetRect.centerY() < getHeight() / 2 ? mTargetRect.bottom : mTargetRect.top - height;
        mInfoView.layout(0, textTop, getWidth(), textTop + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Focus.MINIMUM at FocusGravity.CENTER: a ring as wide as the target's smaller side, on its centre.
        float radius = Math.min(mTargetRect.width(), mTargetRect.height()) / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(mTargetRect.exactCenterX(), mTargetRect.exactCenterY(), radius, mPaint);
        if (mDot) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mTargetRect.exactCenterX(), mTargetRect.exactCenterY(), radius / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ViewGroup) getParent()).removeView(this);
            getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(mUsageId, true).apply();
            if (mPerformClick && mTargetRect.contains((int) event.getX(), (int) event.getY())) {
                mTarget.performClick();
            }
            if (mListener != null) {
                mListener.onUserClicked(mUsageId);
            }
        }
        return true;
    }

    public static class Builder {

        private final Activity mActivity;
        private final MaterialIntroView mView;
        private int mDelayMillis;
        private boolean mFade;

        public Builder(Activity activity) {
            mActivity = activity;
            mView = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean enable) {
            mView.mDot = enable;
            return this;
        }

        /** Only FocusGravity.CENTER exists, and the ring is always centred. */
        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        /** Only Focus.MINIMUM exists, and the ring always fits the target's smaller side. */
        public Builder setFocusType(Focus focusType) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            mDelayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            mFade = enable;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            mView.mListener = listener;
            return this;
        }

        /** When set, a tap inside the target also clicks the target. */
        public Builder performClick(boolean performClick) {
            mView.mPerformClick = performClick;
            return this;
        }

        public Builder setInfoText(CharSequence infoText) {
            mView.mInfoView.setText(infoText);
            return this;
        }

        public Builder setTarget(View target) {
            mView.mTarget = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            mView.mUsageId = usageId;
            return this;
        }

        /** Adds the overlay to the window after the delay, unless this usage id was already shown. */
        public void show() {
            if (mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(mView.mUsageId, false)) {
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mView);
                    if (mFade) {
                        mView.setAlpha(0f);
                        mView.animate().alpha(1f);
                    }
                }
            }, mDelayMillis);
        }
    }
}
