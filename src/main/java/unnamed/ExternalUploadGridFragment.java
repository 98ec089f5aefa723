/*
 * Shows the files shared for upload in a grid and starts loading their thumbnails. Once the
 * activity exists, it fetches the items from the data fragment it finds by tag, and finishes the
 * activity when there are none. It then sizes square cells from the screen and the span count, and
 * builds the adapter and the grid. The loader decodes thumbnails into the adapter's items.
 * onCreateView must have found the recycler before onActivityCreated uses it.
 */
package unnamed;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

public class ExternalUploadGridFragment extends BaseRouteFragment {

    public RecyclerView recyclerView;
    public ExternalUploadAdapter adapter;

    public int spanCount;

    public int itemWidth;

    public final LoaderManager.LoaderCallbacks<Void> loaderCallbacks = new LoaderManager.LoaderCallbacks<Void>() {
        @Override
        public Loader<Void> onCreateLoader(int i, Bundle bundle) {
            // The loader gets this adapter and cell width, so it is created only after
            // onActivityCreated has set both.
            return new ExternalUploadLoader(getActivity(), adapter, itemWidth);
        }

        @Override
        public void onLoadFinished(Loader<Void> loader, Void aVoid) {
        }

        @Override
        public void onLoaderReset(Loader<Void> loader) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ExternalUploadFragment dataFragment = (ExternalUploadFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("ExternalUploadDataFragment");
        // Without items there is nothing to show, so the screen is closed.
        if (dataFragment == null || dataFragment.getItems() == null) {
            getActivity().finish();
            return;
        }

        boolean vertical = !Utilities.isTablet(getActivity());
        // spanCount is read before computeItemWidth, which divides by it.
        spanCount = getArguments().getInt("spans_count");
        itemWidth = computeItemWidth();

        adapter = new ExternalUploadAdapter(this, dataFragment.getItems(), vertical);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // Phones scroll down in columns, and tablets scroll sideways in rows.
        layoutManager.setOrientation(vertical ? GridLayoutManager.VERTICAL : GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.invalidate();
        getLoaderManager().initLoader(R.id.loader_external_upload, null, loaderCallbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.external_upload_fragment, container, false);
        if (view != null) {
            recyclerView = view.findViewById(R.id.external_upload_recycler);
        }
        return view;
    }

    public final int computeItemWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // On tablets the grid scrolls sideways, so the screen height is shared among the rows. For
        // example, 1200 px over 4 spans gives 300 px cells.
        int width = Utilities.isTablet(getActivity()) ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        return width / spanCount;
    }

}
