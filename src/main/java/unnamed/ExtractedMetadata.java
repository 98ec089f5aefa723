package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the readers found in one file: its metadata directories, in the order they were added.
 */
public class ExtractedMetadata {
    public final List<DuckyBase> directories = new ArrayList<>();

    public void addDirectory(DuckyBase directory) {
        directories.add(directory);
    }

    /**
     * The first directory of exactly that type, or null.
     */
    public <T extends DuckyBase> T getDirectory(Class<T> type) {
        for (DuckyBase directory : directories) {
            if (directory.getClass() == type) {
                return type.cast(directory);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Metadata (" + directories.size() + (directories.size() == 1 ? " directory)" : " directories)");
    }
}
