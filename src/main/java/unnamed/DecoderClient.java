package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;

import com.brirotix.decoder.MediaInfo;

/**
 * Calls the decoder service through its connection. Methods return null when no service is bound
 * or the call fails.
 */
public final class DecoderClient {

	/**
	 * The client that bound the decoder service last; the application closes it when it stops,
	 * and it binds again when next asked.
	 */
	public static volatile DecoderClient current;

	public final DecoderServiceConnection serviceConnection;

	public DecoderClient(Context context) {			
		serviceConnection = new DecoderServiceConnection(context);
		serviceConnection.client = this;
	}

	/**
	 * Asks decoder service to decode a photo, falling back to a second decoding
	 * method when the first one returns nothing.
	 *
	 * @param uri point to the photo resource
	 * @return decoded image or {@code null} if an error occurs
	 */
	public Bitmap decodePhoto(Uri uri, int boundSide) {
		DecoderService service = serviceConnection.getService();
		Bitmap result = null;
		if (service != null) {
			try {
				// Any Throwable from this first method is logged and falls through to the
				// thumbnail fallback.
				result = service.getFrame(uri, boundSide);
			} catch (Throwable th) {
				AppLog.error("DecoderClient", "cannot to decode", th);
			}
		} else {
			AppLog.error( "DecoderClient","cannot to decode photo - no connection to the service, is recycled=%b", serviceConnection.isRecycled());
		}

		if (result != null) {
			return result;
		}

		AppLog.error( "DecoderClient","decodePhoto returned null");

		// The service is fetched again because the connection may have changed during the first
		// call.
		service = serviceConnection.getService();
		if (service != null) {
			try {
				result = service.getThumbnailAt(uri, boundSide);
			} catch (Throwable th) {
				AppLog.error("DecoderClient", "cannot to decode", th);
			}
		} else {
			AppLog.error( "DecoderClient","cannot to decode photo using decoder - no connection to the service, is recycled=%b", serviceConnection.isRecycled());
		}

		if (result == null) {
			AppLog.error("DecoderClient", "decodePhotoUsingRegionDecoder returned null");
		}

		return result;
	}

	/**
	 * Only RemoteException is caught here, so other exceptions reach the caller, unlike in
	 * decodePhoto.
	 */
	public Bitmap decodeUri(Uri uri) {
		DecoderService service = serviceConnection.getService();
		if (service != null) {
			try {
				return service.getThumbnail(uri);
			} catch (RemoteException e) {
				AppLog.error("DecoderClient", "decoder service has died", e);
			}
		}
		return null;
	}

	public static DecoderClient getCurrent() {
		return current;
	}

	public void close() {
		serviceConnection.release();
		if (current == this) {
			current = null;
		}
	}

	public Bitmap decodeFrame(long framePosition) {
		DecoderService service = serviceConnection.getService();
		if (service != null) {
			try {
				return service.getFrameAt(framePosition);
			} catch (RemoteException e) {
				AppLog.error("DecoderClient", "decoder service has died", e);
			}
		}
		return null;
	}

	public MediaInfo getMediaInfo(Uri uri) {
		DecoderService service = serviceConnection.getService();
		if (service != null) {
			try {
				return service.probe(uri);
			} catch (RemoteException e) {
				AppLog.error("DecoderClient", "decoder service has died", e);
			}
		}
		return null;
	}

	public MediaInfo getMediaInfoAt(Uri uri, int length) {
		DecoderService service = serviceConnection.getService();
		if (service != null) {
			try {
				return service.probeAt(uri, length);
			} catch (RemoteException e) {
				AppLog.error("DecoderClient", "decoder service has died", e);
			}
		}
		return null;
	}

	public MediaInfo probeMedia(Uri uri) {
		DecoderService service = serviceConnection.getService();
		if (service != null) {
			try {
				return service.getMediaInfo(uri);
			} catch (RemoteException e) {
				AppLog.error("DecoderClient", "decoder service has died", e);
			}
		}
		return null;
	}

	public RegionDecoderClient openRegionDecoder(Uri uri) {
		DecoderService service = serviceConnection.getService();
		if (service != null) {
			try {
				int decoderId = service.openRegionDecoder(uri);
				// A negative id means no decoder was opened, and null is returned.
				if (decoderId >= 0) {
					return new RegionDecoderClient(service, decoderId);
				}
			} catch (RemoteException e) {
				AppLog.error("DecoderClient", "decoder service has died", e);
			}
		}
		return null;
	}

	/**
	 * Called where the owner is done with the client (its onDestroy, the end of an upload task):
	 * the service, bound when first asked for, is let go for good.
	 */
	public void connect() {
		serviceConnection.recycle();
		if (current == this) {
			current = null;
		}
	}
}
