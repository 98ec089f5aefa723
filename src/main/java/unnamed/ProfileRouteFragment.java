/*
 * Opening a device folder removes the host item built for that folder id.
 */
package unnamed;

public final class ProfileRouteFragment extends DeviceFoldersListFragment {

	@Override
	public void openDeviceFolder( long folderId )
	{
		removeHostItem( MenuFactory.deviceFolders.create( folderId ) );
	}
}
