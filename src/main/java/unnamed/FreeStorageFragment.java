/*
 * Shows a screen that offers to free storage. The title gives the size to delete in megabytes and
 * the description gives the age in days, both taken from the DeleteInfo handed in through
 * setDeleteInfo. The presenter is set only through setPresenter, while onCreate builds a
 * FreeStoragePresenter with this fragment. onStart and onStop call start and stop on whichever
 * presenter was set, so setPresenter must run before onStart. Tapping the bottom button passes the
 * DeleteInfo to the presenter's initialize. A callback value of 5 or a back press closes the
 * activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.BottomButtonView;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

public final class FreeStorageFragment
        extends BaseRouteFragment
        implements FreeStorageView, IntCallback {
    public DeleteInfo deleteInfo;
    public Initializer presenter;
    public BottomButtonView actionButton;
    public TextView descriptionView;
    public TextView titleView;

    public final void bindViews(View view) {
        titleView = AppViewUtils.findChildView(view, R.id.free_storage_title);
        descriptionView = AppViewUtils.findChildView(view, R.id.free_storage_description);
        actionButton = AppViewUtils.findChildView(view, R.id.free_storage_button);
    }

    public final long bytesToMegabytes(long bytes) {
        // Integer division truncates. For example, 5,767,168 bytes is 5.5 MiB and shows as 5.
        return bytes / 1024L / 1024L;
    }

    public final void setListeners() {
        // The views must already be bound, as onViewCreated ensures, or actionButton is null here.
        actionButton.setOnClickListener(this::showDeleteDialog);
    }

    public final void setupToolbar() {
        ToolbarView toolbarView = getRouter();
        toolbarView.setNavigationIcon(R.drawable.i_24_nav_back);
        toolbarView.setTitle(R.string.free_storage_screen_title);
    }

    private void showDeleteDialog(View view) {
        presenter.initialize(getContext(), getChildFragmentManager(), this.deleteInfo);
    }

    @Override
    public void close() {
        // Does nothing once the fragment is detached, and does not finish the activity while a
        // transition is running.
        if (!isActive()) {
            return;
        } else if (!isTransitioning()) {
            getActivity().finish();
        }
    }


    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        setupToolbar();

        long l;
        // Without a DeleteInfo yet, both the size and the day count show as 0.
        if (deleteInfo != null) {
            l = bytesToMegabytes(deleteInfo.deleteSize);
        } else {
            l = 0;
        }

        titleView.setText(getString(R.string.free_storage_title, Long.valueOf(l)));
        DeleteInfo deleteInfo = this.deleteInfo;
        int i = 0;
        if (deleteInfo != null) {
            i = deleteInfo.deleteDaysOld;
        }
        // The day count selects the plural form and is also the number filled into it.
        descriptionView.setText(Text.ofPlural(R.plurals.free_storage_description, i, Integer.valueOf(i)));
    }

    @Override
    public boolean onBackPressed() {
        close();
        // Always reports the back press as handled, even when close() does nothing.
        return true;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        new FreeStoragePresenter(SyncManager.getInstance().getActiveDatabase(), this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.free_storage_screen, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        this.presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        this.presenter.stop();
    }


    @Override
    public void onValue(int value) {
        // Only the value 5 closes the screen. Other values are ignored.
        if (value == 5) {
            close();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        bindViews(view);
        setListeners();
    }

    @Override
    public void setDeleteInfo(DeleteInfo deleteInfo) {
        // The text is not set here. The stored value is read when notifyListenersShown runs.
        this.deleteInfo = deleteInfo;

        notifyActivityResumed();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // While loading, the button is disabled so it can't start another request, and it shows
        // its progress indicator.
        actionButton.setEnabled(!isLoading);
        actionButton.setProgressVisible(isLoading);
    }

    @Override
    public void setPresenter(Initializer initializer) {
        presenter = initializer;
    }

    @Override
    public boolean canHandleEvent(BackEvent event) {
        // Events of type 4 are declined here. All other events go to the base class.
        if (event.getType() == 4) {
            return false;
        }
        return super.canHandleEvent(event);
    }
}
