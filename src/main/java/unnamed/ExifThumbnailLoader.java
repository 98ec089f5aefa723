/*
 * Image worker that decodes a request from its local source, then transforms, delivers and caches
 * the bitmap. run drops cancelled requests, fails those without a source descriptor, and loads
 * only when the request has a zero dimension or falls short of both its target size and the
 * source's known size. loadImage may first deliver the EXIF-embedded thumbnail, then tries a full
 * decode, and otherwise falls back to loadFromNetwork, which reports a failed-thumbnail event for
 * some sources missing from the disk cache and then fails the request.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brirotix.decoder.MediaInfo;

import java.util.Collections;

public final class ExifThumbnailLoader extends ImageWorker {

	public ExifThumbnailLoader(AppComponent appContainer, ImageSourceRequest request) {
		super(appContainer, request);
	}

	public final boolean isSizeMismatch(ImageSourceRequest request, SourceDescriptor source) {
		MediaInfo info = ImageUtils.getMediaInfo(source);
		// Unknown media info counts as no mismatch; otherwise either dimension suffices, e.g. a
		// 200x200 request against a 4000x3000 source gives true.
		if (info != null && request.getWidth() < info.getWidth()) {
			return true;
		}
		return info != null && request.getHeight() < info.getHeight();
	}

	public final Bitmap readExifThumbnail(Uri uri) {
		AssetFileDescriptor fd = null;
		try {
			fd = getContext().getContentResolver().openAssetFileDescriptor(uri, "r");
			if (fd == null) {
				return null;
			}
			// Only the EXIF segment is parsed; a missing descriptor or thumbnail directory returns
			// null.
			ThumbnailDirectory exifInfo = JpegMetadataReader.parseWith(fd.createInputStream(), Collections.singletonList(new ExifSegmentReader()))
					.getDirectory(ThumbnailDirectory.class);
			if (exifInfo == null) {
				return null;
			}
			byte[] data = exifInfo.getThumbnailData();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 274 is the EXIF orientation tag
			if (bitmap != null && exifInfo.hasTag(274)) {
				bitmap = ExifRotator.rotate(bitmap, exifInfo.getInt(274));
			}
			return bitmap;
		} catch (Exception e) {
			// MessageException is turned into null without logging; any other failure is logged
			// with the URI before returning null.
			if (!(e instanceof MessageException)) {
				AppLog.error("ICLocalWorker", "read exif thumbnail: %s", e, uri);
			}
			return null;
		} finally {
			// Runs on every exit path, including the early null returns, so the descriptor is
			// released.
			Utilities.closeQuietly(fd);
		}
	}
    public final boolean needsDownscale(ImageSourceRequest request) {
        return request.getWidth() < request.getTargetSize().getWidth() ||
                request.getHeight() < request.getTargetSize().getHeight();
    }
	public final void loadImage(ImageOrigin source, SourceDescriptor localSource, TargetSize size) {
		// For a matching local URI with zero requested width, the embedded thumbnail is delivered
		// first, and the full decode below still runs whether or not it was found.
		if (localSource.getUri() != null && localSource.getType() == 1 && request.getWidth() == 0) {
			Bitmap exifThumb = readExifThumbnail(localSource.getUri());
			if (exifThumb != null) {
				request.onDecoded(new BitmapHolder(4, exifThumb));
			}
		}
		TransformedImage result = ImageUtils.decode(request, getContext());
		if (result != null) {
			deliverResult(source.isCacheable(), result);
		} else {
			loadFromNetwork(source, size);
		}
	}

	public final void loadFromNetwork(ImageOrigin source, TargetSize size) {
		SourceDescriptor sourceDescriptor = source.getDescriptor();
		if (sourceDescriptor.getType() == 2) {
			ImageKey key = source.getKey();
			if (getComponent().getDiskCache().findEntry(key, size) == null) {
				String name = sourceDescriptor.getName();
				MediaActionEvents.videoThumbnailFailed()
						.withReason(PlaybackContext.empty())
						.withNetwork(true)
						.withLocal(false)
						.named2(Utilities.getFileExtension(name))
						.send();
			}
		}
		request.fail(2);
	}

	public final void deliverResult(boolean allowCache, TransformedImage result) {
		// The transformed bitmap goes to the request first; cache writes follow only when the
		// source allows caching, and the memory cache is skipped while the request state is 3.
		ValueWithMetadata metadata = request.applyTransformation(result);
		request.onDecoded(new BitmapHolder(4, (Bitmap) metadata.getValue()));
		if (allowCache) {
			if (request.getState() != 3) {
				getComponent().getMemoryCache().put(metadata.getMetadata(), (Bitmap) metadata.getValue());
				getComponent().getDiskCache().putThumbnail(metadata.getMetadata(), (Bitmap) metadata.getValue());
			}
			getComponent().getDiskCache().putThumbnail(metadata.getMetadata(), (Bitmap) metadata.getValue());
		}
	}

    @Override
	public void run() {
		if (request.isCancelled()) {
			return;
		}
		ImageOrigin source = request.getSource();
		SourceDescriptor localSource = source.getDescriptor();
		if (localSource == null) {
			request.fail(2);
			return;
		}
		if (request.getWidth() == 0 || request.getHeight() == 0 || (needsDownscale(request) && isSizeMismatch(request, localSource))) {
			loadImage(source, localSource, request.getTargetSize());
		}
	}
}
