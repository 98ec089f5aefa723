/*
 * Reads byte ranges from a RandomAccessReader as a data source, tracking the read position and the
 * remaining length. It reports open, progress and close through the AbstractTransfer notify
 * methods. open sets the position and remaining length that read uses.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;

@SuppressLint("RestrictedApi")
public final class ContentDataSource extends AbstractTransfer {

  public final RandomAccessReader dataSource;

  public Uri uri;

  public long bytesRemaining;
  public long position;
  public boolean opened;

  public ContentDataSource(RandomAccessReader dataSource) {
    super(false);
    this.dataSource = Checks.checkNotNull(dataSource);
  }

  public static StreamDataSource.DataSourceFactory createFactory(RandomAccessReader dataSource) {
    return () -> new ContentDataSource(dataSource);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    this.uri = dataSpec.uri;
    this.position = dataSpec.position;
    notifyRedirected(dataSpec);

    // The remaining length comes from the request when given, otherwise from the media length
    // minus the start. For example, length -1, media 1000 and position 200 give 800. -1 means the
    // length is unknown and reads are unbounded.
    long mediaLength = dataSource.length();
    if (dataSpec.length != -1L) {
      this.bytesRemaining = dataSpec.length;
    } else if (mediaLength != -1L) {
      this.bytesRemaining = mediaLength - this.position;
    } else {
      this.bytesRemaining = -1L;
    }

    opened = true;
    notifyStarted(dataSpec);

    return bytesRemaining;
  }

  @Override
  public void close() {
    uri = null;

    // notifyFinished fires only for an open source, so a repeated close reports once.
    if (opened) {
      opened = false;
      notifyFinished();
    }
  }

  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    // A zero-length request returns 0 before the end check, and no bytes remaining returns -1.
    if (readLength == 0) {
      return 0;
    } else if (bytesRemaining == 0) {
      return -1;
    }

    // With 50 bytes left and 4096 requested, 50 are read. The int cast cannot overflow because the
    // minimum is at most readLength.
    int bytesToRead =
        bytesRemaining == -1L ? readLength : (int) Math.min(bytesRemaining, readLength);

    int bytesRead = dataSource.read(position, buffer, offset, bytesToRead);

    // A negative read means end of data. It becomes an EOFException when a length was expected,
    // and -1 when the length is unknown.
    if (bytesRead < 0) {
      if (bytesRemaining != -1L) {
        // End of stream reached having not read sufficient data.
        throw new EOFException();
      }
      return -1;
    }

    position += bytesRead;

    if (bytesRemaining != -1L) {
      bytesRemaining -= bytesRead;
    }

    notifyProgress(bytesRead);
    return bytesRead;
  }

}
