/*
 * Bound service that returns one binder built around itself when a client binds; start commands do
 * nothing and ask the system not to restart the service.
 */
package com.brirotix.facedetector;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.FaceDetectorBinder;
import unnamed.FaceDetectorStub;

public class FaceDetectorService extends Service {

    public final FaceDetectorStub.Stub binder = new FaceDetectorBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
