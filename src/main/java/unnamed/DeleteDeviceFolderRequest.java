package unnamed;

/**
 * Deletes a device folder together with the cloud copies of its items.
 */
public class DeleteDeviceFolderRequest extends DiscardDeviceFolderArgs {

    public DeleteDeviceFolderRequest() {
        super(null);
        setDeleteCloudCopies(true);
    }

    @Override
    public DeleteDeviceFolderRequest setDeviceFolderId(long deviceFolderId) {
        super.setDeviceFolderId(deviceFolderId);
        return this;
    }
}
