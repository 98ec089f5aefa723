/*
 * Reads the install referrer string from a broadcast intent and parses it as a URL query. It then
 * hands any non-empty promo code, referral code or join link to InstallTracker. Each key is looked
 * up on its own, so any subset of the three may be saved.
 */
package com.brirotix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import unnamed.AppLog;
import unnamed.InstallTracker;
import unnamed.NullSafeStrings;

public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String referrer = intent.getStringExtra("referrer");
		AppLog.info("ReferrerReceiver", "referrer=%s", referrer);
		if (NullSafeStrings.isEmpty(referrer)) return;

		// Prefixing a scheme and "?" makes Uri treat the whole referrer as a query string. For
		// example, "brirotixPromoCode=A1&joinLink=x" saves promo code A1 and join link x, and
		// saves no referral code.
		final Uri intentUri = Uri.parse("brirotix://?" + referrer);
		{
			final String promoCode = intentUri.getQueryParameter("brirotixPromoCode");
			if (!NullSafeStrings.isEmpty(promoCode)) {
				AppLog.info("ReferrerReceiver", "save promoCode=%s", promoCode);
				InstallTracker.getInstance(context).setReferrerPromoCode(promoCode);
			}
		}
		{
			final String referralCode = intentUri.getQueryParameter("brirotixReferralCode");
			if (!NullSafeStrings.isEmpty(referralCode)) {
				AppLog.info("ReferrerReceiver", "save referralCode=%s", referralCode);
				InstallTracker.getInstance(context).setReferrer(referralCode);
			}
		}
		{
			String joinLink = intentUri.getQueryParameter("joinLink");

			if (!NullSafeStrings.isEmpty(joinLink)) {
				AppLog.info("ReferrerReceiver", "save joinLink=%s", joinLink);
				InstallTracker.getInstance(context).setJoinLink(joinLink);
			}
		}
	}
}
