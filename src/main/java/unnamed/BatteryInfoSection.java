package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Diagnostics report section on the battery, read from the last battery broadcast: charge level,
 * status and power source. An empty report when the system has sent none.
 */
public final class BatteryInfoSection implements CodecSource {

    public final Context context;

    public BatteryInfoSection(Context context) {
        this.context = context;
    }

    @Override
    public CodecReport createReport() {
        CodecReport report = new CodecReport();
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return report;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return report
                .put("level", scale > 0 ? level * 100 / scale : level)
                .put("status", battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1))
                .put("plugged", battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
    }

    @Override
    public String getTitle() {
        return "Battery";
    }
}
