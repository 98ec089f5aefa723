package unnamed;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map preview on the metadata screen: the given map options, with a marker where the item was
 * taken.
 */
public class MetadataMapFragment extends SupportMapFragment {
    private static final String ARG_POSITION = "position";

    /**
     * Where the marker goes, read from the arguments.
     */
    public LatLng position;

    public static MetadataMapFragment newInstance(GoogleMapOptions options, LatLng position) {
        // The options go in the arguments the way SupportMapFragment.newInstance puts them.
        Bundle args = SupportMapFragment.newInstance(options).getArguments();
        args.putParcelable(ARG_POSITION, position);
        MetadataMapFragment fragment = new MetadataMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        position = getArguments().getParcelable(ARG_POSITION);
        getMapAsync(map -> map.addMarker(new MarkerOptions().position(position)));
    }
}
