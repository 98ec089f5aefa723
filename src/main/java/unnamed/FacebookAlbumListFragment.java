/*
 * Screen for choosing albums to import, backed by a loader that delivers a MediaSelectionState.
 * When the load finishes, the state is stored in albums, the import button is enabled and the data
 * is pushed to the list adapter. Selection is kept only as album ids in selectedIds, and every
 * change refreshes the button label, the count text and the list. The done action builds the
 * import request from the selected ids, sends it on the importer's event bus and finishes the
 * hosting activity with success. The navigation button finishes it as cancelled.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.picker.facebook.FacebookImportActivity;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FacebookAlbumListFragment extends LoadMoreListFragment<MediaSelectionState> implements LoaderManager.LoaderCallbacks<MediaSelectionState>, View.OnClickListener {
    private void onDoneClick(View view) {
        importSelected();
    }

    private void onNavigationClick(View view) {
        cancelImport();
    }

    /**
     * Walks the current album list and keeps the albums whose id is selected, so ids not in that
     * list are not counted; albums must already be loaded.
     */
    public Set<AlbumInfo> getSelectedItems() {
        HashSet hashSet = new HashSet();
        for (AlbumInfo albumInfo : this.albums.items) {
            if (this.selectedIds.contains(albumInfo.id)) {
                hashSet.add(albumInfo);
            }
        }
        return hashSet;
    }

    public AlbumsDataSource albumsDataSource;
    /**
     * Null until onLoadFinished; the data source below treats null as valid and empty.
     */
    public MediaSelectionState albums = null;
    public ImportHandler importer;
    public SelectionRepository dataSource;
    /**
     * Ids of the checked albums; it is the only selection state, and everything else is derived
     * from it.
     */
    public HashSet<Long> selectedIds = new HashSet<>();
    public Button importButton;
    public ImportJob.Service importSource;
    public TextView selectedCountView;
    public View emptyView;
    public final ActionBarButton doneAction = new ActionBarButton(R.layout.action_done_white, new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            FacebookAlbumListFragment.this.onDoneClick(view);
        }
    });

    public FacebookAlbumListFragment() {
        this.albumsDataSource = new AlbumsDataSource();
    }

    /**
     * Adapter view of the loaded state: it never reports more pages and never reports ready, and
     * it maps a state to its item list.
     */
    public class AlbumsDataSource implements StatefulListAdapter.StreamDataSource<MediaSelectionState, List<AlbumInfo>> {
        @Override
        public boolean hasMore() {
            return false;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        public AlbumsDataSource() {
        }

        @Override
        public boolean isValid() {
            MediaSelectionState mediaSelectionState = FacebookAlbumListFragment.this.albums;
            // Valid before any state arrives, and afterwards only while the state is enabled.
            return mediaSelectionState == null || mediaSelectionState.enabled;
        }

        @Override
        public boolean isEmpty() {
            MediaSelectionState mediaSelectionState = FacebookAlbumListFragment.this.albums;
            // Empty with no state; with a state, empty only when it is disabled and has no items.
            // An enabled state never counts as empty.
            return mediaSelectionState == null || (!mediaSelectionState.enabled && (mediaSelectionState.items == null || mediaSelectionState.items.isEmpty()));
        }

        @Override
        public List<AlbumInfo> mapItem(MediaSelectionState state) {
            return state.items;
        }
    }

    public static AlbumsDataSource getAlbumsDataSource(FacebookAlbumListFragment albumsFragment) {
        return albumsFragment.albumsDataSource;
    }

    public void setupViews() {
        SourceTitleAdapter sourceTitleAdapter = new SourceTitleAdapter();
        final AlbumRowAdapter albumRowAdapter = new AlbumRowAdapter(getActivity(), this);
        final int headerHeight = Utilities.dpToPx(getResources(), 40.0f);
        final int rowHeight = Utilities.dpToPx(getActivity(), 62.0f);
        ScrollPositionHelper<List<AlbumInfo>> scrollPositionHelper = new ScrollPositionHelper<List<AlbumInfo>>() {
            @Override
            public void onBind(LayoutCanvas canvas, List<AlbumInfo> list) {
                int i;
                // The 40dp header is placed only when the source is not empty, and rows stack
                // below it at 62dp each. For example, three albums occupy the header at 0–40dp and
                // rows at 40, 102 and 164dp, ending at 226dp.
                if (!FacebookAlbumListFragment.getAlbumsDataSource(FacebookAlbumListFragment.this).isEmpty()) {
                    canvas.place(sourceTitleAdapter, R.string.facebook_your_albums, 12, 0, canvas.bounds.width, headerHeight + 0, 0);
                    i = 0 + headerHeight;
                } else {
                    i = 0;
                }
                if (list != null) {
                    for (AlbumInfo albumInfo : list) {
                        canvas.place(albumRowAdapter, albumInfo, 0, i, canvas.bounds.width, i + rowHeight, 0);
                        i += rowHeight;
                    }
                }
            }
        };
        StatefulListAdapter statefulListAdapter = new StatefulListAdapter(getResources(), scrollPositionHelper, new ListStateRenderer(getResources()));
        statefulListAdapter.setDataSource(this.albumsDataSource);
        setDataSource(statefulListAdapter);
        statefulListAdapter.setPullToRefreshEnabled(true, false);
        this.importButton.setOnClickListener(this);
        // The button stays disabled and dimmed until onLoadFinished enables it.
        this.importButton.setEnabled(false);
        this.importButton.setTextColor(getResources().getColor(R.color.white_50));
        // Seeds the adapter with a blank state before the loader delivers real data.
        addData(new MediaSelectionState());
        final Typeface typeface = TypefaceLoader.getTypeface(getResources(), 202);
        // The tag handler ignores the tag name and styles any tagged text with the loaded
        // typeface.
        this.selectedCountView.setTagHandler(new CustomTagHandler(str -> new CustomTypefaceSpan(typeface)));
    }

    @Override
    public void updateViews() {
        super.updateViews();
        boolean z = true;
        int i = 0;
        // The empty view is shown (0) only when albums has at least one item, and gone (8)
        // otherwise.
        boolean z2 = this.albums != null && this.albums.items != null && !this.albums.items.isEmpty();
        View view = this.emptyView;
        if (z2) {
            z = false;
        }
        if (z) {
            i = 8;
        }
        view.setVisibility(i);
        // Done is enabled once any id is selected, even an id not in the current list.
        this.doneAction.setEnabledState(!this.selectedIds.isEmpty());
        setupActionBar();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.f_facebook_album_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the fragment as the callbacks means onCreateLoader builds the loader and
        // onLoadFinished receives its results.
        getLoaderManager().initLoader(R.id.loader_facebook_albums, null, this);
    }

    @Override
    public Loader<MediaSelectionState> onCreateLoader(int id, Bundle args) {
        return new FacebookAlbumsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<MediaSelectionState> loader, MediaSelectionState data) {
        this.albums = data;
        this.importButton.setEnabled(true);
        this.importButton.setTextColor(getResources().getColor(R.color.white));
        addData(data);
        scheduleRefresh();
        invalidateViews();
    }

    @Override
    public void onLoaderReset(Loader<MediaSelectionState> loader) {
    }

    public void reloadAlbums() {
        // Asks the existing loader to reload; initLoader in onCreate must have run first.
        getLoaderManager().getLoader(R.id.loader_facebook_albums).onContentChanged();
    }

    public final void setupActionBar() {
        ToolbarView toolbar = getRouter();
        toolbar.setNavigationIcon(R.drawable.i_24_nav_cross, R.color.white);
        toolbar.setNavigationBtnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FacebookAlbumListFragment.this.onNavigationClick(view);
            }
        });
        toolbar.setTitle(R.string.import_from_facebook_title);
        toolbar.setActionButtons(this.doneAction);
        toolbar.setTextColor(ContextColors.getColor(getContext(), R.color.white));
        toolbar.setBackgroundResource(R.drawable.green_action_bar_background);
    }

    public final void cancelImport() {
        ((FacebookImportActivity) getActivity()).finishCancelled();
    }

    public final void importSelected() {
        Set set = new HashSet<>();
        AlbumInfo videoAlbum = null;
        for (AlbumInfo albumInfo : this.albums.items) {
            if (this.selectedIds.contains(albumInfo.id)) {
                // The videos album is not imported as an album but by the ids of its videos.
                if (albumInfo.video) {
                    videoAlbum = albumInfo;
                    continue;
                }
                set.add(albumInfo);
            }
        }
        if (videoAlbum != null) {
            // The video album's id is removed from selectedIds as a side effect, before the
            // activity finishes.
            this.selectedIds.remove(videoAlbum.id);
        }
        Set<Long> videoIds;
        if (videoAlbum != null) {
            videoIds = new HashSet<>();
            for (VideoInfo albumVideo : videoAlbum.videos) {
                videoIds.add(Long.valueOf(albumVideo.id));
            }
        } else {
            videoIds = null;
        }
        // An empty album set is sent as null, and videoIds is null when no video album was chosen.
        // For example, selecting two photo albums sends {set of 2, null}.
        this.importer.eventBus.dispatch(AppAction.ImportFromFacebook, new Object[]{set.size() == 0 ? null : set, videoIds});
        ((FacebookImportActivity) getActivity()).finishWithSuccess();
    }

    @Override
    public void onClick(View v) {
        // Only the select-all view is handled; it toggles between selecting and clearing every
        // album.
        if (v.getId() == R.id.select_all) {
            if (isAllSelected()) {
                deselectAll();
            } else {
                selectAll();
            }
        }
    }

    public void onItemClick(AlbumInfo albumInfo) {
        toggleSelection(albumInfo);
        // Toggling already refreshes the selection UI; clearData then resets the adapter data.
        clearData();
    }

    public boolean isSelected(Long id) {
        return this.selectedIds.contains(id);
    }

    public void selectAll() {
        for (AlbumInfo albumInfo : this.albums.items) {
            this.selectedIds.add(albumInfo.id);
        }
        clearData();
        updateSelectionUi();
    }

    public void deselectAll() {
        this.selectedIds.clear();
        clearData();
        updateSelectionUi();
    }

    public void toggleSelection(AlbumInfo albumInfo) {
        if (!this.selectedIds.contains(albumInfo.id)) {
            this.selectedIds.add(albumInfo.id);
        } else {
            this.selectedIds.remove(albumInfo.id);
        }
        updateSelectionUi();
    }

    public boolean isAllSelected() {
        // Compares only the counts, for example 5 selected ids against 5 loaded albums; albums
        // must be loaded.
        return this.selectedIds.size() == this.albums.items.size();
    }

    public void updateSelectionUi() {
        int i;
        Button button = this.importButton;
        if (isAllSelected()) {
            // The label offers the opposite action: deselect when everything is selected, select
            // otherwise.
            i = R.string.third_party_deselect_all;
        } else {
            i = R.string.third_party_select_all;
        }
        button.setText(i);
        updateSelectedCountLabel();
        invalidateViews();
    }

    public int getSelectedCount() {
        return getSelectedItems().size();
    }

    public final void updateSelectedCountLabel() {
        int selectedCount = getSelectedCount();
        // A positive count shows the pluralised label (visibility 0). Zero hides it with 4, which
        // keeps its layout space.
        if (selectedCount > 0) {
            this.selectedCountView.setText(Text.ofResource(R.string.upload_picker_photo_or_video_selected, Text.ofPlural(R.plurals.import_from_third_party_albums, selectedCount, Integer.valueOf(selectedCount))));
            this.selectedCountView.setVisibility(0);
            return;
        }
        this.selectedCountView.setVisibility(4);
    }
}
