/*
 * Hosts either a list or a map of places in places_content and switches between them with a toggle
 * button. The visible child is identified by its fragment tag, which is saved and restored across
 * recreation. Without Play services, only the list is used and the button is hidden. The last
 * places and filter are cached so a newly shown child can be filled right away.
 */
package com.brirotix.discover.places;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.ui.components.Button;

import java.util.Collections;
import java.util.List;

import unnamed.BaseDiscoverFragment;
import unnamed.PlacesCallbacks;
import unnamed.PlacesMapFragment;
import unnamed.PlayServicesUtil;
import unnamed.SafeString;
import unnamed.Tag;

public class DiscoverPlacesFragment extends BaseDiscoverFragment {
    private static final String PLACES_MAP_TAG = "PLACES_MAP_TAG";
    private static final String PLACES_LIST_TAG = "PLACES_LIST_TAG";
    private static final String CURRENT_FRAGMENT = "CURRENT_FRAGMENT";

    public Button viewToggleButton;

    /**
     * Each instance is created once per host and reused on every toggle.
     */
    public PlacesCallbacks listFragment = new PlacesCallbacks();
    public PlacesMapFragment mapFragment = new PlacesMapFragment();

    /**
     * Restored in onCreate, otherwise chosen in onCreateView.
     */
    public String currentFragmentTag;

    public List<Tag> places = Collections.emptyList();
    public SafeString placeFilter = SafeString.EMPTY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be "" if no child was attached when state was saved; the switch below then falls to
        // the list.
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString(CURRENT_FRAGMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_discover_places, container, false);

        setupViews(view);
        setToolbarTitle(R.string.discover_title_places);

        boolean hasMapSDK = PlayServicesUtil.isGooglePlayAvailable();

        viewToggleButton = (Button) view.findViewById(R.id.discover_places_button);

        // On a fresh start, the map is the default when available.
        if (savedInstanceState == null) {
            currentFragmentTag = hasMapSDK ? PLACES_MAP_TAG : PLACES_LIST_TAG;
        }

        boolean showMap;
        Fragment current;

        // Any tag other than the map one shows the list.
        switch (currentFragmentTag) {
            case PLACES_MAP_TAG:
                showMap = true;
                current = mapFragment;
                break;
            case PLACES_LIST_TAG:
            default:
                showMap = false;
                current = listFragment;
                break;
        }
        // The label names the other view; for example, when the map is shown, the button offers
        // the list.
        int nameResId = showMap
                ? R.string.discover_places_view_on_list
                : R.string.discover_places_view_on_map;

        if (hasMapSDK) {
            viewToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleView();
                }
            });


            viewToggleButton.setText(nameResId);
        } else {
            viewToggleButton.setVisibility(View.GONE);
        }

        // Adding the child under its tag lets findFragmentByTag tell later which child is present.
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.places_content, current, currentFragmentTag).
                commit();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Fragment listFrag = getChildFragmentManager().findFragmentByTag(PLACES_LIST_TAG);
        Fragment mapFrag = getChildFragmentManager().findFragmentByTag(PLACES_MAP_TAG);
        String current;
        // The map is checked first, so it wins if both tags are found.
        if (mapFrag != null) {
            current = PLACES_MAP_TAG;
        } else {
            current = (listFrag != null) ? PLACES_LIST_TAG : "";
        }

        outState.putString(CURRENT_FRAGMENT, current);
    }

    /**
     * Only the children currently attached get the data; the cached copy below is for the child
     * added by a later toggle.
     */
    public void updatePlaces(List<Tag> places, SafeString filterText) {
        showEmptyState(places.isEmpty());
        setItemCount(places.size());

        Fragment listFrag = getChildFragmentManager().findFragmentByTag(PLACES_LIST_TAG);
        Fragment mapFrag = getChildFragmentManager().findFragmentByTag(PLACES_MAP_TAG);

        // The lookup only tests whether the list is present; the data goes to the listFragment
        // field.
        if (listFrag != null) {
            listFragment.onPlacesLoaded(places, filterText);
        }

        if (mapFrag != null) {
            mapFragment.onPlacesLoaded(places, filterText);
        }

        this.places = places;
        this.placeFilter = filterText;
    }

    /**
     * Both lookups happen before any commit, so the second branch does not see the map the first
     * branch has just added.
     */
    public void toggleView() {
        Fragment listFrag = getChildFragmentManager().findFragmentByTag(PLACES_LIST_TAG);
        Fragment mapFrag = getChildFragmentManager().findFragmentByTag(PLACES_MAP_TAG);
        int nameResId;

        if (listFrag != null) {
            getChildFragmentManager().
                    beginTransaction().
                    replace(R.id.places_content, mapFragment, PLACES_MAP_TAG).
                    commit();

            mapFragment.onPlacesLoaded(places, placeFilter);

            nameResId = R.string.discover_places_view_on_list;
            viewToggleButton.setText(nameResId);
        }

        if (mapFrag != null) {
            getChildFragmentManager().
                    beginTransaction().
                    replace(R.id.places_content, listFragment, PLACES_LIST_TAG).
                    commit();

            // Runs the replace now, so the list fragment is added before it receives the data.
            getChildFragmentManager().executePendingTransactions();
            listFragment.onPlacesLoaded(places, placeFilter);

            nameResId = R.string.discover_places_view_on_map;
            viewToggleButton.setText(nameResId);
        }

    }

}
