package unnamed;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

/**
 * Opens a request's image for a decoder: the URL of the size that fits the request when the source
 * has URLs by size, else its content URI or its file path. The decoder gets the open stream and
 * that size, and the stream is closed once it returns.
 */
public final class ImageDecoder {

    /**
     * The open image, as a stream or as an okio source; both read the same bytes.
     */
    public interface DecodeSource {
        InputStream getStream();

        BufferedSource getBufferedSource();
    }

    public interface Decoder {
        BitmapHolder decode(DecodeSource source, ImageSize size) throws IOException;
    }

    /**
     * Null when the source has nothing to open, cannot be opened or read, or the decoder gives
     * nothing.
     */
    public static BitmapHolder decode(ImageSourceRequest request, Decoder decoder) {
        SourceDescriptor descriptor = request.getSource().getDescriptor();
        if (descriptor == null) {
            return null;
        }
        ImageSize size = selectSize(request.getTargetSize(), descriptor.getUrlMap());
        InputStream in = null;
        try {
            in = open(descriptor, size);
            if (in == null) {
                return null;
            }
            final BufferedSource buffered = Okio.buffer(Okio.source(in));
            return decoder.decode(new DecodeSource() {
                @Override
                public InputStream getStream() {
                    return buffered.inputStream();
                }

                @Override
                public BufferedSource getBufferedSource() {
                    return buffered;
                }
            }, size);
        } catch (IOException e) {
            AppLog.error("ImageDecoder", "decode failed: %s", e, request);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // the image is already read or has failed
                }
            }
        }
    }

    /**
     * The smallest size that covers the target's longer side, among the sizes the source has URLs
     * for when it has any; the largest one when none covers it.
     */
    public static ImageSize selectSize(TargetSize target, Map<ImageSize, String> urls) {
        int side = target != null ? Math.max(target.getWidth(), target.getHeight()) : Integer.MAX_VALUE;
        ImageSize largest = null;
        for (ImageSize size : ImageSize.values()) {
            if (!urls.isEmpty() && !urls.containsKey(size)) {
                continue;
            }
            if (size.getPixelSize() >= side) {
                return size;
            }
            largest = size;
        }
        return largest;
    }

    public static InputStream open(SourceDescriptor descriptor, ImageSize size) throws IOException {
        String url = descriptor.getUrlMap().get(size);
        if (!TextUtils.isEmpty(url)) {
            // The server serves its files to a session, which the app's own client carries.
            HttpResponse response = ((SessionApiClient) ApiProvider.getApi()).getHttpClient2()
                    .execute(new HttpRequest.Builder().url(url).build());
            if (response.code() != 200) {
                response.close();
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().source().inputStream();
        }
        if (descriptor.getUri() != null) {
            return ContextHolder.getAppContext().getContentResolver().openInputStream(descriptor.getUri());
        }
        if (descriptor.path != null) {
            return new FileInputStream(descriptor.path);
        }
        return null;
    }
}
