package th.co.dorteno.jiffy.Objects;

/**
 * One of the user's check-ins, with the checked-in location's name and position.
 */
public class CheckinObject {
    public String location_name;
    public String time;
    public String dateElapsed;
    public double location_lat;
    public double location_lng;

    /**
     * Same as Location.getDistance, from this check-in's position.
     */
    public String getDistance(double lat, double lng, boolean formatted) {
        Location location = new Location();
        location.location_lat = location_lat;
        location.location_lng = location_lng;
        return location.getDistance(lat, lng, formatted);
    }
}
