package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * A security question answer for ActionService: either the answer to the question already set,
 * which the server checks, or a newly chosen question and its answer, which are stored. The result
 * is posted under the request id given to start.
 */
public class SubmitAnswerTask {

	private static final String ARG_QUESTION_ID = "questionId";
	private static final String ARG_ANSWER = "answer";
	private static final String ARG_CHECK = "check";
	private static final String ARG_TARGET = "target";
	private static final String ARG_SKIP_NOTIFICATION = "skipNotification";

	public final Bundle args;

	public SubmitAnswerTask() {
		this(null);
	}

	public SubmitAnswerTask(Bundle sourceBundle) {
		this.args = sourceBundle == null ? new Bundle() : sourceBundle;
	}

	public long getQuestionId() {
		return args.getLong(ARG_QUESTION_ID, Long.MIN_VALUE);
	}

	public String getAnswer() {
		return args.getString(ARG_ANSWER);
	}

	/**
	 * The security code that protects the items, or null; it travels as its code alone.
	 */
	public PinCredential getTarget() {
		String code = args.getString(ARG_TARGET);
		return code != null ? PinCredential.createPin(code) : null;
	}

	public boolean isSkipNotification() {
		return args.getBoolean(ARG_SKIP_NOTIFICATION);
	}

	/**
	 * The question already set on the account, by its cloud id: the answer is then checked rather
	 * than stored.
	 */
	public SubmitAnswerTask setQuestionCloudId(long questionCloudId) {
		args.putLong(ARG_QUESTION_ID, questionCloudId);
		args.putBoolean(ARG_CHECK, true);
		return this;
	}

	public SubmitAnswerTask setQuestionId(long questionId) {
		args.putLong(ARG_QUESTION_ID, questionId);
		return this;
	}

	public SubmitAnswerTask setAnswer(String answer) {
		args.putString(ARG_ANSWER, answer);
		return this;
	}

	public SubmitAnswerTask setTarget(PinCredential target) {
		args.putString(ARG_TARGET, target != null ? target.getCode() : null);
		return this;
	}

	public SubmitAnswerTask setSkipNotification(boolean skipNotification) {
		args.putBoolean(ARG_SKIP_NOTIFICATION, skipNotification);
		return this;
	}

	public void start(Context context, String requestId) {
		Intent intent = new Intent(context, ActionService.class);
		intent.setAction(args.getBoolean(ARG_CHECK)
				? "ACTION_CHECK_SECURITY_CODE_QUESTION_ANSWER"
				: "ACTION_SET_SECURITY_CODE_QUESTION_ANSWER");
		intent.putExtra("EXTRA_ACTION_BUILDER", args);
		intent.putExtra("EXTRA_REQUEST_ID", requestId);
		context.startService(intent);
	}
}
