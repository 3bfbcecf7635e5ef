/*
 * Lists check-ins as cards showing the location name, the time, the elapsed time and, when a
 * current position is available, the distance from it. The check-in list and the GPS tracker come
 * from the constructor. On each bind the adapter asks the tracker whether it can get a location
 * and builds an icon-tagged information line to match.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.iconics.view.IconicsTextView;

import java.util.List;

import th.co.dorteno.jiffy.Helpers.GPSFusionTracker;
import th.co.dorteno.jiffy.Objects.CheckinObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class LocationsCheckinsAdapter extends RecyclerView.Adapter<LocationsCheckinsAdapter.LocationCheckinViewHolder> {


    /**
     * May be null. getItemCount then reports zero, so no row is ever bound.
     */
    List<CheckinObject> checkins;
    /**
     * Asked for availability and coordinates on every bind, so distances follow the tracker's
     * latest position.
     */
    GPSFusionTracker gpsTracker;

    public LocationsCheckinsAdapter(List<CheckinObject> checkins, GPSFusionTracker gpsTracker) {
        this.checkins = checkins;
        this.gpsTracker = gpsTracker;
    }


    public static class LocationCheckinViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardview) CardView cv;
        @BindView(R.id.locationName) CustomTextView locationName;
        @BindView(R.id.lblTime) CustomTextView lblTime;

        @BindView(R.id.informationLabel) IconicsTextView informationLabel;

        @BindView(R.id.lblAlso) CustomTextView lblAlso;


        LocationCheckinViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if(checkins == null){
            return 0;
        }
        return checkins.size();
    }

    @Override
    public LocationCheckinViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_locations_checkin, viewGroup, false);
        return new LocationCheckinViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LocationCheckinViewHolder checkinViewHolder, final int i) {

        checkinViewHolder.locationName.setText(checkins.get(i).location_name);
        checkinViewHolder.lblTime.setText(checkins.get(i).time);

        // Hidden on every bind. INVISIBLE, unlike GONE, still keeps the label's space in the card.
        checkinViewHolder.lblAlso.setVisibility(View.INVISIBLE);

        // With a location, the line reads "{gmd_access_time} <elapsed>  {gmd-pin-drop} <distance>
        // Km". getDistance receives the current latitude, the current longitude and true.
        if(gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();

            checkinViewHolder.informationLabel.setText("{gmd_access_time} " + checkins.get(i).dateElapsed + "  {gmd-pin-drop} " + checkins.get(i).getDistance(latitude, longitude, true) + " Km");
        }else{
            // Without a location, the elapsed time still shows and the distance is replaced by
            // fixed text.
            checkinViewHolder.informationLabel.setText("{gmd_access_time} " + checkins.get(i).dateElapsed + "  {gmd-pin-drop} unknown distance.");
        }

    }

}
