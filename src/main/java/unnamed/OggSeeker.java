/*
 * Seeking support for Ogg input: a seek map, a seek start and reads.
 */
package unnamed;

import java.io.IOException;

public interface OggSeeker {
	SeekMap createSeekMap();
	void startSeek(long position);
	long read(ExtractorInput input) throws IOException, InterruptedException;
}
