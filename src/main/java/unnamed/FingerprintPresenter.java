/*
 * Shows fingerprint authentication on a text view. start listens for the authenticator's success
 * signal on the main thread and, unless already authenticated, starts authentication on the IO
 * scheduler with a callback that turns prompt events into loading, header and search changes.
 * Success cancels any running authentication and clears the view selection; stop cancels it and
 * disposes the rest.
 */
package unnamed;

import com.brirotix.R;
import com.brirotix.util.text.Text;

/**
 * Drives fingerprint unlock. Its subscriptions are collected in one bag so that stop disposes
 * them all together.
 */
public final class FingerprintPresenter implements Refreshable {
  public TextViewContract view;
  public SecurityCodeManager authenticator;
  public Disposable authSubscription;
  public DisposableBag disposables = new DisposableBag();

  public FingerprintPresenter(TextViewContract view, SecurityCodeManager authenticator) {
    this.view = view;
    this.authenticator = authenticator;
  }

  @Override public void start() {
    // Uses a new bag each time, so a bag disposed in stop is not reused.
    disposables = new DisposableBag();
    disposables.add(authenticator.scheduleAction(this::onAuthSuccess, AndroidSchedulers.mainThread()));

    // When already authenticated, only the success listener is kept and no prompt starts.
    if (authenticator.isAuthenticated()) return;

    AuthenticationCallback callback = new AuthenticationCallback(new ViewCallbacks() {
      @Override public void onShow() {
        view.setLoading(true);
      }

      @Override public void onClick() {
        view.setHeader(Text.ofResource(R.string.protected_collection_fingerprint_not_recognized));
      }

      @Override public void onHide() {
        view.setLoading(false);
        view.setSearchEnabled(false);
      }

      @Override public void onDismiss() {
      }

      @Override public void showMessage(int textResId, CharSequence message) {
        view.setHeader(Text.ofString(message.toString()));
      }
    }, MainThreadScheduler.getInstance());

    // Also kept on its own so cancelAuth can end just the authentication while the success
    // listener stays in the bag.
    disposables.add(authSubscription = authenticator.authenticate(callback)
        .subscribeOn(IoScheduler.io())
        .subscribe(() -> {
        }, this::handleError)
    );
  }

  @Override public void refresh() {
    authenticator.clearCode();
  }

  @Override public void stop() {
    cancelAuth();

    disposables.dispose();
  }

  public final void onAuthSuccess() {
    if (authenticator.isAuthenticated()) cancelAuth();
    view.clearSelection();
  }

  /**
   * Only CodedException messages reach the header; any other error is dropped without a message.
   */
  private void handleError(Throwable e) throws Exception {
    if (e instanceof CodedException) {
      CodedException codedException = (CodedException) e;
      CharSequence message = codedException.getMessageText();
      view.setHeader(Text.ofString(message.toString()));
    }
  }

  public final void cancelAuth() {
    // Clearing the field afterwards makes repeated calls, such as onAuthSuccess followed by stop,
    // do nothing extra.
    if (authSubscription != null) authSubscription.dispose();

    authSubscription = null;
  }
}
