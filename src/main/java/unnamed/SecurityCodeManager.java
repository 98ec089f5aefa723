/*
 * Tracks whether the user's security code has been checked, and keeps the code in step between a
 * local CipherManager store, a cloud loader and a remote service. An AtomicInteger holds the
 * state: idle, checking, authenticated or failed. checkCode, authenticate, clearCode and
 * consumeResult move it by compare-and-set or forced set. Each real transition emits on
 * stateChanges, which scheduleAction forwards to callbacks. The setup and change paths write the
 * code to the stores first and then set account flags.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SecurityCodeManager {
    public static final ComponentFactory<SecurityCodeManager> FACTORY = component -> new SecurityCodeManager(component);
    private static final String TAG = "LocalSecurityCodeManager";
    public final Context context;
    public final CloudCodeLoader codeProvider;
    /**
     * Written only by onCheckError and read only through consumeResult.
     */
    public volatile CodeCheckResult lastResult;
    /**
     * Holds the code last entered or loaded. clearCode sets it to null, which makes syncCode
     * complete at once and isCodeValid return false.
     */
    public volatile PinCredential securityCode;
    public final DatabaseSettings accountStore;
    public final ProtectedItemClient remoteService;
    public final CipherManager securityStore;
    // 0 = idle, 1 = checking, 2 = authenticated, 3 = check failed (result not yet consumed)
    public final AtomicInteger state = new AtomicInteger();
    public final EventSubject<Object> stateChanges = EventSubject.create();

    /**
     * None means there is no unconsumed result; onCheckError sets the other two.
     */
    public enum CodeCheckResult {
        None,
        IncorrectCode,
        Other
    }

    public SecurityCodeManager(AppComponent component) {
        this(component.getContext(), new DatabaseSettings(component), ApiProvider.getUserService().getSyncService());
    }

    public SecurityCodeManager(Context context, DatabaseSettings accountStore, ProtectedItemClient remoteService) {
        this.context = context;
        this.accountStore = accountStore;
        this.remoteService = remoteService;
        // The adapter sends CipherManager's name reads and writes to the account name in
        // accountStore, and writes go through the async setter.
        this.securityStore = new CipherManager(new StringValueStore() {
            @Override
            public void setValue(String name) {
                accountStore.setAccountNameAsync(name);
            }

            @Override
            public String get() {
                return accountStore.getAccountName();
            }
        }, context, "AccountSecurityCode");
        this.codeProvider = new CloudCodeLoader(context);
    }

    public Completable ensureCodeReady() {
        // Deferred so that DeviceCheck and securityCode are read when the Completable is
        // subscribed, not when this method is called.
        return Completable.defer(() -> syncCode());
    }

    private CompletableSource syncCode() throws Exception {
        if (DeviceCheck.isUnsupported()) {
            return Completable.complete();
        }
        PinCredential currentCode = this.securityCode;
        if (currentCode == null) {
            return Completable.complete();
        }
        // The sync flag is set only after enableCodeSession completes, so an error skips it.
        return enableCodeSession(currentCode).doOnComplete(() -> updateSyncFlag());
    }

    private void updateSyncFlag() throws Exception {
        this.accountStore.setSyncFlagAsync(true);
    }

    public void checkCode(PinCredential code, boolean useCache) {
        AppLog.info(TAG, "checkCode, state: %d", Integer.valueOf(this.state.get()));
        // Only one check runs at a time. The compare-and-set from 0 fails while checking,
        // authenticated or holding an unconsumed failure, and the call is then ignored.
        if (transitionState(0, 1)) {
            // The code is stored before the check starts. The pipeline then keeps the loaded or
            // validated code only if it equals this one. An empty result or a mismatch becomes
            // IncorrectSecurityCodeException(-1), and the work is subscribed on the IO scheduler.
            this.securityCode = code;
            (useCache ? loadSecurityCode(null) : checkCodeOnline(code)).filter(loaded -> loaded.equals(code)).switchIfEmpty(Maybe.error(new IncorrectSecurityCodeException(-1))).toSingle().subscribeOn(IoScheduler.io()).subscribe(checked -> onCheckSuccess(checked), e -> onCheckError(e));
        }
    }

    public final Maybe<PinCredential> checkCodeOnline(PinCredential code) {
        AppLog.info(TAG, "checkCodeOnline");
        // Remote validation must complete before setNewCode saves the code. If fetchProtectedItem
        // fails, nothing is saved and the error reaches onCheckError.
        return this.remoteService.fetchProtectedItem(code).andThen(setNewCode(code)).andThen(Maybe.just(code));
    }

    private void onCheckSuccess(PinCredential code) throws Exception {
        AppLog.info(TAG, "check code success, current state: %d", Integer.valueOf(this.state.get()));
        // The compare-and-set runs only from 1, so a clearCode during the check leaves the state
        // at 0 instead of authenticated.
        transitionState(1, 2);
    }

    private void onCheckError(Throwable e) throws Exception {
        boolean z = e instanceof IncorrectSecurityCodeException;
        // lastResult is written before state 3 is published, so consumeResult sees it once it wins
        // its compare-and-set. IncorrectSecurityCodeException is recorded as IncorrectCode and every other
        // error as Other.
        this.lastResult = z ? CodeCheckResult.IncorrectCode : CodeCheckResult.Other;
        transitionState(1, 3);
        // Incorrect codes get no dialog and are left to consumeResult. Other errors show a server
        // or network dialog or are logged.
        if ((e instanceof AuthException) || (e instanceof UnexpectedResponseException)) {
            ErrorDialogs.showServerErrorDialog();
        } else if (e instanceof IOException) {
            ErrorDialogs.showNetworkErrorDialog();
        } else if (!z) {
            AppLog.error(TAG, "validate error", e);
        }
    }

    public void clearCode() {
        this.securityCode = null;
        // Forces the state to 0 from any state. stateChanges emits only if the state was not
        // already 0.
        transitionState(-1, 0);
    }

    /**
     * Whether the code was entered and not cleared since: the code screen shows what it guards
     * only then.
     */
    public boolean hasSecurityCode() {
        return isAuthenticated();
    }

    public boolean isAuthenticated() {
        return this.state.get() == 2;
    }

    public boolean isChecking() {
        return this.state.get() == 1;
    }

    public Maybe<PinCredential> loadSecurityCode(ViewCallbacks view) {
        AppLog.info(TAG, "loadSecurityCode");
        // A null view always reads the store. With a view, the store is read only if sync is
        // enabled, and otherwise the result is empty.
        if (view == null || this.accountStore.isSyncEnabled()) {
            return this.securityStore.load(view).map(PinCredential::fromJson);
        }
        return Maybe.empty();
    }

    // fromState -1 switches unconditionally
    public final boolean transitionState(int fromState, int toState) {
        boolean stateChanged;
        if (fromState == -1) {
            // A forced set counts as a change only if the old value differs, so forcing 2 while
            // already at 2 emits nothing.
            stateChanged = this.state.getAndSet(toState) != toState;
        } else {
            stateChanged = this.state.compareAndSet(fromState, toState);
        }
        if (stateChanged) {
            // Emits a placeholder 0, so subscribers only learn that something changed and must
            // query the getters.
            this.stateChanges.onNext(0);
        }
        return stateChanged;
    }

    public Completable enableCodeSession(PinCredential code) {
        // Removes the entry keyed by the code's JSON. It then sets the account flag and submits
        // the security-code sync task.
        return this.securityStore.removeKey(code.toJsonString()).doOnComplete(() -> onCodeDisabled());
    }

    private void onCodeDisabled() throws Exception {
        this.accountStore.setFlagAsync(true);
        ServiceLocator.from(this.context).getSyncManager().submitTask(ItemTypeRegistry.SECURITY_CODE_SYNC);
    }

    public Completable setNewCode(PinCredential newCode) {
        if (newCode == null) {
            return Completable.complete();
        }
        AppLog.info(TAG, "set new security code");
        // First removes the entry keyed by the code's JSON, then codeProvider saves the code.
        // Opt-in sync is set only after both complete.
        return this.securityStore.removeKey(newCode.toJsonString()).andThen(this.codeProvider.saveCode(newCode)).doOnComplete(() -> markCodeSet());
    }

    private void markCodeSet() throws Exception {
        this.accountStore.setOptInSync(true);
    }

    public Completable setupCode(PinCredential newCode) {
        if (newCode == null) {
            return Completable.complete();
        }
        AppLog.info(TAG, "setup security code");
        // Uses the same store steps as setNewCode, but on completion it sets three account flags
        // instead of one.
        return this.securityStore.removeKey(newCode.toJsonString()).andThen(this.codeProvider.saveCode(newCode)).doOnComplete(() -> markSetupComplete());
    }

    private void markSetupComplete() throws Exception {
        this.accountStore.setOptInSync(true);
        this.accountStore.setFlag25Sync(true);
        this.accountStore.setFlagAsync(true);
    }

    public Disposable scheduleAction(ActionCallback callback, Scheduler scheduler) {
        // Runs the callback on the given scheduler for each real state change; dispose the result
        // to stop.
        return this.stateChanges.observeOn(scheduler).subscribe(o -> callback.run());
    }

    public Single<Boolean> canAuthenticateAsync() {
        return Single.fromCallable(() -> isCodeValid());
    }

    private Boolean isCodeValid() throws Exception {
        if (DeviceCheck.isUnsupported()) {
            return false;
        }
        if (this.securityCode == null) {
            return false;
        }
        // Returns true only with a code in memory, sync disabled and a supported device. With sync
        // enabled it returns false even when a code is held.
        return Boolean.valueOf(!this.accountStore.isSyncEnabled() && DeviceCheck.isSupported(this.context));
    }

    public CodeCheckResult consumeResult() {
        // Only the first caller after a failure gets lastResult and resets the state to 0. Later
        // calls, or calls in any other state, get None.
        if (this.state.compareAndSet(3, 0)) {
            return this.lastResult;
        }
        return CodeCheckResult.None;
    }

    public Completable authenticate(ViewCallbacks view) {
        AppLog.info(TAG, "authenticate");
        // On success it stores the code and forces state 2 from any state, unlike checkCode. An
        // empty load completes without changing state.
        return loadSecurityCode(view).doOnSuccess(code -> onCodeLoaded(code)).doOnError(e -> AppLog.error(TAG, "authenticate error", e)).ignoreElement()
                .retryWhen(errors -> errors.flatMap(e -> {
                    // error code 5 is retried after a short delay on API 23+
                    if (e instanceof CodedException) {
                        int errorCode = ((CodedException) e).getCode();
                        if (Build.VERSION.SDK_INT >= 23 && errorCode == 5) {
                            // Each timer tick resubscribes to the whole load, with no retry limit,
                            // for as long as code 5 keeps coming back. Any other error ends the
                            // Completable.
                            return Flowable.timer(500L, TimeUnit.MILLISECONDS, IoScheduler.computation())
                                    .doOnNext(tick -> AppLog.info(TAG, "retry authentication"));
                        }
                    }
                    return Flowable.error(e);
                }));
    }

    private void onCodeLoaded(PinCredential code) throws Exception {
        this.securityCode = code;
        transitionState(-1, 2);
    }
}
