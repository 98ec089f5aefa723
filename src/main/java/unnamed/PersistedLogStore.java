/*
 * Lazily created singleton that reads a previously serialized collection of log entries from an
 * app-private file. It deletes that file after every read attempt, so each stored batch is handed
 * out at most once.
 */
package unnamed;

import com.facebook.internal.Utility;
import com.facebook.FacebookSdk;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;

public class PersistedLogStore implements ItemsSource{
    private static final String PERSISTED_LOGS_FILE = "facebooksdk.monitoring.persistedlogs";
    public static PersistedLogStore instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PersistedLogStore getInstance(){
        if (instance == null){
            instance = new PersistedLogStore();
        }
        return instance;
    }

    @Override
    public Collection<ItemEntry> getItems() {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        Collection<ItemEntry> logs = new ArrayList<>();
        Context context = FacebookSdk.getApplicationContext();
        try {
            fis = context.openFileInput(PERSISTED_LOGS_FILE);
            ois = new ObjectInputStream(new BufferedInputStream(fis));
            // The file must hold a serialized Collection of ItemEntry; if opening, reading or
            // deserializing throws, logs stays the empty list.
            logs = (Collection<ItemEntry>) ois.readObject();
        } catch (Exception e) {
            // unreadable logs are dropped, an empty collection is returned
        } finally {
            Utility.closeQuietly(ois);
            Utility.closeQuietly(fis);
            try {
                // Runs in finally, so even an unreadable file is removed, and a second call
                // returns an empty list until new logs are written.
                context.getFileStreamPath(PERSISTED_LOGS_FILE).delete();
            } catch (Exception e) {
                // the file is removed on a best-effort basis
            }
        }
        return logs;
    }
}
