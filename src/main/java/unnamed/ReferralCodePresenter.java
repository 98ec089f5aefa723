/*
 * Loads a referral code into a view. The constructor registers the presenter with the view.
 * `refresh` marks the view selectable, then fetches the code on a background scheduler. Success
 * shows the details and an error shows the retry state. Both outcomes set selectable back to
 * false. Subscriptions collect in `disposables` until `stop` clears them.
 */
package unnamed;

public final class ReferralCodePresenter implements Reloadable {
    public final ReferralCodeRepository api;
    public final ItemListView view;
    public DisposableBag disposables;

    public ReferralCodePresenter(ItemListView referralCodeView, ReferralCodeRepository referralCodeApi) {
        view = NullSafe.requireNonNullMessage(referralCodeView, "referralCodeView cannot be null!");
        api = NullSafe.requireNonNullMessage(referralCodeApi, "referralCodeApi cannot be null!");
        disposables = new DisposableBag();

        // This registration gives the view its presenter, which it can then call to reload.
        referralCodeView.setPresenter(this);
    }

    private void onCodeLoaded(ReferralCode code) throws Exception {
        view.showDetails(code);
        view.setSelectable(false);
    }

    private void onCodeError(Throwable throwable) throws Exception {
        view.onRetry();
        view.setSelectable(false);
        // The error is logged after the view is updated, with the throwable attached.
        AppLog.error("ReferralCodePresenter", "Get referral code error occurred", throwable);
    }

    @Override
    public void refresh() {
        view.setSelectable(true);
        // The fetch runs on the IO scheduler and results reach the main thread, where the view is
        // touched. The subscription is kept so stop can cancel it.
        disposables.add(api.getReferralCode()
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> onCodeLoaded(f),
                        e -> onCodeError(e))
        );
    }

    @Override
    public void stop() {
        // Clearing the bag cancels an in-flight fetch, so no callback touches the view after stop.
        disposables.clear();
    }

    @Override
    public void start() {

    }
}
