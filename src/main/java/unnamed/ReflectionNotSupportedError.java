package unnamed;

/**
 * Thrown when a reference is asked for reflection that only the full reflection library gives.
 */
public class ReflectionNotSupportedError extends Error {

    public ReflectionNotSupportedError() {
        super("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
    }
}
