/*
 * Maps each debug broadcast action to one preference change or cleanup: the two ads actions save
 * an AdsPreference of true or false, the two tips actions do the same with TipsPreference, and the
 * clear action runs UploadsCleaner, all with the receiving context.
 */
package com.brirotix.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AdsPreference;
import unnamed.TipsPreference;
import unnamed.UploadsCleaner;

//
//	debug actions to enable or disable ads / tips, or clear the uploads
//
public class DebugReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Switching on a null String throws, so an intent without an action is dropped here.
		if(intent.getAction() == null) return;
		
		//noinspection SwitchStatementWithoutDefaultBranch
		switch(intent.getAction()) {
		case "com.brirotix.intent.action.ENABLE_ADS":      new AdsPreference(true).saveToPreferences(context);         break;
		case "com.brirotix.intent.action.DISABLE_ADS":     new AdsPreference(false).saveToPreferences(context);        break;
		case "com.brirotix.intent.action.ENABLE_TIPS":     new TipsPreference(true).saveToPreferences(context);        break;
		case "com.brirotix.intent.action.DISABLE_TIPS":    new TipsPreference(false).saveToPreferences(context);       break;
		case "com.brirotix.intent.action.CLEAR_UPLOADS":   new UploadsCleaner().clear(context);                        break;
		}
	}
}
