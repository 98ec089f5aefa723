/*
 * Provides a report section titled "Version history" whose content is read through AppUpgrades
 * with the stored context each time a report is created.
 */
package unnamed;

import android.content.Context;

import com.brirotix.app.upgrades.AppUpgrades;

public class VersionHistorySection implements CodecSource {

    public final Context context;

    public VersionHistorySection(Context context) {
        this.context = context;
    }

    @Override
    public CodecReport createReport() {
        return new CodecReport().put("history", AppUpgrades.getVersionHistory(this.context));
    }

    @Override
    public String getTitle() {
        return "Version history";
    }
}
