/*
 * Wraps a Bundle of media action arguments (item ids, ids to keep, a collection id, source screen,
 * target intent and flags) behind chainable setters and typed getters, so the same Bundle can go
 * to a confirmation dialog or to ActionService as an intent extra. Absent values read back as
 * defaults: empty arrays, Long.MIN_VALUE or false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import com.brirotix.sync.ActionService;

import java.util.Collection;

public final class MediaActionArgs {
  public final Bundle args;

  public MediaActionArgs() {
    this(null);
  }

  /**
   * Keeps the given Bundle itself rather than a copy, so setters also change the caller's Bundle;
   * null gets a fresh one.
   */
  public MediaActionArgs(Bundle b) {
    this.args = b != null ? b : new Bundle();
  }

  public static MediaActionArgs forItems(Collection<MediaItem5> items) {
    long[] ids = new long[items.size()];
    // Starts at -1 because the index is pre-incremented, so the first id lands at 0.
    int i = -1;
    for (MediaItem5 item : items) {
      ids[++i] = item.getMediaItemId();
    }
    return new MediaActionArgs().setMediaItemIds(ids);
  }

  /**
   * Confirmation is needed only while keepConfirmed is absent and at least one keep id is set;
   * setKeepConfirmed(false) still counts as present.
   */
  public boolean needsConfirmation() {
    return !args.containsKey("keepConfirmed") &&
            getKeepMediaItemIds().length > 0;
  }

  public boolean hasMediaIds() {
    return args.containsKey("mediaItemIds") ||
            args.containsKey("keepMediaItemIds");
  }

  /**
   * Long.MIN_VALUE is the absence marker, so setCollectionId(Long.MIN_VALUE) reads back as no
   * collection.
   */
  public boolean hasCollectionId() {
    long id = args.getLong("collectionId", Long.MIN_VALUE);
    return id != Long.MIN_VALUE;
  }

  public PageTarget getFromScreen() {
    return PageTarget.fromBundle(args, "from_screen");
  }

  public long[] getKeepMediaItemIds() {
    long[] a = args.getLongArray("keepMediaItemIds");
    if (a == null) {
      a = PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
    }
    return a;
  }

  public long[] getMediaItemIds() {
    long[] a = args.getLongArray("mediaItemIds");
    if (a == null) {
      a = PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
    }
    return a;
  }

  public long getCollectionId() {
    return args.getLong("collectionId", Long.MIN_VALUE);
  }

  public Intent getTargetIntent() {
    return args.getParcelable("targetIntent");
  }

  /**
   * Counts both arrays, so 3 ids and 2 keep ids give 5.
   */
  public int getItemCount() {
    return getMediaItemIds().length + getKeepMediaItemIds().length;
  }

  public boolean isKeepConfirmed() {
    return args.getBoolean("keepConfirmed", false);
  }

  public void showDialog(FragmentManager fm) {
    ActionConfirmDialog.showThirdActionDialog(fm, this.args);
  }

  public MediaActionArgs setFromDragAndDrop(boolean value) {
    args.putBoolean("fromDragAndDrop", value);
    return this;
  }

  public MediaActionArgs setFromScreen(PageTarget value) {
    PageTarget.putTarget(args, "from_screen", value);
    return this;
  }

  public MediaActionArgs setKeepConfirmed(boolean value) {
    args.putBoolean("keepConfirmed", value);
    return this;
  }

  public MediaActionArgs setKeepMediaItemIds(long... value) {
    args.putLongArray("keepMediaItemIds", value);
    return this;
  }

  public MediaActionArgs setMediaItemIds(long... value) {
    args.putLongArray("mediaItemIds", value);
    return this;
  }

  public MediaActionArgs setCollectionId(long value) {
    args.putLong("collectionId", value);
    return this;
  }

  public MediaActionArgs setTargetIntent(Intent value) {
    args.putParcelable("targetIntent", value);
    return this;
  }

  /**
   * Sends the whole Bundle to ActionService as a single extra, with ACTION_SHARE_LINK as the
   * intent action.
   */
  public void share(Context context) {
    Intent intent = new Intent(context, ActionService.class)
            .setAction("ACTION_SHARE_LINK")
            .putExtra("EXTRA_ACTION_BUILDER", args);

    context.startService(intent);
  }

  public Bundle getArgs() {
    return args;
  }

}
