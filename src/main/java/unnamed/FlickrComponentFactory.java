/*
 * Static factories for the Flickr import's parts: each create method builds a new instance on
 * every call, so no two callers share one.
 */
package unnamed;

public class FlickrComponentFactory {

    public static ItemQueueHolder createItemQueueHolder() {
        return new ItemQueueHolder();
    }

    public static RemoteRequestExecutor createRemoteRequestExecutor() {
        return new RemoteRequestExecutor();
    }

    public static QueueHolder createQueueHolder() {
        return new QueueHolder();
    }

    public static FlickrAuthStore createFlickrAuthStore() {
        return new FlickrAuthStore();
    }

    /**
     * Unlike the create methods, this returns FlickrClientProvider.getInstance(), where
     * FlickrComponent gets its photosets interface.
     */
    public static SessionCredentials getSessionCredentials() {
        return FlickrClientProvider.getInstance();
    }

    public static FlickrComponent createFlickrComponent() {
        return new FlickrComponent();
    }
}
