/*
 * Shows a security code entry screen. Entered codes go to viewModel, the fingerprint key opens a
 * help dialog, and the forgot-code link starts an ActionService request tagged with a random
 * operationId. The request's result comes back through SharedValueBus under that id. operationId
 * is the state everything shares: it is saved across recreation, and while it is non-null the
 * forgot link is disabled and its progress shown. When the result is taken from the bus, the id is
 * cleared and the fragment routes to a reset or answer-question screen. The presenter runs between
 * onStart and onStop.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirotix.R;
import com.brirotix.app.NavigationTransition;
import com.brirotix.micollection.protect.securitycode.check.SecurityCodeRequestView;
import com.brirotix.sync.ActionService;
import com.brirotix.util.text.Text;

import java.util.UUID;

public abstract class CheckCodeFragment extends BaseRouteFragment implements TextViewContract {

    public SecurityCodeRequestView codeRequestView;
    public Refreshable presenter;
    public SecurityCodeManager viewModel;
    public String operationId;

    private void requestSecurityQuestion() {
        // Only one forgot-code request can be pending, so repeated clicks while an id is set do
        // nothing.
        if (operationId != null) {
            return;
        }

        // The id is assigned before the service starts, so the refresh that follows already sees
        // the request as pending. The result is later looked up in the bus under this key.
        operationId = UUID.randomUUID().toString();
        Context context = getContext();
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("GET_SECURITY_QUESTION_FOR_RESET");
        intent.putExtra("EXTRA_REQUEST_ID", operationId);
        context.startService(intent);
        notifyActivityResumed();
    }

    private void toggleFingerprintDialog(boolean show) {
        if (show) {
            FingerprintHelpDialog.show(getChildFragmentManager());
        } else {
            FingerprintHelpDialog.dismissExisting(getChildFragmentManager());
        }
    }

    /**
     * Shows or dismisses FingerprintSuggestionDialog in the child fragment manager.
     * showSecurityQuestionDialog reaches it through runIfActive.
     */
    private void toggleSecurityQuestionDialog(boolean show) {
        if (show) {
            FingerprintSuggestionDialog.show(getChildFragmentManager());
        } else {
            FingerprintSuggestionDialog.dismissExisting(getChildFragmentManager());
        }
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        // A pending request shows the forgot progress and disables the forgot link, so the request
        // cannot be sent twice.
        boolean scriptActive = operationId != null;
        codeRequestView.setEnabled(!viewModel.isChecking());
        codeRequestView.setForgotProgressVisible(scriptActive);
        codeRequestView.setForgotViewEnabled(!scriptActive);
        // Other clears the input and IncorrectCode shakes the view. Any other result leaves the
        // view as it is.
        switch (viewModel.consumeResult()) {
            case Other:
                codeRequestView.clearInput();
                break;
            case IncorrectCode:
                codeRequestView.shake();
        }
    }

    @Override
    public void setHeader(Text header) {
        Toast.makeText(getContext(), header.resolve(getContext()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setLoading(boolean loading) {
        codeRequestView.setFingerprintKeyActive(loading);
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must be fetched before the presenter is built, because the presenter is
        // constructed with it.
        this.viewModel = getAppComponent().getSyncManager().getService(SecurityCodeManager.class);
        setPresenter(new FingerprintPresenter(this, viewModel));
        // Restoring the pending id lets a result that arrives after recreation still match in
        // handleOperationResult.
        if (savedInstanceState != null) {
            operationId = savedInstanceState.getString("operationId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_check_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeRequestView = (SecurityCodeRequestView) AppViewUtils.findChildView(view, R.id.protected_collection_security_code_request);
        codeRequestView.requestFocus();
        // Each listener forwards to a method of this fragment, so view callbacks never touch the
        // view model directly.
        codeRequestView.setCodeListener(credential -> submitCode(credential));
        codeRequestView.setFingerprintKeyClickListener(() -> onFingerprintClicked());
        codeRequestView.setForgotSecurityCodeClickListener(() -> onForgotSecurityCodeClick());
    }

    private void submitCode(PinCredential credential) {
        viewModel.checkCode(credential, isActivityAlive());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value may be null, in which case no request is pending after restore.
        outState.putString("operationId", operationId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On each bus delivery, the bus is passed to handleOperationResult, which looks for this
        // fragment's pending id.
        SharedValueBus.getInstance().bindTo(this, bus -> handleOperationResult(bus));
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    public final void onForgotSecurityCodeClick() {
        runIfActive(() -> requestSecurityQuestion());
    }

    private void onFingerprintClicked() {
        setSearchEnabled(true);
    }

    public void setPresenter(Refreshable presenter) {
        this.presenter = presenter;
    }

    public void showSecurityQuestionDialog(boolean show) {
        runIfActive(() -> toggleSecurityQuestionDialog(show));
    }

    @Override
    public void setSearchEnabled(boolean active) {
        runIfActive(() -> toggleFingerprintDialog(active));
    }

    @Override
    public boolean dispatchTransition(NavigationTransition navigationTransition) {
        if (super.dispatchTransition(navigationTransition)) {
            return true;
        }
        // The presenter refreshes only when super did not consume the transition, and the method
        // then reports it as unhandled.
        presenter.refresh();
        return false;
    }

    public final void handleOperationResult(SharedValueBus bus) {
        // Entries for other ids are ignored. The id is cleared before routing, so the forgot link
        // re-enables and the same result is not handled twice.
        if (operationId != null && bus.contains(operationId)) {
            LongStringHolder operationResult = (LongStringHolder) bus.get(operationId);
            operationId = null;
            // A null result opens no screen and only re-notifies, which shows the forgot link
            // enabled again.
            if (operationResult != null) {
                openQuestionScreen(operationResult);
            } else {
                notifyActivityResumed();
            }
        }
    }

    public final void openQuestionScreen(LongStringHolder operationResult) {
        // When isFotoramaAlbum is true, the reset fragment opens without arguments. Otherwise the
        // answer fragment receives the result's id and display name as the question id and text.
        if (operationResult.isFotoramaAlbum()) {
            removeHostItem(new FragmentRoute(ResetSecurityCodeFragment.class, null));
        } else {
            final Bundle arguments = new Bundle();
            arguments.putLong("ARG_QUESTION_CLOUD_ID", operationResult.getId());
            arguments.putString("ARG_QUESTION_TEXT", operationResult.getDisplayName());
            removeHostItem(new FragmentRoute(AnswerSecurityQuestionFragment.class, arguments));
        }
    }
}
