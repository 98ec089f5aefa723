/*
 * Reminds the user to give the default SMS role to a given app package. showDefaultSmsDialog
 * builds the dialog only when that package is not the current default, and stores the package in
 * the arguments under "appPackage". The base dialog fills the image, the texts and a single
 * positive button through initContent and initActions. Pressing the button dismisses the dialog,
 * and only after the close animation ends is the system's change-default-SMS screen opened for the
 * stored package.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.BriroTixApplication;
import com.brirotix.R;

public class DefaultSmsDialog extends BaseDialogFragment {

  public static final String TAG = DefaultSmsDialog.class.getName();

  /**
   * Shown only when a package is given and that app, which had the SMS role before this app took
   * it, is not the default SMS app again. A null package does nothing.
   */
  public static void showDefaultSmsDialog( FragmentManager fragmentManager, String appPackage ) {
    boolean notDefaultApp = appPackage != null && !NullSafeStrings.areEqual( appPackage,
        Telephony.Sms.getDefaultSmsPackage( BriroTixApplication.getInstance() ) );
    if( notDefaultApp ) {
      Bundle args = new Bundle();
      args.putString( "appPackage", appPackage );
      DefaultSmsDialog dialog = new DefaultSmsDialog();
      dialog.setArguments( args );
      dialog.show( fragmentManager, TAG );
    }
  }

  @Override
  public void initContent() {
    imageView.setImageResource( R.drawable.i_48_other_sms_green );
    titleView.setTextResource( R.string.sms_default_reminder_title );
    descriptionView.setTextResource( R.string.sms_default_reminder_text );
    positiveButtonTitle.setText( R.string.sms_default_reminder_button );
  }

  @Override
  public void initActions() {
    positiveButtonLayout.setVisibility( View.VISIBLE );
  }

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    // The dialog cannot be dismissed by back or by an outside touch, so the positive button is the
    // only way out.
    setCancelable( false );
  }

  @Override
  public void onPositiveButtonClicked() {
    // Clicks that arrive while the fragment is not resumed are ignored instead of dismissing.
    if( isResumed() ) {
      dismiss();
    }
  }

  @Override
  public void onCloseAnimationEnd() {
    super.onCloseAnimationEnd();
    // The system prompt is started here, after the dialog has finished closing, rather than in the
    // click handler.
    Intent intent = new Intent( Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT );
    intent.putExtra( Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getStringArgument( "appPackage" ) );
    startActivity( intent );
  }

  @Override
  public void onNegativeButtonClicked() {}

  @Override
  public void onMiddleButtonClicked() {}

}
