/*
 * Placeholder screen: on every resume it shows a long toast saying SMS isn't implemented, then
 * finishes.
 */
package com.brirotix.backup.sms;

import android.widget.Toast;

import com.brirotix.app.BaseActivity;

public class SmsActivity extends BaseActivity {

	@Override
	public void onResume() {
		super.onResume();

		Toast.makeText(this, "No SMS functionality implemented.", Toast.LENGTH_LONG).show();
		finish();
	}
}
