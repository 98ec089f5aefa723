/*
 * Hands a property map to an entry writer as an iterator of read-only key-value pairs. The
 * iterator reads each pair from the map by position as the writer pulls it.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class EntriesConsumer
  implements ThrowingBiConsumer<EntryWriter, PropertyMap>
{
  @Override
  public void accept(EntryWriter writer, final PropertyMap map)
    throws Exception
  {
    writer.writeEntries(new Iterator<Map.Entry>()
    {
      // Starts one before the first position, so the first call to next() reads index 0.
      private int index = -1;

      
      @Override
      public Map.Entry next()
      {
        this.index += 1;

        final Object key = map.keyAt(this.index);
        final Object value = map.valueAt(this.index);

        return new Map.Entry() {
          @Override
          public Object getKey() {
            return key;
          }

          @Override
          public Object getValue() {
            return value;
          }

          @Override
          public Object setValue(Object newValue) {
            throw new UnsupportedOperationException();
          }
        };
      }


      @Override
      public boolean hasNext()
      {
        // Compares the next position with the map's size on every call, so an empty map yields no
        // entries.
        return this.index + 1 < map.size();
      }


      @Override
      public void remove()
      {
        throw new UnsupportedOperationException();
      }
    });
  }
}
