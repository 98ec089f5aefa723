/*
 * Writes device-state events to AppLog: screen on and off, battery changes, doze entry and exit,
 * and connectivity changes. createFilter builds the matching IntentFilter for registering an
 * instance. Battery broadcasts go through hasStateChanged, which keeps the last seen values in the
 * instance, so only a change in the tracked battery extras produces a log line. The static text
 * helpers turn those extras into readable words.
 */
package com.brirotix.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import unnamed.AppLog;
import unnamed.NullSafeStrings;

///
/// Log screen, doze, charging and networking event
///
public final class DeviceStateLogger extends BroadcastReceiver
{
	public static IntentFilter createFilter()
	{
		IntentFilter      ifilt = new IntentFilter();
		
		ifilt.addAction(Intent.ACTION_SCREEN_ON);
		ifilt.addAction(Intent.ACTION_SCREEN_OFF);
		ifilt.addAction(Intent.ACTION_BATTERY_CHANGED);
		ifilt.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The device-idle action exists only from Android M, so older versions never listen for
		// it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			ifilt.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
		
		return ifilt;
	}
	
	/**
	 * These are the extras that hasStateChanged compares; lastValues holds one entry per key in
	 * this order.
	 */
	public static final String[] BATTERY_KEYS = {
		BatteryManager.EXTRA_PLUGGED    , BatteryManager.EXTRA_LEVEL          , BatteryManager.EXTRA_SCALE,
		BatteryManager.EXTRA_STATUS     , BatteryManager.EXTRA_HEALTH,
	};
	
	public int[] lastValues;
	
	public final boolean hasStateChanged(Intent intent)
	{
		boolean      bchanged = false;
		
		// On the first call, or if the key list and array lengths differ, the array is recreated
		// and the call reports a change, so the first battery broadcast is always logged.
		if(lastValues == null || lastValues.length != BATTERY_KEYS.length)
		{
			lastValues = new int[BATTERY_KEYS.length];
			bchanged   = true;
		}
		
		for(int i = 0; i < BATTERY_KEYS.length; ++i)
		{
			// A missing extra reads as 0. For example, a level of 50 then 51 stores 51 and returns
			// true, while a repeat broadcast with the same five values returns false and logs
			// nothing.
			int  val = intent.getIntExtra(BATTERY_KEYS[i], 0);
			
			if(lastValues[i] != val)
			{
				lastValues[i] = val;
				bchanged      = true;
			}
		}
		
		return bchanged;
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		switch(NullSafeStrings.nullToEmpty(intent.getAction()))
		{
		case Intent.ACTION_SCREEN_ON:
			AppLog.info("DeviceStateLogger", "screen on");
			break;
		case Intent.ACTION_SCREEN_OFF:
			AppLog.info("DeviceStateLogger", "screen off");
			break;
				
		case Intent.ACTION_BATTERY_CHANGED:
			if(hasStateChanged(intent))
				AppLog.info("DeviceStateLogger", "battery plugged=%s level=%s status=%s health=%s",
						pluggedText(intent), levelText(intent), statusText(intent), healthText(intent));
			break;
				
		// The case label compiles on any version because the constant is a compile-time string;
		// the version check limits the PowerManager calls below to M and later.
		case PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED:
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				break;
			
			PowerManager      mgr = ctx.getSystemService(PowerManager.class);
			
			if(mgr.isDeviceIdleMode())
				AppLog.info("DeviceStateLogger", "enter doze mode");
			else
				AppLog.info("DeviceStateLogger", "leave doze mode");
			break;
			
		case ConnectivityManager.CONNECTIVITY_ACTION:
			AppLog.info("DeviceStateLogger", "connectivity data=%s", AppLog.toLoggable(intent.getExtras()));
			break;
		}
	}
	
	public static String statusText(Intent intent)
	{
		switch(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0))
		{
		case BatteryManager.BATTERY_STATUS_UNKNOWN:         return "unknown";
		case BatteryManager.BATTERY_STATUS_CHARGING:        return "charging";
		case BatteryManager.BATTERY_STATUS_DISCHARGING:     return "discharging";
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:    return "not charging";
		case BatteryManager.BATTERY_STATUS_FULL:            return "full";
		// Values outside the known statuses are logged as their raw number.
		default:                                            return String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
		}
	}
	
	public static String pluggedText(Intent intent)
	{
		switch(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0))
		{
		// Zero means not plugged; any value other than the three sources prints as its number.
		case 0:                                             return "no";
		case BatteryManager.BATTERY_PLUGGED_AC:             return "AC";
		case BatteryManager.BATTERY_PLUGGED_USB:            return "USB";
		case BatteryManager.BATTERY_PLUGGED_WIRELESS:       return "wireless";
		default:                                            return String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
		}
	}
	
	public static String levelText(Intent intent)
	{
		// Prints the raw pair, so a level of 42 with a scale of 100 gives "42/100", and missing
		// extras give "0/0".
		return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) + "/" + intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
	}
	
	public static String healthText(Intent intent)
	{
		switch(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0))
		{
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:          return "unknown";
		case BatteryManager.BATTERY_HEALTH_GOOD:             return "good";
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:         return "overheat";
		case BatteryManager.BATTERY_HEALTH_DEAD:             return "dead";
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:     return "over voltage";
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: return "unspecified failure";
		case BatteryManager.BATTERY_HEALTH_COLD:             return "cold";
		default:                                             return String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
		}
	}
}
