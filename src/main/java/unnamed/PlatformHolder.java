/*
 * Keeps one process-wide PlatformHolder, created by PlatformFactory.current during class
 * initialization. A Companion's getSize forwards to that shared instance.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PlatformHolder {

    public static final Default Companion = new Default(null);
    /**
     * Built during static initialization, after Companion, so getInstance returns it once the
     * class has loaded.
     */
    public static final PlatformHolder instance = PlatformFactory.current.createDefault();

    public static final class Default extends PlatformHolder {
        @Override
        public int getSize() {
            return getInstance().getSize();
        }

        public Default() {
        }

        // Used by the static Companion field, which passes a null marker.
        public Default(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final PlatformHolder getInstance() {
        return instance;
    }

    public abstract int getSize();
}
