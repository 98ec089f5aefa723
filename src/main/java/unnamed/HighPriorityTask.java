package unnamed;

public class HighPriorityTask extends DecoderInputBuffer
{

  public HighPriorityTask()
  {
    // The fixed argument 1 is all this subclass adds to DecoderInputBuffer.
    super(1);
  }
}
