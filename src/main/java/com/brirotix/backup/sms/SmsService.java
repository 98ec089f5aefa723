/*
 * Service with no binding interface: onBind returns null for every intent.
 */
package com.brirotix.backup.sms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SmsService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
