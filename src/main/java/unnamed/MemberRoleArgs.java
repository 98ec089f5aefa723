package unnamed;

import android.os.Bundle;

/**
 * The arguments of ACTION_CHANGE_MEMBER_ROLE: the drive member and the role the user gave it.
 */
public class MemberRoleArgs implements RoleChangedInfo {

	private static final String ARG_MEMBER_ID = "memberId";
	private static final String ARG_ROLE = "role";

	public final Bundle args;

	public MemberRoleArgs(Bundle sourceBundle) {
		this.args = sourceBundle == null ? new Bundle() : sourceBundle;
	}

	@Override
	public long getMemberId() {
		return args.getLong(ARG_MEMBER_ID, Long.MIN_VALUE);
	}

	@Override
	public int getRole() {
		return args.getInt(ARG_ROLE);
	}
}
