/*
 * View contract that consumes Refreshable values and offers selection clearing, a header, a search
 * toggle and a loading state.
 */
package unnamed;

import com.brirotix.util.text.Text;

public interface TextViewContract extends ValueConsumer<Refreshable> {

    void clearSelection();

    void setHeader(Text text);

    void setSearchEnabled(boolean enabled);

    void setLoading(boolean isLoading);
}
