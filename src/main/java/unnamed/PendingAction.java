package unnamed;

/**
 * What a drop in the media viewer, or a remembered drag-and-drop selection, does with the next
 * item: add it to the collections or to the MiDrives, repeat the remembered selection, or run
 * one of the viewer's drop targets. Saved in an activity's state as a Serializable.
 */
public enum PendingAction {
    addToCollection, addToMiDrive, repeat, keep, share, removeFromCollection, removeFromMiDrive, delete,
    addToLiveWallpapers
}
