package unnamed;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * The "this day" tracks still to play, in order; the head is the one playing.
 */
public final class TrackQueue {
    public final Queue<ThisDayItem> queue = new ArrayDeque<>();

    public Queue<ThisDayItem> getQueue() {
        return queue;
    }

    public void load(List<MediaMetadata> tracks) {
        for (MediaMetadata track : tracks) {
            queue.add(new ThisDayItem(track));
        }
    }
}
