package unnamed;

/**
 * Forwards clear, add and next to one RecyclableQueue.
 */
public class ItemQueueHolder {

    public final RecyclableQueue<FlickrAlbumsData> queue = new RecyclableQueue<>();

    public void clear() {
        queue.clear();
    }

    public FlickrAlbumsData next() {
        return queue.poll();
    }

    public void add(FlickrAlbumsData itemData) {
        queue.add(itemData);
    }
}
