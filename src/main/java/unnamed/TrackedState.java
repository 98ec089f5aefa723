/*
 * A synced item that adds start and end times, a timestamp and a count.
 */
package unnamed;

/**
 * Состояние с начальным и конечным временем.
 */
public class TrackedState extends SyncableItem {

  /** Начальное время */
  public long startTime = Long.MIN_VALUE;
  /** Конечное время */
  public long endTime = Long.MIN_VALUE;
  public long timestamp;
  /** Количество вхождений */
  public int count;

  public TrackedState() { }

  /**
   * Copies ts into this new object through copyTo rather than assigning the fields here.
   */
  public TrackedState(TrackedState ts) {
    super();
    ts.copyTo(this);
  }

  @Override
  public <T extends BaseState> void copyTo(T destination) {
    super.copyTo(destination);
    // Parent fields are copied for any destination; these four only when it is a TrackedState.
    if (destination instanceof TrackedState) {
      TrackedState ts = (TrackedState)destination;
      ts.startTime = startTime;
      ts.endTime = endTime;
      ts.timestamp = timestamp;
      ts.count = count;
    }
  }

}
