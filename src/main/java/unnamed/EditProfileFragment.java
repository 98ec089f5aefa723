/*
 * Screen for editing the account's first and last name, email, password and avatar, hosted as a
 * route with a done button in the router bar. onViewCreated finds the views, fills them from
 * UserState and then attaches listeners. The done action runs SaveAction, which validates the
 * fields, asks ChangeDetector what differs from the stored account, and then either opens
 * EditProfileConfirmationFragment (email or new password) or submits a ProfileUpdateRequest at
 * once (name only). The pending operationId and the ProgressState flag are written to the instance
 * Bundle and read back in onCreate, so a result posted after recreation is still matched. Avatar
 * work is handed to avatarController, which calls back through AvatarPickerCallbacks while
 * attached between onStart and onStop.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.picker.FilePickerActivity;
import com.brirotix.ui.components.EditTextField;
import com.brirotix.ui.components.TextView;

import java.util.UUID;

/**
 * Edits the account name, email, password and avatar. A save runs as a request keyed by
 * operationId, and its result comes back through SharedValueBus matched by that id.
 */
public final class EditProfileFragment extends BaseRouteFragment {


	/**
	 * Set as the click listener on the name fields only when the user is a guest (see
	 * populateFields); it runs hideKeyboard, which shows LoginDialog.
	 */
	public final View.OnClickListener clickListener =
			view -> hideKeyboard( view );


	/**
	 * Source of the stored account details that populateFields shows and that ChangeDetector
	 * compares the edited fields against.
	 */
	public final UserState userSession = UserState.getInstance();


	/**
	 * True while a save request is outstanding: submit sets it, handleSaveResult clears it, and
	 * isChildResumed and notifyListenersShown read it to keep the screen resumed and show
	 * progressView.
	 */
	public final ProgressState progressState = new ProgressState();


	/**
	 * Drives avatar capture, crop and upload; it gets pickerListener in onStart, and its own state
	 * is saved in onSaveInstanceState and restored in onCreate.
	 */
	public final AvatarEditContract avatarController = ServiceFactory.createSecondary();


	/**
	 * Avatar action menu; the constructor gives it avatarSheetListener, so menu choices come back
	 * to this fragment.
	 */
	public final AvatarMenuController avatarDialogHelper = new AvatarMenuController( this );


	/**
	 * Done button that notifyListenersShown puts in the router bar; a tap runs onActionDoneClick
	 * and so SaveAction.save.
	 */
	public final ActionBarButton actionButtons =
			new ActionBarButton( R.layout.action_done, this::onActionDoneClick );

	/**
	 * Holds validation and submission; isChildActive also reports through it.
	 */
	public final SaveAction saveAction = new SaveAction();

	/**
	 * Reads the live text of the bound fields, so it only works after bindViews has run.
	 */
	public final FieldValues fieldValues = new FieldValues();

	public final ChangeDetector changeDetector = new ChangeDetector();

	public final AvatarSheetListener avatarSheetListener = new AvatarSheetListener();

	/**
	 * Registered with AppBroadcaster only between onStart and onStop.
	 */
	public final UserpicListener userpicListener = new UserpicListener();

	public final AvatarPickerCallbacks pickerListener =
			new AvatarPickerCallbacks();

	/**
	 * onActivityResult hands every result to this dispatcher, which is built around
	 * onActivityResultHandler; onStart activates it and onStop deactivates it.
	 */
	public final ActivityResultDispatcher activityResultHelper =
			new ActivityResultDispatcher( this::onActivityResultHandler );


	/**
	 * View references set by bindViews during onViewCreated; they are null before that, so
	 * populateFields, refreshHeader and the validation code need the view to exist.
	 */
	public ImageView avatarImage;

	public TextView avatarName;

	public View editAvatarButton;
	public EditTextField firstNameField;
	public EditTextField lastNameField;
	public EditTextField emailField;
	public EditTextField passwordField;
	public EditTextField passwordConfirmationField;
	public View progressView;
	public View emailSection;
	public View passwordSection;
	public View forgotPasswordView;
	/**
	 * Key of the outstanding save in SharedValueBus, or null when no save is awaited. submit sets
	 * it, onOperationResult clears it after handling, and it is kept across recreation under the
	 * key operationId.
	 */
	public String operationId;

	public EditProfileFragment()
	{
		// Connects the take, choose and remove menu choices to avatarSheetListener.
		avatarDialogHelper.setListener( avatarSheetListener );
	}

	/**
	 * Static accessors let the inner classes reach the fragment's members; each one just returns
	 * the member or forwards the call.
	 */
	public static FieldValues getFieldValues( EditProfileFragment fragment )
	{
		return fragment.fieldValues;
	}

	public static ProgressState getProgressState( EditProfileFragment fragment )
	{
		return fragment.progressState;
	}

	public static UserState getUserSession( EditProfileFragment fragment )
	{
		return fragment.userSession;
	}

	public static EditTextField getFirstNameField( EditProfileFragment fragment )
	{
		return fragment.firstNameField;
	}

	public static EditTextField getLastNameField( EditProfileFragment fragment )
	{
		return fragment.lastNameField;
	}

	public static EditTextField getEmailField( EditProfileFragment fragment )
	{
		return fragment.emailField;
	}

	public static EditTextField getPasswordConfirmationField( EditProfileFragment fragment )
	{
		return fragment.passwordConfirmationField;
	}

	public static EditTextField getPasswordField( EditProfileFragment fragment )
	{
		return fragment.passwordField;
	}

	public static AvatarEditContract getAvatarController( EditProfileFragment fragment )
	{
		return fragment.avatarController;
	}

	public static AvatarMenuController getAvatarDialogHelper( EditProfileFragment fragment )
	{
		return fragment.avatarDialogHelper;
	}

	/**
	 * Used by UserpicListener; it redraws the avatar image and initial through refreshHeader.
	 */
	public static void refreshUserpic( EditProfileFragment fragment )
	{
		fragment.refreshHeader();
	}

	public static ChangeDetector getChangeDetector( EditProfileFragment fragment )
	{
		return fragment.changeDetector;
	}

	/**
	 * Used by SaveAction.save when nothing changed; it forwards to showOfflineMessage.
	 */
	public static void showSaveError( EditProfileFragment fragment )
	{
		fragment.showOfflineMessage();
	}

	@Override
	public void onRouteSwitch( FragmentTransaction transaction, BaseRouteFragment prevFragment, BaseRouteFragment nextFragment )
	{
		// Fades only when moving between fragments of different classes. A switch between two
		// fragments of the same class, or one with a null side, keeps the transaction's existing
		// animations.
		if( prevFragment != null && nextFragment != null && prevFragment.getClass() != nextFragment.getClass() )
		{
			transaction.setCustomAnimations( R.anim.edit_profile_fade_in, R.anim.edit_profile_fade_out );
		}
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Results are not handled here directly but go through activityResultHelper, which calls
		// onActivityResultHandler.
		activityResultHelper.dispatchResult( requestCode, resultCode, data );
	}

	public final void onOperationResult( SharedValueBus result )
	{
		// Ignores bus updates that lack this key, and ignores all updates when no save is pending.
		// operationId is cleared only after handleSaveResult, because that method reads the result
		// by this id.
		if( operationId != null && result.contains( operationId ) )
		{
			handleSaveResult();
			operationId = null;
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Restores the busy flag before any view exists, so that notifyListenersShown shows
		// progress for a save started before recreation; restore does nothing on a null Bundle.
		progressState.restore( savedInstanceState );
		if( savedInstanceState != null )
		{
			avatarController.onRestoreState( savedInstanceState );
			// Recovers the pending save's key, so its result can still be matched after
			// recreation; it may be null.
			operationId = savedInstanceState.getString( "operationId" );
		}
		// Subscribes onOperationResult to SharedValueBus with this fragment as the owner.
		SharedValueBus.getInstance().bindTo( this, this::onOperationResult );
	}

	@Override
	public View onCreateView( LayoutInflater inflater,
	                          ViewGroup container,
	                          Bundle savedInstanceState )
	{
		// Passing false leaves attaching the view to the container to the fragment manager.
		return inflater.inflate( R.layout.edit_profile_navigation, container, false );
	}

	public final void bindViews( View contentView )
	{
		// Looks up each child by id; later methods use these references without null checks.
		avatarImage = AppViewUtils.findChildView( contentView, R.id.avatar_image );
		avatarName = AppViewUtils.findChildView( contentView, R.id.avatar_name );
		editAvatarButton = AppViewUtils.findChildView( contentView, R.id.edit_avatar_button );
		firstNameField = AppViewUtils.findChildView( contentView, R.id.info_first_name_field );
		lastNameField = AppViewUtils.findChildView( contentView, R.id.info_last_name_field );
		emailField = AppViewUtils.findChildView( contentView, R.id.info_email_field );
		passwordField = AppViewUtils.findChildView( contentView, R.id.info_password_field );
		passwordConfirmationField = AppViewUtils
				.findChildView( contentView, R.id.info_password_confirmation_field );
		progressView = AppViewUtils.findChildView( contentView, R.id.edit_profile_progress );
		emailSection = AppViewUtils.findChildView( contentView, R.id.email_section );
		passwordSection = AppViewUtils.findChildView( contentView, R.id.password_section );
		forgotPasswordView = AppViewUtils.findChildView( contentView, R.id.edit_profile_forgot_password );
	}

	public final void bindListeners()
	{
		editAvatarButton.setOnClickListener( this::onAvatarEditClick );
		passwordField.setOnFocusChangeListener( this::onPasswordFocusChange );
		forgotPasswordView.setOnClickListener( this::onForgotPasswordClick );
	}

	public final void populateFields()
	{
		// Redraws the avatar header first, then copies the stored account values into the fields.
		refreshHeader();

		// isEditable is true for a guest. In that case focusing or clicking a name field opens
		// LoginDialog instead of editing it.
		final boolean isEditable = UserState.getInstance().isGuest();
		firstNameField.setText( userSession.getAccountDetails().getFirstName() );
		firstNameField.setOnFocusChangeListener( ( v, hasFocus ) -> onFirstNameFocusChange( isEditable, v, hasFocus ) );
		firstNameField.setOnClickListener( isEditable ? clickListener : null );
		lastNameField.setText( userSession.getAccountDetails().getLastName() );
		lastNameField.setOnFocusChangeListener( ( v, hasFocus ) -> onLastNameFocusChange( isEditable, v, hasFocus ) );
		lastNameField.setOnClickListener( isEditable ? clickListener : null );
		emailField.setText( userSession.getAccountDetails().getEmail() );
		// Starts with the hint for an unfocused password field.
		updatePasswordHint( false );

		// While login is pending, the email, password and forgot-password views are hidden.
		// validate skips the email and password checks in the same state.
		final boolean withoutEdit = userSession.getFlags().isLoginPending();
		emailSection.setVisibility( withoutEdit ? View.GONE : View.VISIBLE );
		passwordSection.setVisibility( withoutEdit ? View.GONE : View.VISIBLE );
		forgotPasswordView.setVisibility( withoutEdit ? View.GONE : View.VISIBLE );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
		// Order matters: populateFields and bindListeners both use the views that bindViews finds.
		bindViews( view );
		populateFields();
		bindListeners();
	}

	private void onAvatarEditClick( View view )
	{
		openAvatarPicker();
	}

	private void onPasswordFocusChange( View view, boolean hasFocus )
	{
		updatePasswordHint( hasFocus );
	}

	private void onForgotPasswordClick( View view )
	{
		// The reset dialog opens only while the fragment is active. It gets the stored email, not
		// the text currently in the email field.
		if( isActive() )
		{
			ResetPasswordFragment.showInActivity( getFragmentManager(), userSession.getAccountDetails()
			                                                                       .getEmail() );
		}
	}

	private void onFirstNameFocusChange( boolean isEditable, View v, boolean hasFocus )
	{
		// Focus is cleared before the dialog opens, so the next focus on the field is a new change
		// and runs this listener again.
		if( isEditable && hasFocus )
		{
			firstNameField.clearFocus();
			LoginDialog.show( getFragmentManager() );
		}
	}

	private void onLastNameFocusChange( boolean isEditable, View v, boolean hasFocus )
	{
		if( isEditable && hasFocus )
		{
			lastNameField.clearFocus();
			LoginDialog.show( getFragmentManager() );
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// onStop undoes these three steps in reverse order.
		avatarController.onAttachView( pickerListener );
		AppBroadcaster.getInstance().addListener( userpicListener );
		activityResultHelper.activate();
	}

	@Override
	public void onStop()
	{
		activityResultHelper.deactivate();
		AppBroadcaster.getInstance().removeListener( userpicListener );
		avatarController.onStop();
		super.onStop();
	}

	@Override
	public boolean isChildResumed()
	{
		// Besides the base check, the screen counts as resumed during a route transition or while
		// a save is in progress.
		return super.isChildResumed() || isTransitioning() || progressState.isInProgress();
	}

	@Override
	public boolean isChildActive()
	{
		// Returns the result of SaveAction.openLogin, which is the result of adding the settings
		// host item.
		return saveAction.openLogin();
	}

	@Override
	public void onRouteActivated()
	{
		// After the base activation, sends the ActionRequest that the screen session holds for the
		// account edit-profile route; this runs on every activation.
		super.onRouteActivated();
		( (ActionRequest) UiActions.getScreenSession().getRoute( PageTarget.accountEditProfile() ) ).send();
	}

	@Override
	public void notifyListenersShown()
	{
		super.notifyListenersShown();

		navigateToRoute( "com.brirotix.app.AppFragment.ROUTE_FRAGMENT" );

		// progressView shows any save still pending, including one restored after recreation.
		progressView.setVisibility( progressState.isInProgress() ? View.VISIBLE : View.GONE );
		getRouter().setNavigationIcon( R.drawable.i_24_nav_cross );
		getRouter().setActionButtons( actionButtons );
		getRouter().setTitle( R.string.edit_profile_title );
	}

	public void onActivityResultHandler( int requestCode, int resultCode, Intent data )
	{
		// Picks the avatar controller call by request code; codes with no case are handed on.
		switch( requestCode )
		{
			case 1:
				handleGalleryResult( resultCode, data );
				break;
			case 2:
				handleCameraResult( resultCode, data );
				break;
			case 10009:
				handleCropResult( resultCode, data );
				break;
			default:
				// The super call reaches the base class's onActivityResult and not this class's
				// override, so the result is not sent through activityResultHelper a second time.
				super.onActivityResult( requestCode, resultCode, data );
				break;
		}
	}


	public final void handleCropResult( int resultCode, Intent data )
	{
		// On success, the media id type and id are read from the result Intent and passed to
		// avatarController. Any other result code, including cancel, pauses the controller.
		if( resultCode == Activity.RESULT_OK )
		{
			MediaIdType idType = MediaIdIntents.getIdType( data );
			long id = MediaIdIntents.getId( data );
			avatarController.setUploadListener( ItemParameters.of( idType,
					id ) );
		}
		else
		{
			avatarController.onPause();
		}
	}


	public final void handleGalleryResult( int resultCode,
	                                       Intent data )
	{
		// Only the result code is checked and data is not read: RESULT_OK asks the controller to
		// save, and any other code counts as a cancelled capture.
		if( resultCode == Activity.RESULT_OK )
		{
			avatarController.onSaveRequested();
		}
		else
		{
			avatarController.onCaptureCancelled();
		}
	}


	public final void handleCameraResult( int resultCode,
	                                      Intent data )
	{
		// Only the result code decides which controller call runs; data is not read.
		if( resultCode == Activity.RESULT_OK )
		{
			avatarController.onDiscard();
		}
		else
		{
			avatarController.onCaptureCleared();
		}
	}


	public final void openAvatarPicker()
	{
		// Lets the controller run its permission step before the menu opens. The remove option is
		// offered only when an avatar exists.
		avatarController.onPermissionsChecked();
		pickerListener.showAvatarMenu( userSession.getAvatarProvider().hasAvatar() );
	}

	public void onSaveClick()
	{
		saveAction.save();
	}

	private void onActionDoneClick( View view )
	{
		onSaveClick();
	}

	public void setPasswordError( String token )
	{
		// The given string becomes the current password on the request when the email or password
		// changed.
		saveAction.submit( token );
	}

	private void hideKeyboard( View view )
	{
		// Shows LoginDialog; for guests it serves as the click handler of the name fields.
		LoginDialog.show( getFragmentManager() );
	}

	public final void handleSaveResult()
	{
		// Needs operationId to still hold the key, which is why onOperationResult clears it only
		// afterwards. The progress flag is cleared before any outcome is handled.
		ResultState result = (ResultState) SharedValueBus.getInstance().get( operationId );
		ProgressState.setInProgress( progressState, false );
		// A pending result leads to notifyNoConnection instead of an error dialog.
		if( result.isPending() )
		{
			notifyNoConnection();
		}
		else
		{
			EditProfileConfirmationFragment fragment =
					FragmentHelper.findByPredicate( getChildFragmentManager(), EditProfileConfirmationFragment.class );
			// If the confirmation dialog is open and the result is
			// INCORRECT_VERIFICATION_PASSWORD, the dialog is told through onPasswordRejected and
			// stays open. Any other outcome closes the dialog if it exists and shows an error
			// dialog whose title and text ProfileErrorMapper picks from the result data.
			if( fragment != null && result.getData() != null &&
					result.getData().equals( ErrorType.INCORRECT_VERIFICATION_PASSWORD ) )
			{
				fragment.onPasswordRejected();
			}
			else
			{
				if( fragment != null )
				{
					fragment.close();
				}
				ErrorDialogs.newDialogBuilder().error().title( ProfileErrorMapper.getErrorTitle( result.getData() ) )
						.setText( ProfileErrorMapper.getErrorText( result.getData() ) ).show();
			}
		}
	}

	public final void showOfflineMessage()
	{
		// On phones it adds the settings host item; on tablets it does nothing.
		if( !Utilities.isTablet( getContext() ) )
		{
			addHostItem( MenuFactory.MediaNavigationRequest.settings() );
		}
	}

	public final void notifyNoConnection()
	{
		if( !Utilities.isTablet( getContext() ) )
		{
			addHostItem( MenuFactory.MediaNavigationRequest.settings() );
		}
	}

	public final void setAvatarInitial( String firstInitial, boolean hasUserpic )
	{
		// Shows the first character of the first name only when an avatar exists and the name is
		// not empty; otherwise the label is cleared. Example: "xy" with an avatar gives "x", and
		// "xy" without one gives "".
		String initial = hasUserpic && !TextUtils.isEmpty( firstInitial ) ? firstInitial.substring( 0,
				1 ) : "";
		avatarName.setText( initial );
	}

	public final void refreshHeader()
	{
		// Both the image and the initial come from the current avatar provider, so this redraws
		// the header after an upload broadcast or a removal.
		avatarImage.setImageBitmap( userSession.getAvatarProvider().getSettingsAvatar() );
		setAvatarInitial( userSession.getAccountDetails().getFirstName(),
				userSession.getAvatarProvider().hasAvatar() );
	}

	public final void updatePasswordHint( boolean hasFocus )
	{
		// The hint text changes with focus; onPasswordFocusChange calls this, and populateFields
		// calls it with false.
		int res = hasFocus ? R.string.edit_profile_password_hint_focused : R.string.edit_profile_password_hint;
		passwordField.setHint( res );
	}


	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		// Saves the three items onCreate restores: the progress flag, the controller state, and
		// operationId, which may be null.
		progressState.save( outState );
		avatarController.onSaveState( outState );
		outState.putString( "operationId", operationId );
	}


	/**
	 * Holds the single in-progress flag and moves it to and from a Bundle under the key
	 * inProgress.
	 */
	public static class ProgressState {

		public boolean inProgress;

		public boolean isInProgress()
		{
			return inProgress;
		}

		public static void setInProgress( ProgressState state, boolean value )
		{
			state.setProgress( value );
		}

		public void save( Bundle savedInstanceState )
		{
			savedInstanceState.putBoolean( "inProgress", isInProgress() );
		}

		public void restore( Bundle savedInstanceState )
		{
			// A null Bundle means a fresh start, so the flag keeps its default of false.
			if( savedInstanceState == null )
			{
				return;
			}
			// A missing key reads as false.
			setProgress( savedInstanceState.getBoolean( "inProgress", false ) );
		}

		public final void setProgress( boolean inProgress )
		{
			this.inProgress = inProgress;
		}
	}


	public class UserpicListener implements AppBroadcaster.Listener {

		@Override
		public void onEvent( String function, Bundle args )
		{
			// Reacts only while the fragment is resumed and only to ACTION_USERPIC_UPDATED; other
			// events are ignored.
			if( EditProfileFragment.this.isResumed() &&
					TextUtils.equals( function, "ACTION_USERPIC_UPDATED" ) )
			{
				refreshUserpic( EditProfileFragment.this );
			}
		}
	}


	public class AvatarSheetListener implements AvatarMenuController.AvatarActionListener {

		@Override
		public void onTakePhoto()
		{
			getAvatarController( EditProfileFragment.this ).onCaptureRequested();
		}

		@Override
		public void onChoosePhoto()
		{
			pickerListener.openFilePicker();
		}

		@Override
		public void remove()
		{
			// Resets the avatar through AccountManager and redraws the header right away.
			AccountManager.getInstance( getContext() ).resetAvatar();
			refreshHeader();
		}
	}



	/**
	 * View side of avatarController: it starts capture and crop through PhotoUploadHelper, shows
	 * and updates the upload dialog in the child fragment manager, and sends completions back to
	 * the controller.
	 */
	public class AvatarPickerCallbacks implements AvatarControllerCallbacks {

		private void onDialogOptionClicked( View view )
		{
			// Any option picked in the upload dialog pauses the upload.
			getAvatarController( EditProfileFragment.this ).onPauseUpload();
		}

		private void onCaptureFinished( Void result )
		{
			// Capture completion is passed to the controller's onCaptureCancelled; the Void result
			// carries no data.
			getAvatarController( EditProfileFragment.this ).onCaptureCancelled();
		}

		private void onCropFinished( Uri sourceUri, Uri resultUri )
		{
			// Only the source Uri is passed on; the cropped output Uri given to the callback is
			// not used here.
			getAvatarController( EditProfileFragment.this ).onUriReceived( sourceUri );
		}

		/**
		 * Starts capture with request code 1; its completion goes to onCaptureFinished.
		 */
		@Override
		public void capturePhoto( Uri cameraOutput )
		{
			// Open photo capture.
			PhotoUploadHelper.startCapture( getActivity(),
					cameraOutput,
					1,
					result -> onCaptureFinished( result ) );
		}

		/**
		 * Starts crop with request code 2; the callback calls onCropFinished with the original
		 * source.
		 */
		@Override
		public void cropPhoto( Uri source, Uri destination )
		{
			// Open crop image screen.
			PhotoUploadHelper.startCrop( getActivity(),
					2,
					source,
					destination,
					uri -> onCropFinished( source,
							uri ) );
		}

		@Override
		public void resumeUploads()
		{
			PhotoUploadHelper.resumeUploadTasks();
		}

		@Override
		public void showProgress( float progress )
		{
			// The progress value goes to PhotoUploadHelper unchanged, together with the child
			// fragment manager that hosts the dialog.
			PhotoUploadHelper.setUploadProgress( getChildFragmentManager(), progress );
		}

		@Override
		public void hideProgress()
		{
			PhotoUploadHelper.closeUploadDialog( getChildFragmentManager() );
		}

		@Override
		public void pauseUploads()
		{
			PhotoUploadHelper.pauseUploadTasks();
		}

		@Override
		public void cancelUploads()
		{
			PhotoUploadHelper.cancelUploadTasks();
		}

		@Override
		public void setCameraEnabled( boolean enabled )
		{
			getAvatarDialogHelper( EditProfileFragment.this ).setEnabled( enabled );
		}

		@Override
		public void showAvatarMenu( boolean removeOptionAllowed )
		{
			getAvatarDialogHelper( EditProfileFragment.this ).show( removeOptionAllowed );
		}


		@Override
		public void showUploadDialog()
		{
			// Show uploading progress dialog.
			PhotoUploadHelper.showUploadDialog( getChildFragmentManager(),
					view -> onDialogOptionClicked( view ) );
		}


		@Override
		public void openFilePicker()
		{
			FilePickerActivity.startSingleItemPicker( EditProfileFragment.this );
		}
	}


	/**
	 * Compares field text from FieldValues with the stored account values using TextUtils.equals,
	 * which treats two nulls as equal. Names are trimmed only on the field side, so a stored " ab"
	 * with " ab" in the field reports a change.
	 */
	public class ChangeDetector {

		public boolean nameChanged()
		{
			return firstNameChanged() || lastNameChanged();
		}

		public boolean firstNameChanged()
		{
			return !TextUtils.equals( getUserSession( EditProfileFragment.this ).getAccountDetails()
			                                                                    .getFirstName(),
					FieldValues.getFirstName( getFieldValues( EditProfileFragment.this ) ) );
		}

		public boolean lastNameChanged()
		{
			return !TextUtils.equals( getUserSession( EditProfileFragment.this ).getAccountDetails()
			                                                                    .getLastName(),
					FieldValues.getLastName( getFieldValues( EditProfileFragment.this ) ) );
		}

		public boolean emailChanged()
		{
			return !TextUtils.equals( getUserSession( EditProfileFragment.this ).getAccountDetails()
			                                                                    .getEmail(),
					FieldValues.getEmail( getFieldValues( EditProfileFragment.this ) ) );
		}

		public boolean passwordsMatch()
		{
			String password = FieldValues.getPassword( getFieldValues( EditProfileFragment.this ) );
			String passwordConfirmation = FieldValues.getPasswordConfirmation( getFieldValues(
					EditProfileFragment.this ) );
			// True only when a new password is not empty and is typed the same way twice, so save
			// and submit treat it as meaning a new password was entered.
			return !TextUtils.isEmpty( password ) &&
					TextUtils.equals( password, passwordConfirmation );
		}
	}


	public class SaveAction {

		public boolean openLogin()
		{
			// Adds the settings host item and returns the result of addHostItem.
			return addHostItem( MenuFactory.MediaNavigationRequest.settings() );
		}

		public void save()
		{
			// Validation runs first and sets the field errors; nothing is sent if it fails.
			if( !validate() )
			{
				return;
			}
			// Email or password changes go through EditProfileConfirmationFragment first. A change
			// to the name only is submitted at once with a null password.
			if( getChangeDetector( EditProfileFragment.this ).emailChanged() ||
					getChangeDetector( EditProfileFragment.this ).passwordsMatch() )
			{
				EditProfileConfirmationFragment.show( getChildFragmentManager() );
			}
			else if( getChangeDetector( EditProfileFragment.this ).nameChanged() )
			{
				submit( null );
			}
			else
			{
				// When nothing changed, showSaveError runs instead of sending a request.
				showSaveError( EditProfileFragment.this );
			}
		}

		public void submit( String confirmationPassword )
		{
			// Only the changed parts go into the request; an email change and a password change
			// share the same current password.
			ProfileUpdateRequest saveRequest = new ProfileUpdateRequest();
			FieldValues fieldValues = getFieldValues( EditProfileFragment.this );
			if( getChangeDetector( EditProfileFragment.this ).nameChanged() )
			{
				saveRequest.setFirstName( FieldValues.getFirstName( fieldValues ) );
				saveRequest.setLastName( FieldValues.getLastName( fieldValues ) );
			}
			if( getChangeDetector( EditProfileFragment.this ).emailChanged() )
			{
				saveRequest.setCurrentPassword( confirmationPassword );
				saveRequest.setEmail( FieldValues.getEmail( fieldValues ) );
			}
			if( getChangeDetector( EditProfileFragment.this ).passwordsMatch() )
			{
				saveRequest.setCurrentPassword( confirmationPassword );
				saveRequest.setPassword( FieldValues.getPassword( fieldValues ) );
			}

			// A new random id for each submit. It is stored before execute, so it is already in
			// place whenever the result is posted.
			operationId = UUID.randomUUID().toString();
			saveRequest.setForce( false )
			           .execute( getContext(), operationId );
			ProgressState.setInProgress( getProgressState( EditProfileFragment.this ), true );
			// Hides the soft keyboard once the request has been sent.
			hideSoftInput();
		}

		public final void setFieldError( EditTextField field, boolean isValid, int error )
		{
			// A valid field has its error cleared; otherwise the given string resource is shown.
			if( isValid )
			{
				field.setErrorText( null );
			}
			else
			{
				field.setErrorText( error );
			}
		}

		public final boolean validate()
		{
			// The name checks always run and set their field errors. When login is pending they
			// alone decide the result, and the email and password errors are left unchanged.
			final boolean withoutEdit = getUserSession( EditProfileFragment.this ).getFlags().isLoginPending();
			FieldValues fields = getFieldValues( EditProfileFragment.this );
			String password = FieldValues.getPassword( fields );
			String passwordConfirmation = FieldValues.getPasswordConfirmation( fields );
			boolean validFirstName = InputValidators.isValidName( FieldValues.getFirstName( fields ) );
			boolean validLastName = InputValidators.isValidLetters( FieldValues.getLastName( fields ) );

			setFieldError( getFirstNameField( EditProfileFragment.this ),
					validFirstName,
					R.string.edit_profile_invalid_first_name );
			setFieldError( getLastNameField( EditProfileFragment.this ),
					validLastName,
					R.string.edit_profile_invalid_last_name );

			final boolean validName = validFirstName && validLastName;
			if( withoutEdit )
			{
				return validName;
			}

			boolean validEmail = InputValidators.isValidEmail( FieldValues.getEmail( fields ) );
			setFieldError( getEmailField( EditProfileFragment.this ),
					validEmail,
					R.string.edit_profile_invalid_email );

			// An empty password or confirmation counts as valid and means no change; any other
			// value must pass isValidPassword. Example: "" and "" pass, while "abc" and "abd" fail
			// the match check.
			boolean validPassword = TextUtils.isEmpty( password ) || InputValidators.isValidPassword(
					password );
			boolean validPasswordConfirmation = TextUtils.isEmpty( passwordConfirmation ) ||
					InputValidators.isValidPassword( passwordConfirmation );
			boolean passwordsMatch = TextUtils.equals( password, passwordConfirmation );
			setFieldError( getPasswordConfirmationField( EditProfileFragment.this ),
					passwordsMatch,
					R.string.edit_profile_different_passwords );
			// The password field's own error is updated only when the two entries match. A
			// mismatch shows just the confirmation error and leaves the password field's previous
			// error in place.
			if( passwordsMatch )
			{
				setFieldError( getPasswordField( EditProfileFragment.this ),
						validPassword,
						R.string.edit_profile_invalid_password );
			}

			return validName && validEmail && validPassword && validPasswordConfirmation &&
					passwordsMatch;
		}
	}


	/**
	 * Reads the current text from the bound fields: names are trimmed, while the email and
	 * passwords are returned as typed.
	 */
	public class FieldValues {

		public static String getFirstName( FieldValues fieldValues )
		{
			return fieldValues.readFirstName();
		}

		public static String getLastName( FieldValues fieldValues )
		{
			return fieldValues.readLastName();
		}

		public static String getEmail( FieldValues fieldValues )
		{
			return fieldValues.readEmail();
		}

		public static String getPassword( FieldValues fieldValues )
		{
			return fieldValues.readPassword();
		}

		public static String getPasswordConfirmation( FieldValues fieldValues )
		{
			return fieldValues.readPasswordConfirmation();
		}

		public final String readFirstName()
		{
			return getFirstNameField( EditProfileFragment.this ).getText().trim();
		}

		public final String readLastName()
		{
			return getLastNameField( EditProfileFragment.this ).getText().trim();
		}

		public final String readEmail()
		{
			return getEmailField( EditProfileFragment.this ).getText();
		}

		public final String readPassword()
		{
			return getPasswordField( EditProfileFragment.this ).getText();
		}

		public final String readPasswordConfirmation()
		{
			return getPasswordConfirmationField( EditProfileFragment.this ).getText();
		}
	}
}
