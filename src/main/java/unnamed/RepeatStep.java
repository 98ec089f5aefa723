/*
 * One chain link whose advance takes a single boolean and returns the next link.
 */
package unnamed;

public interface RepeatStep<Next extends ChainLink>
		extends ChainLink
{

	Next advance(boolean repeat2);
}
