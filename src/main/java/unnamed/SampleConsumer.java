package unnamed;

/**
 * Consumes samples as they're received.
 */
public interface SampleConsumer {

  void configure(FormatHolder formatHolder, Tracks.Track track);

  void seek();

  /**
   * Throws MediaParseException when the data cannot be consumed.
   */
  void consume(ByteSource data) throws MediaParseException;

  void packetStarted(long packetFirstTimeUs, int packetSize);

  void packetFinished();

}
