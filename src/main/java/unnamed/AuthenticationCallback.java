package unnamed;

/**
 * Hands each call of a fingerprint scan on to the given callbacks through the given handler, so a
 * scan that reports on a worker thread updates the views on the handler's thread.
 */
public final class AuthenticationCallback implements ViewCallbacks {
    public final ViewCallbacks delegate;
    public final MainHandler handler;

    public AuthenticationCallback(ViewCallbacks delegate, MainHandler handler) {
        this.delegate = delegate;
        this.handler = handler;
    }

    @Override
    public void onShow() {
        handler.post(delegate::onShow);
    }

    @Override
    public void onHide() {
        handler.post(delegate::onHide);
    }

    @Override
    public void onClick() {
        handler.post(delegate::onClick);
    }

    @Override
    public void showMessage(final int duration, final CharSequence message) {
        handler.post(() -> delegate.showMessage(duration, message));
    }

    @Override
    public void onDismiss() {
        handler.post(delegate::onDismiss);
    }
}
