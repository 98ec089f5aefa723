package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.RemoteException;

/**
 * The image decoder client class. Can be used to work with a single decoder instance that represents
 * a decoding session of a remote {@link DecoderService}.
 * <p>
 * The decoder client can be used to decode multiple regions. To close the session,
 * {@link #recycle} method must be called.
 * <p>
 * The client can be used to determine the size of the image by calling {@link #getImageSize} method.
 */
public class RegionDecoderClient {

    /**
     * Each call passes decoderId, so the remote service can tell this session apart from others it
     * holds.
     */
    public final DecoderService decoder;
    public final int decoderId;

    public RegionDecoderClient(DecoderService decoder, int decoderId) {
        this.decoder = decoder;
        this.decoderId = decoderId;
    }

    /**
     * Returns the decoded region as a bitmap, or null if the decoder service has died.
     *
     * @param rect - the region to decode.
     * @param sampleSize - the sampling size.
     * @return the decoded bitmap.
     */
    public Bitmap decodeRegion(Rect rect, int sampleSize) {
        // Callers must handle null, because any RemoteException becomes a null bitmap instead of
        // an exception.
        try {
            return decoder.getRegion(decoderId, rect, sampleSize);
        } catch (RemoteException e) {
            AppLog.error("RegionDecoderClient", "decoder service has died", e);
            return null;
        }
    }

    /** Returns the size of the source image, or null if the decoder service has died. */
    public Point getImageSize() {
        try {
            return decoder.getFrameSize(decoderId);
        } catch (RemoteException e) {
            AppLog.error("RegionDecoderClient", "decoder service has died", e);
            return null;
        }
    }

    /** Returns true if the binder of the decoder service is alive. */
    public boolean isAlive() {
        // Checks only that the service binder is alive. It does not say whether this session is
        // still open.
        return decoder.asBinder().isBinderAlive();
    }

    /** Closes the session associated with this client. */
    public void recycle() {
        try {
            // A failure here is only logged and nothing is thrown to the caller.
            decoder.closeSession(decoderId);
        } catch (RemoteException e) {
            AppLog.error("RegionDecoderClient", "decoder service has died", e);
        }
    }
}
