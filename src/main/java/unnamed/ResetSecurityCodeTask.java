package unnamed;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Sets a new security code on the server with the verification token from the security question,
 * then keeps it on the device. The outcome is posted to SharedValueBus under the request id as an
 * OperationResult.
 */
public final class ResetSecurityCodeTask implements PaintFactory {

    public final ResetSecurityCodeArgs args;
    public final String requestId;

    public ResetSecurityCodeTask(ResetSecurityCodeArgs args, String requestId) {
        this.args = args;
        this.requestId = requestId;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        AppLog.info("ResetSecurityCode", "protect: reset security code");
        SecurityCodeManager codeManager = context.getService(SecurityCodeManager.class);
        PinCredential code = PinCredential.createPin(args.getCode());
        Throwable error = await(codeManager.remoteService.submitVerificationToken(code, args.getToken()));
        if (error == null) {
            error = await(codeManager.setNewCode(code));
        }
        SyncResult result = SyncResult.Ok;
        if (error != null) {
            if (error instanceof IOException) {
                AppLog.warn("ResetSecurityCode", "protect: network error", error);
                result = SyncResult.NetworkError;
            } else {
                AppLog.error("ResetSecurityCode", "protect: reset failed", error);
                result = SyncResult.ServerError;
            }
        }
        SharedValueBus.getInstance().put(requestId, error == null
                ? OperationResult.succeeded()
                : OperationResult.failed());
        return result;
    }

    /**
     * Waits for the step to end on this sync thread and gives back its error, or null.
     */
    public final Throwable await(Completable step) {
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        step.subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                done.countDown();
            }

            @Override
            public void onError(Throwable e) {
                failure[0] = e;
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return e;
        }
        return failure[0];
    }
}
