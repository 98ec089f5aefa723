/*
 * Exposes a raw map of parameters and a raw list of attachments.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface HeaderSource {
	Map getParameters(); 

	List getAttachments(); 
}
