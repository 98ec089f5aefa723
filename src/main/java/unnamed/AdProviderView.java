package unnamed;

import android.app.Activity;

/**
 * An ad provider's module, told of each lifecycle step of the activity that shows its ads.
 */
public interface AdProviderView {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);
}
