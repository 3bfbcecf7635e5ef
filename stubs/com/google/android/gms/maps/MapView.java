// Stand-in for com.google.android.gms.maps.MapView, written for this project from the app's calls; not the original library. Google Play services cannot run here.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A plain map ground with no tiles. Each marker is a child view (its icon, or a dot, above its
 * title) placed by Web Mercator projection around the camera's target at the camera's zoom, its
 * bottom centre on the marker's point. Tapping one hands the Marker to the marker-click listener;
 * when that returns false the camera centres on the marker, as the map's default does.
 */
public class MapView extends FrameLayout {

    private final GoogleMap mMap = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4DA);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Hands over this view's map on the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    void addMarkerView(final Marker marker, MarkerOptions options) {
        TextView view = new TextView(getContext());
        view.setText(options.getTitle());
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        if (options.getIcon() != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, options.getIcon().resourceId, 0, 0);
        } else {
            int size = (int) (12 * getResources().getDisplayMetrics().density);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dot.setSize(size, size);
            view.setCompoundDrawablesWithIntrinsicBounds(null, dot, null, null);
        }
        view.setTag(marker);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap.mMarkerClickListener == null || !mMap.mMarkerClickListener.onMarkerClick(marker)) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        CameraPosition camera = mMap.getCameraPosition();
        // The world is 256 dp wide at zoom 0 and doubles with each zoom level.
        double worldSize = 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng point = ((Marker) child.getTag()).getPosition();
            int x = getWidth() / 2 + (int) ((projectX(point) - projectX(camera.target)) * worldSize);
            int y = getHeight() / 2 + (int) ((projectY(point) - projectY(camera.target)) * worldSize);
            child.layout(x - child.getMeasuredWidth() / 2, y - child.getMeasuredHeight(), x + child.getMeasuredWidth() / 2, y);
        }
    }

    private static double projectX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    private static double projectY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
