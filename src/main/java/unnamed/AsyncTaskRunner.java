package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.brirotix.R;

/**
 * The welcome pop-up that remote config switches on. It runs after a fetch of the config, shows
 * at most once per install, and takes its title and text from the config.
 */
public final class AsyncTaskRunner {

    /**
     * Completes once the pop-up is shown or not needed; a failed fetch ends in an error.
     */
    public static Completable forContext(FragmentActivity activity) {
        RemoteConfigManager remoteConfig = ServiceLocator.from(activity).getRemoteConfigManager();
        return remoteConfig.fetchCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .andThen(Completable.fromAction(() -> showWelcome(activity, remoteConfig)));
    }

    public static void showWelcome(FragmentActivity activity, RemoteConfigManager remoteConfig) {
        TipPreferences tips = new TipPreferences(activity);
        if (activity.isFinishing() || !tips.isShowWelcome()
                || !remoteConfig.getBoolean(OnboardingStringKey.DISPLAY_WELCOME_POP_UP)) {
            return;
        }
        tips.setShowWelcome(false);
        new AlertDialog.Builder(activity)
                .setTitle(remoteConfig.getString(OnboardingStringKey.WELCOME_POP_UP_TITLE))
                .setMessage(remoteConfig.getString(OnboardingStringKey.WELCOME_POP_UP_BODY))
                .setPositiveButton(R.string.dialog_okay, null)
                .show();
    }
}
