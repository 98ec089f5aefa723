/*
 * Screen for rotating and flipping the edited image. The rotation and the two flip flags live in
 * the fields between lifecycle steps: onCreate restores them from the saved bundle,
 * onActivityCreated builds a RotationState from them and shows the preview, the four buttons
 * change that controller, and onSaveInstanceState copies the controller's values back before
 * saving.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public class OrientationFragment extends BaseDrawFragment {

  public RotationState controller;

  public int degrees;
  public boolean flippedHorizontally;
  public boolean flippedVertically;

  /**
   * The clicked view is ignored; each handler uses controller, which is set in onActivityCreated.
   */
  private void rotateLeft(View v) {
    controller.rotateLeft();
  }

  private void rotateRight(View v) {
    controller.rotateRight();
  }

  private void flipHorizontal(View v) {
    controller.toggleFlipHorizontal();
  }

  private void flipVertical(View v) {
    controller.toggleFlipVertical();
  }

  @Override
  public void updateViews() {
    super.updateViews();

    ToolbarView v = getToolbar();
    v.setTitle(R.string.image_editing_title_orientation);
    v.setNavigationIcon(R.drawable.i_24_nav_back);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    controller = new RotationState(degrees, flippedHorizontally, flippedVertically);
    updatePreview(controller);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without saved state the fields keep whatever values they already hold.
    if (savedInstanceState != null) {
      degrees = savedInstanceState.getInt("degrees");
      flippedHorizontally = savedInstanceState.getBoolean("flipX");
      flippedVertically = savedInstanceState.getBoolean("flipY");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.image_editing_orientation, container, false);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // The fields are refreshed from the controller first, so the bundle holds the latest edits and
    // not the starting values; the keys match those read in onCreate.
    degrees = controller.getRotation();
    flippedHorizontally = controller.isFlipHorizontal();
    flippedVertically = controller.isFlipVertical();

    outState.putInt("degrees", degrees);
    outState.putBoolean("flipX", flippedHorizontally);
    outState.putBoolean("flipY", flippedVertically);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.transform_left_rotate).setOnClickListener(v -> rotateLeft(v));
    view.findViewById(R.id.transform_right_rotate).setOnClickListener(v -> rotateRight(v));
    view.findViewById(R.id.transform_horizontal_flip).setOnClickListener(v -> flipHorizontal(v));
    view.findViewById(R.id.transform_vertical_flip).setOnClickListener(v -> flipVertical(v));
  }
}
