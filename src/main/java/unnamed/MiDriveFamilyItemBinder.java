/*
 * Binds list rows that show family-drive containers. findHeader builds a holder from the row
 * layout, attaches click listeners and sets up the cover's decorations once per holder. onBindItem
 * then fills that holder from a MediaContainer each time the row shows an item. The presenter's
 * selection mode drives the cover's checkable and activated state and hides both badges. A single
 * SharedState.Builder is created lazily with the first holder and given to every cover this binder
 * creates.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.midrive.MiDriveUserLayout;
import com.brirotix.ui.components.MiDriveBadge;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;

public class MiDriveFamilyItemBinder extends ListItemAdapter<MiDriveFamilyItemBinder.FamilyDriveViewHolder, MediaContainer> {

  public final ContentListFragment presenter;
  public SharedState.Builder sharedState;

  public MiDriveFamilyItemBinder(ContentListFragment presenter) {
    super(R.layout.phone_family_drive);
    this.presenter = presenter;
  }

  @Override
  public void onBindItem(View view, FamilyDriveViewHolder holder, MediaContainer item) {
    holder.nameView.setTextString(item.getName());
    holder.cover.setCheckable(presenter.isSelectionMode());
    holder.cover.setChecked(presenter.canSelectId(item.getId()));

    // The activated state is changed only when it differs from selection mode, so rebinding in the
    // same mode leaves it untouched.
    if (holder.cover.isActivated() != presenter.isSelectionMode()) {
      holder.cover.setActivated(presenter.isSelectionMode());
    }

    holder.cover.setMediaItemInfo(item.getMediaItem());

    final int itemCount = item.getItemCount();
    // The quantity string picks its plural form from itemCount and also takes it as the format
    // argument, so 1 and 5 can get different wording.
    String itemsCount = view.getResources().getQuantityString(R.plurals.items_count, itemCount, itemCount);
    holder.itemsCounter.setText(itemsCount);

    holder.userLayout.bind(item, false);

    final int commentCount = item.getCommentCount();
    // The badge is hidden in selection mode or when the count is zero or negative; for example, 3
    // comments outside selection mode show the badge with 3.
    holder.commentsBadge.setVisibility(presenter.isSelectionMode() || commentCount <= 0 ? View.GONE : View.VISIBLE);
    holder.commentsBadge.setCount(commentCount);

    final int count = item.getNewItemCount();
    holder.newItemsBadge.setVisibility(presenter.isSelectionMode() || count <= 0 ? View.GONE : View.VISIBLE);
    holder.newItemsBadge.setCount(count);
  }

  @Override
  public FamilyDriveViewHolder findHeader(View convertView) {
    FamilyDriveViewHolder holder = new FamilyDriveViewHolder();
    holder.nameView = (TextView) convertView.findViewById(R.id.phone_family_drive_name);
    holder.cover = convertView.findViewById(R.id.phone_family_drive_cover);
    holder.commentsBadge = convertView.findViewById(R.id.mi_drive_comments_badge);

    holder.newItemsBadge = convertView.findViewById(R.id.new_items_badge);
    holder.newItemsBadge.setCentered(false);

    holder.itemsCounter = convertView.findViewById(R.id.phone_midrive_items_counter);
    holder.userLayout = convertView.findViewById(R.id.phone_midrive_user_layout);

    // Listeners are attached once per holder, not per bind; the row goes to previewItem, the
    // comments badge to openItem and the user layout to selectItem, each through consumeData with
    // the clicked view.
    convertView.setOnClickListener(this::bindItemClick);
    holder.commentsBadge.setOnClickListener(this::bindCommentsClick);
    holder.userLayout.setUserClickListener(this::bindUserClick);

    // The builder is made once per binder with the presenter's context, so the presenter must have
    // a context by the time the first holder is created; later holders reuse the same decorations,
    // in this order.
    if (sharedState == null) {
      sharedState = new SharedState.Builder(presenter.getContext());
      sharedState.setDecorations(new SharedState[]{
              new MiDrivePlaceholderRenderer(sharedState),
              new CoverDecoration(sharedState, false),
              new FrameDecoration(sharedState, false),
              new GradientOverlayDecoration(sharedState),
              new CheckmarkDecoration(sharedState)
      });
    }
    holder.cover.setForeground(ColorResourceCache.getDrawable(presenter.getContext(), R.drawable.i_199_midrive_placeholder));
    holder.cover.setScaleToViewSize(false);
    holder.cover.setSharedState(sharedState);

    return holder;
  }

  /**
   * Views of one row, filled by findHeader and read by onBindItem.
   */
  public static class FamilyDriveViewHolder {
    public TextView nameView;
    public MediaItemView cover;
    public MiDriveBadge commentsBadge;
    public MiDriveBadge newItemsBadge;
    public TextView itemsCounter;
    public MiDriveUserLayout userLayout;
  }

  private void bindItemClick(View view) {
    consumeData(view, presenter::previewItem);
  }

  private void bindCommentsClick(View view) {
    consumeData(view, presenter::openItem);
  }

  private void bindUserClick(View view) {
    consumeData(view, presenter::selectItem);
  }
}
