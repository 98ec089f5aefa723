/*
 * Shows a screen where the user types a verification code, for subclasses that supply the text and
 * what each option does. onViewCreated binds the views first, then lets the subclass fill its
 * content, then wires up the input, because the later steps read the view fields. Pressing done or
 * Enter hands the typed text to onCodeEntered, and any edit clears the failed flag.
 * notifyListenersShown repaints the state: the input is faded while an operation id is set, and it
 * turns red with the error message shown once failed.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.accountsettings.security.tfa.code.challengeview.ChallengeEditText;
import com.brirotix.ui.components.ScrollView;
import com.brirotix.ui.components.TextView;

public abstract class BaseChallengeFragment extends TwoFactorBaseFragment implements ChallengeEditText.ChallengeListener {

    public abstract void bindSpecificContent();

    public abstract void onMainOptionClicked();

    public abstract void onOtherOptionClicked();

    private void onRecoverClicked(View view) {
        onMainOptionClicked();
    }

    /**
     * Returns true for done or Enter so the event counts as handled. It submits only on a key down
     * or when there is no key event, so one Enter press (a down followed by an up) sends the code
     * once.
     */
    private boolean onEditorAction(android.widget.TextView textView, int action, KeyEvent keyEvent) {
        boolean actionIsDone = action == EditorInfo.IME_ACTION_DONE;
        boolean enterKeyAction = keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        if (actionIsDone || enterKeyAction) {
            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                onCodeEntered(inputText.getOriginalText());
            }
            return true;
        }
        return false;
    }

    // Переопеределяем для изменения цветов текущего состояния
    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        boolean operationInProgress = getOperationId() != null;
        boolean challengeFailed = isFailed();

        inputText.setAlpha(operationInProgress ? 0.5f : 1f);
        inputText.setTextColor(challengeFailed ? errorColor : normalColor);
        invalidView.setVisibility(challengeFailed ? View.VISIBLE : View.GONE);
        challengeIcon.setVisibility(isSoftInputShown() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setFailed(boolean failed) {
        // Scrolls far enough to bring the error message into view.
        super.setFailed(failed);
        if (failed) {
            scrollView.scrollTo(0, invalidView.getBottom());
        }
    }

    public final void setupHintText() {
        // Without a recovery option, the whole hint is one plain link, and tapping it acts as the
        // main option.
        if (!hasRecoveryOption()) {
            bottomHint.setString(R.string.challenge_bottom_hint_recieve);
            bottomHint.setOnClickListener(v -> onRecoverClicked(v));
            return;
        }

        // Spans inside the text only receive taps through this movement method.
        bottomHint.setMovementMethod(SpanClickMethod.getInstance());

        ClickableSpan mainOptionSpan = new UnderlinedLinkSpan() {
            @Override
            public void onClick(View widget) {
                onMainOptionClicked();
            }
        };
        ClickableSpan otherOptionSpan = new UnderlinedLinkSpan() {
            @Override
            public void onClick(View widget) {
                onOtherOptionClicked();
            }
        };

        // The tag names main and other in the HTML string pick the matching span; any other tag
        // gets null.
        CustomTagHandler tagHandler = new CustomTagHandler(name -> {
            if ("main".equals(name)) {
                return mainOptionSpan;
            } else if ("other".equals(name)) {
                return otherOptionSpan;
            }
            return null;
        });

        bottomHint.setTagHandler(tagHandler);

        final int resId = R.string.login_challenge_bottom_hint_options;
        Object[] args = new Object[]{};
        bottomHint.setStringHtml(resId, args);
    }

    public final void setupChallengeInput(Bundle savedInstanceState) {
        inputText.setListener(this);
        inputText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        setupHintText();

        // After a restore while an operation is still pending, input stays disabled so no second
        // code can be sent.
        if (savedInstanceState != null && getOperationId() != null) {
            setInputEnabled(false);
        }
        // Only a fresh screen scrolls to the input; a restored one keeps its position.
        if (savedInstanceState == null) {
            scrollView.scrollTo(0, inputText.getBottom());
        }
    }

    public void setInputEnabled(boolean b) {
        inputText.setEnabled(b);
        // Disabling the hint as well stops the options from being chosen while input is off.
        bottomHint.setEnabled(b);
    }

    public ScrollView scrollView;
    public ImageView challengeIcon;
    public ChallengeEditText inputText;
    public com.brirotix.ui.components.TextView descriptionView;
    public View invalidView;
    public com.brirotix.ui.components.TextView bottomHint;
    public final void bindViews(View view) {
        scrollView = (ScrollView) AppViewUtils.findChildView(view, R.id.scroll_view);
        challengeIcon = (ImageView) AppViewUtils.findChildView(view, R.id.challenge_icon);
        inputText = (ChallengeEditText) AppViewUtils.findChildView(view, R.id.challenge_input_text);
        descriptionView = (TextView) AppViewUtils.findChildView(view, R.id.challenge_description);
        invalidView = AppViewUtils.findChildView(view, R.id.challenge_invalid);
        bottomHint = (TextView) AppViewUtils.findChildView(view, R.id.challenge_bottom_hint);
    }

    public int errorColor;
    public int normalColor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both colors are read once here, before any view exists, and notifyListenersShown picks
        // between them.
        errorColor = ContextColors.getColor(getContext(), R.color.red);
        normalColor = ContextColors.getColor(getContext(), R.color.dark_gray);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_challenge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        bindSpecificContent();
        setupChallengeInput(savedInstanceState);
    }

    @Override
    public void onTextChanged2() {
        // Any edit by the user clears the failed state left by a rejected code.
        setFailed(false);
    }

    /**
     * Decides which of the two hint forms setupHintText builds.
     */
    public abstract boolean hasRecoveryOption();
}
