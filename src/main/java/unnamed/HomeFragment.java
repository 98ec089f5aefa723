/*
 * Hosts a home screen list whose grid is fed by the selection tracker and steered by a timeline
 * controller. onCreate fetches the tracker, onCreateView inflates the layout and finds the sponsor
 * card, onStart refreshes that card, and onViewCreated builds the controller and the grid source,
 * so setData2 depends on that order having run. addCallback sets editingDisabled, and nothing in
 * this class clears it again.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ads.activity.AdsActivity;
import com.brirotix.allstream.home.SponsorExpandableAdView;
import com.brirotix.mediaviewer.MediaViewerActivity;

public abstract class HomeFragment extends HomeBaseFragment {
    public TimelineController controller;
    public SponsorExpandableAdView sponsorAdCard;
    public SelectedStacksTracker<MediaItem5> dataSource;
    /**
     * Set once a picker that holds this screen has handed in its own selection through
     * addCallback; the picker then shows what can be done with it, not this screen's edit bar.
     */
    public boolean editingDisabled;

    @Override
    public void addCallback(SelectionTracker<MediaItem5> callback) {
        super.addCallback(callback);
        editingDisabled = true;
    }

    public final boolean isEditingDisabled() {
        return editingDisabled;
    }

    @Override
    public boolean shouldShowBanner() {
        return true;
    }

    public void openItem(MediaItem5 item) {
        // 10007 is the request code under which the viewer's result returns to this fragment.
        MediaViewerActivity.createFragmentHelper(this).setSingleItem(item.getId()).startForResult(10007);
    }

    @Override
    public void setData2(DateSelection data) {
        super.setData2(data);
        // A selection total of 0 disables the timeline controller; any other total enables it.
        this.controller.setEnabled(data.total != 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMode(0);
        setRefreshEnabled(true);
        // Kept from onCreate so that onViewCreated can hand the same tracker to the grid builder.
        dataSource = getSelectionTracker();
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
        sponsorAdCard.updateVisibility();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdsActivity activity = (AdsActivity) this.getActivity();
        // With no attached activity, nothing is wired and controller stays null.
        if (activity != null) {
            controller = TimelineController.create(activity, getListView(), getTimelineView());
            // Only a first creation forces the timeline closed; a recreated fragment keeps its
            // restored state.
            if (savedInstanceState == null) {
                controller.setOpened(false, false);
            }
            setDataSource(new GridLayoutBuilder(this, getSelectionHelper(), controller, null,
                null, dataSource, getBannerController(),
                getAdManager()));
        }
    }
}
