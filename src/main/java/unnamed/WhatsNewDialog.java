package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.brirotix.R;

/**
 * Shows the new features of the versions since the last one the user saw, in a WhatsNewFragment,
 * with one button under them. The description and the button's listener are not kept across
 * recreation; the presenter sets them again on the dialog that the fragment manager still holds.
 */
public class WhatsNewDialog extends DialogFragment {

    public NewFeaturesDescription description = NewFeaturesDescription.empty();
    public View.OnClickListener buttonClickListener;

    public static WhatsNewDialog newInstance(NewFeaturesDescription description) {
        return new WhatsNewDialog().setDescription(description);
    }

    public WhatsNewDialog setDescription(NewFeaturesDescription description) {
        this.description = description;
        WhatsNewFragment content = getContent();
        if (content != null) {
            content.setVersionData(description);
        }
        return this;
    }

    public WhatsNewDialog setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    public final WhatsNewFragment getContent() {
        return isAdded() ? (WhatsNewFragment) getChildFragmentManager().findFragmentById(R.id.whats_new_content) : null;
    }

    /** The list over the button, built here since the dialog has no other views. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.whats_new_content);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button button = new Button(inflater.getContext());
        button.setId(R.id.whats_new_close_button);
        button.setText(R.string.ok);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WhatsNewFragment content = getContent();
        if (content == null) {
            content = new WhatsNewFragment();
            getChildFragmentManager().beginTransaction().add(R.id.whats_new_content, content).commitNow();
        }
        content.setVersionData(description);
        view.findViewById(R.id.whats_new_close_button).setOnClickListener(clicked -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(clicked);
            }
            dismiss();
        });
    }
}
