package unnamed;

/**
 * Loads one image source at a time for a view or a service: load sends a request for the source
 * at the given size, replacing any request still running, and its result reaches the listener.
 */
public class ImageSourceLoader {
    public ImageOrigin source;
    public ImageSourceRequest.Listener listener;
    public ImageSourceRequest request;
    public boolean loading;

    public void setRequest(ImageOrigin source) {
        this.source = source;
    }

    public void setListener(ImageSourceRequest.Listener listener) {
        this.listener = listener;
    }

    /**
     * Loads the source to fit width by height; nothing happens without a source or a size.
     */
    public void load(int width, int height) {
        cancel();
        if (source == null || width <= 0 || height <= 0) {
            return;
        }
        loading = true;
        request = new ImageSourceRequest.Builder(source, new ImageSourceRequest.Listener() {
            @Override
            public void onError(FailedRequestInfo error) {
                loading = false;
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(BitmapResult info) {
                loading = false;
                if (listener != null) {
                    listener.onSuccess(info);
                }
            }
        }).setTargetSize(new TargetSize(width, height)).build();
        ActionQueue.getInstance().submit(request);
    }

    public boolean isLoading() {
        return loading;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        loading = false;
    }
}
