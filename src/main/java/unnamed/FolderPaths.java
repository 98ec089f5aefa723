package unnamed;

/**
 * Device folder paths that the app treats apart from the others. Paths are relative to the
 * storage root, as device_folder_local_path stores them.
 */
public final class FolderPaths {

    /** The camera's own folder, which folder lists show first. */
    public static final String CAMERA_FOLDER = "/DCIM/Camera";

    /**
     * Whether the folder is the camera folder; the comparison ignores case, since storage paths
     * differ in case between devices. A null path is no special folder.
     */
    public static boolean isSpecialFolder(String folderLocalPath) {
        return CAMERA_FOLDER.equalsIgnoreCase(folderLocalPath);
    }
}
