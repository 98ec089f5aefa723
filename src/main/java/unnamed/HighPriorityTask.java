package unnamed;

public class HighPriorityTask extends kg
{

  public HighPriorityTask()
  {
    // The fixed argument 1 is all this subclass adds to kg.
    super(1);
  }
}
