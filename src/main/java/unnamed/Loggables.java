package unnamed;

import android.os.Bundle;

import java.util.Arrays;

/**
 * Values for log lines that are rendered only when a log target prints them, so that a dropped
 * record costs nothing. Arrays show their elements and bundles their keys and values, where their
 * own toString shows neither.
 */
public final class Loggables {

    public static Object of(final Object object) {
        return new Object() {
            @Override
            public String toString() {
                return render(object);
            }
        };
    }

    public static String render(Object object) {
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        if (object != null && object.getClass().isArray()) {
            // primitive arrays: deepToString renders each of them inside a one-element array
            String s = Arrays.deepToString(new Object[] {object});
            return s.substring(1, s.length() - 1);
        }
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            StringBuilder sb = new StringBuilder("{");
            for (String key : bundle.keySet()) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(render(bundle.get(key)));
            }
            return sb.append('}').toString();
        }
        return String.valueOf(object);
    }
}
