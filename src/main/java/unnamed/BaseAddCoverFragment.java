/*
 * Base fragment for picking a page cover from a four-column grid of media items shown with a cover
 * view whose selected rectangle survives recreation. onCreate restores that rectangle and builds
 * one SingleSelectionPresenter shared by the CoverPresenter and MediaItemAdapter. onViewCreated
 * binds views, lets the subclass bind its presenter and wires the grid. onActivityCreated then
 * starts CoverLoader, which reports back through onCoverLoaded, and subclasses supply
 * bindPresenter and onNextButtonClick.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.midrive.items.cover.AddPageCoverView;
import com.brirotix.ui.components.BottomButtonView;

public abstract class BaseAddCoverFragment extends BaseRouteFragment implements CoverLoader.CoverHost {
    private static final String ARG_MI_DRIVE_ID = "ARG_MI_DRIVE_ID";

    private static final String ARG_PAGE_ID = "ARG_PAGE_ID";

    private static final String KEY_COVER_POSITION = "KEY_COVER_POSITION";
    public CoverPresenter presenter;
    public SingleSelectionPresenter stateStore;

    public Rect coverPosition;

    public RecyclerView recyclerView;
    public MediaItemAdapter adapter;

    public View loadingIndicator;
    public AddPageCoverView coverView;
    public BottomButtonView bottomButton;

    public CoverData coverData;

    /**
     * The drive-part id goes under the key that getBookId reads back, so both name the same value.
     */
    public static Bundle newArguments(long drivePartId, long pageId) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_MI_DRIVE_ID, drivePartId);
        arguments.putLong(ARG_PAGE_ID, pageId);
        return arguments;
    }

    @Override
    public long getBookId() {
        Bundle arguments = getArguments();
        // Long.MIN_VALUE stands for no id, both when arguments are absent and when the key was
        // never put.
        return arguments != null
                ? arguments.getLong(ARG_MI_DRIVE_ID, Long.MIN_VALUE)
                : Long.MIN_VALUE;
    }

    @Override
    public long getPageId() {
        Bundle arguments = getArguments();
        return arguments != null
                ? arguments.getLong(ARG_PAGE_ID, Long.MIN_VALUE)
                : Long.MIN_VALUE;
    }

    @Override
    public void onCoverLoaded(CoverData coverData) {
        this.coverData = coverData;
        // With nothing selected the cover takes the loaded rectangle; once something is selected
        // the rectangle restored from saved state wins, and if none was saved the view is left as
        // it is.
        boolean isNotSelected = stateStore.getSelectedId() == null;
        if (isNotSelected) {
            coverView.setInitialRect(coverData.coverRect);
        } else if (coverPosition != null) {
            coverView.setInitialRect(coverPosition);
        }
        // Only data marked changed is pushed to the selection store and the grid; otherwise both
        // keep what they have.
        if (coverData.changed) {
            stateStore.attach(coverData);
            adapter.setDataSource(coverData);
        }
        notifyActivityResumed();
    }

    public abstract void bindPresenter();

    /**
     * Needs the adapter from onCreate and bottomButton from bindViews, so it must run after both;
     * Next clicks pass through runIfActive before reaching the subclass.
     */
    public final void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        bottomButton.setOnClickListener(this::onNextClicked);
    }

    private void onNextClicked(View ignoredV) {
        runIfActive(this::onNextButtonClick);
    }

    public abstract void onNextButtonClick();

    /**
     * Returns null when the presenter has no item; otherwise stamps it with this fragment's page
     * and book ids, which are Long.MIN_VALUE if the arguments lack them.
     */
    public final DrivePageBuilder getCoverItem() {
        DrivePageBuilder item = presenter.getItem();
        if (item == null) return null;
        return item.setPageId(getPageId()).setMiDriveId(getBookId());
    }

    public final void bindViews(View view) {
        recyclerView = AppViewUtils.findChildView(view, R.id.add_cover_recycler_view);
        loadingIndicator = AppViewUtils.findChildView(view, R.id.add_cover_loading_indicator);
        coverView = AppViewUtils.findChildView(view, R.id.add_section_cover_view);
        bottomButton = AppViewUtils.findChildView(view, R.id.add_cover_next_btn);
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        updateLoadingState();
    }

    /**
     * The indicator stays visible until onCoverLoaded has stored coverData, and is rechecked each
     * time listeners are shown.
     */
    public final void updateLoadingState() {
        if (coverData != null) {
            loadingIndicator.setVisibility(View.GONE);
        } else {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    public final void restoreCoverPosition(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        coverPosition = savedInstanceState.getParcelable(KEY_COVER_POSITION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startCoverLoader();
    }

    /**
     * Starts loading the items and the cover: a page's, unless a subclass loads another's.
     */
    public void startCoverLoader() {
        CoverLoader.startCoverLoader(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreCoverPosition(savedInstanceState);
        // The selection store is made first because the presenter and adapter both take it, and
        // its saved selection is restored before they are built.
        stateStore = new SingleSelectionPresenter();
        stateStore.restoreState(savedInstanceState);

        presenter = new CoverPresenter(stateStore);
        adapter = new MediaItemAdapter(stateStore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_add_section_cover_phone,
                container,
                false);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        stateStore.saveState(state);
        // IntQuad holds x, y, width, height while Rect takes left, top, right, bottom: x=10, y=20,
        // width=100, height=50 becomes Rect(10, 20, 110, 70).
        IntQuad rect = coverView.getSelectedPosition();
        if (rect != null) {
            state.putParcelable(KEY_COVER_POSITION,
                    new Rect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.refresh();
        stateStore.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.refresh();
        stateStore.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupRecyclerView and presenter.bindView touch them.
        bindViews(view);
        bindPresenter();
        setupRecyclerView();
        presenter.bindView(coverView);
    }
}
