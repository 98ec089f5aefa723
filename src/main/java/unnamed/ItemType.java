package unnamed;

import java.util.Locale;

/**
 * Value type; equality and hash depend only on value.
 */
public final class ItemType
{
  public int value;

  public ItemType(int value)
  {
    this.value = value;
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
