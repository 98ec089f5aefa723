package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A suggested drive: its row in the suggestions table (id, creation time, cloud id, photo and
 * video counts, place) and, once loaded, the media items it suggests.
 */
public interface DriveSuggestion {
    long getId();

    long getModifiedTime();

    long getSize();

    int getVersion();

    String getLocation();

    int getType();

    /**
     * A row read from the table has no items loaded.
     */
    default List<MediaEntry> getItems() {
        return Collections.emptyList();
    }

    /**
     * A copy of the row's values with an empty, growing list of items.
     */
    static DriveSuggestion from(DriveSuggestion row) {
        return new Loaded(row);
    }

    final class Loaded implements DriveSuggestion {
        public final long id;
        public final long modifiedTime;
        public final long size;
        public final int version;
        public final String location;
        public final int type;
        public final List<MediaEntry> items = new ArrayList<>();

        public Loaded(DriveSuggestion row) {
            this.id = row.getId();
            this.modifiedTime = row.getModifiedTime();
            this.size = row.getSize();
            this.version = row.getVersion();
            this.location = row.getLocation();
            this.type = row.getType();
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public long getModifiedTime() {
            return modifiedTime;
        }

        @Override
        public long getSize() {
            return size;
        }

        @Override
        public int getVersion() {
            return version;
        }

        @Override
        public String getLocation() {
            return location;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public List<MediaEntry> getItems() {
            return items;
        }
    }
}
