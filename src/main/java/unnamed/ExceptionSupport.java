package unnamed;

import java.lang.reflect.Method;

/**
 * Attaches one exception to another as suppressed. This base looks the method up at run time,
 * for platforms whose Throwable may lack it; subclasses call it directly.
 */
public class ExceptionSupport {

    public void suppress(Throwable cause, Throwable exception) {
        try {
            Method addSuppressed = Throwable.class.getMethod("addSuppressed", Throwable.class);
            addSuppressed.invoke(cause, exception);
        } catch (ReflectiveOperationException ignored) {
            // Without addSuppressed the exception is only dropped, as the platform cannot hold it.
        }
    }
}
