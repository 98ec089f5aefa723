/*
 * Function object that passes each TagSection through DiscoverLoader.asDiscoverItem and returns
 * the same input object.
 */
package unnamed;

import com.brirotix.discover.DiscoverLoader;

public final class DiscoverLoaderMapper implements ThrowingFunction {
   public static final DiscoverLoaderMapper INSTANCE = new DiscoverLoaderMapper();

   @Override
   public final Object apply(Object value) throws Exception {
      // Any input that is not a TagSection fails here with ClassCastException.
      TagSection result = (TagSection)value;
      DiscoverLoader.asDiscoverItem(result);
      return result;
   }
}
