/*
 * Identifies a media file by its file name and id. Two keys built from files with the same name
 * and id compare equal and hash alike.
 */
package unnamed;

import java.util.Arrays;

public final class CacheKey
{
  public final String name;
  public final long id;
  public final Object[] values;

  public CacheKey(MediaFileInfo info) {
    this.name = info.getFileName();
    this.id = info.getId();
    // Equality and hashing both compare this array element by element, so the order of name and
    // then id matters.
    this.values = new Object[] { this.name, Long.valueOf(this.id) };
  }

  @Override
  public boolean equals(Object object) {
    if ((object instanceof CacheKey)) {
      CacheKey key = (CacheKey)object;

      return Arrays.equals(this.values, key.values);
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    return Arrays.hashCode(this.values);
  }
}
