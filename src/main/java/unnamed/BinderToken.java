/*
 * Key wrapping an IBinder whose equality and hash both come from the binder, so two tokens for the
 * same binder are interchangeable in hashed collections.
 */
package unnamed;

import android.os.IBinder;

public class BinderToken implements dy {

    public final IBinder binder;

    public BinderToken(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof BinderToken) {
            return ((BinderToken) other).binder.equals(this.binder);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
