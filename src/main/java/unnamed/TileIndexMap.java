package unnamed;

import android.util.SparseIntArray;

/** Maps packed tile and resolution keys to values, and values back to keys. */
public final class TileIndexMap {
  public final SparseIntArray tileToValue;
  public final SparseIntArray valueToTile;

  /** Map of the {@link TileKey} for a tile to the secondary value stored for it */
  public final SparseIntArray tileToSecondary;

  public TileIndexMap() {
    tileToValue = new SparseIntArray();
    valueToTile = new SparseIntArray();
    tileToSecondary = new SparseIntArray();
  }

  // Maps the tile at a resolution to an index, and the index back to the packed tile key
  public void put(int tile, int resolution, int index) {
    // Both directions are filled, so a later getNearestTile can map this index back to the packed
    // key.
    final int key = TileKey.pack(tile, resolution);
    // append is cheapest when keys arrive in increasing order; out-of-order keys still work but
    // cost a slower insert.
    tileToValue.append(key, index);
    valueToTile.append(index, key);
  }

  public void clear() {
    tileToValue.clear();
    valueToTile.clear();
    tileToSecondary.clear();
  }

  // NOTE: The map must not be empty. An index that is not stored falls back to the nearest
  // smaller index, or to the first entry if it is below all of them.
  public int getNearestTile(int index) {
    // Binary search for this index
    int i = valueToTile.indexOfKey(index);
    if (i < 0) {
      // Example with indices 2, 5 and 9: index 7 gives -3 here and maps to 5; index 1 gives -1 and
      // is clamped to the first entry.
      i = Math.max(0, -(i + 2));
    }

    // Return its corresponding tile
    return valueToTile.valueAt(i);
  }

  public int getValue(int tile, int resolution) {
    final int key = TileKey.pack(tile, resolution);
    // Returns Integer.MIN_VALUE when nothing is stored for this tile and resolution.
    return tileToValue.get(key, Integer.MIN_VALUE);
  }

  /** Get the secondary level value stored for a given tile at a given resolution */
  public int getSecondaryValue(int tile, int res) {
    final int key = TileKey.pack(tile, res);
    // Returns 0 when no secondary tile is stored.
    return tileToSecondary.get(key, 0);
  }

  /** @return true if there are any entries in this map */
  public boolean hasEntries() {
    // Only the index map is checked; secondary entries alone do not count.
    return valueToTile.size() > 0;
  }

  /** Store a value for a primary tile & resolution indicating which secondary tile to use. */
  public void putSecondary(int tile, int resolution, int secondaryTile) {
    final int key = TileKey.pack(tile, resolution);
    tileToSecondary.append(key, secondaryTile);
  }

  /**
   * Packs the tile & resolution into an int for sparse mapping; the resolution takes the low
   * four bits.
   */
  public static class TileKey {
    public static int pack(int tile, int resolution) {
      // Resolution must be 0 to 15 or it spills into the tile bits; for example pack(3, 5) is 53.
      return (tile << 4) + resolution;
    }

    public static int res(int key) {
      return key & 0x0f;
    }

    public static int tile(int key) {
      // Arithmetic shift, so the sign of a negative tile is kept.
      return key >> 4;
    }
  }
}
