/*
 * Screen that shows one security question, takes a typed answer, submits it as a background task
 * and reacts to the task's outcome. Each submission is tagged with a fresh random operationId, and
 * the fragment listens on SharedValueBus for a value stored under that id. One status opens
 * ResetSecurityCodeFragment with a token, another marks an error, and any other status just ends
 * the wait. operationId and hasError drive the UI through notifyListenersShown and
 * updateProgressArea, and both are saved across recreation. Views are bound in onViewCreated
 * before setupViews uses them, while saved state and the bus listener are restored later, in
 * onActivityCreated.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.brirotix.R;
import com.brirotix.ui.components.BottomButtonView;
import com.brirotix.ui.components.EditTextField;
import com.brirotix.ui.components.ScrollView;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

import java.util.UUID;

public final class AnswerSecurityQuestionFragment extends BaseRouteFragment {

    public final AccountPage session;
    public ScrollView scrollView;
    public TextView titleView;
    public EditTextField answerInput;
    public TextView hintView;
    public BottomButtonView nextButton;
    /**
     * Read from the arguments; Long.MIN_VALUE when the argument is absent.
     */
    public long questionCloudId;
    public String questionText;
    /**
     * Id of the in-flight submission, or null when none is pending. A non-null value dims the
     * input and disables the next button.
     */
    public String operationId;
    /**
     * Set when the last submission came back with the isCode3 status; any edit to the input clears
     * it.
     */
    public boolean hasError;

    public AnswerSecurityQuestionFragment() {
        session = AccountPage.getInstance();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        questionCloudId = args.getLong("ARG_QUESTION_CLOUD_ID", Long.MIN_VALUE);
        questionText = args.getString("ARG_QUESTION_TEXT");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_answer_question, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, since setupViews reads every view field it assigns.
        bindViews(view);
        setupViews(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_OPERATION_ID", operationId);
        outState.putBoolean("KEY_HAS_ERROR", hasError);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.info("CheckAnswerSecurityQuestionFragment", "onActivityCreated");
        // Every bus change goes through onOperationResult, which ignores values not stored under
        // the current operationId.
        SharedValueBus.getInstance().bindTo(this, new SharedValueBus.Listener() {
            @Override
            public void onChanged(final SharedValueBus events) {
                onOperationResult(events);
            }
        });
        // Restores the pending operation and error flag saved in onSaveInstanceState, so
        // onOperationResult can still match results posted under the old id.
        if (savedInstanceState != null) {
            operationId = savedInstanceState.getString("KEY_OPERATION_ID");
            hasError = savedInstanceState.getBoolean("KEY_HAS_ERROR");
        }
    }

    public final void bindViews(final View view) {
        scrollView = (ScrollView) AppViewUtils.findChildView(view, R.id.scroll_view);
        titleView = (TextView) AppViewUtils.findChildView(view, R.id.answer_question_title);
        answerInput = (EditTextField) AppViewUtils.findChildView(view, R.id.setup_sec_question_input_text);
        hintView = (TextView) AppViewUtils.findChildView(view, R.id.answer_question_bottom_hint);
        nextButton = (BottomButtonView) AppViewUtils.findChildView(view, R.id.answer_question_next_button);
    }

    public final void setupViews(final Bundle savedInstanceState) {
        titleView.setText(Text.ofString(questionText));
        answerInput.addTextWatcher(new TextChangeWatcher(new ResultCallback<CharSequence>() {
            @Override
            public void onResult(final CharSequence charSequence) {
                clearErrorOnInput(charSequence);
            }
        }));

        answerInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final android.widget.TextView v, final int actionId,
                                          final KeyEvent event) {
                return onEditorSubmit(v, actionId, event);
            }
        });

        // Any tag named custom in the hint HTML is rendered with this span, making that text open
        // the support page. Other tags get no custom span.
        final ClickableSpan helpSpan = new HelpLinkSpan(this);
        hintView.setMovementMethod(SpanClickMethod.getInstance());
        hintView.setTagHandler(new CustomTagHandler(new CustomTagHandler.CustomTagConverter() {
            @Override
            public Object getCustomSpan(final String tag) {
                if (NullSafeStrings.areEqual("custom", tag)) {
                    return helpSpan;
                } else {
                    return null;
                }
            }
        }));
        hintView.setStringHtml(R.string.answer_question_bottom_hint);

        nextButton.setTitle(Text.ofResource(R.string.answer_question_next_btn_title));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onNextClicked(v);
            }
        });

        // Focus and scroll to the input only on first creation, leaving the restored position
        // alone after recreation.
        if (savedInstanceState == null) {
            answerInput.requestFocusFromTouch();
            answerInput.requestFocus();
            scrollView.scrollTo(0, answerInput.getBottom());
        }
    }

    private boolean onEditorSubmit(final android.widget.TextView v, final int actionId, final KeyEvent event) {
        // The done action and an Enter key event both count as submit.
        final boolean success = actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // A null event means the IME action. For a key event only the press submits, so Enter's
        // down and up events do not submit twice, yet both return true and are consumed.
        final boolean keyDown = event == null || event.getAction() == KeyEvent.ACTION_DOWN;

        if (success && keyDown) {
            runIfActive(new Runnable() {
                @Override
                public void run() {
                    submitAnswer();
                }
            });
        }
        return success;
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        final boolean hasOperation = operationId != null;
        updateProgressArea(hasOperation);
        updateActionBar();
    }

    private void clearErrorOnInput(final CharSequence sequence) {
        // Any edit clears the error, which updateProgressArea requires before it enables the next
        // button.
        hasError = false;
        notifyActivityResumed();
    }

    private void onNextClicked(final View view) {
        runIfActive(new Runnable() {
            @Override
            public void run() {
                submitAnswer();
            }
        });
    }

    public final void onOperationResult(final SharedValueBus events) {
        // If nothing is pending, or the bus holds no value for this operation yet, state is left
        // untouched.
        if (operationId == null) {
            return;
        }
        if (!events.contains(operationId)) {
            return;
        }

        final DriveStatus status = (DriveStatus) events.get(operationId);
        // On code 1 the label is the token for the next screen, and operationId is left set, so
        // the screen still counts as busy. Code 3 records an error and ends the wait; any other
        // status just ends the wait.
        if (status.isCode1()) {
            final String verificationToken = status.getLabel();
            openVerification(verificationToken);
        } else if (status.isCode3()) {
            hasError = true;
            operationId = null;
            notifyActivityResumed();
        } else {
            operationId = null;
            notifyActivityResumed();
        }
    }

    public final void openVerification(final String verificationToken) {
        final Bundle args = new Bundle();
        args.putString("ARG_VERIFICATION_TOKEN", verificationToken);
        args.putBoolean("ARG_SHOW_OFFLINE_DIALOG", true);
        args.putBoolean("ARG_SKIP_NOTIFICATION", true);
        addHostItem(new FragmentRoute(ResetSecurityCodeFragment.class, args));
    }

    private void updateProgressArea(final boolean running) {
        final boolean enabled;
        // The input is dimmed to 40% opacity while a submission runs.
        answerInput.setAlpha(running ? 0.4f : 1f);
        if (hasError) {
            answerInput.setErrorText(answerInput.getText());
        }
        final boolean inputValid = !NullSafeStrings.isEmpty(answerInput.getText());
        // Next is enabled only with nothing pending, non-empty input and no error. Progress shows
        // only while a submission is pending and there is no error.
        enabled = !running && inputValid && !hasError;
        nextButton.setProgressVisible(running && !hasError);
        nextButton.setEnabled(enabled && !hasError);
    }

    public final void submitAnswer() {
        final String answer = answerInput.getText();
        // Empty answers are ignored, so no operation id is created for them.
        if (NullSafeStrings.isEmpty(answer)) {
            return;
        }

        // A new random id per submission; results tagged with an earlier id no longer match once
        // this is replaced.
        operationId = UUID.randomUUID().toString();

        new SubmitAnswerTask()
                .setQuestionCloudId(questionCloudId)
                .setAnswer(answer)
                .start(getContext(), operationId);

        notifyActivityResumed();
    }

    public final void openSupport() {
        AccountWebPages.openContactUs(getContext(), session);
    }

    public final void updateActionBar() {
        final ToolbarView bar = getRouter();
        bar.setTitle(R.string.answer_question_action_bar_title);
        bar.setNavigationIcon(R.drawable.i_24_nav_cross);
    }

    /**
     * Draws clickable text in the paint's link color without the default underline.
     */
    public abstract class LinkSpanBase extends ClickableSpan {

        @Override
        public void updateDrawState(final TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    public class HelpLinkSpan extends LinkSpanBase {

        public final AnswerSecurityQuestionFragment fragment;

        public HelpLinkSpan(final AnswerSecurityQuestionFragment fragment) {
            this.fragment = fragment;
        }

        private void runSupportAction() {
            fragment.openSupport();
        }

        @Override
        public void onClick(final View widget) {
            fragment.runIfActive(new Runnable() {
                @Override
                public void run() {
                    runSupportAction();
                }
            });
        }
    }
}
