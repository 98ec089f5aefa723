/*
 * Shows the onboarding flow in portrait, adding the first phone fragment only on a fresh start
 * because after re-creation the fragment manager restores it; commitNow attaches it before
 * onCreate returns.
 */
package com.brirotix.login.onboarding;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.app.AppActivity;

import unnamed.OnboardingPhoneFragment;

public final class OnboardingActivity extends AppActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.empty_fragment);
		if (null == savedInstanceState) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.child_route, new OnboardingPhoneFragment(), null)
					.commitNow();
		}
	}
}
