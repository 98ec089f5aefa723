package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribers registered under one key, with the handler they are called on and the
 * anonymous id of the installation they report for.
 */
public final class SubscriptionBucket {

    public final Handler handler;

    public final String anonymousId;

    public final List<Subscriber> subscribers = new ArrayList<Subscriber>();

    public SubscriptionBucket(Handler handler, String anonymousId) {
        this.handler = handler;
        this.anonymousId = anonymousId;
    }

    public void add(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public int size() {
        return subscribers.size();
    }
}
