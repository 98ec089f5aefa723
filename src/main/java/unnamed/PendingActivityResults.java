package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity results that arrived while they could not be handled, kept in order until they are
 * replayed.
 */
public final class PendingActivityResults {

    public final List<Object[]> results = new ArrayList<>();

    public void add(int requestCode, int resultCode, Intent data) {
        results.add(new Object[] {requestCode, resultCode, data});
    }

    /**
     * Hands every kept result to receiver, oldest first, and forgets them.
     */
    public void replay(Receiver receiver) {
        List<Object[]> kept = new ArrayList<>(results);
        results.clear();
        for (Object[] result : kept) {
            receiver.onActivityResult((Integer) result[0], (Integer) result[1], (Intent) result[2]);
        }
    }

    public interface Receiver {

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
