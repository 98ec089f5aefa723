package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirotix.facedetector.FaceDetectorService;
import com.brirotix.facedetector.FaceInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Finds faces through the face detector service, which it binds on creation. Calls block until
 * the service is connected, for at most ten seconds, so they must not run on the main thread.
 * release unbinds.
 */
public class FaceDetectorEngine implements ServiceConnection {
    public static final long CONNECT_TIMEOUT_MS = 10000;

    public final Context context;
    public final CountDownLatch connected = new CountDownLatch(1);
    public volatile FaceDetectorStub service;
    public boolean bound;

    public FaceDetectorEngine(Context context) {
        this.context = context.getApplicationContext();
        bound = this.context.bindService(new Intent(this.context, FaceDetectorService.class), this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = FaceDetectorStub.Stub.asInterface(binder);
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * True once the service is connected and its primary detector can run.
     */
    public boolean isReady() {
        FaceDetectorStub detector = service;
        try {
            return detector != null && detector.isOperational();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Tries ever smaller samples of the image until one can be read, and gives the faces in the
     * image's own coordinates; null when none could.
     */
    public List<FaceInfo> detectFaces(Uri uri) {
        return new FaceDetectorAdapter(this).detectFaces(uri);
    }

    /**
     * The primary detector first, the platform's when that gives nothing; null when the service
     * is not there or both fail.
     */
    public List<FaceInfo> detectFaces(Uri uri, int sampleSize) {
        FaceDetectorStub detector = awaitService();
        if (detector == null) {
            AppLog.error("FaceDetectorEngine", "no connection to the face detector service");
            return null;
        }
        try {
            List<FaceInfo> faces = detector.detectFaces(uri, sampleSize);
            if (faces == null) {
                faces = detector.detectFacesFallback(uri, sampleSize);
            }
            return faces;
        } catch (RemoteException e) {
            AppLog.warn("FaceDetectorEngine", "face detector service failed", e);
            return null;
        }
    }

    public void release() {
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
        service = null;
    }

    private FaceDetectorStub awaitService() {
        if (service == null && bound) {
            try {
                connected.await(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return service;
    }
}
