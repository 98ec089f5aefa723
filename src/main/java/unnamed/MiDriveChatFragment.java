/*
 * Shows the chat for a drive, built on the comments screen. It sets the toolbar title and back
 * icon, and it opens a selected comment's thread in the media viewer for a result. When the route
 * is activated, it refreshes the drive's chat and sends the chat page's action.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.mediaviewer.MediaViewerActivity;

public final class MiDriveChatFragment extends MiDriveCommentsFragment {

  @Override
  public void updateActionBar() {
    super.updateActionBar();
    ToolbarView actionBar = getRouter();
    actionBar.setTitle(com.brirotix.R.string.mi_drive_chat_action_bar_title);
    actionBar.setNavigationIcon(com.brirotix.R.drawable.i_24_nav_back);
  }

  @Override
  public void onCommentSelected(NotificationItem item) {
    // Selections that arrive while the fragment is not resumed are dropped, so the viewer is never
    // started from the background.
    if (!isResumed()) {
      return;
    }
    long threadId = item.getGroupId();
    // The thread id is the item's group id, and the result comes back under request code 10007.
    MediaViewerActivity.createFragmentHelper(this).setContainerMediaItem(getMiDriveId(), Long.MIN_VALUE, threadId).startForResult(10007);
  }

  public final void openChatRoom() {
    ChatNavigator.refreshChat(getActivity(), getMiDriveId());
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setLoading(true);
  }

  @Override
  public boolean onBackPressed() {
    // Always consumes back by routing to the shared drive view of the same drive id.
    navigateTo(MenuFactory.DriveRouteHelper.sharedDrive(getMiDriveId()));
    return true;
  }

  @Override
  public void onRouteActivated() {
    super.onRouteActivated();
    // On activation the drive's chat is marked seen, then the chat page is logged.
    openChatRoom();

    ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDriveChat())).send();
  }
}
