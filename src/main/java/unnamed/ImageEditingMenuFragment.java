/*
 * Provides an abstract editing-menu fragment that inflates a layout holding one RecyclerView. It
 * arranges the list horizontally and fills it with the adapter a subclass returns from
 * createAdapter. recyclerView stays null until onViewCreated runs, and createAdapter is called
 * once for each view creation.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

public abstract class ImageEditingMenuFragment extends BaseDrawFragment {

	public RecyclerView recyclerView;
	
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.image_editing_menu, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerView = AppViewUtils.findChildView(view, R.id.image_editing_recycler);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setAdapter(createAdapter());
	}

	public abstract RecyclerView.Adapter createAdapter();
}
