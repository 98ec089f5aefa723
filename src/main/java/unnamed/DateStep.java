package unnamed;

import java.util.Date;

/**
 * One stage of a step builder; supplying the date yields the Next stage.
 */
public interface DateStep<Next extends BuilderStep> extends BuilderStep
{
	Next atDate(Date date);
}
