package unnamed;

import com.brirotix.app.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the app's change log from the server in one language, off the main thread, and hands on
 * the part that an upgrade brought: the versions after the one last seen, up to the one running.
 * A failed load is handed on as a ChangeLogError.
 */
public class LocalizedEventBus {

    public void request(final UpgradeResult result, Locale locale,
            final ResultCallback<NewFeaturesDescription> onLoaded, final ResultCallback<ChangeLogError> onError) {
        final AppIdentity app = App.isPrimaryBuild() ? AppIdentity.forAndroidApp() : AppIdentity.forGalleryApp();
        ApiProvider.getUserService().getClientVersionApi()
                .fetchAllVersions(app, locale, result.primary)
                .map(versions -> {
                    List<ChangeLogEntry> entries = new ArrayList<>(versions.size());
                    for (ClientVersionEntry version : versions) {
                        entries.add(new ChangeLogEntry(UpgradeWindow.parse(version.version), version.releaseNotes));
                    }
                    return NewFeaturesDescription.fromEntries(entries).filterInRange(result.secondary, result.primary);
                })
                .subscribeOn(IoScheduler.io())
                .subscribe(onLoaded::onResult, error -> onError.onResult(ChangeLogError.wrap(error)));
    }
}
