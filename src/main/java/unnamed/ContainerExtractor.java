/*
 * Media container extractor contract: sniff detects format, init attaches output, read consumes
 * input, seek repositions, release frees.
 */
package unnamed;

import java.io.IOException;

public interface ContainerExtractor {
  boolean sniff(ExtractorInput input) throws IOException, InterruptedException;
  void init(ExtractorOutput output);
  int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;
  void seek(long position, long timeUs);
  void release();
}
