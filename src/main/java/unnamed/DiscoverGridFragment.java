/*
 * Shows a tablet grid of media for one tag, whose id is passed in the "tag_id" argument. The
 * toolbar is refreshed on every view update, and selection changes and dialog cancel or dismiss
 * events drive the FabTransitionAnimator. Tapping an item opens the media viewer in search mode
 * for this tag. Both a fresh create and a return from the viewer call showStartupDialog, which
 * sends the inside-tag route only when the activity was not restored.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.app.AppActivity;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.util.text.Text;

public class DiscoverGridFragment extends DiscoverTabletFragment
        implements ViewActionCallback {

    /**
     * Created in onActivityCreated; the selection, cancel and dismiss callbacks use it, so they
     * depend on that step having run.
     */
    public FabTransitionAnimator presenter;

    public static DiscoverGridFragment newInstance(long tagId) {
        DiscoverGridFragment fragment = new DiscoverGridFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("tag_id", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateViews() {
        super.updateViews();

        setupToolbar();
    }

    @Override
    public boolean isSelectable(MediaItem5 item) {
        return canSelectId(item.getId());
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        presenter.begin(selected);
    }

    public final void setupToolbar() {
        ToolbarView actionBar = getRouter();
        actionBar.setNavigationIcon(R.drawable.i_24_nav_back);
        // The title is the label from the grid metrics, so it is reapplied whenever the views
        // update.
        actionBar.setTitle(Text.ofString(getGridMetrics().getLabel()));
    }

    public final void showStartupDialog() {
        AppActivity activity = (AppActivity) getActivity();
        // A restored activity skips the route, so recreation does not send it a second time.
        if (!activity.isRestored()) {
            ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.insideTag())).send();
        }
    }

    @Override
    public void onCancel() {
        presenter.expand();
    }

    public void showUploadStatus() {
        if (getUploadStatus() != null) {
            UploadDialogs.show(getUploadStatus().getState(),
                    this.getChildFragmentManager());
        }
    }

    @Override
    public void onItemClick(MediaItem5 item) {
        if (!isResumed()) return;
        MediaViewerActivity
                .createFragmentHelper(this)
                .setSearchMode(getTagId(), item.getId())
                .startForResult(10007);
    }

    @Override
    public boolean onTouch(View view) {
        return isActive();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new FabTransitionAnimator(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the media viewer's request code is handled here; any other request code is ignored.
        switch (requestCode) {
            // returning from the media viewer
            case 10007:
                showStartupDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStartupDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discover_vertical_grid_tablet, container, false);
    }

    @Override
    public void onItemLongPress(MediaItem5 item, float x, float y) {
        if (!isResumed()) return;
    }

    @Override
    public void onDismiss() {
        presenter.reveal();
    }
}
