/*
 * Defines a Binder IPC contract for media calls (media info, frames, thumbnails, regions) and both
 * ends of its transport. asInterface returns a same-process implementation directly; otherwise
 * Proxy2 wraps the IBinder and turns each call into a transaction whose code, argument order and
 * null flags must match the switch in onTransact exactly. Each request starts with the interface
 * descriptor, then the arguments in declared order. Nullable parcelables are preceded by an int
 * flag, 1 when the object follows and 0 for null, and replies use the same flag before a returned
 * object.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirotix.decoder.MediaInfo;

public interface DecoderService extends IInterface {
    /**
     * Server side: a concrete service extends this and supplies the interface methods. The
     * constructor registers the object under the descriptor, and onTransact turns incoming
     * transactions into calls on this.
     */
    abstract class DecoderServiceStub extends Binder implements DecoderService {

        /**
         * Client side used when the binder lives in another process. Each method fills a request
         * parcel, sends it with a fixed transaction code and decodes the reply. If transact
         * returns false and a default implementation is set, the call is handed to that object
         * instead.
         */
        public static class Proxy2 implements DecoderService {
            /**
             * Fallback returned by getDefaultImpl; it is consulted only when transact reports
             * false, and when it is null the reply is read as usual.
             */
            public static DecoderService sDefaultImpl;
            /**
             * Remote binder that every transaction goes through; asBinder returns it so the proxy
             * can be passed back across IPC as that binder.
             */
            public IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public Proxy2(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public Point getFrameSize(int sessionId) throws RemoteException {
                // obtain2 is the request and obtain the reply; both come from the Parcel pool and
                // are recycled in finally however the method exits, so neither may be kept after
                // return.
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    // The descriptor token must come first, because onTransact calls
                    // enforceInterface on it before reading any argument.
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    obtain2.writeInt(sessionId);
                    // Flags 0 make a synchronous call that blocks until the reply is filled.
                    if (!mRemote.transact(2, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().getFrameSize(sessionId);
                    }
                    // Rethrows an exception the service side wrote into the reply in place of
                    // writeNoException; it must run before any result is read because it consumes
                    // that reply header.
                    obtain.readException();
                    // Reads the null flag written by onTransact: 0 yields null, 1 means a Point
                    // (two ints) follows.
                    return obtain.readInt() != 0 ? Point.CREATOR.createFromParcel(obtain) : null;
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public int openRegionDecoder(Uri uri) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    // A null Uri is sent as a single 0, a non-null one as 1 followed by the Uri's
                    // own parcel form, which the stub restores with Uri.CREATOR.
                    if (uri != null) {
                        obtain2.writeInt(1);
                        uri.writeToParcel(obtain2, 0);
                    } else
                        obtain2.writeInt(0);
                    if (!mRemote.transact(1, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().openRegionDecoder(uri);
                    }
                    obtain.readException();
                    // The reply holds a bare int with no null flag, so this result cannot be null.
                    return obtain.readInt();
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public MediaInfo getMediaInfo(Uri uri) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    if (uri != null) {
                        obtain2.writeInt(1);
                        uri.writeToParcel(obtain2, 0);
                    } else
                        obtain2.writeInt(0);
                    // probe sends the same request layout under code 9, so only the code decides
                    // which of the two methods the service runs; swapping codes would call the
                    // other method without any error.
                    if (!mRemote.transact(10, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().getMediaInfo(uri);
                    }
                    obtain.readException();
                    return obtain.readInt() != 0 ? MediaInfo.CREATOR.createFromParcel(obtain) : null;
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public Bitmap getFrame(Uri uri, int timeUs) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    if (uri != null) {
                        obtain2.writeInt(1);
                        uri.writeToParcel(obtain2, 0);
                    } else
                        obtain2.writeInt(0);
                    // The int goes after the Uri because the stub reads the Uri first; for a null
                    // Uri the request is descriptor, 0, timeUs.
                    obtain2.writeInt(timeUs);
                    if (!mRemote.transact(5, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().getFrame(uri, timeUs);
                    }
                    obtain.readException();
                    // A 0 flag means the service returned null; otherwise the bitmap is rebuilt
                    // with Bitmap.CREATOR.
                    return obtain.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(obtain) : null;
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public void closeSession(int sessionId) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    obtain2.writeInt(sessionId);
                    // With no result to return, the fallback path just returns after delegating.
                    if (!mRemote.transact(4, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        DecoderService.DecoderServiceStub.getDefaultImpl().closeSession(sessionId);
                        return;
                    }
                    // Needed even without a return value, or an exception raised by the service
                    // would not reach the caller.
                    obtain.readException();
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public MediaInfo probe(Uri uri) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    if (uri != null) {
                        obtain2.writeInt(1);
                        uri.writeToParcel(obtain2, 0);
                    } else
                        obtain2.writeInt(0);
                    if (!mRemote.transact(9, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().probe(uri);
                    }
                    obtain.readException();
                    return obtain.readInt() != 0 ? MediaInfo.CREATOR.createFromParcel(obtain) : null;
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public Bitmap getThumbnail(Uri uri) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    if (uri != null) {
                        obtain2.writeInt(1);
                        uri.writeToParcel(obtain2, 0);
                    } else
                        obtain2.writeInt(0);
                    // getThumbnail sends only the Uri while getThumbnailAt appends an int; each
                    // code has to keep its own layout on both sides.
                    if (!mRemote.transact(7, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().getThumbnail(uri);
                    }
                    obtain.readException();
                    return obtain.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(obtain) : null;
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public Bitmap getThumbnailAt(Uri uri, int timeUs) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    if (uri != null) {
                        obtain2.writeInt(1);
                        uri.writeToParcel(obtain2, 0);
                    } else
                        obtain2.writeInt(0);
                    obtain2.writeInt(timeUs);
                    if (!mRemote.transact(6, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().getThumbnailAt(uri, timeUs);
                    }
                    obtain.readException();
                    return obtain.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(obtain) : null;
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public Bitmap getRegion(int sessionId, Rect rect, int pages) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    obtain2.writeInt(sessionId);
                    // With a non-null rect the request is descriptor, sessionId, 1, the four Rect
                    // ints, then the last int; with a null rect the 1 and the Rect ints become a
                    // single 0.
                    if (rect != null) {
                        obtain2.writeInt(1);
                        rect.writeToParcel(obtain2, 0);
                    } else
                        obtain2.writeInt(0);
                    obtain2.writeInt(pages);
                    if (!mRemote.transact(3, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().getRegion(sessionId, rect, pages);
                    }
                    obtain.readException();
                    return obtain.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(obtain) : null;
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public Bitmap getFrameAt(long timeUs) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    // The only argument written as a long, so the stub must read it with readLong
                    // or later reads would be misaligned.
                    obtain2.writeLong(timeUs);
                    if (!mRemote.transact(8, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().getFrameAt(timeUs);
                    }
                    obtain.readException();
                    return obtain.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(obtain) : null;
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }

            @Override
            public MediaInfo probeAt(Uri uri, int time) throws RemoteException {
                Parcel obtain2 = Parcel.obtain();
                Parcel obtain = Parcel.obtain();
                try {
                    obtain2.writeInterfaceToken("com.brirotix.decoder.IDecoderService");
                    if (uri != null) {
                        obtain2.writeInt(1);
                        uri.writeToParcel(obtain2, 0);
                    } else
                        obtain2.writeInt(0);
                    // Same layout as getFrame, differing only in code and in returning MediaInfo.
                    obtain2.writeInt(time);
                    if (!mRemote.transact(11, obtain2, obtain, 0) && DecoderService.DecoderServiceStub.getDefaultImpl() != null) {
                        return DecoderService.DecoderServiceStub.getDefaultImpl().probeAt(uri, time);
                    }
                    obtain.readException();
                    return obtain.readInt() != 0 ? MediaInfo.CREATOR.createFromParcel(obtain) : null;
                } finally {
                    obtain.recycle();
                    obtain2.recycle();
                }
            }
        }


        /**
         * Returns null for a null binder. A local object attached under this descriptor is cast
         * and called directly with no parceling; otherwise, including when that local object is
         * not a DecoderService, a new Proxy2 is created on each call.
         */
        public static DecoderService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.brirotix.decoder.IDecoderService");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DecoderService)) ? new Proxy2(iBinder) : (DecoderService)queryLocalInterface;
        }
        /**
         * Returns the static fallback held in Proxy2, which is null until something assigns
         * sDefaultImpl.
         */
        public static DecoderService getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * attachInterface links this object to the descriptor so asInterface in the same process
         * returns it instead of a proxy.
         */
        public DecoderServiceStub() {
            attachInterface(this, "com.brirotix.decoder.IDecoderService");
        }

        /**
         * A stub is its own binder, so passing it through IPC hands over this object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Unpacks a request in exactly the order the matching Proxy2 method wrote it, calls the
         * local implementation, then writes writeNoException followed by any result. Returning
         * true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            final Rect rect;
            Bitmap bitmap;
            MediaInfo mediaInfo;
            Uri uri;
            switch (code) {
                // Descriptor query: the reply is only the interface name, with no exception
                // header.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("com.brirotix.decoder.IDecoderService");
                    return true;
                }
                case 1: {
                    // enforceInterface reads the token the proxy wrote first and throws on a
                    // mismatch before any argument is read.
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    // A 0 flag passes null straight to the implementation, so openRegionDecoder
                    // can receive a null Uri.
                    int decoderId = openRegionDecoder((data.readInt() != 0) ? Uri.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(decoderId);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    Point frameSize = this.getFrameSize(data.readInt());
                    reply.writeNoException();
                    if (frameSize != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value.
                        frameSize.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    // Reads follow the proxy's write order: sessionId, rect flag, optional Rect,
                    // then the last int, read as an argument after the Rect.
                    int sessionId = data.readInt();
                    if (data.readInt() != 0) {
                        rect = Rect.CREATOR.createFromParcel(data);
                    }
                    else {
                        rect = null;
                    }
                    final Bitmap region = this.getRegion(sessionId, rect, data.readInt());
                    reply.writeNoException();
                    if (region != null) {
                        reply.writeInt(1);
                        region.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    // Only the exception header is written; the proxy reads nothing more.
                    this.closeSession(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    uri = ((data.readInt() != 0) ? Uri.CREATOR.createFromParcel(data) : null);
                    // The Uri is read into a local first so the int is taken after it, matching
                    // the proxy's order.
                    bitmap = this.getFrame(uri, data.readInt());
                    reply.writeNoException();
                    if (bitmap != null) {
                        reply.writeInt(1);
                        bitmap.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    uri = ((data.readInt() != 0) ? Uri.CREATOR.createFromParcel(data) : null);
                    bitmap = this.getThumbnailAt(uri, data.readInt());
                    reply.writeNoException();
                    if (bitmap != null) {
                        reply.writeInt(1);
                        bitmap.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    bitmap = this.getThumbnail((data.readInt() != 0) ? Uri.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (bitmap != null) {
                        reply.writeInt(1);
                        bitmap.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    // Code 8 carries a long, matching writeLong in the proxy.
                    bitmap = this.getFrameAt(data.readLong());
                    reply.writeNoException();
                    if (bitmap != null) {
                        reply.writeInt(1);
                        bitmap.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    mediaInfo = this.probe((data.readInt() != 0) ? Uri.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (mediaInfo != null) {
                        reply.writeInt(1);
                        mediaInfo.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    mediaInfo = this.getMediaInfo((data.readInt() != 0) ? Uri.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (mediaInfo != null) {
                        reply.writeInt(1);
                        mediaInfo.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.brirotix.decoder.IDecoderService");
                    uri = ((data.readInt() != 0) ? Uri.CREATOR.createFromParcel(data) : null);
                    mediaInfo = this.probeAt(uri, data.readInt());
                    reply.writeNoException();
                    if (mediaInfo != null) {
                        reply.writeInt(1);
                        mediaInfo.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    // Unlisted codes go to Binder.onTransact, which handles framework codes and
                    // returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Transaction codes: openRegionDecoder 1, getFrameSize 2, getRegion 3, closeSession 4,
     * getFrame 5, getThumbnailAt 6, getThumbnail 7, getFrameAt 8, probe 9, getMediaInfo 10,
     * probeAt 11.
     */
    MediaInfo probeAt(Uri path, int time) throws RemoteException;

    /**
     * May return null; the reply's null flag carries that case across IPC.
     */
    Point getFrameSize(int type) throws RemoteException;

    /**
     * On the wire the int follows the Uri.
     */
    Bitmap getFrame(Uri path, int time) throws RemoteException;

    /**
     * Returned as a bare int without a null flag.
     */
    int openRegionDecoder(Uri path) throws RemoteException;

    /**
     * The only method taking a long, written with writeLong.
     */
    Bitmap getFrameAt(long time) throws RemoteException;

    MediaInfo getMediaInfo(Uri path) throws RemoteException;

    Bitmap getThumbnailAt(Uri data, int time) throws RemoteException;

    /**
     * No result, but exceptions from the service still reach the caller through readException.
     */
    void closeSession(int type) throws RemoteException;

    /**
     * The Rect may be null; it travels behind a presence flag.
     */
    Bitmap getRegion(int type, Rect rect, int sampleSize) throws RemoteException;

    Bitmap getThumbnail(Uri path) throws RemoteException;

    MediaInfo probe(Uri path) throws RemoteException;
}
