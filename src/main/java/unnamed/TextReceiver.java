/*
 * Single-method interface for objects that accept a Text through setText.
 */
package unnamed;

import com.brirotix.util.text.Text;

public interface TextReceiver {
    void setText(Text text);
}
