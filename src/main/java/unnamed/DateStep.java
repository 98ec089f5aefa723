/*
 * Declares one chain step that takes a date and returns the next step.
 */
package unnamed;

import java.util.Date;

public interface DateStep<Next extends ChainLink> extends ChainLink
{
	Next atDate(Date date);
}
