package com.dropbox.client2.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the Dropbox SDK's redirect activity (the SDK is not served here): the browser
 * brings Dropbox's answer to the app's redirect address db-&lt;app key&gt;://2/token, with the
 * access token in the address's fragment; it is kept in result for the session to take, and the
 * activity finishes, back to the screen that asked.
 */
public class AuthActivity extends Activity {

    /** The access token of the last redirect, null when none came with it. */
    public static volatile String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null && data.getEncodedFragment() != null) {
            result = Uri.parse("?" + data.getEncodedFragment()).getQueryParameter("access_token");
        }
        finish();
    }
}
