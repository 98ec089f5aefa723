/*
 * Fluent builder over an Android Bundle that stores screen arguments under fixed keys: the source
 * page, a drag-and-drop flag, and arrays of media item, collection and text card ids. Setters
 * return self() so that subclass chains keep their concrete type. Id getters return an empty array
 * when a key is absent.
 */
package unnamed;

import android.os.Bundle;

public abstract class ScreenArgsBuilder<T extends ScreenArgsBuilder>
{
  public final Bundle args;

  public ScreenArgsBuilder(Bundle args)
  {
    // A passed bundle is used directly, so setters write into the caller's bundle and toBundle
    // returns that same instance.
    this.args = args == null ? new Bundle() : args;
  }

  public PageTarget getFromScreen()
  {
    return PageTarget.fromBundle(args, "fromScreen");
  }

  public long[] getMediaItemIds()
  {
    long[] longs = args.getLongArray("mediaItemIds");
    return longs != null ? longs : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
  }

  public long[] getCollectionIds()
  {
    long[] longs = args.getLongArray("collectionIds");
    return longs != null ? longs : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
  }

  public long[] getTextCardIds()
  {
    long[] longs = args.getLongArray("textCardIds");
    return longs != null ? longs : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
  }

  /**
   * Collection ids are not counted; for example, two media items and one text card give 3.
   */
  public int getItemCount()
  {
    return getMediaItemIds().length + getTextCardIds().length;
  }

  public boolean isFromDragAndDrop()
  {
    return args.getBoolean("fromDragAndDrop", false);
  }

  public T setFromDragAndDrop(boolean fromDragAndDrop)
  {
    args.putBoolean("fromDragAndDrop", fromDragAndDrop);
    return self();
  }

  public T setFromScreen(PageTarget pageTarget)
  {
    PageTarget.putTarget(args, "fromScreen", pageTarget);
    return self();
  }

  public T setMediaItemIds(long... mediaItemIds)
  {
    args.putLongArray("mediaItemIds", mediaItemIds);
    return self();
  }

  public T setCollectionIds(long... collectionIds)
  {
    args.putLongArray("collectionIds", collectionIds);
    return self();
  }

  public T setTextCardIds(long... textCardIds)
  {
    args.putLongArray("textCardIds", textCardIds);
    return self();
  }

  public Bundle toBundle()
  {
    return args;
  }

  public abstract T self();
}
