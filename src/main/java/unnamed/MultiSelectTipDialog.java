package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

/**
 * Home's multi-select tip: its message and a button. The button tells the screen that shows it, by
 * the dialog's tag, that the user acted on the tip, and closes it.
 */
public final class MultiSelectTipDialog extends AppDialogFragment {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ActionsDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_tip_first_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) AppViewUtils.findChildView(view, R.id.tip_text)).setText(getArguments().getString("message"));
        AppViewUtils.findChildView(view, R.id.tip_awesome).setOnClickListener(v -> {
            // Closed first, so the screen's next tip finds this one gone.
            dismiss();
            if (getParentFragment() instanceof UploadTipDialog.TipListener) {
                ((UploadTipDialog.TipListener) getParentFragment()).onTipAction(getTag());
            }
        });
    }

    public static class Builder {
        public Bundle args = new Bundle();

        public Builder setMessage(String message) {
            args.putString("message", message);
            return this;
        }

        public MultiSelectTipDialog build() {
            MultiSelectTipDialog dialog = new MultiSelectTipDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
