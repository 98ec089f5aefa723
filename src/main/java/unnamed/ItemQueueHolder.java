/*
 * Wraps a concurrent FIFO queue of FlickrAlbumsData items; next returns null once it is empty.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ItemQueueHolder {

    public final ConcurrentLinkedQueue<FlickrAlbumsData> queue = new ConcurrentLinkedQueue<>();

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
