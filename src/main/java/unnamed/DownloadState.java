/*
 * Plain mutable holder for a range, paused and finished flags and a timestamp, with no behavior.
 */
package unnamed;

public class DownloadState {

  public LongRange owner;
  public boolean isPaused;
  public boolean isFinished;
  public long timestamp;

}
