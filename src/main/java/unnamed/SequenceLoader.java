/*
 * A contract for a loader that works ahead of playback; positions are in microseconds, and
 * Callback reports each updated loader.
 */
package unnamed;

public interface SequenceLoader {
  long getNextLoadPositionUs();
  long getBufferedPositionUs();
  boolean continueLoading( long positionUs );
  interface Callback<T extends SequenceLoader> {
      void onLoadableUpdated( T loadable );
  }
  void reevaluateBuffer( long positionUs );
}
