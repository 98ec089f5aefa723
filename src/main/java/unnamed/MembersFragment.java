/*
 * Members screen that sets its toolbar title and back icon, always shows the offline bar, and
 * sends the members route's request when activated. Clicks on add-members are ignored while the
 * fragment is inactive.
 */
package unnamed;

import com.brirotix.R;

public class MembersFragment extends AbstractMiDriveMembersFragment {
  
  @Override 
  public void updateActionBar() {
    super.updateActionBar();

	  ToolbarView toolbarView = getRouter();
	  toolbarView.setTitle(R.string.midrive_members_title);

	  toolbarView.setNavigationIcon(R.drawable.i_24_nav_back);
  }
  
  @Override
  public boolean showsOfflineBar() {
    return true;
  }
  
  @Override
  public void onAddMembersClicked() {
    if (!isActive()) {
      return;
    }

    // While the user is a guest, the login dialog replaces the add-members route.
    if (UserState.getInstance().isGuest()) {
      LoginDialog.showDialog(getFragmentManager());
    } else {
      navigateTo(MenuFactory.DriveRouteHelper.addMembers(getMiDriveId()));
    }
  }

  @Override 
  public void onRouteActivated() {
  	// Base activation runs first; then the request stored for the members page target is taken
  	// from the screen session, cast to ActionRequest and sent.
  	super.onRouteActivated();
    ((ActionRequest) UiActions.getScreenSession()
        .getRoute(PageTarget.miDriveMembers()))
        .send();
  }

}
