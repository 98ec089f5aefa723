/*
 * Declares a subset of android.os.Handler's methods, with matching signatures, for obtaining,
 * sending and removing Messages on a Looper.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

public interface hr {
    Looper getLooper();
    Message obtainMessage(int what, int arg1, int arg2, Object obj);
    Message obtainMessage(int what, Object obj);
    Message obtainMessage(int what, int arg1, int arg2);
    boolean sendEmptyMessage(int what);
    void removeMessages(int what);
    boolean sendEmptyMessageAtTime(int what, long runtime);
}
