package unnamed;

import com.brirotix.R;

public class MidriveAutoAddFragment extends EditTagsFragment
{
	@Override
	public void updateActionBar()
	{
		super.updateActionBar();
		ToolbarView toolbar = getToolbar();
		toolbar.setTitle( R.string.midrive_settings_auto_add_hint );
		toolbar.setNavigationIcon( R.drawable.i_24_nav_cross, R.color.green );
	}
	
	@Override
	public void onDoneClicked()
	{
		// While inactive nothing happens. Otherwise the edited tags go back to the drive edit
		// screen, which is shown next.
		if( !isActive() )
		{
			return;
		}
		submitOrReturn();
		navigateTo( FragmentRouter.newDriveEditRoute( getMediaId() ) );
	}
	
	@Override
	public boolean onBackPressed()
	{
		// Back always returns to the drive edit screen and reports the press as handled.
		navigateTo( FragmentRouter.newDriveEditRoute( getMediaId() ) );
		return true;
	}
	
	@Override
	public void onRouteActivated()
	{
		super.onRouteActivated();
		( ( ActionRequest ) UiActions.getScreenSession()
		         .getRoute( PageTarget.manageTags() ) )
		         .send();
	}
}
