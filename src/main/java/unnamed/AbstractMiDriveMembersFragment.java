/*
 * Lists the members of one drive, loaded by a MediaMetadataLoader keyed by the "miDriveId"
 * argument. The loader starts in onActivityCreated. Each result is stored in loadedData, passed to
 * addData and followed by invalidateViews, so updateViews and the row layout read the newest
 * group. The access level taken from loadedData decides whether an "add members" row is placed
 * above the member rows, and it is also passed to the member menu. Subclasses supply the add
 * action and may turn on the offline bar.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

public abstract class AbstractMiDriveMembersFragment
        extends LoadMoreListFragment<AlbumEntryGroup>
        implements LoaderManager.LoaderCallbacks<AlbumEntryGroup> {

    /**
     * Null until the first load finishes; while it is null, getDriveName returns null and
     * getAccessLevel returns 2.
     */
    public AlbumEntryGroup loadedData;

    /**
     * Assigned by the add row's findHeader when that row is bound, so it stays null while the row
     * is not placed.
     */
    public View addMembersView;
    public View offlineBar;

    public abstract void onAddMembersClicked();

    public long getMiDriveId() {
        return getLongArgument("miDriveId", Long.MIN_VALUE);
    }

    public String getDriveName() {
        return loadedData != null ? loadedData.title : null;
    }

    public int getAccessLevel() {
        // The fallback 2 is neither 0 nor 1, so the add row is left out until data arrives.
        return loadedData != null ? loadedData.count : 2;
    }

    public boolean showsOfflineBar() {
        return false;
    }

    public int getEmptyStateResId() {
        return 0;
    }

    public boolean showsHeader() {
        return true;
    }

    @Override
    public void updateViews() {
        super.updateViews();
        // The add view is enabled only when isActivityAlive returns false, and it is drawn at 0.4
        // alpha whenever it is disabled.
        final boolean isOffline = isActivityAlive();
        if (addMembersView != null) {
            addMembersView.setEnabled(!isOffline);
            addMembersView.setAlpha(addMembersView.isEnabled() ? 1F : 0.4F);
        }
        // offlineBar is read without a null check, so this relies on onViewCreated having run;
        // with the default showsOfflineBar the bar is always GONE.
        offlineBar.setVisibility(showsOfflineBar() && isOffline ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFinished(Loader<AlbumEntryGroup> loader, AlbumEntryGroup thread) {
        // The data is stored before addData, so getAccessLevel and getDriveName reflect it during
        // the following layout.
        loadedData = thread;
        addData(thread);
        invalidateViews();
    }

    @Override
    public void onLoaderReset(Loader<AlbumEntryGroup> loader) {
    }

    public void showMemberMenu(View anchorView, AlbumEntry itemId) {
        if (!isActive()) {
            return;
        }
        MemberActionsDialog.showMemberActions(getChildFragmentManager(), "TAG_MENU_DIALOG",
                AppViewUtils.getScreenBounds(anchorView), new CardSnapshot(itemId, getDriveName(), getAccessLevel()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(R.id.loader_mi_drive_members, null, this);
    }

    @Override
    public Loader<AlbumEntryGroup> onCreateLoader(int id, Bundle options) {
        return new MediaMetadataLoader(getActivity(), getLongArgument("miDriveId", Long.MIN_VALUE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_mi_drive_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        offlineBar = AppViewUtils.findChildView(view, R.id.mi_drive_items_offline_bar);

        final MembersListAdapter membersAdapter = new MembersListAdapter(this);
        final ListItemAdapter<Void, Void> addMembersAdapter = new ListItemAdapter<Void, Void>(R.layout.midrive_add_members_item) {

            private void onAddClicked(View v) {
                onAddMembersClicked();
            }

            @Override
            public Void findHeader(View view) {
                addMembersView = view;
                // Invalidating after capturing the view lets updateViews apply the enabled state
                // and alpha to it.
                view.setOnClickListener(v -> onAddClicked(v));
                AbstractMiDriveMembersFragment.this.invalidateViews();
                return null;
            }
        };

        final int dividerHeight = 0;
        final int headerHeight = getResources().getDimensionPixelSize(R.dimen.drive_contact_height);

        setDataSource(new ScrollPositionHelper<AlbumEntryGroup>() {
            @Override
            public void onBind(LayoutCanvas canvas, AlbumEntryGroup thread) {
                int y = 0;
                final int width = canvas.bounds.width - 0;
                final int currentAccessLevel = getAccessLevel();
                final boolean isOwner = currentAccessLevel == 0;
                final boolean isAdmin = currentAccessLevel == 1;
                // only these access levels get the "add members" row
                if (isOwner || isAdmin) {
                    int to = y + headerHeight;
                    canvas.place(addMembersAdapter, null, 0, y, width, to, 0);
                    y += headerHeight;
                }
                for (AlbumEntry member : thread.items) {
                    int to = y + headerHeight;
                    canvas.place(membersAdapter, member, 0, y, width, to, 0);
                    // With headerHeight 72, access level 1 and two members, the add row spans 0 to
                    // 72 and the members span 72 to 144 and 144 to 216; dividerHeight 0 adds no
                    // gap.
                    y += headerHeight + dividerHeight;
                }
            }
        });
    }
}
