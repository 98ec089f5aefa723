/*
 * Base tip dialog that shows a message with either a static drawable icon or an animated
 * MultiSelectAnimationIcon. bindContent writes the message, uses the iconId argument to show the
 * icon or hide both icon views, and makes the back key dismiss the dialog. The animated icon runs
 * between onResume and onPause and is dropped once a static icon replaces it. iconView is looked
 * up in onViewCreated; the other views and message are not assigned in this class.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.data.tips.MultiSelectAnimationIcon;
import com.brirotix.ui.components.TextView;

public abstract class IconDialogFragment extends TipFragment {

    public View headerView;
    public TextView messageView;
    public ImageView iconView;
    public View footerView;
    public MultiSelectAnimationIcon animationIcon;
    public String message;

    @Override public View getHeaderView() {
        return headerView;
    }

    @Override public View getFooterView() {
        return footerView;
    }

    /**
     * Must run once the views and message are assigned and the dialog exists, because messageView,
     * getArguments() and getDialog() are used without checks.
     */
    public void bindContent() {
        messageView.setText(message);
        if (getArguments().containsKey("iconId")) {
            // Integer.MIN_VALUE marks no icon; a missing iconId key leaves both views as they are.
            if (getArguments().getInt("iconId") != Integer.MIN_VALUE) {
                showIcon(getArguments().getInt("iconId"));
            } else {
                iconView.setVisibility(View.GONE);
                animationIcon.setVisibility(View.GONE);
            }

        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 4 is KeyEvent.KEYCODE_BACK; returning true consumes it, and other keys
                // fall through.
                if (keyCode == 4) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void dismissIfTagged() {
        // Only an instance shown with a tag is dismissed.
        if (getTag() != null) {
            dismiss();
        }
    }

    public final void showIcon(int iconId) {
        // Does nothing until onViewCreated has set iconView.
        if (iconView != null) {
            final Drawable icon = ContextCompat.getDrawable(getContext(), iconId);
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
            MultiSelectAnimationIcon localAnimationIcon = animationIcon;
            if (localAnimationIcon != null) {
                localAnimationIcon.setVisibility(View.GONE);
                // Clearing the field stops onResume and onPause from starting or stopping the
                // hidden animation.
                animationIcon = null;
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (animationIcon != null) {
            animationIcon.stop();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (animationIcon != null) {
            animationIcon.start();
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.iconView = view.findViewById(R.id.icon);
    }
}
