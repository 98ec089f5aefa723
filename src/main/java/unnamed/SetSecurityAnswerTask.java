package unnamed;

/**
 * Sets the security question and its answer, with the security code they come with on its first
 * setup. The answer is kept on the device, the question id and the flag that asks for an upload go
 * to the settings, and the security question sync sends both to the server. Whether the answer was
 * kept is posted to SharedValueBus under the request id.
 */
public final class SetSecurityAnswerTask implements PaintFactory {

    public final SubmitAnswerTask args;
    public final String requestId;

    public SetSecurityAnswerTask(SubmitAnswerTask args, String requestId) {
        this.args = args;
        this.requestId = requestId;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long questionId = args.getQuestionId();
        AppLog.info("SetSecurityAnswerTask", "protect: set question answer");
        // A security code set up just before the question (SecurityCodeSetupFragment) is kept first.
        context.getService(SecurityCodeManager.class).setupCode(args.getTarget())
                .andThen(new SecurityQuestionRepository(context.getContext()).saveAnswer(args.getAnswer())).subscribe(
                () -> onAnswerSaved(context, questionId),
                error -> {
                    AppLog.error("SetSecurityAnswerTask", "protect: error to save sec. answer", error);
                    postResult(false);
                });
        return SyncResult.Ok;
    }

    public final void onAnswerSaved(SyncContext context, long questionId) {
        context.runInTransaction((db, callback) -> {
            SettingsStore.setLongValue(db, 21L, questionId);
            // Setting 23 asks the security question sync to upload the answer.
            SettingsStore.setBooleanValue(db, 23L, true);
        });
        postResult(true);
        if (args.getTarget() != null) {
            // The code's setup goes to the server first; the answer follows it (SecurityCodeSyncTask).
            context.notifyTypeChanged(ItemTypeRegistry.SECURITY_CODE_SYNC);
        } else {
            context.syncManager.submitRequest(new SecurityQuestionSyncTask());
        }
    }

    public final void postResult(boolean successful) {
        if (requestId != null) {
            SharedValueBus.getInstance().put(requestId, successful ? OperationResult.succeeded() : OperationResult.failed());
        }
    }
}
