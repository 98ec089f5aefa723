package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

/**
 * The connection to the decoder service. The service is bound when it is first asked for;
 * getService waits a little for it off the main thread, so a client can call right away from a
 * worker thread.
 */
public class DecoderServiceConnection implements ServiceConnection {
    public static final long CONNECT_TIMEOUT_MS = 5000;

    public final Context context;
    /**
     * The client this connection serves; it becomes the current client when the service is bound.
     */
    public DecoderClient client;
    public DecoderService service;
    public boolean bound;
    /**
     * The system has answered the bind; the service, if any, is in {@link #service}.
     */
    public boolean connected;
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
            if (bound) {
                DecoderClient.current = client;
            }
        }
    }

    /**
     * The service, bound first when it isn't; null when it can't be bound, is recycled, has died, or
     * is not connected in time.
     */
    public synchronized DecoderService getService() {
        bind();
        long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MS;
        while (bound && !connected && Looper.myLooper() != Looper.getMainLooper()) {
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
     * Unbinds; the service is bound again when next asked for.
     */
    public synchronized void release() {
        if (bound) {
            context.getApplicationContext().unbindService(this);
            bound = false;
        }
        connected = false;
        service = null;
        notifyAll();
    }

    /**
     * Unbinds for good: the owner is done with the connection, which binds no more.
     */
    public synchronized void recycle() {
        release();
        recycled = true;
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        service = DecoderService.DecoderServiceStub.asInterface(binder);
        connected = true;
        notifyAll();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
