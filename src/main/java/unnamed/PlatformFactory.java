package unnamed;

import java.util.Random;

/**
 * The platform's implementations of the runtime helpers that differ between Java versions.
 */
public class PlatformFactory {

    public static final PlatformFactory implementations = new PlatformFactory();

    public static final PlatformFactory current = implementations;

    /**
     * Adds the exception to the throwable's suppressed ones.
     */
    public void addSuppressed(Throwable throwable, Throwable exception) {
        throwable.addSuppressed(exception);
    }

    /**
     * @return the source of random numbers that PlatformHolder's default hands out
     */
    public PlatformHolder createDefault() {
        final Random random = new Random();
        return new PlatformHolder() {
            @Override
            public int getSize() {
                return random.nextInt();
            }
        };
    }
}
