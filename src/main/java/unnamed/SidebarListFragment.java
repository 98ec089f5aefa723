/*
 * Base list fragment for sidebar screens. It turns taps and long presses on media items into
 * opening, selecting or dragging, and builds the sidebar's action buttons and title. Subclasses
 * supply the titles and how an item opens outside selection mode. The controller is created in
 * onViewCreated and refreshed in each onResume2. Back and up presses leave selection mode by
 * turning dragging off.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.app.App;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class SidebarListFragment extends BannerAdFragment implements IntCallback {
    public final UserState settings = UserState.getInstance();
    public MediaActionsController sidebarController;

    @Override
    public void onResume2() {
        super.onResume2();

        // Relies on onViewCreated having already created the controller.
        sidebarController.refreshActions();
        updateActionBar();
    }

    @Override
    public void onItemClick(MediaItem5 item) {
        // Taps are ignored while the fragment is not resumed or when there is no item.
        if (!isResumed() || null == item) {
            return;
        }

        // In selection mode a tap opens the item only if it is already selected. Otherwise the
        // subclass decides.
        if (isSelectionMode()) {
            if (isItemSelected(item.getId(), item)) {
                openItem(item);
            }
        } else {
            handleItemOpen(item);
        }
    }

    @Override
    public void onValue(int value) {
        // The value is ignored, and any callback turns dragging off.
        setDraggable(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.sidebarController = createSidebarController();
        getListView().setLayoutManager(new SpanLayoutManager(getSizeProvider().getSpanCount(), 2));
    }

    public MediaActionsController createSidebarController() {
        return new MediaActionsController(this);
    }

    @Override
    public void onItemLongPress(MediaItem5 item, float relX, float relY) {
        if (!isResumed() || null == item) {
            return;
        }

        // In selection mode the drag keeps the item's current selection state. Otherwise the
        // selection is reset to this one item before dragging starts.
        if (isSelectionMode()) {
            final boolean selected = isItemSelected(item.getId(), item);
            if (selected) {
                openItem(item);
            }
            startDrag(item, relX, relY, selected, false);
        } else {
            clearSelection();
            setDraggable(true);
            setItemSelected(item.getId(), item, true);
            startDrag(item, relX, relY, true, true);
        }
    }

    @Override
    public boolean onBackPressed2() {
        // The back press is consumed instead of passed on.
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }

        return super.onBackPressed2();
    }

    @Override
    public boolean onUpPressed() {
        if (isSelectionMode()) {
            setDraggable(false);
            return true;
        }
        return super.onUpPressed();
    }

    public final void updateActionBar() {
        // Outside selection mode the buttons and title are rebuilt. The primary build uses the Mi
        // title when it is non-null, and the plain title is used otherwise.
        if (!isSelectionMode()) {
            getSidebarHost().setActionButtons(buildActionButtons());

            if (App.isPrimaryBuild() && getSideBarMiTitle() != null) {
                getSidebarHost().setSideBarMiTitle(getSideBarMiTitle());
            } else {
                getSidebarHost().setSideBarTitle(getSideBarTitle());
            }
        }
    }

    public final ActionBarButton[] buildActionButtons() {
        final SidebarActivity dataSource = getSidebarActivity();
        final List<ActionBarButton> actions = new ArrayList<>();

        // Gives an empty array when actions cannot be shown. The upload actions are left out while
        // login is pending.
        if (canShowActions()) {
            actions.add(dataSource.getCameraButton());

            if (!settings.getFlags().isLoginPending()) {
                actions.add(dataSource.getUploadQueueAction());
                actions.add(dataSource.getUploadAction());
            }
        }

        return actions.toArray(new ActionBarButton[actions.size()]);
    }

    public abstract String getSideBarTitle();

    public abstract String getSideBarMiTitle();

    public abstract void handleItemOpen(MediaItem5 item);

    public final void openItem(MediaItem5 item) {
        getListView().select(getSelectionHelper(), item, getPlaceholderFlags());
    }
}
