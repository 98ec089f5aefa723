package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

/**
 * Stand-in for the ad controller that the ad network SDKs drove: it has no ad modules and loads
 * no ads. Its banner and medium-rectangle views stay empty and hidden, it reports no ad size, and
 * no ad format is ever shown, so the screens lay out without ad slots.
 */
public class ActivityFeatures {
    public final View bannerView;
    public final View medRecView;

    public ActivityFeatures(Context context) {
        bannerView = new View(context);
        bannerView.setVisibility(View.GONE);
        medRecView = new View(context);
        medRecView.setVisibility(View.GONE);
    }

    public AdProviderView[] getModules() {
        return new AdProviderView[0];
    }

    public View getBannerView() {
        return bannerView;
    }

    public View getMedRecView() {
        return medRecView;
    }

    /**
     * Null: there is no ad to make room for.
     */
    public Point getAdSize() {
        return null;
    }

    /**
     * Rows between two medium-rectangle slots; asked only while an ad is shown, which never
     * happens here.
     */
    public int getAdInterval() {
        return 1;
    }

    /**
     * Where the screen lets an ad of the type appear; with no ads there is nothing to show there.
     */
    public void setAdVisible(AdType type, boolean visible) {
    }

    /**
     * Asks for an ad of the type; without an ad network none arrives.
     */
    public void show(AdType type) {
    }

    /**
     * Whether an ad of the type is on screen: never, since none is loaded.
     */
    public boolean isShown(AdType type) {
        return false;
    }

    /**
     * The activity's ads would pause and resume with it; there are none.
     */
    public void pause(Activity activity) {
    }

    public void resume(Activity activity) {
    }

    /**
     * The app's sessions and usage events, by which the ad network would time its full-screen
     * ads; with no ads there is nothing to time, so they are let go.
     */
    public void start() {
    }

    public void flush() {
    }

    public void endSession() {
    }

    public void trackEvent(String event) {
    }

    public void logEvent(String event) {
    }

    public void recordUsage(String event) {
    }

    /**
     * An event that would count once the delay has passed.
     */
    public void putLong(String event, long delayMillis) {
    }

    /**
     * False: no ad module is loaded.
     */
    public boolean isAdsEnabled() {
        return false;
    }
}
