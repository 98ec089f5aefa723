package unnamed;

/**
 * Decoder input buffer with an extra timestamp that stays 0 until its user sets it.
 */
public final class TimedTask extends DecoderInputBuffer 
{

  public long timestamp;

  /**
   * Creates a new instance.
   */
  public TimedTask() 
  {
    super(1);
  }
}
