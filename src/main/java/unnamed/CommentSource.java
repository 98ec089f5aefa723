/*
 * Serializable wrapper around one display string. The two factory methods give fixed values, and
 * toString returns the wrapped string unchanged.
 */
package unnamed;

import java.io.Serializable;

public class CommentSource implements Serializable {

    public final String value;

    public CommentSource(String value) {
        this.value = value;
    }

    public static CommentSource itemComment() {
        return new CommentSource("Item Comment");
    }

    public static CommentSource midriveChat() {
        return new CommentSource("MiDrive Chat");
    }

    @Override
    public String toString() {
        return value;
    }
}
