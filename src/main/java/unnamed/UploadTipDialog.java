/*
 * Builds the tip's views in code from the arguments a Builder stored, so those settings survive
 * recreation while the anchor and the dismiss runnable must be set again. setAnchor, onStart and
 * every layout change of the anchor call updatePosition, which places the window by screen
 * coordinates. A button click records whether it was the primary one and dismisses. onDismiss then
 * reports to the parent fragment, or else the activity, through each interface it implements, and
 * last runs the runnable.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

/**
 * A tip shown in a small floating dialog: an optional label, title and buttons around its message.
 * With an anchor it sits beside that view, on the side its gravity names, and follows the anchor's
 * layout changes; without one it shows in the middle of the screen. The screen that shows it, or
 * else its activity, hears of it through whichever of the interfaces below it implements, by the
 * dialog's tag.
 */
public class UploadTipDialog extends AppDialogFragment implements View.OnLayoutChangeListener {

    /**
     * Gravity values: the side of the anchor the tip sits on.
     */
    public static final int BELOW = 1;
    public static final int END = 2;
    public static final int START = 3;
    public static final int ABOVE = 4;

    /**
     * The mode in which only the tip's buttons close it, not a touch outside it.
     */
    public static final int MODE_BUTTONS_ONLY = 2;

    /**
     * For one closing, onTipAction or onTipDismissed comes first and onDialogDismissed follows.
     */
    public interface TipListener {
        void onDialogDismissed(String tag);

        void onTipAction(String tag);

        void onTipDismissed(String tag);
    }

    /**
     * onTipAction when the primary button closed the tip, otherwise onTipClose.
     */
    public interface Callback {
        void onTipClose(String tag);

        void onTipAction(String tag);
    }

    public interface Listener {
        void onDialogDismissed(String tag);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the keys that are set go into the bundle. The dialog reads each key with its own
     * default, so an unset button means no button, and unset cancelable and animated read as true.
     */
    public static final class Builder {
        public final Bundle args = new Bundle();

        public Builder title(Text title) {
            args.putParcelable("title", title);
            return this;
        }

        public Builder message(Text message) {
            args.putParcelable("message", message);
            return this;
        }

        /**
         * A string resource id; 0 means no label.
         */
        public Builder label(int labelRes) {
            args.putInt("label", labelRes);
            return this;
        }

        /**
         * 0 leaves the button out and also counts as no button for the tap-to-close rule.
         */
        public Builder primaryText(int textRes) {
            args.putInt("primaryText", textRes);
            return this;
        }

        public Builder secondaryText(int textRes) {
            args.putInt("secondaryText", textRes);
            return this;
        }

        /**
         * The most lines the message wraps to.
         */
        public Builder maxSteps(int maxSteps) {
            args.putInt("maxSteps", maxSteps);
            return this;
        }

        public Builder mode(int mode) {
            args.putInt("mode", mode);
            return this;
        }

        public Builder gravity(int gravity) {
            args.putInt("gravity", gravity);
            return this;
        }

        public Builder animated(boolean animated) {
            args.putBoolean("animated", animated);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            args.putBoolean("cancelable", cancelable);
            return this;
        }

        public UploadTipDialog build() {
            UploadTipDialog dialog = new UploadTipDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    /**
     * Not kept across recreation: the screen sets it again when it finds the dialog by its tag.
     */
    public View anchor;
    public Runnable onDismissed;
    /**
     * True only when the last button clicked was the primary one. The secondary button sets it
     * false, and a tap, back press or outside touch leave it unset, so a plain dismissal is
     * reported.
     */
    public boolean actionTaken;

    /**
     * Moves the layout listener from the old anchor to the new one, so only the current anchor
     * repositions the tip. With a null anchor the window stays where it is, because updatePosition
     * returns early.
     */
    public void setAnchor(View anchor) {
        if (this.anchor != null) {
            this.anchor.removeOnLayoutChangeListener(this);
        }
        this.anchor = anchor;
        if (anchor != null) {
            anchor.addOnLayoutChangeListener(this);
        }
        updatePosition();
    }

    public void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // 16dp of padding on every side, converted to pixels for the screen's density.
        int padding = Utilities.dpToPx(getResources(), 16);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_gray));

        int label = getIntArgument("label", 0);
        if (label != 0) {
            addText(content).setString(label);
        }
        Text title = getParcelableArgument("title");
        if (title != null) {
            addText(content).setText(title);
        }
        Text message = getParcelableArgument("message");
        if (message != null) {
            TextView messageView = addText(content);
            messageView.setText(message);
            int maxSteps = getIntArgument("maxSteps", 0);
            if (maxSteps > 0) {
                messageView.setMaxLines(maxSteps);
            }
        }
        // The secondary button is added first, so it sits above the primary one in the vertical
        // column.
        addButton(content, getIntArgument("secondaryText", 0), false);
        addButton(content, getIntArgument("primaryText", 0), true);

        // A touch on a tip without buttons takes it away.
        boolean hasButtons = getIntArgument("primaryText", 0) != 0 || getIntArgument("secondaryText", 0) != 0;
        if (!hasButtons) {
            content.setOnClickListener(v -> dismiss());
        }
        dialog.setContentView(content);
        setCancelable(getBooleanArgument("cancelable", true));
        // Any mode other than MODE_BUTTONS_ONLY, including the default 0, lets a touch outside
        // close the tip.
        dialog.setCanceledOnTouchOutside(getIntArgument("mode", 0) != MODE_BUTTONS_ONLY);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(getBooleanArgument("animated", true) ? android.R.style.Animation_Dialog : 0);
        }
        return dialog;
    }

    /**
     * Each text is white against the dark gray background and is appended below the views added
     * before it.
     */
    public final TextView addText(LinearLayout content) {
        TextView text = new TextView(content.getContext());
        text.setTextColor(ContextCompat.getColor(content.getContext(), R.color.white));
        content.addView(text);
        return text;
    }

    public final void addButton(LinearLayout content, int textRes, boolean primary) {
        if (textRes == 0) {
            return;
        }
        Button button = new Button(content.getContext());
        button.setText(textRes);
        button.setOnClickListener(v -> {
            // Set before dismiss, because onDismiss reads it to choose between the action and the
            // dismissal callbacks.
            actionTaken = primary;
            dismiss();
        });
        content.addView(button);
    }

    @Override
    public void onStart() {
        super.onStart();
        // setAnchor may run before the dialog exists, when updatePosition returns early, so the
        // position is worked out again once the dialog starts.
        updatePosition();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updatePosition();
    }

    /**
     * Moves the window beside the anchor, on the side the gravity names; below it by default.
     */
    public final void updatePosition() {
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        // Returns before the dialog has a window, without an anchor, or while the anchor is
        // detached and has no screen location.
        if (window == null || anchor == null || !anchor.isAttachedToWindow()) {
            return;
        }
        View tip = window.getDecorView();
        // Measured without constraints, so START and ABOVE can offset by the tip's own width or
        // height before it is laid out.
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Example: an 80x40 anchor at (100, 300) and a 200x60 tip give (180, 300) for END, (-100,
        // 300) for START, (100, 240) for ABOVE, and (100, 340) for BELOW or any other value.
        switch (getIntArgument("gravity", BELOW)) {
            case END:
                x += anchor.getWidth();
                break;
            case START:
                x -= tip.getMeasuredWidth();
                break;
            case ABOVE:
                y -= tip.getMeasuredHeight();
                break;
            default:
                y += anchor.getHeight();
                break;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // With this gravity, x and y are offsets from the top and start edges rather than from the
        // center.
        params.gravity = Gravity.TOP | Gravity.START;
        // No negative offsets are used; the -100 of the START example becomes 0.
        params.x = Math.max(0, x);
        params.y = Math.max(0, y);
        window.setAttributes(params);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removed on every dismissal, reported or not, so the anchor stops calling a closed tip.
        if (anchor != null) {
            anchor.removeOnLayoutChangeListener(this);
        }
        // Torn down with its host (the host's view goes, and this dialog's with it): not closed by
        // the user, so nothing is reported.
        if (!isResumed()) {
            return;
        }
        // A tip shown from a fragment reports there; the activity hears only when there is no
        // parent fragment.
        Object host = getParentFragment() != null ? getParentFragment() : getActivity();
        String tag = getTag();
        // A host that implements more than one of these interfaces is told through each of them,
        // in this order.
        if (host instanceof TipListener) {
            if (actionTaken) {
                ((TipListener) host).onTipAction(tag);
            } else {
                ((TipListener) host).onTipDismissed(tag);
            }
            ((TipListener) host).onDialogDismissed(tag);
        }
        if (host instanceof Callback) {
            if (actionTaken) {
                ((Callback) host).onTipAction(tag);
            } else {
                ((Callback) host).onTipClose(tag);
            }
        }
        if (host instanceof Listener) {
            ((Listener) host).onDialogDismissed(tag);
        }
        if (onDismissed != null) {
            onDismissed.run();
        }
    }
}
