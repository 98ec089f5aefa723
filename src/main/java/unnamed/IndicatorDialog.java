/*
 * Shows a non-cancelable progress dialog that dismisses itself when the shared bus reports its
 * request id. newInstance stores the request id, payload, optional text and background flag in the
 * fragment arguments; onCreate binds onRequestCompleted to the SharedValueBus singleton, and
 * onViewCreated applies the text and background from those same arguments.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import java.io.Serializable;

public class IndicatorDialog extends AppDialogFragment {

    public static IndicatorDialog newInstance(String requestId, Serializable payload) {
        // Shorthand with no progress text and no faded background.
        return newInstance(requestId, payload, null, false);
    }

    /**
     * Wraps some request in the IndicatorDialog.
     * It automatically closes dialog upon some action completed.
     *
     * @param requestId to subscribe to when this action is completed
     * @param payload serializable returned by {@link #getPayload()}
     * @param progressText optional text to display in the progress dialog
     * @param fadedBackground whether to show a faded background
     * */
    public static IndicatorDialog newInstance(String requestId, Serializable payload, String progressText, boolean fadedBackground) {
        IndicatorDialog d = new IndicatorDialog();
        Bundle extras = new Bundle();
        extras.putString("requestId", requestId);
        extras.putSerializable("payload", payload);
        extras.putString("progressText", progressText);
        extras.putBoolean("fadedBackground", fadedBackground);
        d.setArguments(extras);
        return d;
    }

    public final void onRequestCompleted(SharedValueBus bus) {
        final String requestId = getStringArgument("requestId");
        // A null request id never matches, so such a dialog stays open until dismissed some other
        // way.
        if (requestId != null && bus.contains(requestId)) {
            dismiss();
        }
    }

    public Serializable getPayload() {
        // Reads the payload stored by newInstance.
        return getArguments().getSerializable("payload");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.BaseDialogTheme);
        // Back presses and outside taps do not close it; it closes through the bus or an explicit
        // dismiss.
        setCancelable(false);

        final IndicatorDialog self = this;

        SharedValueBus.getInstance()
                .bindTo(this, self::onRequestCompleted);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_indicator_dialog, container, false);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();
        final String progressText = getStringArgument("progressText");

        // Without progress text the layout's own text is left unchanged.
        if (progressText != null) {
            TextView progressView = view.findViewById(R.id.activity_indicator_text);
            progressView.setText(progressText);
        }

        // Off by default; when on, the indicator layout gets the white_70 color as its background.
        if (getBooleanArgument("fadedBackground", false)) {
            view.findViewById(R.id.activity_indicator_layout)
                    .setBackgroundColor(context.getResources().getColor(R.color.white_70));
        }
    }
}
