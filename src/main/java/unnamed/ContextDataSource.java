/*
 * Serves one open URI at a time. For any scheme other than file, content, android.resource and
 * asset, open delegates to the base source. Otherwise it opens a local stream, skips to the
 * requested position and counts down the requested length. Whether openBaseDataSource is set
 * decides which path read, getUri, getResponseHeaders and close follow. For local reads the
 * source's own listeners hear of start, each chunk and finish, marked as not network, and close
 * must come before the next open.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads local URIs (files, content, android resources and assets) itself, through the context,
 * and hands every other URI, such as http and https, to the base data source.
 */
public final class ContextDataSource implements StreamDataSource {

    public final Context context;
    public final StreamDataSource baseDataSource;
    public final List<TransferListener> transferListeners = new ArrayList<>();

    /**
     * The source of the open URI when it is the base data source, else null.
     */
    public StreamDataSource openBaseDataSource;
    public InputStream localStream;
    public DataSpec localDataSpec;
    public long bytesRemaining;

    public ContextDataSource(Context context, StreamDataSource baseDataSource) {
        this.context = context.getApplicationContext();
        this.baseDataSource = Checks.checkNotNull(baseDataSource);
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Registered with the base source too, so delegated reads report through it while this
        // list serves local reads.
        baseDataSource.addTransferListener(transferListener);
        transferListeners.add(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Checks.checkState(openBaseDataSource == null && localStream == null);
        String scheme = dataSpec.uri.getScheme();
        // A null scheme counts as local, and openLocal treats it as a file path.
        if (scheme != null && !ContentResolver.SCHEME_FILE.equals(scheme)
                && !ContentResolver.SCHEME_CONTENT.equals(scheme)
                && !ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)
                && !"asset".equals(scheme)) {
            openBaseDataSource = baseDataSource;
            return baseDataSource.open(dataSpec);
        }
        for (TransferListener listener : transferListeners) {
            listener.onStarted(this, dataSpec, false);
        }
        localStream = openLocal(dataSpec.uri);
        localDataSpec = dataSpec;
        long skipped = 0;
        // skip may stop short, so it loops: for position 1000, a first skip of 600 leaves 400 to
        // ask for. A skip of 0 or less means the stream ended before the position.
        while (skipped < dataSpec.position) {
            long count = localStream.skip(dataSpec.position - skipped);
            if (count <= 0) {
                throw new EOFException();
            }
            skipped += count;
        }
        // A length of -1 stays -1, which read takes as reading until the stream ends, and open
        // returns it unchanged.
        bytesRemaining = dataSpec.length;
        return dataSpec.length;
    }

    /**
     * Opens the stream of a local URI; a URI without a scheme is a file path.
     */
    public InputStream openLocal(Uri uri) throws IOException {
        if ("asset".equals(uri.getScheme())) {
            String path = uri.getPath();
            return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
        }
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new java.io.File(uri.getPath()));
        }
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException("Could not open " + uri);
        }
        return stream;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (openBaseDataSource != null) {
            return openBaseDataSource.read(buffer, offset, readLength);
        }
        // A zero-length request returns 0 even at the end of the data.
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        // With 100 bytes left and a request of 4096, only 100 are asked for. The cast cannot
        // overflow because the minimum is at most readLength.
        int toRead = bytesRemaining == -1 ? readLength : (int) Math.min(bytesRemaining, readLength);
        int read = localStream.read(buffer, offset, toRead);
        // Ending before a known length is an error; with length -1 it is the normal end.
        if (read == -1) {
            if (bytesRemaining != -1) {
                throw new EOFException();
            }
            return -1;
        }
        if (bytesRemaining != -1) {
            bytesRemaining -= read;
        }
        for (TransferListener listener : transferListeners) {
            listener.onProgress(this, localDataSpec, false, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        if (openBaseDataSource != null) {
            return openBaseDataSource.getUri();
        }
        return localDataSpec != null ? localDataSpec.uri : null;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return openBaseDataSource != null
                ? openBaseDataSource.getResponseHeaders() : Collections.<String, List<String>>emptyMap();
    }

    @Override
    public void close() throws IOException {
        if (openBaseDataSource != null) {
            try {
                openBaseDataSource.close();
            } finally {
                // Cleared in finally, so a close that throws still lets the next open pass its
                // state check.
                openBaseDataSource = null;
            }
            return;
        }
        if (localStream != null) {
            try {
                localStream.close();
            } finally {
                localStream = null;
                // Listeners hear of the finish even when closing the stream throws. The spec is
                // cleared afterwards, so getUri then returns null.
                for (TransferListener listener : transferListeners) {
                    listener.onFinished(this, localDataSpec, false);
                }
                localDataSpec = null;
            }
        }
    }
}
