/*
 * Binds a placeholder row in a list. The row is either a stock placeholder view filled from title,
 * icon and description resources or a caller-supplied layout inflated into a stub, and it shows an
 * activity indicator while the bound StateCheck's isReady is true. findHeader builds the
 * ViewHolder and onBindItem updates it on each bind, using the stored refreshing flag to spot
 * changes. onItemDrawn fades the row as it scrolls, and the refreshing flag is carried across
 * saveState and restoreState.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;

import com.brirotix.R;
import com.brirotix.ui.components.EmptyPlaceholderView;
import com.brirotix.ui.components.MiLogoView;
import com.brirotix.ui.listview.ListView;

public class PlaceholderDelegate
extends ListItemAdapter<PlaceholderDelegate.ViewHolder, StateCheck> {

  /**
   * True only for the custom-layout constructor; it selects which ViewHolder fields findHeader
   * fills and onBindItem uses.
   */
  public final boolean custom;
  /**
   * A value of 0 attaches no click listener; this field, actionListener and visibilityOverrides
   * are read only in findHeader, so they must be set before it runs.
   */
  public int actionViewId;
  public View.OnClickListener actionListener;
  /**
   * Maps view ids inside the custom layout to visibility constants, which are applied once when
   * the header is built.
   */
  public SparseIntArray visibilityOverrides;

  public int customLayoutId;
  public int titleRes;
  public int iconRes;
  public int descriptionRes;
  public boolean refreshing = false;
  public boolean skipAlpha = false;
  public boolean centered;
  /**
   * The scroll distance in pixels, derived from 24dp, over which the row's alpha falls from 1 to
   * 0.
   */
  public float fadeDistance;

  public static final TimeInterpolator ALPHA_INTERPOLATOR = new AccelerateInterpolator();

  public PlaceholderDelegate(Resources resources,
                             int titleRes,
                             int iconRes,
                             int descriptionRes) {
    this(resources, titleRes, iconRes, descriptionRes, false);
  }

  public PlaceholderDelegate(Resources resources,
                             int titleRes,
                             int iconRes,
                             int descriptionRes,
                             boolean centered) {
    super(R.layout.placeholder);

    this.custom = false;
    this.titleRes = titleRes;
    this.iconRes = iconRes;
    this.descriptionRes = descriptionRes;
    fadeDistance = Utilities.dpToPx(resources, 24F);
    this.centered = centered;
  }

  public PlaceholderDelegate(Resources resources, int customLayout) {
    super(R.layout.custom_placeholder);

    this.custom = true;
    this.customLayoutId = customLayout;
    fadeDistance = Utilities.dpToPx(resources, 24F);
    centered = false;
  }

  @Override
  public boolean isSelectable(StateCheck source) {
    return false;
  }

  @Override
  public void onItemDrawn(View view,
                          ViewHolder holder,
                          StateCheck source,
                          ListView listView) {
    if (skipAlpha) return;

    // The layout params must be a ListItemRecord, or this cast throws.
    ListItemRecord record = (ListItemRecord) view.getLayoutParams();
    float offset = listView.isHorizontal() ? record.getScrolledLeft()
                                         : record.getScrolledTop();

    // With a fadeDistance of 48px and an offset of 12px, factor is 0.25 and alpha is 0.75; an
    // offset of 48px or more clamps alpha to 0, and a negative offset fades the same way as a
    // positive one.
    float factor = Math.abs(offset) / fadeDistance;
    float alpha = Math.max(0F, Math.min(1F, 1F - factor));

    // The accelerate curve squares the linear value, so 0.75 becomes 0.5625 and the row dims
    // faster near the end of the fade.
    view.setAlpha(ALPHA_INTERPOLATOR.getInterpolation(alpha));
  }

  @Override
  public float getOffsetX(View view,
                                  ViewHolder holder,
                                  StateCheck source,
                                  ListView listView,
                                  float offset) {
    return 0;
  }

  @Override
  public float getOffsetY(View view,
                                   ViewHolder holder,
                                   StateCheck source,
                                   ListView listView,
                                   float offset) {
    return 0;
  }

  @Override
  public void onBindItem(View itemView, ViewHolder holder, StateCheck obj) {
    boolean refresh = obj != null && obj.isReady();
    // animate only when the refreshing state changes while there is no content
    boolean forceAnimation = refreshing != refresh &&
                             (obj == null || obj.isEmpty());

    // Saved before the branches so that the next bind compares against this value.
    refreshing = refresh;

    if (custom) {
      if (forceAnimation) {
        if (refresh) {
          holder.activityIndicator.show();
        } else {

          // hide returns a delay, so the custom content starts at alpha 0 and fades to 1 over 300
          // ms after that delay.
          long delay = holder.activityIndicator.hide();

          holder.root.setAlpha(0);
          holder.root.animate().alpha(1).setDuration(300)
                              .setStartDelay(delay).start();
        }
      }

      // Visibility is set on every bind, not only when the state changes, so the indicator and the
      // content are never shown together.
      holder.activityIndicator.setVisibility(refresh ? View.VISIBLE
                                                     : View.GONE);
      holder.root.setVisibility(refresh ? View.GONE : View.VISIBLE);
    } else {
      holder.placeholder.setTitle(titleRes);
      holder.placeholder.setIcon(iconRes);
      holder.placeholder.setDescription(descriptionRes);
      holder.placeholder.requestLayout();
      holder.placeholder.setActivityIndicatorVisible(refresh, true);
    }
  } 

  @Override
  public ViewHolder findHeader(View header) {
    ViewHolder ret = new ViewHolder();

    if (custom) {
      ret.activityIndicator = header.findViewById(R.id.custom_placeholder_activity_indicator);

      ViewStub stub = header.findViewById(R.id.custom_placeholder_layout);
      // The stub's layout is replaced with customLayoutId before inflate, and the inflated view
      // then takes the stub's place; the action id and override ids are looked up in that view.
      stub.setLayoutResource(customLayoutId);
      View root = ret.root = stub.inflate();

      if (actionViewId != 0) {
        View action = root.findViewById(actionViewId);
        action.setOnClickListener(actionListener);
      }

      if (visibilityOverrides != null) {
        for (int index = visibilityOverrides.size() - 1; index >= 0; --index) {
          int id = visibilityOverrides.keyAt(index);
          int visibility = visibilityOverrides.valueAt(index);
          // Each override id must exist in the custom layout, because the lookup result is used
          // without a null check.
          ret.root.findViewById(id).setVisibility(visibility);
        }
      }
    } else {
      // In the stock case the header view itself must be an EmptyPlaceholderView.
      ret.placeholder = (EmptyPlaceholderView) header;
      ret.placeholder.setVisibleWithoutAnimation(true);
      ret.placeholder.setCentered(centered);
      ret.placeholder.setTitle(titleRes);
      ret.placeholder.setIcon(iconRes);
      ret.placeholder.setDescription(descriptionRes);
    }

    return ret;
  }

  @Override
  public Bundle saveState() {
    Bundle b = new Bundle();
    b.putBoolean("refreshing", refreshing);
    return b;
  }

  @Override
  public void restoreState(Bundle bundle) {
    // A bundle without the key restores refreshing as false.
    refreshing = bundle.getBoolean("refreshing");
  }

  public static class ViewHolder {
    public EmptyPlaceholderView placeholder;
    public MiLogoView activityIndicator;
    public View root;
  }

}
