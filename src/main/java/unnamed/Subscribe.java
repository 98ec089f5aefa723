/*
 * Marker annotation for subscriber methods, kept at runtime so it can be read by reflection. It
 * carries a sticky flag, an EventBus thread mode defaulting to POSTING, and an integer priority
 * defaulting to 0.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.greenrobot.eventbus.ThreadMode;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {

    boolean sticky() default false;

    ThreadMode threadMode() default ThreadMode.POSTING;

    int priority() default 0;
}
