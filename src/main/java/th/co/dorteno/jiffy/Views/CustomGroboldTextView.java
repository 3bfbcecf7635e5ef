package th.co.dorteno.jiffy.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomGroboldTextView extends AppCompatTextView {
    /**
     * Only the inflation constructor exists. The pet screen's font is read from assets/fonts, and
     * a missing file fails inflation.
     */
    public CustomGroboldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/GROBOLD.ttf");
        this.setTypeface(tf);
    }
}
