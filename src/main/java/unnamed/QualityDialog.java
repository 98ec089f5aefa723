/*
 * Lets the user pick a stream quality from a radio list built from the bitrates passed in as
 * arguments, with an automatic option always listed first. A tap on any option reports the
 * bitrate, label and profile to the hosting activity, if it implements the listener, and then
 * dismisses. Every dismissal, including cancel, also notifies that activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QualityDialog extends AppDialogFragment {
    /**
     * Parallel to qualityBitrates: index i pairs a label with a profile, ordered from low to best.
     */
    public static final Text[] qualityLabels;
    public static final BitrateProfile[] qualityBitrates;

    private void onOptionClicked(QualityOption option, View view) {
        notifySelection(option);
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dismiss();
    }

    /**
     * The bitrates and the one currently in use travel as fragment arguments, so they are
     * available again when the dialog is rebuilt.
     */
    public static QualityDialog createWithBitrates(int[] bitrates, int currentBitrate) {
        QualityDialog dialog = new QualityDialog();
        Bundle bundle = new Bundle();
        bundle.putIntArray("bitrateList", bitrates);
        bundle.putInt("currentBitrate", currentBitrate);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof QualitySelectionListener) {
            ((QualitySelectionListener) activity).onDialogDismissed();
        }
    }

    public final List<QualityOption> buildOptions() {
        int[] bitrates = getIntArrayArgument("bitrateList");
        List<QualityOption> options = new ArrayList<>();
        // The auto entry uses bitrate -1, matching the fallback current bitrate in onCreateDialog.
        options.add(new QualityOption(-1, Text.ofResource(R.string.quality_options_auto), BitrateProfile.auto()));
        if (bitrates != null && (bitrates.length == 3 || bitrates.length == 4)) {
            // Sorting ascending makes index i line up with the low-to-best tables; for example,
            // bitrates 800, 200, 500 sort to 200, 500, 800 and are listed as 800 high, 500 medium,
            // 200 low. With four values the top one gets best; with three, best is never used.
            Arrays.sort(bitrates);
            // Highest bitrate first; labels follow the ascending sort order
            for (int i = bitrates.length - 1; i >= 0; i--) {
                options.add(new QualityOption(bitrates[i], qualityLabels[i], qualityBitrates[i]));
            }
        } else if (bitrates != null && bitrates.length > 1) {
            for (int i = 0; i < bitrates.length; i++) {
                Text label = Text.ofResource(R.string.quality_options_stream, i + 1);
                options.add(new QualityOption(bitrates[i], label, null));
            }
        }
        return options;
    }

    public final void notifySelection(QualityOption option) {
        FragmentActivity activity = getActivity();
        if (activity instanceof QualitySelectionListener) {
            QualitySelectionListener listener = (QualitySelectionListener) activity;
            listener.onQualitySelected(option.bitrate, option.label, option.profile);
        }
        // Dismissing here triggers onDismiss, so the activity hears onDialogDismissed after
        // onQualitySelected.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.video_quality_dialog, null, false);
        RadioGroup group = customView.findViewById(R.id.quality_radio_group);
        // Without a stored current bitrate, -1 marks the auto option as checked.
        int currentBitrate = getIntArgument("currentBitrate", -1);

        List<QualityOption> options = buildOptions();
        for (QualityOption option : options) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.video_quality_item, group, false);
            button.setText(option.label.resolve(context));
            button.setOnClickListener(v -> onOptionClicked(option, v));
            button.setChecked(option.bitrate == currentBitrate);
            group.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        builder.setView(customView);
        builder.setCancelable(true);
        builder.setTitle(R.string.quality_options_dialog_title);
        // Cancel only dismisses; onDismiss still tells the activity, but no selection is reported.
        builder.setNegativeButton(R.string.quality_options_dialog_cancel, (dialog, which) -> onCancelClicked(dialog, which));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public interface QualitySelectionListener {
        void onQualitySelected(int bitrate, Text label, BitrateProfile profile);

        void onDialogDismissed();
    }

    static {
        qualityLabels = new Text[]{
                Text.ofResource(R.string.quality_options_low),
                Text.ofResource(R.string.quality_options_medium),
                Text.ofResource(R.string.quality_options_high),
                Text.ofResource(R.string.quality_options_best)
        };
        qualityBitrates = new BitrateProfile[]{
                BitrateProfile.low(),
                BitrateProfile.medium(),
                BitrateProfile.high(),
                BitrateProfile.best()
        };
    }

    /**
     * One row of the dialog: the bitrate reported back, its display text, and a profile that is
     * null for numbered streams.
     */
    public static class QualityOption {
        public final int bitrate;
        public final Text label;
        public final BitrateProfile profile;

        public QualityOption(int bitrate, Text label, BitrateProfile profile) {
            this.bitrate = bitrate;
            this.label = label;
            this.profile = profile;
        }
    }
}
