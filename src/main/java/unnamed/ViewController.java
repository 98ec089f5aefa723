package unnamed;

/**
 * Loads the image of an ItemView: it builds a request from the view's item and size, submits it,
 * and hands the result back to the view. Only one request runs at a time, and only while the view
 * is attached.
 */
public final class ViewController implements ImageSourceRequest.Listener {
    public final ItemView view;
    public ImageSourceRequest request;
    public boolean attached;

    public ViewController(ItemView view) {
        this.view = view;
    }

    public void attach() {
        attached = true;
        requestLoad(false);
    }

    public void detach() {
        attached = false;
        cancel();
    }

    /**
     * The id of the request in flight, or -1 when there is none.
     */
    public int getRequestId() {
        ImageSourceRequest current = request;
        return current != null ? current.getSequenceId() : -1;
    }

    /**
     * Starts a load of the view's current item at its current size. Without force, a request
     * already running for the same image is kept. Nothing starts while detached, or while the
     * view has no item or no size yet.
     */
    public void requestLoad(boolean force) {
        if (!attached) {
            return;
        }
        ImageOrigin source = view.getItemInfo();
        TargetSize size = view.getViewInfo();
        if (source == null || size == null) {
            return;
        }
        ImageSourceRequest next = new ImageSourceRequest.Builder(source, this)
                .setTargetSize(size)
                .build();
        ImageSourceRequest current = request;
        if (!force && current != null && !current.isCancelled()
                && current.getKey().equals(next.getKey())) {
            return;
        }
        cancel();
        request = next;
        ActionQueue.getInstance().submit(next);
    }

    public void cancel() {
        ImageSourceRequest current = request;
        if (current != null) {
            current.cancel();
            request = null;
        }
    }

    @Override
    public void onSuccess(BitmapResult result) {
        view.onBitmapLoaded(result);
    }

    @Override
    public void onError(FailedRequestInfo error) {
        view.onBitmapFailed(error);
    }
}
