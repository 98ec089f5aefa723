/*
 * Adapts the Integration interface to a Google Analytics Tracker built from the global_tracker XML
 * configuration. track flattens its property maps into one string map and sends it as an event
 * hit, while the remaining Integration methods have empty bodies.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brirotix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only track forwards anything. Every other Integration call is ignored.
 */
public class GoogleAnalyticsTracker implements Integration
{
    public Tracker tracker;

    public GoogleAnalyticsTracker(Context context)
    {
        GoogleAnalytics mGoogleAnalytics = GoogleAnalytics.getInstance(context);
        tracker = mGoogleAnalytics.newTracker(R.xml.global_tracker);
    }

    @Override
    public void setUserId(String mixId)
    {
    }

    @Override
    public void registerSuperProperties(Map<String, Object> persistentProps, Map<String, Object> versionProps, Map<String, Object> userProps, Map<String, Object> deviceProps)
    {
    }

    @Override
    public void identify(Map<String, Object> sessionProps)
    {
    }

    @Override
    public void track(String category, String action, Map<String, Object> userProps, Map<String, Object> deviceProps, Map<String, Object> sessionProps, Map<String, Object> eventProps, Map<String, Object> trickProps)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(toStringMap(userProps));
        // The action name is taken from userProps only, before the other maps are merged, so an
        // Action key in deviceProps, sessionProps or eventProps stays in the params; a missing one
        // becomes the literal string null.
        String actionName = (String)params.remove("Action");
        if (actionName == null) actionName = "null";
        // Later maps overwrite earlier ones on equal keys: a Screen key in both userProps and
        // eventProps keeps the eventProps value.
        params.putAll(toStringMap(deviceProps));
        params.putAll(toStringMap(sessionProps));
        params.putAll(toStringMap(eventProps));
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(actionName).setAll(params).build());
    }

    @Override
    public void unset(List<String> categories, String err, Map<String, Object> props)
    {
    }

    @Override
    public void setScreen(String screenName)
    {
    }

    @Override
    public void reset()
    {
    }

    public final Map<String, String> toStringMap(Map<String, Object> props) {
        // Each value is converted with toString, so numbers and booleans arrive as their text, for
        // example true as "true".
        Map<String, String> stringProps = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            stringProps.put(entry.getKey(), entry.getValue().toString());
        }
        return stringProps;
    }
}
