package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

/**
 * The promo code dialog that the login flow shows after a sign-up that asks for a code, and again
 * when the user retries a code that failed. The account manager verifies the submitted code.
 */
public class PromoSuggestionFragment extends LoginCodeDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = AccountManager.getInstance(getActivity());
        pendingCode = getStringArgument(PromoSuggestions.ARG_PROMO_CODE);
        // Tablets show the dialog at the tablet dialog width, at most the screen's height.
        measuredWidth = getResources().getDimensionPixelSize(R.dimen.base_dialog_width_tablet);
        measuredHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promo_suggestion_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeInput = AppViewUtils.findChildView(view, R.id.promo_code);
        submitButton = AppViewUtils.findChildView(view, R.id.promo_code_submit);
        progressBar = AppViewUtils.findChildView(view, R.id.promo_code_progress);
        setupInput();
        submitButton.setOnClickListener(v -> submitCode());
    }
}
