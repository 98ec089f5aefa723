/*
 * Shows a screen's media items in a month grid, sets up its toolbar unless it sits on a nested
 * route, and sends its primary action to an add-to-collection picker. onViewCreated must run
 * before updateViews, because updateViews calls presenter.refreshActions and the presenter is only
 * built at the end of onViewCreated.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.Arrays;

public final class ContentFragment extends MediaItemsFragmentBase {

  public MediaItemActions presenter;

  @Override
  public void updateViews() {
    super.updateViews();
    updateToolbar();
    presenter.refreshActions();
  }

  @Override
  public void performPrimaryAction() {
    new AddToCollectionBuilder()
        .setFromScreen(PageTarget.collection())
        .setFromScreen(getSource())
        .setClickableNotification(false)
        .openPicker(this, getTitle());
  }

  @Override
  public boolean canShowMenu() {
    // The menu shows if the base class allows it or a collection screen holds this one.
    return super.canShowMenu() || hostHasFragment(CollectionFragment.class);
  }

  public final void updateToolbar() {
    ToolbarView bar = getToolbar();

    // On a nested route the toolbar is left untouched, so its title, action buttons and back icon
    // are not set here.
    if (!isNestedRoute()) {
      bar.setTitle(Text.ofString(getTitle()));
      bar.setActionButtons(addItemsAction, moreAction);
      bar.setNavigationIcon(R.drawable.i_24_nav_back);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The grid keeps at least 3 columns and cells at least 120dp wide, with 6dp of padding
    // converted to pixels.
    final MonthGridLayoutManager layoutManager = new MonthGridLayoutManager(selectionGridHelper);
    layoutManager.setMinColumns(3);
    layoutManager.setPadding(Utilities.dpToPx(getResources(), 6.0F));
    layoutManager.setMinCellWidth(Utilities.dpToPx(getResources(), 120.0F));

    setDataSource(new ScrollPositionHelper<SnapshotState>() {
      @Override
      public void onBind(LayoutCanvas canvas, SnapshotState state) {
        // A snapshot with a null item array lays out nothing rather than failing.
        if (state.itemsArray != null) {
          layoutManager.layoutItems(canvas, Arrays.asList(state.itemsArray));
        }
      }
    });

    // presenter is null until here, and refreshState dereferences it.
    presenter = new MediaItemActions(this);
  }
}
