/*
 * Connects a SecurityAnswerStore to a CipherManager under the name "SecurityCodeQuestionAnswer"
 * and loads the answer through it.
 */
package unnamed;

import android.content.Context;

/**
 * Manages the answer to the security code question.
 */
public final class SecurityQuestionRepository {

    public final StringValueStore access;
    public final CipherManager answers;

    public SecurityQuestionRepository(Context context) {
        // The store keeps the syncer active at construction; it is not looked up again later.
        AppComponent appComponent = ServiceLocator.from(context).getSyncManager().getActiveSyncer();
        this.access = new SecurityAnswerStore(this, appComponent);
        this.answers = new CipherManager(access, context, "SecurityCodeQuestionAnswer");
    }

    public Maybe<String> loadAnswer(ViewCallbacks viewCallbacks) {
        return this.answers.load(viewCallbacks);
    }

    public Completable saveAnswer(String answer) {
        return this.answers.removeKey(answer);
    }
}
