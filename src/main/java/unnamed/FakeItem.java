package unnamed;

import android.content.Context;

/**
 * Empty item without actual data.
 */
public class FakeItem extends ImageSource2 {
  public FakeItem() {
    // Every FakeItem shares this cache key and the id "fake-item-", so instances are
    // indistinguishable.
    cacheKey = new SimpleCacheKey("fake-item-", "");
  }

  @Override
  public String getId() {
    return "fake-item-";
  }

  @Override
  public boolean isPlayable() {
    return false;
  }

  @Override
  public SourceItem getSource() {
    // No source; isPlayable always returns false.
    return null;
  }

  @Override
  public void prepare(Context context) {
  }
}
