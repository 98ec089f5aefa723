/*
 * An image-editing screen for a top and a bottom meme text, whose strings and sizes survive
 * recreation through saved instance state. onCreate restores them, onViewCreated finds the two
 * text views, and onActivityCreated, which needs both, shows the texts and builds a
 * MemeOverlayEditor from them. The editor reports edits through setTopText and setBottomText,
 * which update the fields and views. Tapping the top text deactivates the editor and tapping the
 * bottom one activates it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class MemeEditFragment extends BaseDrawFragment {

    public final String keyTopText = "TOP_SAVED_TEXT";
    public final String keyBottomText = "BOTTOM_SAVED_TEXT";
    public final String keyTopSize = "TOP_SIZE";
    public final String keyBottomSize = "BOTTOM_SIZE";
    public TextView topTextView;
    public TextView bottomTextView;
    public String topText;
    public String bottomText;
    /**
     * Both sizes start at the editor's default until saved state or an edit replaces them.
     */
    public float topSize = MemeOverlayEditor.defaultTextSize;
    public float bottomSize = MemeOverlayEditor.defaultTextSize;
    public MemeOverlayEditor presenter;

    private void setTopText(String text, float size) {
        // Keeping the fields in step with the editor lets onSaveInstanceState store the latest
        // text and size.
        topText = text;
        topSize = size;
        topTextView.setText(text);
    }

    private void setBottomText(String text, float size) {
        bottomText = text;
        bottomSize = size;
        bottomTextView.setText(text);
    }

    private void onTopTextClick(View v) {
        presenter.deactivate();
    }

    private void onBottomTextClick(View v) {
        presenter.activate();
    }

    @Override
    public void updateViews() {
        super.updateViews();
        ToolbarView toolbar = getToolbar();
        toolbar.setTitle(R.string.image_editing_title_meme);
        toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has assigned the views; on a first start the texts are null.
        topTextView.setText(topText);
        bottomTextView.setText(bottomText);

        presenter = new MemeOverlayEditor(topText, topSize, bottomText, bottomSize);
        updatePreview(presenter);
        // Listeners are set only after the first preview, so edits arrive once the editor is
        // shown.
        presenter.setListeners(this::setTopText, this::setBottomText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            topText = savedInstanceState.getString(keyTopText);
            bottomText = savedInstanceState.getString(keyBottomText);
            topSize = savedInstanceState.getFloat(keyTopSize);
            bottomSize = savedInstanceState.getFloat(keyBottomSize);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_editing_meme, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four keys are the ones onCreate reads back.
        outState.putString(keyTopText, topText);
        outState.putString(keyBottomText, bottomText);
        outState.putFloat(keyTopSize, topSize);
        outState.putFloat(keyBottomSize, bottomSize);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topTextView = view.findViewById(R.id.meme_first_text);
        bottomTextView = view.findViewById(R.id.meme_second_text);
        topTextView.setOnClickListener(this::onTopTextClick);
        bottomTextView.setOnClickListener(this::onBottomTextClick);
    }
}
