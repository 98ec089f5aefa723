/*
 * Holds a LiveEntry and its EntrySnapshot together in two final public fields.
 */
package unnamed;

public final class EntryPair {
   public final LiveEntry first;

   public final EntrySnapshot second;

   /** Creates a new instance. */
   public EntryPair(LiveEntry live, EntrySnapshot snapshot) {
      first = live;
      second = snapshot;
   }
}
