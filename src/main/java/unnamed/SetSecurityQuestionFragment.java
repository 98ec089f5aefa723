/*
 * Lets the user pick a security question from a spinner, type an answer and submit it as a
 * background task, then locks the given media items and closes. Question titles arrive through
 * onSecurityQuestionsResult. The task's outcome arrives through SharedValueBus under the
 * operationId created for each submit. operationId, selectedQuestion and questionsRequested are
 * kept across recreation through the saved-state bundle. State changes call notifyActivityResumed,
 * and notifyListenersShown derives which controls are enabled from selectedQuestion, operationId
 * and the answer text. Closing either hands back to a ProtectedCollectionContentFragment parent or
 * finishes and may show an offline dialog chosen by arguments.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import androidx.fragment.app.FragmentManager;
import androidx.collection.LongSparseArray;
import com.brirotix.R;
import com.brirotix.sync.ActionService;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.brirotix.ui.components.BottomButtonView;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.ScrollView;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.spinner.Spinner;
import com.brirotix.util.text.Text;

import java.util.UUID;

public final class SetSecurityQuestionFragment extends BaseRouteFragment implements QuestionsLoader.QuestionsCallback {
    private static final String TAG = "SetSecurityQuestionFragment";
    public EditText answerInput;
    /**
     * Set by close. Once it is true, isChildResumed and isChildActive report false without showing
     * a discard dialog.
     */
    public boolean closed;
    public BottomButtonView doneButton;
    public TextView descriptionView;
    public View questionInputTitle;
    public Spinner questionSpinner;
    /**
     * Limits the forced question-list refresh to a single request, and because it is saved, this
     * still holds across recreation.
     */
    public boolean questionsRequested;
    public ScrollView scrollView;
    /**
     * Index into the spinner adapter; -1 means no question has been chosen yet, which keeps the
     * answer field and done button disabled.
     */
    public int selectedQuestion = -1;
    /**
     * Non-null while a submit is pending. It disables the inputs, shows progress on the button,
     * and is matched against SharedValueBus keys.
     */
    public String operationId;
    public TextView titleView;

    // Control flag used to ignore the selection the spinner reports
    // when it restores the previously selected question
    public boolean suppressSelection = true;

    /**
     * When an argument asks for a discard dialog, this shows it (or leaves an existing one in
     * place) and returns true instead of asking the base class.
     */
    @Override
    public boolean isChildResumed() {
        if (this.closed) {
            return false;
        }
        if (showDiscardDialogIfNeeded()) {
            return true;
        }
        return super.isChildResumed();
    }

    @Override
    public boolean isChildActive() {
        if (this.closed) {
            return false;
        }
        if (showDiscardDialogIfNeeded()) {
            return true;
        }
        return super.isChildActive();
    }

    /**
     * Recomputes enabled states. The spinner is locked while busy, the answer field needs a
     * selected question, and done needs that plus a non-blank answer. For example,
     * selectedQuestion 2, an answer of two spaces and no operationId leave done disabled.
     */
    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        boolean isBusy = this.operationId != null;
        boolean isQuestionSelected = this.selectedQuestion != -1;
        // The answer must not be blank
        String answer = this.answerInput.getEditableText().toString();
        boolean isNonEmptyAnswer = !NullSafeStrings.isBlank(answer);
        this.questionSpinner.setEnabled(!isBusy);
        this.answerInput.setEnabled(!isBusy && isQuestionSelected);
        // A disabled answer field and its title are both dimmed to 0.4 alpha, so they read as
        // inactive together.
        this.answerInput.setAlpha(this.answerInput.isEnabled() ? 1.0f : 0.4f);
        this.questionInputTitle.setAlpha(!this.answerInput.isEnabled() ? 0.4f : 1.0f);
        this.doneButton.setProgressVisible(isBusy);
        this.doneButton.setEnabled(!isBusy && isQuestionSelected && isNonEmptyAnswer);
        updateActionBar();
    }

    @Override
    public void onSecurityQuestionsResult(TitleHolder titleHolder) {
        // Force a refresh of the questions once when the list is empty
        LongSparseArray<String> titles = titleHolder != null ? titleHolder.titles : null;
        // Only an existing but empty title list triggers the refresh; a null holder or null titles
        // do not.
        boolean requestQuestions = titleHolder != null && titleHolder.titles != null 
                && titleHolder.titles.size() == 0;
        if (requestQuestions && !questionsRequested) {
            questionsRequested = true;
            AppLog.verbose(TAG, "protect: force request security questions");
            Intent intent = new Intent(getContext(), ActionService.class)
                    .setAction("ACTION_FORCE_REFRESH_QUESTION_LIST");
            getContext().startService(intent);
        }
        // A new adapter is built from the titles, which may be null, and keeps the current
        // selection index.
        SecurityQuestionAdapter adapter = new SecurityQuestionAdapter(titles, this.selectedQuestion);
        this.questionSpinner.setAdapter(adapter);
        notifyActivityResumed();
    }

    public final void setupListeners(Bundle savedInstanceState) {
        this.doneButton.setOnClickListener(this::onDoneClicked);
        this.questionSpinner.setOnTouchListener(this::onSpinnerTouch);
        this.questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // The first selection reported after creation or resume is the spinner replaying
                // its current item. It is consumed without changing the choice.
                if (SetSecurityQuestionFragment.this.suppressSelection) {
                    SetSecurityQuestionFragment.this.suppressSelection = false;
                } else if (!SetSecurityQuestionFragment.this.isActive()) {
                } else {
                    // Picking the same question again does nothing. A new question clears the
                    // answer and moves focus to the answer field.
                    if (i != SetSecurityQuestionFragment.this.selectedQuestion) {
                        SecurityQuestionAdapter spinnerAdapter = (SecurityQuestionAdapter) adapterView.getAdapter();
                        SetSecurityQuestionFragment.this.selectedQuestion = i;
                        spinnerAdapter.setSelectedIndex(SetSecurityQuestionFragment.this.selectedQuestion);
                        spinnerAdapter.notifyDataSetChanged();
                        SetSecurityQuestionFragment.this.answerInput.requestFocus();
                        SetSecurityQuestionFragment.this.answerInput.setText((CharSequence) null);
                        SetSecurityQuestionFragment.this.notifyActivityResumed();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Initial focus goes to the spinner only on a fresh start; after recreation, focus is left
        // alone.
        if (savedInstanceState == null) {
            this.questionSpinner.requestFocusFromTouch();
            this.questionSpinner.requestFocus();
        }
        this.scrollView.addOnLayoutChangeListener(this::onLayoutChange);
        this.answerInput.setOnEditorActionListener(this::onEditorAction);
        this.answerInput.addTextChangedListener(new InputWatcher(this));
    }

    /**
     * Only the result stored under this fragment's current operationId is acted on; results under
     * other ids are ignored.
     */
    public final void onOperationUpdate(SharedValueBus eventBus2) {
        if (this.operationId != null && eventBus2.contains(this.operationId)) {
            OperationResult operationResult = (OperationResult) eventBus2.get(this.operationId);
            // Success continues to locking and closing. Failure clears operationId so the inputs
            // are enabled again for another try.
            if (operationResult.isSuccessful()) {
                lockMediaItems();
            } else {
                this.operationId = null;
                notifyActivityResumed();
            }
        }
    }

    /**
     * Blank answers are dropped silently. The done button is already disabled for them, but the
     * editor-action path also reaches this method.
     */
    public final void submitAnswer() {
        String answer = this.answerInput.getEditableText().toString();
        long questionId = this.questionSpinner.getAdapter().getItemId(this.selectedQuestion);
        boolean notEmpty = !NullSafeStrings.isBlank(answer);
        if (!notEmpty) {
            return;
        }
        // A fresh id for each submit ties the later SharedValueBus result to this request.
        this.operationId = UUID.randomUUID().toString();
        // The target comes from the protect_params argument when it is present, and
        // ARG_SKIP_NOTIFICATION defaults to false.
        ProtectMediaItemsParams protectMediaItemsParams = (ProtectMediaItemsParams) getParcelableArgument("protect_params");
        boolean skipNotification = getBooleanArgument("ARG_SKIP_NOTIFICATION", false);
        new SubmitAnswerTask()
                .setTarget(protectMediaItemsParams != null ? protectMediaItemsParams.getTarget() : null)
                .setSkipNotification(skipNotification)
                .setAnswer(answer)
                .setQuestionId(questionId)
                .start(getContext(), this.operationId);
        // Refreshes the controls so the new operationId disables the inputs and shows progress.
        notifyActivityResumed();
    }

    public final void bindViews(View container) {
        this.titleView = AppViewUtils.findChildView(container, R.id.security_question_title);
        this.descriptionView = AppViewUtils.findChildView(container, R.id.security_question_description);
        this.scrollView = AppViewUtils.findChildView(container, R.id.scroll_view);
        this.questionSpinner = AppViewUtils.findChildView(container, R.id.setup_sec_question_spinner);
        this.questionInputTitle = AppViewUtils.findChildView(container, R.id.setup_sec_question_input_text_title);
        this.answerInput = AppViewUtils.findChildView(container, R.id.setup_sec_question_input_text);
        this.doneButton = AppViewUtils.findChildView(container, R.id.setup_sec_question_done_button);
    }

    public final void close() {
        AppLog.info(TAG, "close");
        // closed is set first so that later isChildResumed or isChildActive calls skip the discard
        // dialog while the fragment goes away.
        this.closed = true;
        // Inside a ProtectedCollectionContentFragment, the parent handles navigation back and no
        // offline dialog is shown.
        if (getParentFragment() instanceof ProtectedCollectionContentFragment) {
            ((ProtectedCollectionContentFragment) getParentFragment()).onNavigateBack();
            return;
        }
        finish();
        // The question-offline dialog is shown unless ARG_SKIP_QUESTION_OFFLINE_DIALOG is set, and
        // it takes precedence. The protect-offline dialog is shown only when the first is skipped
        // and ARG_SHOW_PROTECT_OFFLINE_DIALOG is true.
        boolean showDialog = !getBooleanArgument("ARG_SKIP_QUESTION_OFFLINE_DIALOG", false);
        if (isActivityAlive() && showDialog) {
            SetQuestionOfflineDialog.show(getParentFragment().getChildFragmentManager());
            return;
        }
        boolean showProtectDialog = getBooleanArgument("ARG_SHOW_PROTECT_OFFLINE_DIALOG", false);
        if (isActivityAlive() && showProtectDialog) {
            ProtectMediaItemsParams protectMediaItemsParams = (ProtectMediaItemsParams) getParcelableArgument("protect_params");
            // Passes the number of media ids, falling back to 1 when no protect params were given.
            ProtectOfflineDialog.show(getParentFragment().getChildFragmentManager(), protectMediaItemsParams != null ? protectMediaItemsParams.getMediaIds().length : 1);
        }
    }

    /**
     * Starts the lock action only when protect params exist, then closes in either case.
     */
    public final void lockMediaItems() {
        ProtectMediaItemsParams params = (ProtectMediaItemsParams) getParcelableArgument("protect_params");
        if (params != null) {
            Intent intent = new Intent(getContext(), ActionService.class).setAction("ACTION_LOCK_MEDIA_ITEMS").putExtra("EXTRA_PARAMS", params);
            getContext().startService(intent);
        }
        close();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.info(TAG, "onActivityCreated");
        QuestionsLoader.register(this);
        SharedValueBus.getInstance().bindTo(this, this::onOperationUpdate);
        if (savedInstanceState != null) {
            // If KEY_SELECTED_QUESTION is absent, the index falls back to 0 rather than -1, so the
            // first question counts as selected.
            this.selectedQuestion = savedInstanceState.getInt("KEY_SELECTED_QUESTION", 0);
            this.operationId = savedInstanceState.getString("KEY_OPERATION_IN");
            this.questionsRequested = savedInstanceState.getBoolean("KEY_QUESTIONS_REQUESTED");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.f_set_sec_question, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The spinner reports its restored selection once it comes back; ignore it
        this.suppressSelection = true;
    }

    /**
     * Dialogs restored by the child FragmentManager come back without the listeners set in
     * showDiscardDialogIfNeeded, so the listeners are attached again here. Each listener closes
     * the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentByTag("TAG_DISCARD_SETUP_DIALOG") != null) {
            DiscardCreationDialog discardSetupDialog = (DiscardCreationDialog) fm.findFragmentByTag("TAG_DISCARD_SETUP_DIALOG");
            discardSetupDialog.setDiscardListener(this::onSetupDialogDiscard);
        }
        if (fm.findFragmentByTag("TAG_DISCARD_SET_DIALOG") != null) {
            DiscardSetDialog discardSetDialog = (DiscardSetDialog) fm.findFragmentByTag("TAG_DISCARD_SET_DIALOG");
            discardSetDialog.setConfirmListener(this::onSetDialogDiscard);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_SELECTED_QUESTION", this.selectedQuestion);
        outState.putString("KEY_OPERATION_IN", this.operationId);
        outState.putBoolean("KEY_QUESTIONS_REQUESTED", this.questionsRequested);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because updateTexts and setupListeners use the bound views.
        bindViews(view);
        updateTexts();
        setupListeners(savedInstanceState);
    }

    public final void updateActionBar() {
        ToolbarView toolbar = getRouter();
        toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
        toolbar.setTitle(R.string.set_security_question_action_bar_title);
    }

    public void updateTexts() {
        int titleTxt;
        // ARG_CHANGE_SEC_QUESTION switches only the title; the description and button text are the
        // same in both modes.
        boolean changeQuestion = getArguments() != null && getArguments().getBoolean("ARG_CHANGE_SEC_QUESTION");
        if (changeQuestion) {
            titleTxt = R.string.change_security_question_title;
        } else {
            titleTxt = R.string.set_security_question_title;
        }
        this.titleView.setTextResource(titleTxt);
        this.descriptionView.setText(Text.ofResource(R.string.set_security_question_description).asHtml());
        this.doneButton.setTitle(Text.ofResource(R.string.set_security_question_done_btn_title));
    }

    /**
     * ARG_SHOW_DISCARD_SET_DIALOG is checked before ARG_SHOW_DISCARD_SETUP_DIALOG, so at most one
     * of the two dialogs is shown. The tag check stops a second copy when one is already up, and
     * true is returned either way.
     */
    public final boolean showDiscardDialogIfNeeded() {
        FragmentManager fm;
        boolean discard = getArguments() != null && getArguments().getBoolean("ARG_SHOW_DISCARD_SET_DIALOG");
        if (discard) {
            fm = getChildFragmentManager();
            if (fm.findFragmentByTag("TAG_DISCARD_SET_DIALOG") == null) {
                DiscardSetDialog discardDialog = new DiscardSetDialog();
                discardDialog.setConfirmListener(this::onSetDialogClose);
                discardDialog.show(fm, "TAG_DISCARD_SET_DIALOG");
            }
            return true;
        }
        boolean discardSetup = getArguments() != null && getArguments().getBoolean("ARG_SHOW_DISCARD_SETUP_DIALOG");
        if (discardSetup) {
            fm = getChildFragmentManager();
            if (fm.findFragmentByTag("TAG_DISCARD_SETUP_DIALOG") == null) {
                DiscardCreationDialog discardSetupDialog = new DiscardCreationDialog();
                discardSetupDialog.setDiscardListener(this::onSetupDialogClose);
                discardSetupDialog.show(fm, "TAG_DISCARD_SETUP_DIALOG");
            }
            return true;
        }
        return false;
    }

    private void onSetupDialogClose(View v) {
        close();
    }

    private void onSetupDialogDiscard(View v) {
        close();
    }

    private void onSetDialogClose(View v) {
        close();
    }

    private void onSetDialogDiscard(View v) {
        close();
    }

    private boolean onSpinnerTouch(View v, MotionEvent motionEvent) {
        // Action 1 is MotionEvent.ACTION_UP; when no questions are loaded yet, an error
        // notification is shown. Returning false in every case lets the spinner handle the touch
        // as usual.
        if (motionEvent.getAction() == 1) {
            SpinnerAdapter adapter = this.questionSpinner.getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                new NotificationBuilder().error().setText(R.string.error_retrieve_questions_list_notification_txt).show();
                return false;
            }
            return false;
        }
        return false;
    }

    private void onDoneClicked(View v) {
        runIfActive(this::submitAnswer);
    }

    private boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
        // IME done or the Enter key submits. For key events, only ACTION_DOWN submits, so one
        // press does not submit twice. Whenever it was such a key, the event is reported as
        // consumed.
        boolean isEnterPressed = actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        if (isEnterPressed && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            runIfActive(this::submitAnswer);
        }
        return isEnterPressed;
    }

    /**
     * Keeps the focused field in view by scrolling to its bottom edge each time the scroll view's
     * layout changes.
     */
    private void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        if (this.questionSpinner.hasFocus()) {
            this.scrollView.scrollTo(0, this.questionSpinner.getBottom());
        } else if (this.answerInput.hasFocus()) {
            this.scrollView.scrollTo(0, this.answerInput.getBottom());
        }
    }
}
