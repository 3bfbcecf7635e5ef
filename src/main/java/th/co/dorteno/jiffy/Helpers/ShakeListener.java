/*
 * Detects a shake from the legacy accelerometer callback and reports it to the registered
 * OnShakeListener. Readings more than TIME_THRESHOLD ms apart are compared, and a large enough
 * change counts as a force. Forces less than SHAKE_TIMEOUT ms apart add up, and SHAKE_COUNT of
 * them fire onShake at most once per SHAKE_DURATION. The constructor registers at once through
 * resume, so it throws when there is no accelerometer; pause and resume unregister and
 * re-register.
 */
package th.co.dorteno.jiffy.Helpers;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

/**
 * Silences warnings for the deprecated SensorListener interface and SENSOR_ constants this class
 * uses.
 */
@SuppressWarnings("deprecation")
public class ShakeListener implements SensorListener
{
    private static final int FORCE_THRESHOLD = 350;
    private static final int TIME_THRESHOLD = 100;
    private static final int SHAKE_TIMEOUT = 500;
    private static final int SHAKE_DURATION = 1000;
    private static final int SHAKE_COUNT = 6;

    private SensorManager mSensorMgr;
    private float mLastX=-1.0f, mLastY=-1.0f, mLastZ=-1.0f;
    private long mLastTime;
    private OnShakeListener mShakeListener;
    private Context mContext;
    private int mShakeCount = 0;
    private long mLastShake;
    private long mLastForce;

    public interface OnShakeListener
    {
        public void onShake();
    }

    public ShakeListener(Context context)
    {
        mContext = context;
        resume();
    }

    public void setOnShakeListener(OnShakeListener listener)
    {
        mShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {

    }

    public void resume() {
        mSensorMgr = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorMgr == null) {
            throw new UnsupportedOperationException("Sensors not supported");
        }
        boolean supported = mSensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
        if (!supported)
        {
            mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            throw new UnsupportedOperationException("Accelerometer not supported");
        }
    }

    public void pause() {
        if (mSensorMgr != null) {
            mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            mSensorMgr = null;
        }
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (sensor != SensorManager.SENSOR_ACCELEROMETER) return;
        long now = System.currentTimeMillis();

        // A gap longer than SHAKE_TIMEOUT ms since the last force ends the burst, so scattered
        // jolts never add up to a shake.
        if ((now - mLastForce) > SHAKE_TIMEOUT) {
            mShakeCount = 0;
        }

        if ((now - mLastTime) > TIME_THRESHOLD) {
            long diff = now - mLastTime;
            // The change in the x+y+z sum per ms, scaled by 10000. Example: a sum change of 5 over
            // 120 ms gives 5 / 120 * 10000 ≈ 417, which is above FORCE_THRESHOLD. The first
            // reading after construction is divided by a diff the size of the epoch, so it never
            // counts.
            float speed = Math.abs(values[SensorManager.DATA_X] + values[SensorManager.DATA_Y] + values[SensorManager.DATA_Z] - mLastX - mLastY - mLastZ) / diff * 10000;
            if (speed > FORCE_THRESHOLD) {
                // Within SHAKE_DURATION of the last shake the count keeps growing without firing,
                // so the first force after that window fires at once.
                if ((++mShakeCount >= SHAKE_COUNT) && (now - mLastShake > SHAKE_DURATION)) {
                    mLastShake = now;
                    mShakeCount = 0;
                    if (mShakeListener != null) {
                        mShakeListener.onShake();
                    }
                }
                mLastForce = now;
            }
            // Only readings that were sampled move the baseline; readings closer than
            // TIME_THRESHOLD are dropped.
            mLastTime = now;
            mLastX = values[SensorManager.DATA_X];
            mLastY = values[SensorManager.DATA_Y];
            mLastZ = values[SensorManager.DATA_Z];
        }
    }
}
