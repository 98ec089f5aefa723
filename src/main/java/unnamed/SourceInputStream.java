package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream over a StreamDataSource. The source opens on the first read or open(), and bytesRead
 * counts the bytes delivered.
 */
public final class SourceInputStream extends InputStream {

  public final StreamDataSource dataSource;
  public final DataSpec dataSpec;
  public final byte[] singleByteBuffer;

  public long bytesRead;
  public boolean opened;
  public boolean closed;

  /**
   * @param dataSource The wrapped {@link StreamDataSource}.
   * @param dataSpec The {@link DataSpec} describing the data to be read.
   */
  public SourceInputStream(StreamDataSource dataSource, DataSpec dataSpec) {
    this.opened = false;
    this.closed = false;
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
    singleByteBuffer = new byte[1];
  }

  public final void openSource() throws IOException {
    // The source opens at most once, however many reads or open() calls follow.
    if (!opened) {
      dataSource.open(dataSpec);
      opened = true;
    }
  }

  /**
   * Opens {@code dataSource} if it hasn't been opened yet.
   *
   * @throws IOException If an error occurs opening the source.
   */
  public void open() throws IOException {
    openSource();
  }

  @Override
  public void close() throws IOException {
    // Closes the source at most once. Close before any read still calls dataSource.close().
    if (!closed) {
      dataSource.close();
      closed = true;
    }
  }

  @Override
  public int read() throws IOException {
    // The mask gives 0..255, so a 0xFF byte is not mistaken for end of stream (-1).
    return read(singleByteBuffer) != -1 ? singleByteBuffer[0] & 0xFF : -1;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    // Any read after close fails this check.
    Checks.checkState(!closed);
    openSource();
    int bytesReadFromSource = dataSource.read(buffer, offset, readLength);
    if (bytesReadFromSource == -1) {
      return -1;
    }
    // End of stream (-1) is never added to bytesRead.
    bytesRead += bytesReadFromSource;
    return bytesReadFromSource;
  }

}
