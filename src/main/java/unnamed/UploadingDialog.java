/*
 * A non-cancelable dialog with a progress bar and a cancel button. The bar pulls the value through
 * a ProgressProvider that reads the progress field. setProgress(float) only stores it; this class
 * does not redraw the bar itself. Cancel goes to the listener if one is set, and otherwise
 * dismisses the dialog.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.ProgressBar;
import androidx.fragment.app.FragmentManager;

public class UploadingDialog extends BlurDialogFragment {

    /**
     * Read through getProgress whenever the bar's provider asks for it.
     */
    public float progress;

    public ProgressBar progressBar;
    public View cancelButton;

    public View.OnClickListener cancelListener;

    public static UploadingDialog showDialog(FragmentManager fm, String tag) {
        final UploadingDialog dialog = new UploadingDialog();
        // The views are made later in onCreateView, so progressBar and cancelButton stay null
        // until then.
        dialog.show(fm, tag);
        return dialog;
    }

    public void close() {
        dismiss();
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    private float getProgress() {
        return progress;
    }

    private void onCancelClicked(View view) {
        if (cancelListener != null) {
            // With a listener set the dialog does not close here; the listener has to call close.
            cancelListener.onClick(view);
        } else {
            close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.uploading_dialog, container, false);

        initView(rootView);
        // Needs initView to have run, since it uses progressBar. setCancelable(false) stops the
        // back key and outside touches from dismissing.
        setProgress();
        setCancel();

        return rootView;
    }

    public final void initView(View parent) {
        progressBar = (ProgressBar) AppViewUtils.findChildView(parent, R.id.upload_progress_bar);
        cancelButton = AppViewUtils.findChildView(parent, R.id.cancel_upload_button);
    }

    public final void setCancel() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClicked(view);
            }
        });
    }

    public final void setProgress() {
        setCancelable(false);
        progressBar.setProgressDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.green)));
        // The lambda reads the field on each call, so later setProgress(float) values reach the
        // bar.
        progressBar.setProgressProvider(new ProgressProvider(() -> UploadingDialog.this.getProgress()));
    }

}
