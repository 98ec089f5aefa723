/*
 * Shows version notes as a vertical RecyclerView list. onCreateView inflates the layout, finds the
 * list, then builds the adapter from whatever data is set at that moment. setVersionData can come
 * before or after the view exists, since it stores the data and also pushes it to the adapter once
 * there is one.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

public class WhatsNewFragment extends BaseRouteFragment {
  public RecyclerView versionsList;
  public WhatsNewAdapter adapter;
  /**
   * Starts empty so setUpList has data even if setVersionData was never called.
   */
  public NewFeaturesDescription versionData = NewFeaturesDescription.empty();

  public final void bindViews(View root) {
    versionsList = (RecyclerView) AppViewUtils.findChildView(root, R.id.whats_new_versions_list);
  }

  public final void setUpList() {
    adapter = new WhatsNewAdapter();
    adapter.setDataSource(versionData);
    versionsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    versionsList.setNestedScrollingEnabled(false);
    versionsList.setAdapter(adapter);
  }

  public void setVersionData(NewFeaturesDescription data) {
    versionData = data;
    if (adapter != null) {
      adapter.setDataSource(data);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.f_whats_new_content, container, false);
    bindViews(view);
    setUpList();
    onListReady();
    return view;
  }

  public final void onListReady() { }
}
