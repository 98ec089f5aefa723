/*
 * Runs a tablet media picker whose child routes, three of which are highlighted in a side menu,
 * share one SelectionTracker. Child hosts join the tracker through attachSelection, and every
 * selection change calls invalidateViews, so updateViews recomputes the photo and video counts,
 * the summary text, the select-all button, the menu highlight and the action bar. The done button
 * splits the selected ids by owner and passes them to an action chosen by the "mode" argument,
 * which either shows a confirmation dialog or starts the action and finishes the activity.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

import java.util.ArrayList;

import org.xml.sax.XMLReader;

public class TabletPickerFragment extends RouteHostFragment implements MediaItemLoader.LoaderHost, IntCallback {
    public TextView totalText;
    public Button selectAllButton;
    public View homeMenu;
    public View photosMenu;
    public View videosMenu;
    /**
     * Any selection change re-runs updateViews through invalidateViews.
     */
    public final SelectionTracker.SelectionObserver selectionObserver = this::invalidateViews;
    public final SelectionTracker<MediaItem5> selection = new SelectionTracker<>(selectionObserver);
    /**
     * Integer.MIN_VALUE never equals a real count, so the first updateViews always sets the
     * summary text.
     */
    public int photoCount = Integer.MIN_VALUE;
    public int videoCount = Integer.MIN_VALUE;
    public ActionBarButton doneButton = new ActionBarButton(R.layout.action_done_white, view -> onDoneClicked(view));

    /**
     * A child calls this to join the shared selection; with any other parent, or none, it does
     * nothing.
     */
    public static void attachSelection(FragmentHost fragmentHost) {
        Fragment parentFragment = fragmentHost.getParentFragment();
        if (parentFragment == null || !(parentFragment instanceof TabletPickerFragment)) {
            return;
        }
        fragmentHost.addCallback(((TabletPickerFragment) parentFragment).selection);
    }

    /**
     * A zero count yields no text for that kind. Example: photos 3, videos 0 leaves only
     * photosText, so the single-kind template gets the photos plural; both zero gives the no-items
     * string.
     */
    public final CharSequence buildSummaryText(int photos, int videos) {
        String videosText = null;
        String photosText = photos != 0 ? getResources().getQuantityString(R.plurals.photos_count, photos, Integer.valueOf(photos)) : null;
        if (videos != 0) {
            videosText = getResources().getQuantityString(R.plurals.videos_count, videos, Integer.valueOf(videos));
        }
        if (photosText != null && videosText != null) {
            return formatHtml(R.string.upload_picker_photo_and_video_selected, photosText, videosText);
        } else if (photosText != null) {
            return formatHtml(R.string.upload_picker_photo_or_video_selected, photosText);
        } else if (videosText != null) {
            return formatHtml(R.string.upload_picker_photo_or_video_selected, videosText);
        } else {
            return formatHtml(R.string.upload_picker_no_items_selected, new Object[0]);
        }
    }

    /**
     * Formats the string resource with its arguments, wraps it in a span and parses it as HTML;
     * text between <custom> and </custom> gets a custom typeface span.
     */
    public final CharSequence formatHtml(int resId, Object... formatArgs) {
        CharSequence fromHtml = Html.fromHtml("<span>" + getString(resId, formatArgs) + "</span>", null, new Html.TagHandler() {

            public final CustomTypefaceSpan createTypefaceSpan() {
                return new CustomTypefaceSpan(TypefaceLoader.getTypeface(TabletPickerFragment.this.getResources(), 202));
            }

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if ("custom".equals(tag)) {
                    if (opening) {
                        int length = output.length();
                        // An opening tag leaves a zero-length marker span at the current end of
                        // the output.
                        output.setSpan(new CustomTagSpan(), length, length, 17);
                        return;
                    }
                    int end = output.length();
                    Object[] spans = output.getSpans(0, end, CustomTagSpan.class);
                    if (spans.length == 0) {
                        return;
                    }
                    // The last marker found is taken as the one this closing tag matches, and it
                    // is removed.
                    Object marker = spans[spans.length - 1];
                    int spanStart = output.getSpanStart(marker);
                    output.removeSpan(marker);
                    // An empty tag body gets no typeface span.
                    if (spanStart != end) {
                        output.setSpan(createTypefaceSpan(), spanStart, end, 33);
                    }
                }
            }
        });
        return fromHtml;
    }

    private void onDoneClicked(View view) {
        submitSelection();
    }

    private void onHomeClicked(View view) {
        if (isActive()) {
            navigateTo(Screens.securityQuestionScreen());
        }
    }

    private void onPhotosClicked(View view) {
        if (isActive()) {
            navigateTo(Screens.resetPasswordScreen());
        }
    }

    private void onVideosClicked(View view) {
        if (isActive()) {
            navigateTo(Screens.recoveryScreen());
        }
    }

    /**
     * Hands the router to the child route, then styles the bar; done is enabled only while at
     * least one item is selected.
     */
    public final void refreshActionBar() {
        ToolbarView router = getRouter();
        BaseRouteFragment childRoute = getChildRoute();
        if (childRoute != null) {
            childRoute.setRouter(router);
        }
        router.setTextColor(ContextColors.getColor(getContext(), R.color.white));
        router.setTitle(Text.ofResource(R.string.tablet_source_picker_title, getStringArgument("targetName")));
        router.setBackgroundResource(R.drawable.green_action_bar_background);
        router.setNavigationIcon(R.drawable.i_24_nav_cross, R.color.white);
        router.setActionButtons(this.doneButton);
        this.doneButton.setEnabledState(this.selection.getSelectedCount() != 0);
    }

    private void onSelectAllClicked(View view) {
        // An activated button means everything is selected, so a click with it activated removes
        // all items and otherwise adds all.
        setSelectionActivated(view.isActivated());
    }

    @Override
    public void updateViews() {
        super.updateViews();
        navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
        BaseRouteFragment childRoute = getChildRoute();
        int selectedVideos = this.selection.countSelected(MediaItem5.IS_TYPE_TWO);
        // Videos are items matching IS_TYPE_TWO and photos are the rest; example: 5 selected with
        // 2 matching gives 3 photos and 2 videos.
        int selectedPhotos = this.selection.getSelectedCount() - selectedVideos;
        boolean isHost = childRoute instanceof FragmentHost;
        FragmentHost fragmentHost = isHost ? (FragmentHost) childRoute : null;
        boolean allSelected = true;
        LongSparseArray<MediaItem5> itemsById = isHost ? fragmentHost.getItemsById() : null;
        // allSelected stays true only when the child is a host with a non-empty item map fully
        // contained in the selection.
        if (itemsById == null || itemsById.size() == 0 || !this.selection.containsAll(itemsById)) {
            allSelected = false;
        }
        this.selectAllButton.setTextResource(allSelected ? R.string.edit_mode_deselect_all : R.string.edit_mode_select_all);
        this.selectAllButton.setActivated(allSelected);
        this.selectAllButton.setEnabled(isHost);
        // Without a host child the button is disabled and dimmed to 0.4 alpha.
        this.selectAllButton.setAlpha(this.selectAllButton.isEnabled() ? 1.0f : 0.4f);
        // The summary is rebuilt only when a count changed.
        if (this.photoCount != selectedPhotos || this.videoCount != selectedVideos) {
            this.photoCount = selectedPhotos;
            this.videoCount = selectedVideos;
            this.totalText.setText(buildSummaryText(selectedPhotos, selectedVideos));
        }
        this.homeMenu.setActivated(childRoute instanceof TabletHomeFragment);
        this.photosMenu.setActivated(childRoute instanceof PhotoStacksFragment);
        this.videosMenu.setActivated(childRoute instanceof VideoStacksFragment);
        refreshActionBar();
    }

    @Override
    public FragmentRoute createPresenter() {
        return Screens.securityQuestionScreen();
    }

    public final void finishWithResult(boolean cancelled) {
        // -1 is Activity.RESULT_OK and 0 is Activity.RESULT_CANCELED; the activity finishes right
        // after.
        getActivity().setResult(cancelled ? 0 : -1);
        getActivity().finish();
    }

    public int getMode() {
        // Integer.MIN_VALUE when "mode" is missing; that value matches no branch in
        // submitSelection, so done then does nothing.
        return getIntArgument("mode", Integer.MIN_VALUE);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Items loaded by this loader arrive in onItemsLoaded.
        MediaItemLoader.startLoader(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.selection.restoreState(bundle, null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.tablet_picker, viewGroup, false);
    }

    @Override
    public void onItemsLoaded(LongSparseArray<MediaItem5> items) {
        // Brings the selection in line with the freshly loaded items.
        this.selection.syncWith(items);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.selection.saveState(bundle, null);
    }

    @Override
    public void onValue(int value) {
        if (value == 8) {
            // Only the value 8 finishes with a success result; other values are ignored.
            finishWithResult(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.totalText = (TextView) view.findViewById(R.id.tablet_picker_total);
        this.selectAllButton = (Button) view.findViewById(R.id.tablet_picker_select_all);
        this.homeMenu = view.findViewById(R.id.tablet_picker_menu_home);
        this.photosMenu = view.findViewById(R.id.tablet_picker_menu_photos);
        this.videosMenu = view.findViewById(R.id.tablet_picker_menu_videos);
        this.homeMenu.setOnClickListener(clicked -> onHomeClicked(clicked));
        this.photosMenu.setOnClickListener(clicked -> onPhotosClicked(clicked));
        this.videosMenu.setOnClickListener(clicked -> onVideosClicked(clicked));
        this.selectAllButton.setOnClickListener(clicked -> onSelectAllClicked(clicked));
    }

    @Override
    public boolean handleBackPressed() {
        // The child route gets the first chance; otherwise the picker closes, and back is always
        // reported handled.
        if (super.handleBackPressed()) {
            return true;
        }
        close();
        return true;
    }

    /**
     * Does nothing unless the child route is a host with a non-empty item map.
     */
    public void setSelectionActivated(boolean activated) {
        if (getChildRoute() instanceof FragmentHost) {
            LongSparseArray<MediaItem5> itemsById = ((FragmentHost) getChildRoute()).getItemsById();
            if (itemsById != null && itemsById.size() != 0) {
                if (activated) {
                    this.selection.removeAll(itemsById);
                } else {
                    this.selection.addAll(itemsById);
                }
            }
        }
    }

    public void submitSelection() {
        // An inactive fragment ignores the request.
        if (!isActive()) {
            return;
        }
        // Both lists are sized to the full selection, since either may receive every item.
        ArrayList<Long> mediaItemIds = new ArrayList<>(this.selection.getSelectedCount());
        ArrayList<Long> keepMediaItemIds = new ArrayList<>(this.selection.getSelectedCount());
        for (MediaItem5 mediaItem : this.selection.getSelectedItems()) {
            // The user's own items (owner -1) go to mediaItemIds. Others' go to keepMediaItemIds.
            if (mediaItem.getOwnerId() == -1L) {
                mediaItemIds.add(mediaItem.getMediaItemId());
            } else {
                keepMediaItemIds.add(mediaItem.getMediaItemId());
            }
        }
        int mode = getMode();
        // Modes 3 and 4 fall through to the collection builder below, 5 and 6 use the dialog, 8
        // uses the action builder, and any other mode returns without action. In each case a
        // needed confirmation shows a dialog and keeps the picker open; otherwise the action
        // starts and the activity finishes with success.
        if (mode != 3 && mode != 4) {
            if (mode == 5 || mode == 6) {
                AddToCollectionDialog collectionDialog = new AddToCollectionDialog(getBundleArgument("actionBuilder")).setMediaItemIds(Utilities.toLongArray(mediaItemIds)).setKeepMediaItemIds(Utilities.toLongArray(keepMediaItemIds));
                if (collectionDialog.needsConfirmation()) {
                    ActionConfirmDialog.showFirstActionDialog(getChildFragmentManager(), collectionDialog.toBundle());
                    return;
                } else {
                    collectionDialog.start(getContext());
                    finishWithResult(false);
                    return;
                }
            }
            if (mode == 8) {
                MediaActionBuilder actionBuilder = new MediaActionBuilder(getBundleArgument("actionBuilder")).setMediaItemIds(Utilities.toLongArray(mediaItemIds)).setKeepMediaItemIds(Utilities.toLongArray(keepMediaItemIds));
                if (actionBuilder.needsKeepConfirmation()) {
                    ActionConfirmDialog.showFourthActionDialog(getChildFragmentManager(), actionBuilder.getBundle());
                    return;
                } else {
                    actionBuilder.start(getContext());
                    finishWithResult(false);
                    return;
                }
            }
            return;
        }
        AddToCollectionBuilder addToCollectionBuilder = new AddToCollectionBuilder(getBundleArgument("actionBuilder"));
        addToCollectionBuilder.setFromScreen(PageTarget.collection());
        addToCollectionBuilder.setMediaItemIds(Utilities.toLongArray(mediaItemIds));
        addToCollectionBuilder.setKeepMediaItemIds(Utilities.toLongArray(keepMediaItemIds));
        if (addToCollectionBuilder.needsConfirmation()) {
            ActionConfirmDialog.showSecondActionDialog(getChildFragmentManager(), addToCollectionBuilder.toBundle());
        } else {
            addToCollectionBuilder.startAddToCollection(getContext());
            finishWithResult(false);
        }
    }

    // Marks the start of a <custom> tag until its end tag is handled.
    public static class CustomTagSpan {
        public CustomTagSpan() {
        }
    }
}
