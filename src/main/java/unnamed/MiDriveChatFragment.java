package unnamed;

import android.os.Bundle;

import com.brirotix.mediaviewer.MediaViewerActivity;

public final class MiDriveChatFragment extends MiDriveCommentsFragment {

  @Override
  public void updateActionBar() {
    super.updateActionBar();
    ToolbarView actionBar = getActionBar();
    actionBar.setTitle(com.brirotix.R.string.mi_drive_chat_action_bar_title);
    actionBar.setNavigationIcon(com.brirotix.R.drawable.i_24_nav_back);
  }

  @Override
  public void onEditDone(NotificationItem item) {
    // Edits arriving while not resumed are dropped instead of opening the viewer.
    if (!isResumed()) {
      return;
    }
    long threadId = item.getGroupId();
    MediaViewerActivity.createFragmentHelper(this).setSelection(getDriveId(), Long.MIN_VALUE, threadId).startForResult(10007);
  }

  public final void openChatRoom() {
    InviteSender.send(getActivity(), getDriveId());
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setChatMode(true);
  }

  @Override
  public boolean handleBackPress() {
    // Back always returns to the drive route and consumes the press.
    navigateTo(MenuFactory.DriveRouteHelper.drive(getDriveId()));
    return true;
  }

  @Override
  public void onCloseAction() {
    super.onCloseAction();
    // Closing first sends the invite, then logs the close against the chat page.
    openChatRoom();

    TaskRegistry.create()
        .with(PageTarget.miDriveChat())
        .log();
  }
}
