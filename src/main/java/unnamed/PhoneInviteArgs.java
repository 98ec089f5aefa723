package unnamed;

import android.os.Bundle;

/**
 * The arguments of ACTION_INVITE_BY_PHONE: the drive, the phone number to invite and the key that
 * the invite link is posted under for the screen that waits for it.
 */
public class PhoneInviteArgs {

	private static final String ARG_MIDRIVE_ID = "midriveId";
	private static final String ARG_PHONE_NUMBER = "phoneNumber";
	private static final String ARG_RESULT_KEY = "resultKey";

	public final Bundle args;

	public PhoneInviteArgs(Bundle sourceBundle) {
		this.args = sourceBundle == null ? new Bundle() : sourceBundle;
	}

	public long getMidriveId() {
		return args.getLong(ARG_MIDRIVE_ID, Long.MIN_VALUE);
	}

	public String getPhoneNumber() {
		return args.getString(ARG_PHONE_NUMBER);
	}

	public String getResultKey() {
		return args.getString(ARG_RESULT_KEY);
	}
}
