/*
 * Binder interface whose single call, notifyCommand, sends an int command to a media controller
 * object. asInterface hands callers the object itself when it lives in the same process. Otherwise
 * it returns a Proxy2, which writes the command into a Parcel and sends it across the binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MediaControllerInterface extends IInterface {
    void notifyCommand(int command) throws RemoteException;

    abstract class Stub extends Binder implements MediaControllerInterface {
        public static MediaControllerInterface getDefaultImpl() {
            return Stub.Proxy2.sDefaultImpl;
        }

        public static MediaControllerInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("androidx.media2.session.IMediaController");
                return (MediaControllerInterface) ((iin != null && iin instanceof MediaControllerInterface) ? (MediaControllerInterface) iin : new Stub.Proxy2(obj));
            }
        }

        public static class Proxy2 implements MediaControllerInterface {
            /**
             * This fallback is used when a transaction is not handled; all proxies share it, and
             * it stays null until something sets it.
             */
            public static MediaControllerInterface sDefaultImpl;
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void notifyCommand(int command) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    // The receiving side checks this token before it reads the command, so it must
                    // match the descriptor used in asInterface.
                    _data.writeInterfaceToken("androidx.media2.session.IMediaController");
                    _data.writeInt(command);
                    // Transaction code 13 is sent with flag 1, IBinder.FLAG_ONEWAY, so the call
                    // does not wait and passes no reply parcel; a false return falls back to the
                    // default implementation if one is set.
                    if (!this.remote.transact(13, _data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().notifyCommand(command);
                    }
                } finally {
                    // The pooled parcel is returned in finally, even when transact throws.
                    _data.recycle();
                }

            }
        }
    }
}
