/*
 * Adapts an Android Handler to the MessageHandler interface by forwarding each call unchanged to
 * the wrapped handler. Messages obtained through it target that handler, and sending or removing
 * works on that handler's queue and looper, so code written against MessageHandler can drive a
 * real Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class HandlerDelegate implements MessageHandler
{
    /**
     * The wrapped handler; every method result comes straight from it.
     */
    public final Handler handler;

    public HandlerDelegate(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public Looper getLooper()
    {
        return handler.getLooper();
    }

    @Override
    public Message obtainMessage(int what, Object obj)
    {
        return handler.obtainMessage(what, obj);
    }

    @Override
    public void removeMessages(int what)
    {
        handler.removeMessages(what);
    }

    @Override
    public boolean sendEmptyMessage(int what)
    {
        return handler.sendEmptyMessage(what);
    }

    @Override
    public boolean sendEmptyMessageAtTime(int what, long uptimeMillis)
    {
        // uptimeMillis is measured on the SystemClock.uptimeMillis clock, as Handler expects.
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    @Override
    public Message obtainMessage(int what, int arg1, int arg2)
    {
        return handler.obtainMessage(what, arg1, arg2);
    }

    @Override
    public Message obtainMessage(int what, int arg1, int arg2, Object obj)
    {
        return handler.obtainMessage(what, arg1, arg2, obj);
    }
}
