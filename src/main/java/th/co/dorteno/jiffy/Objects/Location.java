package th.co.dorteno.jiffy.Objects;

import android.content.Context;

import java.util.List;
import java.util.Locale;

import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.R;

/**
 * A station. Distances, including location_checkin_distance, are in kilometres.
 */
public class Location {
    public int location_id;
    public String location_name;
    public String location_address;
    public String location_tel;
    public String location_image;
    public double location_lat;
    public double location_lng;
    public float location_checkin_distance;
    public List<LocationShops> shops;

    /**
     * Great-circle distance from here to lat/lng in km. Unformatted it is the full value as text,
     * for Float.parseFloat; formatted it has two decimals, e.g. "1.23".
     */
    public String getDistance(double lat, double lng, boolean formatted) {
        double dLat = Math.toRadians(lat - location_lat);
        double dLng = Math.toRadians(lng - location_lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(location_lat)) * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        if (formatted)
            return String.format(Locale.US, "%.2f", km);
        return String.valueOf(km);
    }

    /**
     * The map pin bitmap; every location uses the same one.
     */
    public int getImageName(Context context) {
        return R.drawable.pin_location;
    }

    public boolean isFavourite(Context context) {
        return SharedPreferenceHelper.getSharedPreferenceBoolean(context, "favourite_" + location_id, false);
    }

    public void setFavourite(Context context, boolean favourite) {
        SharedPreferenceHelper.setSharedPreferenceBoolean(context, "favourite_" + location_id, favourite);
    }
}
