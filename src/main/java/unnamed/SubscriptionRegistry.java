/*
 * Keeps a map from subscription key to a bucket of subscribers, with every method locked on the
 * registry. getOrCreate builds a missing bucket from the Facebook SDK's application context, a
 * handler and an anonymous id. register and registerAll both add through it, and size counts
 * subscribers rather than keys.
 */
package unnamed;

import com.facebook.FacebookSdk;
import android.content.Context;

import java.util.HashMap;
import java.util.Set;

public class SubscriptionRegistry {
    public final HashMap<SubscriptionKey, SubscriptionBucket> entries = new HashMap<SubscriptionKey, SubscriptionBucket>();

    public synchronized void register(SubscriptionKey key, Subscriber subscriber) {
        getOrCreate(key).add(subscriber);
    }

    public synchronized void registerAll(SubscriptionSet subscriptions) {
        // A null set is ignored rather than failing.
        if (subscriptions == null) {
            return;
        }
        for (SubscriptionKey key : subscriptions.getKeys()) {
            SubscriptionBucket bucket = getOrCreate(key);
            for (Subscriber subscriber : subscriptions.getSubscribers(key)) {
                bucket.add(subscriber);
            }
        }
    }

    /**
     * Returns null for an unknown key, without creating a bucket.
     */
    public synchronized SubscriptionBucket get(SubscriptionKey key) {
        return entries.get(key);
    }

    public final synchronized SubscriptionBucket getOrCreate(SubscriptionKey key) {
        SubscriptionBucket bucket = entries.get(key);
        if (bucket == null) {
            Context context = FacebookSdk.getApplicationContext();
            bucket = new SubscriptionBucket(HandlerFactory.createHandler(context), EventLogger.getAnonymousId(context));
        }
        // Runs on both paths, so for an existing key it stores the same bucket again.
        entries.put(key, bucket);
        return bucket;
    }

    public synchronized Set<SubscriptionKey> keys() {
        // Returns the map's live key view, so later registrations show up in it.
        return entries.keySet();
    }

    public synchronized int size() {
        int result = 0;
        // Sums bucket sizes: two keys holding 3 and 2 subscribers give 5.
        for (SubscriptionBucket bucket : entries.values()) {
            result += bucket.size();
        }
        return result;
    }
}
