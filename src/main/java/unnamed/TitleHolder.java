package unnamed;

import androidx.collection.LongSparseArray;

/**
 * Mutable holder for a list of titles. The field starts out null.
 */
public final class TitleHolder {
  public LongSparseArray<String> titles;
}
