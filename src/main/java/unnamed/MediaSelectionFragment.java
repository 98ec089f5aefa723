/*
 * Dropbox folder fragment that binds its selection bar views only after its view exists. onCreate
 * installs its own EventDispatcher as current while it registers itself and restores the saved
 * loaded flag, then puts the previous dispatcher back. onViewCreated hands the fragment to that
 * dispatcher as a ViewFinder. onViewChanged uses a finder to bind the select-all button, the count
 * text and the action bar router. findViewById searches rootView, which is held only between
 * onCreateView and onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;

public final class MediaSelectionFragment extends DropboxFolderFragment implements ViewFinder, ViewsReadyListener {
  public final EventDispatcher stateHelper = new EventDispatcher();

  public View rootView;

  public static Factory newFactory() { return new Factory(); }

  public static class Factory extends FragmentBuilder<Factory, DropboxFolderFragment> {
    public DropboxFolderFragment build() {
      MediaSelectionFragment fragment = new MediaSelectionFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }

  @Override
  public void onViewChanged(ViewFinder finder) {
    selectAllButton = (Button) finder.findViewById(R.id.select_all);
    selectedCountView = (TextView) finder.findViewById(R.id.selection_bar_text);

    // The action bar is looked up through this fragment's rootView, not through the given finder.
    setRouter((ActionBar) findViewById(R.id.action_bar));

    onViewCreated();
  }

  @Override
  public View findViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, when rootView is unset.
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    EventDispatcher prevDispatcher = EventDispatcher.swapCurrent(stateHelper);
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    EventDispatcher.swapCurrent(prevDispatcher);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    rootView = null;
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved under viewInitialized and read back by restoreViewInitialized; a null bundle leaves
    // loaded unchanged.
    outState.putBoolean("viewInitialized", loaded);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    stateHelper.dispatchEvent(this);
  }

  public final void restoreState(Bundle savedInstanceState) {
    EventDispatcher.addListener(this);
    restoreViewInitialized(savedInstanceState);
  }

  public final void restoreViewInitialized(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    loaded = savedInstanceState.getBoolean("viewInitialized");
  }
}
