/*
 * Opens a device folder by navigating to the route MenuFactory.deviceFolders builds for its id.
 */
package unnamed;

public final class DeviceFoldersRouteFragment extends DeviceFoldersListFragment {

  @Override
  public void openDeviceFolder(long folderId) {
    navigateTo(MenuFactory.deviceFolders.create(folderId));
  }
}
