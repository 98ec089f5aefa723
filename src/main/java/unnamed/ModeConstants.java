/*
 * An annotation kept only in source, whose MODES array lists the ints 0 through 5.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ModeConstants {
    public static final int MODES[] = {
            0,
            1,
            2,
            3,
            4,
            5
    };
}
