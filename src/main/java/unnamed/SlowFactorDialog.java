/*
 * Lets the user pick a playback slow factor from a list built in onCreateDialog. There is one row
 * per factor from 0 up to the maxSlowFactor argument, each labelled as a fraction of normal speed,
 * and the selected row shows a check. Picking a row reports its factor and dismisses the dialog.
 * The negative button, back or a touch outside report cancellation. Results go to the activity
 * only when it implements SpeedSelectionListener; otherwise they go to a listener that ignores
 * them.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirotix.R;

public class SlowFactorDialog extends AppDialogFragment {
    public static final SpeedSelectionListener NO_OP_LISTENER = new SpeedSelectionListener() {
        @Override
        public void onSpeedSelected(int speed) {

        }

        @Override
        public void onCancelled() {

        }
    };

    /**
     * Resolved at each call rather than stored, so it always uses the activity the fragment is
     * attached to at that moment.
     */
    private SpeedSelectionListener resolveListener() {
        if (getActivity() instanceof SpeedSelectionListener) {
            return (SpeedSelectionListener) getActivity();
        }

        return NO_OP_LISTENER;
    }

    public static SlowFactorDialog newInstance(int maxSlow, int selected) {
        SlowFactorDialog dialog = new SlowFactorDialog();
        Bundle args = new Bundle();
        args.putInt("maxSlowFactor", maxSlow);
        args.putInt("selectedSlowFactor", selected);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        resolveListener().onCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflation = getActivity().getLayoutInflater();
        View qualityLayout = inflation.inflate(R.layout.video_quality_dialog, null);
        RadioGroup qualityGroup = qualityLayout.findViewById(R.id.quality_radio_group);
        int maxSlowFactor = getArguments().getInt("maxSlowFactor");
        int selectedSlowFactor = getArguments().getInt("selectedSlowFactor");
        // A maximum below 1 returns a dialog with no view, title or buttons.
        if (maxSlowFactor < 1)
            return builder.create();

        // The bound is inclusive, so a maximum of 2 gives three rows.
        for (int i = 0; i <= maxSlowFactor; i++) {
            View item = inflation.inflate(R.layout.video_speed_item, null);
            TextView text = (com.brirotix.ui.components.TextView) item.findViewById(R.id.video_speed_item_text);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            // Row i reads 1/2^i: i = 0 gives "1/1" and i = 3 gives "1/8".
            text.setText(String.format("1/%d", 1 << i));
            // The tag carries i, so the click handler reads the factor back from the clicked view.
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resolveListener().onSpeedSelected((int) v.getTag());
                    dismiss();
                }
            });
            // A selected value outside 0..maxSlowFactor checks no row.
            if (i == selectedSlowFactor) {
                item.findViewById(R.id.video_speed_item_check).setVisibility(View.VISIBLE);
            }
            qualityGroup.addView(item, params);
        }

        builder.setView(qualityLayout);
        builder.setCancelable(true);
        builder.setTitle(R.string.video_speed_dialog_title);

        // Set up the buttons
        builder.setNegativeButton(R.string.video_dialog_negative_button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports cancellation here because a button tap dismisses the dialog rather than
                // cancelling it, so onCancel is not reached.
                resolveListener().onCancelled();
                dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * A factor n stands for 1/2^n of normal speed, as the row labels show.
     */
    public interface SpeedSelectionListener {
        void onSpeedSelected(int newSlowFactor);

        void onCancelled();
    }
}
