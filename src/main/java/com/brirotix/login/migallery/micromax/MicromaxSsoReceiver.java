/*
 * Handles the SSO callback broadcast: a response counts as valid only when STATUS is "success" and
 * a CODE extra exists, it is always passed to the SSO handler, and invalid ones also post an
 * app-wide login-failed event.
 */
package com.brirotix.login.migallery.micromax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppBroadcaster;
import unnamed.MicromaxSso;

public class MicromaxSsoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.brirotix.intent.MICROMAX_SSO_CALLBACK".equals(intent.getAction())) {
			// A success status without CODE, for instance, is still treated as a failure.
			boolean valid = "success".equals(intent.getStringExtra("STATUS")) && intent.hasExtra("CODE");
			MicromaxSso.onResponse(context, valid, intent.getStringExtra("CODE"), intent.getStringExtra("MESSAGE"));

			if (!valid) {
				AppBroadcaster.getInstance().post("com.brirotix.login.migallery.micromax.MicromaxSsoReceiver.ACTION_LOGIN_FAILED");
			}
		}
	}
}
