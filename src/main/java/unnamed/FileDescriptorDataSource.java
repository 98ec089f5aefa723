package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;

import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A {@link StreamDataSource} for reading from a {@link FileDescriptor}. */
@SuppressLint("RestrictedApi")
public class FileDescriptorDataSource extends AbstractTransfer {

  public final FileDescriptor fileDescriptor;
  public final long offset;
  public final long length;
  /**
   * Sources on the same descriptor share this lock, because each read seeks the shared descriptor
   * and then reads.
   */
  public final Object lock;

  public Uri uri;
  public InputStream inputStream;
  public long position;
  public long bytesRemaining;
  public boolean opened;

  /**
   * Creates a new data source for reading from the given {@code FileDescriptor}.
   *
   * @param fileDescriptor The file descriptor.
   * @param fileDescriptorOffset The offset at which the descriptor should be read from.
   * @param fileDescriptorLength Length of the entry, or -1 if unknown.
   * @param lock The lock for accessing the file descriptor.
   */
  public FileDescriptorDataSource(
      FileDescriptor fileDescriptor,
      long fileDescriptorOffset,
      long fileDescriptorLength,
      Object lock) {
    super(/* isNetwork= */ false);
    this.fileDescriptor = fileDescriptor;
    offset = fileDescriptorOffset;
    length = fileDescriptorLength;
    this.lock = lock;
  }

  /**
   * Creates a new {@link StreamDataSource.DataSourceFactory} for {@link FileDescriptorDataSource}.
   *
   * @param fileDescriptor The file descriptor.
   * @param fileDescriptorOffset The offset at which the descriptor should be read from.
   * @param fileDescriptorLength Length of the entry, or -1 if unknown.
   * @param lock The lock for accessing the file descriptor.
   * @return The new {@link StreamDataSource.DataSourceFactory}.
   */
  public static StreamDataSource.DataSourceFactory getFactory(
      FileDescriptor fileDescriptor,
      long fileDescriptorOffset,
      long fileDescriptorLength,
      Object lock) {
    return new StreamDataSource.DataSourceFactory() {
      @Override
      public StreamDataSource createDataSource() {
        return new FileDescriptorDataSource(
            fileDescriptor, fileDescriptorOffset, fileDescriptorLength, lock);
      }
    };
  }

  // StreamDataSource implementation.

  @Override
  public long open(DataSpec dataSpec) {
    uri = dataSpec.uri;
    notifyRedirected(dataSpec);
    inputStream = new FileInputStream(fileDescriptor);
    // Length priority: the request length, then the entry length minus the request position (1000
    // - 200 = 800), else -1 for unknown.
    if (dataSpec.length != -1L) {
      bytesRemaining = dataSpec.length;
    } else if (length != -1L) {
      bytesRemaining = length - dataSpec.position;
    } else {
      bytesRemaining = -1L;
    }
    // Absolute position in the descriptor: entry offset plus request position, e.g. 4096 + 200 =
    // 4296.
    position = offset + dataSpec.position;
    opened = true;
    notifyStarted(dataSpec);
    return bytesRemaining;
  }

  @Override
  public void close() throws IOException {
    uri = null;
    try {
      if (inputStream != null) {
        inputStream.close();
      }
    } finally {
      // Cleared even if close throws, so a second close does not close the stream again.
      inputStream = null;
      // notifyFinished fires once per successful open, even if close is called twice.
      if (opened) {
        opened = false;
        notifyFinished();
      }
    }
  }

  @Override
  public Uri getUri() {
    return Checks.checkNotNull(uri);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    // A zero-length request returns 0 before the end-of-data check.
    if (readLength == 0) {
      return 0;
    } else if (bytesRemaining == 0) {
      return -1;
    }
    if (bytesRemaining != -1L) {
      // Caps the read so it never passes the known end.
      readLength = (int) Math.min(bytesRemaining, readLength);
    }
    int bytesRead;
    synchronized (lock) {
      // Seeks on every read because another source sharing the descriptor may have moved its
      // position.
      FileDescriptorUtils.seek(fileDescriptor, position);
      bytesRead = Checks.checkNotNull(inputStream).read(buffer, offset, readLength);
      if (bytesRead == -1) {
        // With a known length, an early end of stream is an error; with unknown length, -1 is a
        // normal end.
        if (bytesRemaining != -1L) {
          // End of stream reached having not read sufficient data.
          throw new EOFException();
        }
        return -1;
      }
      position += bytesRead;
    }
    if (bytesRemaining != -1L) {
      bytesRemaining -= bytesRead;
    }
    notifyProgress(bytesRead);
    return bytesRead;
  }
}
