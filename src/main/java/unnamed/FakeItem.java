package unnamed;

import android.content.Context;

/**
 * Empty item without actual data.
 */
public class FakeItem extends ImageOrigin {
  public FakeItem() {
    // Every FakeItem shares this cache key and the id "fake-item-", so instances are
    // indistinguishable.
    cacheKey = new SimpleCacheKey("fake-item-", "");
  }

  @Override
  public String getPrefix() {
    return "fake-item-";
  }

  @Override
  public boolean isCacheable() {
    return false;
  }

  @Override
  public SourceDescriptor getDescriptor() {
    // No descriptor; a fake item is never cached.
    return null;
  }

  @Override
  public void load(Context context) {
  }
}
