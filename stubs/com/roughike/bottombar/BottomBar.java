// Replacement for com.roughike.bottombar.BottomBar, written for this project from the app's calls; not the original library.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.XmlRes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A row of tabs (icon above title) read from a res/xml file of
 * {@code <tabs><tab id="@+id/.." title="@string/.." icon="@drawable/.."/>..</tabs>}.
 * The selected tab is drawn in the theme's accent colour, the others in grey.
 */
public class BottomBar extends LinearLayout {

    private final int mSelectedColor;
    private int mCurrentTabId;
    private OnTabSelectListener mListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mSelectedColor = a.getColor(0, Color.BLACK);
        a.recycle();
    }

    /** Makes one tab per entry of the xml file and selects the first. */
    public void setItems(@XmlRes int xmlRes) {
        removeAllViews();
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("tab")) {
                    TextView tab = new TextView(getContext());
                    tab.setId(parser.getAttributeResourceValue(null, "id", 0));
                    tab.setText(parser.getAttributeResourceValue(null, "title", 0));
                    tab.setCompoundDrawablesWithIntrinsicBounds(0, parser.getAttributeResourceValue(null, "icon", 0), 0, 0);
                    tab.setGravity(Gravity.CENTER);
                    tab.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectTabWithId(v.getId());
                        }
                    });
                    addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException(e);
        } finally {
            parser.close();
        }
        mCurrentTabId = 0;
        selectTabWithId(getChildAt(0).getId());
    }

    /** Like the library, the listener hears at once about the current tab. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
        if (mCurrentTabId != 0) {
            listener.onTabSelected(mCurrentTabId);
        }
    }

    /** Selects the tab, recolours the tabs and tells the listener, when the tab is not already selected. */
    public void selectTabWithId(@IdRes int tabId) {
        if (tabId == mCurrentTabId) {
            return;
        }
        mCurrentTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            int color = tab.getId() == tabId ? mSelectedColor : Color.GRAY;
            tab.setTextColor(color);
            tab.setCompoundDrawableTintList(ColorStateList.valueOf(color));
        }
        if (mListener != null) {
            mListener.onTabSelected(tabId);
        }
    }
}
