/*
 * Wraps an UpgradeSource and passes its primary and secondary upgrade windows to a callback, but
 * only when the two differ.
 */
package unnamed;

import com.brirotix.app.upgrades.AppUpgrades;

public class UpgradeStatusLoader  {

    public final UpgradeSource source = new UpgradeSource();

    public void refresh(){
        source.refresh();

    }

    /**
     * When the two windows are equal the callback is never called, so callers must not wait on it.
     * Any refresh runs before the windows are read.
     */
    public void checkUpgrade(ResultCallback<UpgradeResult> callback) {
        // Refreshes only when tips are not forced off and no version history exists yet.
        if (!new TipPreferences(ContextHolder.getAppContext()).isForceDisabled() && NullSafeStrings.isEmpty(AppUpgrades.getVersionHistory(ContextHolder.getAppContext()))) {
            source.refresh();
        }


        UpgradeWindow window = source.getPrimaryWindow();
        UpgradeWindow secondary = source.getSecondaryWindow();

        if (!NullSafeStrings.areEqual(window, secondary)) {
             callback.onResult(UpgradeResult.of(window, secondary));

        }
    }
}
