/*
 * A process-wide singleton that forwards results from an upgrade check and from a locale-specific
 * request to the default greenrobot EventBus, using postEvent as the callback.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import java.util.Locale;

public class BusEventDispatcher {
    public final UpgradeStatusLoader eventBus;
    public final LocalizedEventBus localizedEventBus;

    /**
     * Holder class idiom: the JVM creates the instance when getInstance first touches this class.
     */
    public static class SingletonHolder {
        public static final BusEventDispatcher instance = new BusEventDispatcher();
    }

    public BusEventDispatcher() {
        eventBus = new UpgradeStatusLoader();
        localizedEventBus = new LocalizedEventBus();
    }

    public static BusEventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    public void clear() {
        eventBus.refresh();
    }

    public void subscribe() {
        eventBus.checkUpgrade(this::postEvent);
    }

    public void subscribeWithLocale(UpgradeResult result, Locale locale) {
        // postEvent is passed for both callbacks, so either result is posted to the bus in the
        // same way.
        localizedEventBus.request(result, locale, this::postEvent, this::postEvent);
    }

    public final void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
