/*
 * Builds the report by copying every stored value of the default shared preferences into a TreeMap
 * and putting each pair, in that map's order, into a fresh CodecReport; getTitle names the
 * section.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * Diagnostics report section on the app's settings: every entry of the default preferences, in
 * key order.
 */
public final class SettingsSection implements CodecSource {

    public final Context context;

    public SettingsSection(Context context) {
        this.context = context;
    }

    @Override
    public CodecReport createReport() {
        CodecReport report = new CodecReport();
        // TreeMap orders keys by String comparison, e.g. "b", "a" become "a", "b"; getAll's map
        // has no set order.
        Map<String, ?> settings = new TreeMap<>(
                PreferenceManager.getDefaultSharedPreferences(context).getAll());
        for (Map.Entry<String, ?> entry : settings.entrySet()) {
            report.put(entry.getKey(), entry.getValue());
        }
        return report;
    }

    @Override
    public String getTitle() {
        return "Settings";
    }
}
