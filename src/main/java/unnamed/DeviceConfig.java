package unnamed;

import android.content.Context;

/**
 * How this device is to be treated, after the developer options: whether the phone and tablet
 * layouts are swapped, and whether the frame counter shows.
 */
public final class DeviceConfig {

    public final BaseDebugOptions options;

    public DeviceConfig(BaseDebugOptions options) {
        this.options = options;
    }

    public static DeviceConfig forContext(Context context) {
        return new DeviceConfig(RuntimeConfig.get(context).options);
    }

    public static DeviceConfig getInstance() {
        return new DeviceConfig(RuntimeConfig.get().options);
    }

    /**
     * True when the tablet and phone layouts are to be swapped.
     */
    public boolean isTabletDevice() {
        return options.isSwapPhoneAndTabletUi();
    }

    public boolean isFrameCounterEnabled() {
        return options.isFrameSkipCounterEnabled();
    }
}
