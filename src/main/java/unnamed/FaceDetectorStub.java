/*
 * Defines the binder protocol between the app and the face detector service. The service side
 * extends Stub, whose onTransact unpacks each incoming parcel and calls the matching method. The
 * client side gets a Proxy from asInterface, which packs the same fields and blocks on transact
 * until the reply comes. Both halves must agree on the descriptor token, the three transaction
 * codes and the order of fields, so a change to any of them has to be made on both sides at once.
 */
package unnamed;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirotix.facedetector.FaceInfo;

import java.util.List;

/**
 * The face detector service's interface across processes: the service implements Stub, and a
 * client talks to it through asInterface. Detection runs in the service's process, so a crash in
 * the native detector does not take the app with it.
 */
public interface FaceDetectorStub extends IInterface {
    /**
     * Faces found by the primary detector in the image at uri, decoded at 1/sampleSize; null when
     * the image can't be decoded or the detector fails.
     */
    List<FaceInfo> detectFaces(Uri uri, int sampleSize) throws RemoteException;

    /**
     * The same with the platform's simpler detector.
     */
    List<FaceInfo> detectFacesFallback(Uri uri, int sampleSize) throws RemoteException;

    /**
     * Whether the primary detector can run on this device, its data downloaded.
     */
    boolean isOperational() throws RemoteException;

    abstract class Stub extends Binder implements FaceDetectorStub {
        /**
         * Written as the interface token of every call and checked by enforceInterface, so a call
         * meant for another interface fails rather than being misread.
         */
        public static final String DESCRIPTOR = "com.brirotix.facedetector.FaceDetectorStub";
        /**
         * The three codes are consecutive offsets from FIRST_CALL_TRANSACTION, and the proxy sends
         * exactly these values, so reordering them would route calls to the wrong method.
         */
        public static final int TRANSACTION_DETECT_FACES = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_DETECT_FACES_FALLBACK = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_IS_OPERATIONAL = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface return it directly when client and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the service runs in this process, else a proxy that sends each
         * call through the binder.
         */
        public static FaceDetectorStub asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FaceDetectorStub) {
                return (FaceDetectorStub) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The system's interface query: the reply is the descriptor itself, with no token
                // to check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_DETECT_FACES:
                case TRANSACTION_DETECT_FACES_FALLBACK: {
                    // Throws when the caller's token differs from the descriptor, before any field
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 1 or 0 says whether a Uri follows, mirroring call, so a
                    // null uri reaches the service as null instead of an unreadable parcel.
                    Uri uri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
                    int sampleSize = data.readInt();
                    // Both detection codes share one unpacking path; only the method called
                    // differs.
                    List<FaceInfo> faces = code == TRANSACTION_DETECT_FACES
                            ? detectFaces(uri, sampleSize) : detectFacesFallback(uri, sampleSize);
                    // Must come before the result, because the proxy's readException reads this
                    // slot first and rethrows anything a service would write there.
                    reply.writeNoException();
                    reply.writeTypedList(faces);
                    return true;
                }
                case TRANSACTION_IS_OPERATIONAL:
                    data.enforceInterface(DESCRIPTOR);
                    boolean operational = isOperational();
                    reply.writeNoException();
                    reply.writeInt(operational ? 1 : 0);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements FaceDetectorStub {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public List<FaceInfo> detectFaces(Uri uri, int sampleSize) throws RemoteException {
                return call(TRANSACTION_DETECT_FACES, uri, sampleSize);
            }

            @Override
            public List<FaceInfo> detectFacesFallback(Uri uri, int sampleSize) throws RemoteException {
                return call(TRANSACTION_DETECT_FACES_FALLBACK, uri, sampleSize);
            }

            @Override
            public boolean isOperational() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: transact returns only after the service
                    // has filled the reply.
                    remote.transact(TRANSACTION_IS_OPERATIONAL, data, reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply, so
                    // callers see a service failure as a thrown exception.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared by both detection methods; the code alone selects primary or fallback on the
             * service side.
             */
            private List<FaceInfo> call(int code, Uri uri, int sampleSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Written after the optional Uri, in the same order onTransact reads them.
                    data.writeInt(sampleSize);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // Parcel keeps a null list from writeTypedList as null here, so "detector
                    // failed" still reaches the caller as null rather than an empty list.
                    return reply.createTypedArrayList(FaceInfo.CREATOR);
                } finally {
                    // Recycling in finally hands both parcels back even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
