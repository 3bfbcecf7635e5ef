/*
 * Button that, when built, loads the typeface named by the font_bold string from the assets fonts/
 * folder and sets it. It has only the two-argument constructor used for XML layouts.
 */
package th.co.dorteno.jiffy.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import th.co.dorteno.jiffy.R;

public class CustomButtonBold extends AppCompatButton {
    public CustomButtonBold(Context context, AttributeSet attrs) {
        super(context, attrs);

        String font;
        font = getResources().getString(R.string.font_bold);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
        this.setTypeface(tf);
    }
}
