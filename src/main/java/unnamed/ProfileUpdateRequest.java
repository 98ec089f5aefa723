package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * A change of the account's profile: its name, e-mail and password, each sent only where it is
 * set, with the current password that confirms an e-mail or password change, and the two-factor
 * screens' other number. execute hands it to ActionService as ACTION_CHANGE_ACCOUNT under the keys
 * that ChangeAccountArgs reads; the outcome is posted under the request id.
 */
public class ProfileUpdateRequest {

	public final Bundle args = new Bundle();

	public ProfileUpdateRequest setFirstName( String firstName )
	{
		args.putString( "reason", firstName );
		return this;
	}

	public ProfileUpdateRequest setLastName( String lastName )
	{
		args.putString( "refId", lastName );
		return this;
	}

	public ProfileUpdateRequest setEmail( String email )
	{
		args.putString( "accountId", email );
		return this;
	}

	public ProfileUpdateRequest setPassword( String password )
	{
		args.putString( "accountCaption", password );
		return this;
	}

	public ProfileUpdateRequest setCurrentPassword( String currentPassword )
	{
		args.putString( "caption", currentPassword );
		return this;
	}

	/**
	 * The account's other two-factor number, sent with the force flag as one pair; an empty one
	 * removes it.
	 */
	public ProfileUpdateRequest setCode( String code )
	{
		args.putString( "groupId", code );
		return this;
	}

	public ProfileUpdateRequest setForce( boolean force )
	{
		args.putBoolean( "acceptCaptions", force );
		return this;
	}

	public void execute( Context context, String requestId )
	{
		Intent intent = new Intent( context, ActionService.class );
		intent.setAction( "ACTION_CHANGE_ACCOUNT" );
		intent.putExtra( "EXTRA_ACTION_BUILDER", args );
		intent.putExtra( "EXTRA_REQUEST_ID", requestId );
		context.startService( intent );
	}
}
