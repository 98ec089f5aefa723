/*
 * An unchecked exception that carries a message and, optionally, the cause it wraps.
 */
package unnamed;

public class RuntimeFailure extends RuntimeException
{
  private static final long serialVersionUID = -2912559384646531479L;

  public RuntimeFailure(String reason)
  {
    super(reason);
  }

  public RuntimeFailure(String description, Throwable exception)
  {
    super(description, exception);
  }
}
