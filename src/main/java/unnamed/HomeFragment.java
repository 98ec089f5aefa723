package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ads.activity.AdsActivity;
import com.brirotix.allstream.home.SponsorExpandableAdView;

/**
 * Home screen fragment with a timeline grid, a sponsor ad card and a banner that is always shown.
 */
public abstract class HomeFragment extends HomeBaseFragment {
    public TimelineController controller;
    public SponsorExpandableAdView sponsorAdCard;
    public SelectedStacksTracker<MediaItem5> dataSource;

    @Override
    public boolean shouldShowBanner() {
        return true;
    }

    public void openItem(MediaItem5 item) {
        getNavigator().openMediaItem(getScreenName(), item, getTransitionOrigin());
    }

    @Override
    public void onStateChanged(DateSelection data) {
        super.onStateChanged(data);
        // The controller is created in onViewCreated only when an activity exists. It is active
        // only while the timeline has items.
        this.controller.setActive(data.total != 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMode(0);
        setRefreshEnabled(true);
        // Created here so it exists before onViewCreated hands it to the layout builder.
        dataSource = createSelectionTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home, container, false);
        sponsorAdCard = view.findViewById(R.id.sponsor_ad_card);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // sponsorAdCard is assigned in onCreateView, which runs before onStart.
        sponsorAdCard.updateVisibility();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be an AdsActivity.
        AdsActivity activity = (AdsActivity) this.getActivity();
        if (activity != null) {
            controller = TimelineController.create(activity, getNavigator(), getTimelineOptions());
            // Forced closed only on first creation; after recreation the controller is left as
            // created.
            if (savedInstanceState == null) {
                controller.setOpened(false, false);
            }
            setDataSource(new GridLayoutBuilder(this, getScreenName(), controller, null,
                null, dataSource, getLayoutStyle(),
                getSpanCount()));
        }
    }
}
