/*
 * Keeps the code, the token and the skip-notification flag in one Bundle under fixed keys, written
 * by the chainable with methods and read by the getters. A key never written reads as null for the
 * strings and false for the flag. start sends that Bundle as an intent extra together with the
 * request id and the action name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * A new security code set with the verification token that answering the security question gave.
 * start hands it to ActionService; the outcome is posted under the request id.
 */
public class ResetSecurityCodeArgs {

	private static final String ARG_CODE = "code";
	private static final String ARG_TOKEN = "token";
	private static final String ARG_SKIP_NOTIFICATION = "skipNotification";

	public final Bundle args;

	public ResetSecurityCodeArgs() {
		this(null);
	}

	/**
	 * A given Bundle is wrapped itself, not copied, so later writes land in it; null gets a new
	 * empty one instead.
	 */
	public ResetSecurityCodeArgs(Bundle sourceBundle) {
		this.args = sourceBundle == null ? new Bundle() : sourceBundle;
	}

	public String getCode() {
		return args.getString(ARG_CODE);
	}

	public String getToken() {
		return args.getString(ARG_TOKEN);
	}

	public boolean isSkipNotification() {
		return args.getBoolean(ARG_SKIP_NOTIFICATION);
	}

	public ResetSecurityCodeArgs withCode(String code) {
		args.putString(ARG_CODE, code);
		return this;
	}

	public ResetSecurityCodeArgs withToken(String token) {
		args.putString(ARG_TOKEN, token);
		return this;
	}

	public ResetSecurityCodeArgs withSkipNotification(boolean skipNotification) {
		args.putBoolean(ARG_SKIP_NOTIFICATION, skipNotification);
		return this;
	}

	public void start(Context context, String requestId) {
		Intent intent = new Intent(context, ActionService.class);
		intent.setAction("ACTION_RESET_SECURITY_CODE");
		intent.putExtra("EXTRA_ACTION_BUILDER", args);
		intent.putExtra("EXTRA_REQUEST_ID", requestId);
		context.startService(intent);
	}
}
