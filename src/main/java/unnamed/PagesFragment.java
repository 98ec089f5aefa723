package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The drive's page index in the drawer of the tablet drive screen: one row per page of the drive
 * that the screen shows, to scroll to it, rename it or delete it. The drive screen has it refresh
 * whenever its pages change.
 */
public final class PagesFragment extends LoadMoreListFragment<SectionList> implements DriveRefreshable {

    public MiDrivePageIndexAdapter pageAdapter;

    /**
     * The drive screen whose drawer holds this one, or null once it is gone.
     */
    public final DriveItemsFragment getPresenter() {
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof DriveItemsFragment) {
                return (DriveItemsFragment) parent;
            }
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DriveItemsFragment presenter = getPresenter();
        if (presenter == null) {
            return;
        }
        pageAdapter = new MiDrivePageIndexAdapter(presenter);
        final int rowHeight = Utilities.dpToPx(view.getResources(), 48f);
        setDataSource(new ScrollPositionHelper<SectionList>() {
            @Override
            public void onBind(LayoutCanvas canvas, SectionList pages) {
                int y = 0;
                for (CollapsibleItemGroup page : pages.sections.values()) {
                    canvas.place(pageAdapter, page, 0, y, canvas.bounds.width, y + rowHeight, 0);
                    y += rowHeight;
                }
                canvas.setContentSize(y);
            }
        });
        refreshContent();
    }

    @Override
    public void refreshContent() {
        DriveItemsFragment presenter = getPresenter();
        if (presenter != null && presenter.getData() != null) {
            addData(presenter.getData());
            notifyDataChanged();
        }
    }
}
