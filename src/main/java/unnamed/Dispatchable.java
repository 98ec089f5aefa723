/*
 * Serializable callback that performs its action when handed a BitmapEditor.
 */
package unnamed;

import java.io.Serializable;

public interface Dispatchable extends Serializable {
    void dispatch(BitmapEditor bitmapEditor);
}
