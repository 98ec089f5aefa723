/*
 * Adapts MediaItem5 entries into MediaItemView rows for a ListView. inflateItem builds one
 * SharedState.Builder on its first call, decorates it with playback and image-fit behaviors, and
 * hands it to each view it creates. findHeader wraps an inflated view in a ViewHolder and starts
 * its entrance animation. onBindItem then shows or hides each row depending on whether its item
 * has a media item id.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;

public final class MediaItemAdapter3 extends ListItemAdapter<MediaItemAdapter3.ViewHolder, MediaItem5> {
  public SharedState.Builder sharedState;

  public MediaItemAdapter3() {
    super(0);
  }

  @Override
  public void onBindItem(View view, ViewHolder holder, MediaItem5 mediaItem) {
    // An item with a null id makes the row GONE, which removes it from layout, and the view
    // receives null instead of the item.
    boolean hasRemoteId = mediaItem.getMediaItemId() != null;
    holder.itemView.setVisibility(hasRemoteId ? View.VISIBLE : View.GONE);
    holder.itemView.setMediaItemInfo(hasRemoteId ? mediaItem : null);
  }

  @Override
  public View inflateItem(LayoutInflater inflater, ListView list) {
    // Built once per adapter and then reused, so every inflated view shares the same state object
    // and decorations.
    if (sharedState == null) {
      sharedState = new SharedState.Builder(list.getContext());
      sharedState.setDecorations(new SharedState[]{new PlaybackBehavior(sharedState), new ImageFitRenderer(sharedState, true)});
    }

    MediaItemView mediaItemView = new MediaItemView(list.getContext());
    mediaItemView.setSharedState(sharedState);
    return mediaItemView;
  }

  @Override
  public ViewHolder findHeader(View view) {
    final ViewHolder holder = new ViewHolder((MediaItemView) view);
    animateEntrance(holder.itemView);
    return holder;
  }

  public final void animateEntrance(final View view) {
    // The pivot is moved to the top-left corner before the 350 ms decelerating animation starts.
    view.setPivotX(0);
    view.setPivotY(0);
    // Marks the view as animating while the animation runs
    view.animate().setDuration(350).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        ThemeColors.setHasTransientState(view, true);
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        ThemeColors.setHasTransientState(view, false);
      }
    });
  }

  /**
   * Holds the MediaItemView so onBindItem can reach it without casting the row view.
   */
  public static class ViewHolder {
    public MediaItemView itemView;

    public ViewHolder(MediaItemView itemView) {
      this.itemView = itemView;
    }
  }
}
