/*
 * Runs a periodic check for a newer app version and, when one exists, asks the app to open the
 * update dialog. createPaint first creates prefs, which the time checks and
 * showUpdateDialogIfNeeded read, so those methods need createPaint to have run. A request is made
 * only if the user is onboarded, at least a day has passed since the last request, and the dialog
 * was not shown in the last five days; the request time is stored before the call. The call blocks
 * until the server replies, and its errors become SyncResult values instead of being thrown.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.BriroTixApplication;
import com.brirotix.R;
import com.brirotix.app.App;

import java.io.IOException;
import java.util.Date;

public class AppUpdateCheckTask implements PaintFactory {
    /**
     * Created once per task from the user service; each createPaint reuses it.
     */
    public final ClientVersionApi updateRepository;
    public UpdatePreferences prefs;

    public AppUpdateCheckTask() {
        updateRepository = ApiProvider.getUserService().getClientVersionApi();
    }

    private SyncResult onUpdateResponse(SyncContext context, ClientVersionInfo response) throws Exception {
        showUpdateDialogIfNeeded(context, response);
        return SyncResult.Ok;
    }

    public final boolean isTimeToShowDialog(final Date currentDate) {
        final long lastShowUpdateAppDialogTime = prefs.getLastShowUpdateAppDialogDate();
        // A stored value of Long.MIN_VALUE means the dialog was never shown, which always allows
        // it.
        final boolean alreadyHaveShownUpdateDialog = lastShowUpdateAppDialogTime != Long.MIN_VALUE;
        if (!alreadyHaveShownUpdateDialog) {
            return true;
        }
        final Date lastShowUpdateAppDialogDate = new Date(lastShowUpdateAppDialogTime);
        // The debug option replaces the five-day wait with the shorter addTime offset.
        final Date nextShowUpdateAppDialogDate =
                RuntimeConfig.get().options.isDebugUpdateAppDialog() ?
                DateMath.addTime(lastShowUpdateAppDialogDate, 0, 0, 3) :
                DateMath.addDays(lastShowUpdateAppDialogDate, 5);
        AppLog.debug("CheckAppVersionUpdate","time differences between currentDate and nextShowUpdateAppDialogDate: %d ms",
                currentDate.getTime() - nextShowUpdateAppDialogDate.getTime());
        // The comparison is strict, so at exactly the next show time this is still false: a dialog
        // shown on day 0 is allowed only after day 5.
        final boolean isTimeToShowDialog = nextShowUpdateAppDialogDate.compareTo(currentDate) < 0;
        return isTimeToShowDialog;
    }

    public final boolean isTimeToRequestUpdate(final SyncContext context, final Date currentDate) {
        // Without onboarding the server is never asked, whatever the stored times are.
        final boolean serviceActivated = ServiceLocator.isOnboarded(context.getContext());
        if (!serviceActivated) {
            return false;
        }
        final long lastCheckUpdateRequestTime = prefs.getLastCheckUpdateRequestTime();
        // Long.MIN_VALUE means no request was ever made. Otherwise the next request is due one day
        // later, or after the shorter debug offset.
        final boolean isFirstUpdateRequest = lastCheckUpdateRequestTime == Long.MIN_VALUE;
        if (isFirstUpdateRequest) {
           return true;
        }
        final Date lastCheckUpdateRequestDate = new Date(lastCheckUpdateRequestTime);
        final Date nextCheckUpdateRequestDate =
                RuntimeConfig.get().options.isDebugUpdateAppDialog() ?
                DateMath.addTime(lastCheckUpdateRequestDate, 0, 0, 1) :
                DateMath.addDays(lastCheckUpdateRequestDate, 1);
        AppLog.debug("CheckAppVersionUpdate","time differences between currentDate and nextCheckUpdateRequestDate: %d ms",
                currentDate.getTime() - nextCheckUpdateRequestDate.getTime());
        final boolean isTimeToRequestUpdate = nextCheckUpdateRequestDate.compareTo(currentDate) < 0;
        return isTimeToRequestUpdate;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        prefs = new UpdatePreferences(context.getContext());
        final Date currentDate = new Date();
        // Both gates must pass, so the dialog gate also holds requests back for five days after
        // the dialog appeared, not only the dialog itself.
        if (!(isTimeToRequestUpdate(context, currentDate) && isTimeToShowDialog(currentDate))) {
            return SyncResult.Ok;
        }
        // Stored before the network call, so a failed request still waits a day before the next
        // attempt.
        prefs.setLastCheckUpdateRequestTime(new Date().getTime());
        final AppIdentity appDescription = App.isPrimaryBuild() ?
                AppIdentity.forAndroidApp() : AppIdentity.forGalleryApp();
        // blockingGet holds the calling thread until the reply; the map step shows the dialog if
        // needed and yields Ok.
        return (SyncResult) updateRepository
                .fetchClientVersion(appDescription, AppLocaleFormats.getLocale(context.getContext()))
                .map(response -> onUpdateResponse(context, response))
                .onErrorReturn(err -> {
                    // Network failures and auth failures are reported as distinct results; any
                    // other error is only logged and treated as Ok.
                    if (err instanceof IOException) {
                        AppLog.info("CheckAppVersionUpdate", "network error", err);
                        return SyncResult.NetworkError;
                    } else if (err instanceof AuthException) {
                        AppLog.info("CheckAppVersionUpdate", "server error", err);
                        return SyncResult.ServerError;
                    } else {
                        AppLog.error("CheckAppVersionUpdate", "unexpected error", err);
                        return SyncResult.Ok;
                    }
                }).blockingGet();
    }

    public final boolean isNewerVersion(final UpgradeWindow latestVersion) {
        final UpgradeWindow currentVersion = UpgradeWindow.parse(VersionInfo.getVersionName());
        // A null latest version counts as not newer; otherwise it must compare strictly greater
        // than the parsed installed version name.
        final boolean hasNewerVersion = latestVersion != null && latestVersion.compareTo(currentVersion) > 0;
        return hasNewerVersion;
    }

    public final void showUpdateDialogIfNeeded(SyncContext context, ClientVersionInfo response) {
        final UpgradeWindow latestVersion = response.getLatestVersion();
        AppLog.warn("CheckAppVersionUpdate","latest version from server: %s", response.getLatestVersion());
        final boolean hasNewerVersion = isNewerVersion(latestVersion);
        if (hasNewerVersion) {
            final String whatsNewText = response.getWhatsNewText();
            final boolean forceUpdateEnabled = new UpdatePreferences(context.getContext()).isForceUpdateEnabled();
            // The dialog is skipped while force update is on or the app is in the background. The
            // show date is then not stored, so the next eligible check can try again.
            if (!forceUpdateEnabled && BriroTixApplication.getInstance().isInForeground()) {
                prefs.setLastShowUpdateAppDialogDate(new Date().getTime());
                Bundle data = new Bundle();
                data.putString("ARG_WHATS_NEW_TEXT", whatsNewText);
                // The whats-new text travels in the message bundle under ARG_WHATS_NEW_TEXT.
                App.postMessage(context.getContext(), R.id.message_open_check_update_dialog, data);
                AppLog.debug("CheckAppVersionUpdate","show dialog - has newer version");
            }
        }
    }
}
