package unnamed;

import com.brirotix.R;

public class MidriveAutoAddFragment extends EditTagsFragment
{
	@Override
	public void setupToolbar()
	{
		super.setupToolbar();
		ToolbarView toolbar = getToolbar();
		toolbar.setTitle( R.string.midrive_settings_auto_add_hint );
		toolbar.setNavigationIcon( R.drawable.i_24_nav_cross, R.color.green );
	}
	
	@Override
	public void refreshContent()
	{
		// While inactive nothing happens. Otherwise pending actions are cancelled before leaving
		// for the drive edit screen.
		if( !isActive() )
		{
			return;
		}
		cancelPendingActions();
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
	public void onStopTracking()
	{
		super.onStopTracking();
		( ( ActionRequest ) UiActions.getScreenSession()
		         .getRoute( PageTarget.manageTags() ) )
		         .send();
	}
}
