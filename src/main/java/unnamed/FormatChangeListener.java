package unnamed;


/** Receives a format together with two timestamps. */
public interface FormatChangeListener {
  /**
   * Units follow the suffixes: microseconds for the first time, milliseconds for the second.
   */
  void onFormatChanged(long videoTimeUs, long uptimeMs, Format format);
}
