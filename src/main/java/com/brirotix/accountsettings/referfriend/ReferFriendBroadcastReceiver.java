/*
 * Handles the callback broadcast sent after the user picks an app in a share chooser. It reads the
 * chosen component, maps its package to a share target and starts the invite share for that
 * target. A null component or an unrecognised package becomes the unknown target.
 */
package com.brirotix.accountsettings.referfriend;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Map;

import unnamed.AppLog;
import unnamed.ReferFriendIntents;
import unnamed.ShareTarget;

public final class ReferFriendBroadcastReceiver extends BroadcastReceiver
{
	@Override
	@TargetApi(22)
	public void onReceive(Context context, Intent intent)
	{
		// EXTRA_CHOSEN_COMPONENT is supplied by the system chooser's callback from API 22 on,
		// which is why the method is marked for that level.
		ComponentName componentName = (ComponentName) intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT);

		AppLog.info("ReferFriendBroadcastReceiver",
			"Chosen component %s",
			componentName);

		String targetAppPackage = componentName != null ? componentName.getPackageName() : null;
		ShareTarget target = resolveShareTarget(context, targetAppPackage);

		ReferFriendIntents.startInviteShare(target);
	}

	/**
	 * The first match wins, in this order: null gives unknown, then an exact package lookup, then
	 * "twitter", "facebook", email apps or "android.email", SMS apps or "sms"/"mms", and otherwise
	 * unknown. For example, a package containing both "facebook" and "sms" resolves to facebook.
	 */
	public final ShareTarget resolveShareTarget(Context context, String packageName)
	{
		if (packageName == null)
			return ShareTarget.unknown();

		ShareTarget target = ShareTarget.fromPackageName(packageName);
		if (!target.equals(ShareTarget.unknown()))
			return target;

		// Both installed-app maps are queried before any substring check, even when a substring
		// decides the result.
		Map<String, ResolveInfo> emailApps = ReferFriendIntents.getEmailAppsByName(context);
		Map<String, ResolveInfo> smsApps = ReferFriendIntents.getSmsAppsByName(context);
		if (packageName.contains("twitter"))
			return ShareTarget.twitter();

		if (packageName.contains("facebook"))
			return ShareTarget.facebook();

		if (emailApps.containsKey(packageName) || packageName.contains("android.email"))
			return ShareTarget.email();

		if (smsApps.containsKey(packageName) ||
			packageName.contains("sms") ||
			packageName.contains("mms"))
		{
			return ShareTarget.sms();

		}

		return ShareTarget.unknown();
	}
}
