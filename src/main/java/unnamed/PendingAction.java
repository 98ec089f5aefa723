package unnamed;

/**
 * What a remembered drag-and-drop selection does with the next item: add it to the collections or
 * to the MiDrives. Saved in an activity's state as a Serializable.
 */
public enum PendingAction {
    addToCollection, addToMiDrive
}
