package unnamed;

import java.util.HashMap;

/**
 * Directory of what the file system or content provider tells about a file: its name, size and last modified date.
 */
public class FileSystemDirectory extends DuckyBase {

    /**
     * Shared by every instance.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        TAG_NAMES.put(1, "File Name");
        TAG_NAMES.put(2, "File Size");
        TAG_NAMES.put(3, "File Modified Date");
    }

    public FileSystemDirectory() {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "File";
    }
}
