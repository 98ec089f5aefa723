package unnamed;

/**
 * Plain holder of nullable timing and buffering values beside an indexed item list.
 */
public class ItemStats {
    public Long startTime;
    public Long position;
    public Long endTime;
    public Long duration;
    public Long bufferedTime;
    public IdIndexedList<MediaItem5> items;
}
