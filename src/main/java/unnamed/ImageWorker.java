package unnamed;

import android.content.Context;

/**
 * Loads the image of one request on a worker thread: run decodes it (or finds it cached) and
 * hands it to the request, or fails the request.
 */
public abstract class ImageWorker implements Runnable {
    public final AppComponent component;
    public final ImageSourceRequest request;

    public ImageWorker(AppComponent component, ImageSourceRequest request) {
        this.component = component;
        this.request = request;
    }

    /**
     * The user's component, which holds the image caches.
     */
    public AppComponent getComponent() {
        return component;
    }

    public Context getContext() {
        return component.getContext();
    }
}
