/*
 * Reads one byte range over HTTP. open connects through makeConnection, which handles redirects
 * itself, and rejects any status outside 2xx. It then works out how many bytes to deliver and
 * skips the leading bytes when the server ignored the range. read hands out bytes until that count
 * is reached, and close releases the stream and the connection. dataSpec, connection, inputStream,
 * bytesToRead and bytesRead are set by open, advanced by read and cleared by close, so calls must
 * come in that order.
 */
package unnamed;

import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads a resource over HTTP(S) with {@link HttpURLConnection}: asks for the range of the data
 * spec, sends the user agent and the factory's request properties, and tells its transfer
 * listeners of the transfer.
 */
public final class HttpDataSource implements StreamDataSource {

    public final String userAgent;
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    public final boolean allowCrossProtocolRedirects;
    public final HttpSource.DataSourceRequest defaultRequestProperties;
    /**
     * Listeners hear onRedirected for each redirect and onStarted once open succeeds. They hear
     * onProgress on each non-empty read and onFinished when a stream that was opened is closed.
     */
    public final List<TransferListener> transferListeners = new ArrayList<>();

    public DataSpec dataSpec;
    public HttpURLConnection connection;
    public InputStream inputStream;
    /**
     * -1 means the length is unknown, and read then runs until the stream ends.
     */
    public long bytesToRead;
    public long bytesRead;

    public HttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
            boolean allowCrossProtocolRedirects, HttpSource.DataSourceRequest defaultRequestProperties) {
        this.userAgent = Checks.checkNotEmpty(userAgent);
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        transferListeners.add(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        int responseCode;
        String message;
        try {
            // Redirects are counted from 0 for each open.
            connection = makeConnection(new URL(dataSpec.uri.toString()), dataSpec, 0);
            responseCode = connection.getResponseCode();
            message = connection.getResponseMessage();
        } catch (IOException e) {
            closeConnection();
            throw httpError(e);
        }
        // A non-2xx status, such as 416 for a range past the end, closes the connection and throws
        // without notifying listeners.
        if (responseCode < 200 || responseCode > 299) {
            closeConnection();
            throw httpError(new IOException("Response code: " + responseCode + " " + message));
        }
        // A server that ignores the range sends the whole resource; the bytes before the position
        // are skipped.
        long bytesToSkip = responseCode == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
        // A requested length is trusted over the header. Otherwise Content-Length 5000 with 1000
        // bytes skipped leaves 4000 to read.
        if (dataSpec.length != -1) {
            bytesToRead = dataSpec.length;
        } else {
            long contentLength = connection.getContentLengthLong();
            bytesToRead = contentLength != -1 ? contentLength - bytesToSkip : -1;
        }
        inputStream = connection.getInputStream();
        // skip may return fewer bytes than asked, so it loops; a result of zero or less is treated
        // as a stream that ended early.
        while (bytesToSkip > 0) {
            long skipped = inputStream.skip(bytesToSkip);
            if (skipped <= 0) {
                closeConnection();
                throw new EOFException();
            }
            bytesToSkip -= skipped;
        }
        for (TransferListener listener : transferListeners) {
            listener.onStarted(this, dataSpec, true);
        }
        return bytesToRead;
    }

    /**
     * Connects to {@code url}, following redirects itself so that a redirect from one protocol to
     * the other is taken only when allowed, at most 20 times.
     */
    public HttpURLConnection makeConnection(URL url, DataSpec dataSpec, int redirectCount) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> property : defaultRequestProperties.getSnapshot().entrySet()) {
                connection.setRequestProperty(property.getKey(), property.getValue());
            }
        }
        // Position 100 with length 50 sends bytes=100-149; with length -1 it sends bytes=100-,
        // which is open-ended. Position 0 with unknown length sends no Range at all.
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != -1) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            connection.setRequestProperty("Range", range);
        }
        // The user agent is set after the request properties, so it overrides any User-Agent among
        // them.
        connection.setRequestProperty("User-Agent", userAgent);
        // Automatic redirects are off so that each hop passes the protocol check below.
        connection.setInstanceFollowRedirects(false);
        connection.connect();
        int responseCode = connection.getResponseCode();
        if (responseCode == 300 || responseCode == 301 || responseCode == 302 || responseCode == 303
                || responseCode == 307 || responseCode == 308) {
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            // redirectCount runs from 0, so up to 20 redirects are followed and the next one
            // throws.
            if (location == null || redirectCount >= 20) {
                throw new IOException("Too many redirects, or a redirect without a location");
            }
            // A relative Location is resolved against the URL that answered.
            URL redirectUrl = new URL(url, location);
            String protocol = redirectUrl.getProtocol();
            if (!"https".equals(protocol) && !"http".equals(protocol)) {
                throw new IOException("Unsupported protocol redirect: " + protocol);
            }
            if (!allowCrossProtocolRedirects && !protocol.equals(url.getProtocol())) {
                throw new IOException("Disallowed cross-protocol redirect");
            }
            for (TransferListener listener : transferListeners) {
                listener.onRedirected(this, dataSpec, true);
            }
            // Each hop reconnects with the same range, headers and timeouts.
            return makeConnection(redirectUrl, dataSpec, redirectCount + 1);
        }
        return connection;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // A zero-length read returns 0 without touching the stream.
        if (readLength == 0) {
            return 0;
        }
        if (bytesToRead != -1) {
            long bytesRemaining = bytesToRead - bytesRead;
            if (bytesRemaining == 0) {
                return -1;
            }
            // With 4000 to read, 3900 already read and readLength 8192, only 100 bytes are asked
            // for; the next call returns -1.
            readLength = (int) Math.min(readLength, bytesRemaining);
        }
        int read;
        try {
            read = inputStream.read(buffer, offset, readLength);
        } catch (IOException e) {
            throw httpError(e);
        }
        // An early end is an EOFException when the length was known; with an unknown length it is
        // the normal end.
        if (read == -1) {
            if (bytesToRead != -1) {
                throw new EOFException();
            }
            return -1;
        }
        bytesRead += read;
        for (TransferListener listener : transferListeners) {
            listener.onProgress(this, dataSpec, true, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return connection == null ? Collections.<String, List<String>>emptyMap() : connection.getHeaderFields();
    }

    @Override
    public void close() throws IOException {
        // onFinished is sent only when an input stream had been set.
        boolean wasOpen = inputStream != null;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            closeConnection();
            if (wasOpen) {
                for (TransferListener listener : transferListeners) {
                    listener.onFinished(this, dataSpec, true);
                }
            }
        }
    }

    /**
     * Wraps {@code cause} in the error of an HTTP transfer, which the players show as a connection
     * error.
     */
    public static HttpSource.HttpDataSourceException httpError(IOException cause) {
        HttpSource.HttpDataSourceException exception = new HttpSource.HttpDataSourceException();
        exception.initCause(cause);
        return exception;
    }

    /**
     * Safe to call repeatedly: connection is nulled after the first disconnect.
     */
    public void closeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
