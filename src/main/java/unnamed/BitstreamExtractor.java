/*
 * Picks a packet reader for an Ogg stream by peeking at its first page, then passes every read on
 * to that reader. sniffHeader requires the page's beginning-of-stream flag and tests up to eight
 * body bytes against the FLAC, Vorbis and Opus header checks, in that order. read sniffs only if
 * no reader exists yet, creates the single track once, and then delegates; seek is passed on only
 * after a reader is chosen.
 */
package unnamed;

import java.io.IOException;

public class BitstreamExtractor implements ContainerExtractor {

  public static final ExtractorProvider FACTORY = () -> new ContainerExtractor[] { new BitstreamExtractor() };

  public OggStreamReader reader;
  public ExtractorOutput extractorOutput;

  public boolean initialized;

  /**
   * Each header check needs to start at the first peeked byte, so the shared buffer is rewound
   * before every test.
   */
  public static ByteSource rewind(ByteSource byteSource) {
    byteSource.setPosition(0);

    return byteSource;
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
    try {
      return sniffHeader(input);
    } catch (ParserException e) {
      return false;
    }
  }

  @Override
  public void init(ExtractorOutput output) {
    this.extractorOutput = output;
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
    if (reader == null) {
      if (!sniffHeader(input)) {
        throw new ParserException("Failed to determine bitstream type");
      }
      // Sniffing only peeked, so resetting the peek position lets the chosen reader start again at
      // the page start.
      input.resetPeekPosition();
    }

    if (!initialized) {
      TrackOutput trackOutput = extractorOutput.track(0, 1);
      extractorOutput.endTracks();
      reader.init(extractorOutput, trackOutput);
      initialized = true;
    }
    return reader.read(input, seekPosition);
  }

  @Override
  public void seek(long position, long timeUs) {
    if (reader != null) {
      reader.seek(position, timeUs);
    }
  }

  @Override
  public void release() {
  }

  public final boolean sniffHeader(ExtractorInput input) throws IOException, InterruptedException {

    OggPageHeader oggReader = new OggPageHeader();
    if (!oggReader.populate(input, true)
        || (oggReader.type & 0x02) != 0x02) {
      return false;
    }
    // Short bodies are peeked whole; for example, a 5-byte body gives a 5-byte header buffer.
    int headerBytesRead = Math.min(oggReader.bodySize, 8);
    ByteSource header = new ByteSource(headerBytesRead);
    input.peekFully(header.data, 0, headerBytesRead);
    if (FlacOggReader.isFlacHeader(rewind(header))) {
      reader = new FlacOggReader();
    } else if (VorbisPacketReader.isSetupHeader(rewind(header))) {
      reader = new VorbisPacketReader();
    } else if (OpusReader.verifyBitstreamType(rewind(header))) {
      reader = new OpusReader();
    } else {
      return false;
    }
    return true;
  }
}
