package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

/**
 * The connection to the decoder service. getService waits a little for the service off the main
 * thread, so a client can bind and call right away from a worker thread.
 */
public class DecoderServiceConnection implements ServiceConnection {
    public static final long CONNECT_TIMEOUT_MS = 5000;

    public final Context context;
    public DecoderService service;
    public boolean bound;
    public boolean recycled;

    public DecoderServiceConnection(Context context) {
        // An activity hands itself in from a field initializer, before it has a base context: the
        // application context is taken when binding.
        this.context = context;
    }

    public synchronized void bind() {
        if (!bound && !recycled) {
            bound = context.getApplicationContext().bindService(new Intent(context, com.brirotix.decoder.DecoderService.class), this,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The service, or null when it is not bound, or not connected in time.
     */
    public synchronized DecoderService getService() {
        long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
        while (bound && service == null && Looper.myLooper() != Looper.getMainLooper()) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return service;
    }

    public synchronized boolean isRecycled() {
        return recycled;
    }

    /**
     * Unbinds; the connection can't be used again.
     */
    public synchronized void release() {
        if (bound) {
            context.getApplicationContext().unbindService(this);
            bound = false;
        }
        service = null;
        recycled = true;
        notifyAll();
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        service = DecoderService.DecoderServiceStub.asInterface(binder);
        notifyAll();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
