package unnamed;

import java.util.Locale;
import java.util.function.Supplier;

/**
 * Value type; equality and hash depend only on value.
 */
public final class ItemType
{
  public int value;
  /**
   * Set for the task types of {@link ItemTypeRegistry}: what makes a task of this type, the group
   * whose workers run it, its flags, its listener and how many of it may run at once.
   */
  public Supplier<? extends PaintFactory> generator;
  public IntPair group;
  public int flags;
  public ItemTypeListener listener;
  public int maxParallel;

  public ItemType(int value)
  {
    this.value = value;
  }

  public ItemType(int value, Supplier<? extends PaintFactory> generator, IntPair group, int flags, ItemTypeListener listener, int maxParallel)
  {
    this(value);
    this.generator = generator;
    this.group = group;
    this.flags = flags;
    this.listener = listener;
    this.maxParallel = maxParallel;
  }

  public static ItemType ofTypeOne()
  {
    return new ItemType(1);
  }

  public static ItemType ofTypeTwo()
  {
    return new ItemType(2);
  }

  public static ItemType ofTypeThree()
  {
    return new ItemType(3);
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof ItemType)) return false;
    ItemType other = (ItemType) o;
    return this.value == other.value;
  }

  @Override
  public int hashCode()
  {
    return NullSafe.hashAll(value);
  }

  @Override
  public String toString()
  {
    // Locale.US keeps ASCII digits on any device locale, e.g. "value 2".
    String valueStr = String.format(Locale.US, "value %d", this.value);
    return valueStr;
  }
}
