package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fetches the security questions that the cloud offers and merges them into security_questions,
 * keyed by their cloud id and stored in the device's language. QuestionListRefreshSyncTask submits
 * it when the list must be fetched again.
 */
public final class QuestionListSyncTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        return ApiProvider.getUserService().getSecurityApi().getQuestions(Locale.getDefault())
                .map(questions -> {
                    context.runInTransaction(new QuestionListMerger(toQuestions(questions)));
                    return SyncResult.Ok;
                })
                .onErrorReturn(error -> {
                    if (error instanceof AuthException) {
                        return SyncResult.ServerError;
                    }
                    if (error instanceof IOException) {
                        return SyncResult.NetworkError;
                    }
                    AppLog.error("SyncQuestionList", "protect: unexpected error", error);
                    return SyncResult.Ok;
                })
                .blockingGet();
    }

    /**
     * Questions without an id are left out; a missing active flag counts as inactive.
     */
    public static Question[] toQuestions(SecurityQuestions response) {
        SecurityQuestions.VerificationQuestion[] received =
                response != null && response.verificationQuestions != null
                        ? response.verificationQuestions : new SecurityQuestions.VerificationQuestion[0];
        Locale locale = Locale.getDefault();
        ArrayList<Question> questions = new ArrayList<>(received.length);
        for (SecurityQuestions.VerificationQuestion item : received) {
            if (item == null || item.id == null) {
                continue;
            }
            Question question = new Question();
            question.mergeId = item.id;
            question.timestamp = item.id;
            question.enabled = Boolean.TRUE.equals(item.active);
            question.userName = item.question;
            question.locale = locale;
            questions.add(question);
        }
        return questions.toArray(new Question[0]);
    }
}
