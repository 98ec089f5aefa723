/*
 * A chain link whose flag setter returns the next link type.
 */
package unnamed;

public abstract interface ChainBuilder<Next extends ChainLink>
  extends ChainLink
{
  public abstract Next withFlag2(boolean enabled);
}
