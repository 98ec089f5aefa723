/*
 * Verifies a security answer in two stages: createPaint loads a stored answer and compares it
 * locally, and a match or an empty store leads to requestVerificationToken on the server. Results
 * arrive asynchronously through postResult: code 1 carries the server's token as its label, code 2
 * marks a failure and code 3 an incorrect answer. verifyTask is created in createPaint and later
 * used to save a server-accepted answer, so createPaint must run first.
 */
package unnamed;

import android.content.Context;

import com.brirotix.R;

import java.io.IOException;

/**
 * Checks a security answer, locally first and then with the server. Every outcome is posted to
 * SharedValueBus under eventKey rather than returned.
 */
public final class SecurityAnswerCheckTask implements PaintFactory {
    /**
     * Set by createPaint; handleSecurityAnswer relies on it.
     */
    public SecurityQuestionRepository verifyTask;
    public SubmitAnswerTask question;
    public String eventKey;
    /**
     * Submitted answer, read from question in createPaint; the lambda parameter named answer in
     * createPaint is the stored one.
     */
    public String answer;

    public SecurityAnswerCheckTask(SubmitAnswerTask action, String key) {
        question = action;
        eventKey = key;
    }

    public final void postResult(DriveStatus status) {
        // An incorrect answer also shows a notification before being posted.
        if (status.isCode3()) {
            showIncorrectAnswerNotice();
        }
        SharedValueBus.getInstance().put(eventKey, status);
    }

    private DriveStatus handleSecurityAnswer(String answer, SyncContext context,
                                             long fileId, String token) throws Exception {
        // A token means the server accepted the answer. The answer is saved locally in the
        // background and the question id is stored under setting 21, while the token reaches
        // subscribers as the status label at once, without waiting for the save.
        if (token != null) {
            verifyTask.saveAnswer(answer).subscribe(
                    () -> context.runInTransaction(
                        (db, sql) -> SettingsStore.setLongValue(db, 21L, fileId)),
                    th -> AppLog.error("CheckSecurityCodeQuestionAnswerSyncTask", "protect: error to save sec. answer")
            );

            DriveStatus status = DriveStatus.ofCode1();
            status.setLabel(token);
            return status;
        } else {
            // A null token counts as a failure.
            return DriveStatus.ofCode2();
        }
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        AppLog.info("CheckSecurityCodeQuestionAnswerSyncTask", "protect: check answer");

        Context appContext = context.getContext();
        answer = question.getAnswer();
        verifyTask = new SecurityQuestionRepository(appContext);

        // A loaded answer is compared locally, and a load error posts code 2. Completion, or a
        // right answer, hands the check to the server.
        verifyTask.loadAnswer(null).subscribe(
            answer -> checkAnswer(context, answer),
            this::onLocalCheckError,
            () -> applyVerification(context)
        );

        return SyncResult.Ok;
    }

    private void checkAnswer(SyncContext context, String answer) throws Exception {
        // The comparison ignores case. A null submitted answer always counts as incorrect. A right
        // one still needs the server's verification token, which the code reset sends.
        boolean correct = this.answer != null && answer.compareToIgnoreCase(this.answer) == 0;

        AppLog.info("CheckSecurityCodeQuestionAnswerSyncTask", "protect: answer correct=%b", correct);
        if (correct) {
            applyVerification(context);
        } else {
            postResult(DriveStatus.ofCode3());
        }
    }

    private void onLocalCheckError(Throwable e) throws Exception {
        AppLog.error("CheckSecurityCodeQuestionAnswerSyncTask", "protect: local check error", e);
        postResult(DriveStatus.ofCode2());
    }

    private void applyVerification(SyncContext context) throws Exception {
        // postResult receives every outcome, since onErrorReturn turns failures into statuses.
        requestVerificationToken(context).subscribe(this::postResult);
    }

    public final Single<DriveStatus> requestVerificationToken(SyncContext context) {
        AppLog.info("CheckSecurityCodeQuestionAnswerSyncTask", "protect: request verification token");

        long fileId = question.getQuestionId();
        String answer = question.getAnswer();

        // Runs on the task's scheduler; the answer sent is read from question again, not from the
        // field.
        return ApiProvider.getUserService().getSecurityApi()
                .verifyAnswer(fileId, answer)
                .map(token -> handleSecurityAnswer(answer, context, fileId, token))
                .onErrorReturn(e -> {
                    DriveStatus status;

                    // Only IncorrectAnswerException yields code 3. Auth and unexpected-response
                    // errors show the server error dialog and IO errors the network dialog; every
                    // other error gives code 2 without a dialog.
                    if (e instanceof IncorrectAnswerException) {
                        AppLog.error("CheckSecurityCodeQuestionAnswerSyncTask", "protect: incorrect answer", e);
                        status = DriveStatus.ofCode3();
                    } else {
                        if (e instanceof AuthException
                                || e instanceof UnexpectedResponseException) {
                            ErrorDialogs.showServerErrorDialog();
                        } else if (e instanceof IOException) {
                            ErrorDialogs.showNetworkErrorDialog();
                        }

                        AppLog.error("CheckSecurityCodeQuestionAnswerSyncTask", "protect: network check error", e);
                        status = DriveStatus.ofCode2();
                    }

                    return status;
                }).subscribeOn(context.getScheduler());
    }

    public final void showIncorrectAnswerNotice() {
        new NotificationBuilder().error().setText(R.string.answer_incorrect_answer_notification_txt).show();
    }
}
