/*
 * Base for list fragments offering two folder actions: delete from device and download to device.
 * Each builds its arguments from the item's id and shows a dialog on the child fragment manager
 * under a fixed tag.
 */
package unnamed;

public abstract class FileActionFragment extends BaseListFragment {

  public void showDeleteFromDeviceDialog(MediaContainer item) {
    final UpdateDeleteMediaAction action = new UpdateDeleteMediaAction();
    action.setDeleteLocalCopy(true);
    action.setFolderId(item.getId());
    // The cloud copy is also deleted only when the item lacks flag 1.
    action.setDeleteCloudCopy(!item.hasFlag(1));
    action.setFromScreen(PageTarget.deviceFolders());
    action.setFromFoldersScreen(true);
    action.setSkipNotification(false);
    DeleteFromDeviceDialog.showDialog(
        "TAG_DELETE_FROM_DEVICE_DIALOG", getChildFragmentManager(), action);
  }

  public void showDownloadToDeviceDialog(MediaContainer item) {
    DownloadArgs params = new DownloadArgs();
    params.setFolderId(item.getId());
    DownloadToDeviceDialog.show(
        "TAG_DOWNLOAD_TO_DEVICE_DIALOG", getChildFragmentManager(), params);
  }
}
