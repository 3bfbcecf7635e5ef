package th.co.dorteno.jiffy.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import th.co.dorteno.jiffy.R;

/**
 * An AppCompatTextView formatted to show time left
 * based on a base timer
 *
 * @implNote The countdown starts as soon as the view is constructed
 */

public class CountDownTextView extends AppCompatTextView {

    //Default value of countdown is 10 minutes
    public int countDown = 600;

    /**
     * Created without a Looper argument, so ticks run on the thread that builds the view.
     */
    private Handler handler = new Handler();
    Runnable ticker;

    public CountDownTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        String font;
        font = getResources().getString(R.string.font_bold);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
        this.setTypeface(tf);

        ticker = new Runnable() {
            @Override
            public void run() {
                updateString();
                if (countDown > 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(ticker);
    }

    public static String getDateFromMillis(long millis)
    {
        // Only minutes and seconds are shown, so 3661 seconds displays as 01:01.
        SimpleDateFormat df = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // Format the duration itself, not a wall-clock time in the device's zone
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(millis));
    }

    private void updateString() {
        // Subtract a second, and tick.  If ticks <= 0, stop handler.
        countDown = countDown - 1;
        if (countDown <= 0) {
            handler.removeCallbacks(ticker);
        }
        // Starting from 600, the first tick shows 09:59, not 10:00.
        setText(getDateFromMillis(countDown * 1000));
    }

}
