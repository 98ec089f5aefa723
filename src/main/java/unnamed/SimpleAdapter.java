/*
 * A BaseHolder over an ItemFactory that adds nothing beyond passing the factory up.
 */
package unnamed;

public class SimpleAdapter extends BaseHolder<ItemFactory> {
   public SimpleAdapter(ItemFactory factory) {
      super(factory);
   }
}
