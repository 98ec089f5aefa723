/*
 * Builds and binds the action bar of a MiDrive creation screen. createView inflates the layout;
 * onViewAttached then finds the nav button, title and description and wires the nav button to an
 * optional OnNavigateUpListener. Item click and removal callbacks do nothing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public final class MiDriveActionBarHolder implements ItemViewFactory {

  public interface OnNavigateUpListener {
    void onNavigateUp();
  }

  public OnNavigateUpListener listener;
  public View navButton;
  public TextView titleView;
  public TextView descriptionView;

  /**
   * Clicks made before setListener, or after it is passed null, are ignored.
   */
  private void onNavButtonClick(View v) {
    if (listener != null) {
      listener.onNavigateUp();
    }
  }

  @Override
  public void onViewAttached(View rootView) {
    findViews(rootView);
    setClickListeners();
  }

  @Override
  public void onItemClicked(long itemId) {}

  @Override
  public void onItemRemoved(long itemId) {}

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent) {
    return inflater.inflate(R.layout.create_mi_drive_action_bar, parent, false);
  }

  public final void setClickListeners() {
    navButton.setOnClickListener(this::onNavButtonClick);
  }

  public final void findViews(View rootView) {
    navButton = AppViewUtils.findChildView(rootView, R.id.create_mi_drive_nav_btn);
    titleView = (TextView) AppViewUtils.findChildView(rootView, R.id.create_mi_drive_title);
    descriptionView = (TextView) AppViewUtils.findChildView(rootView, R.id.create_mi_drive_description);
  }

  /**
   * Uses views found by findViews, so call it only after onViewAttached.
   */
  public void setDescription(String description) {
    this.descriptionView.setText(description);
  }

  public void setListener(OnNavigateUpListener listener) {
    this.listener = listener;
  }

  public void setTitle(String title) {
    this.titleView.setText(title);
  }
}
