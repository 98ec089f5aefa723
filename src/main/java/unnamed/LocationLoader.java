package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address of a media item's coordinates, given in the args as "latitude" and
 * "longitude". Without args the coordinates are NaN and nothing is looked up.
 */
public class LocationLoader extends AsyncLoader<String> {

    public final double latitude;
    public final double longitude;

    public LocationLoader(Context context, Bundle args) {
        super(context);
        this.latitude = args != null ? args.getDouble("latitude", Double.NaN) : Double.NaN;
        this.longitude = args != null ? args.getDouble("longitude", Double.NaN) : Double.NaN;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The first address line found, or null when there are no coordinates, no geocoder, no
     * network or no address there.
     */
    @Override
    public String loadInBackground(String previous, int reasons) {
        if (Double.isNaN(latitude) || Double.isNaN(longitude) || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(getContext()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getMaxAddressLineIndex() < 0) {
                return null;
            }
            return addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            AppLog.warn("LocationLoader", "address lookup failed", e);
            return null;
        }
    }
}
