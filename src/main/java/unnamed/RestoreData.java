package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The backups that can be restored, newest first, as the restore screen lists them.
 */
public final class RestoreData {

    public final List<Backup> backups;

    public RestoreData(Builder builder) {
        this.backups = Collections.unmodifiableList(new ArrayList<>(builder.backups));
    }

    public boolean isEmpty() {
        return backups.isEmpty();
    }

    public int size() {
        return backups.size();
    }

    public Backup get(int position) {
        return backups.get(position);
    }

    /**
     * One backup as the server lists it: the id that restoring downloads it by and the time it
     * was made, in milliseconds.
     */
    public static final class Backup implements KeepFields {
        public long id;
        public long createdOn;
    }

    public static final class Builder {
        public final List<Backup> backups = new ArrayList<>();

        public Builder addBackup(Backup backup) {
            backups.add(backup);
            return this;
        }

        public RestoreData build() {
            return new RestoreData(this);
        }
    }
}
