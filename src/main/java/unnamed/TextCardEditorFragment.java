package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brirotix.R;

/**
 * Writes a text card's title and text, for a card that is not on the server yet (mode 1) or one
 * that is (mode 2). The card comes as its caller built it, a drive action's extras (ActionBuilder) or a
 * card's params (TextCardParams); done sends it with the edits to the action service.
 */
public class TextCardEditorFragment extends BaseRouteFragment {
    private static final String ARG_MODE = "mode";
    private static final String ARG_PARAMS = "params";

    public EditText titleEdit;
    public EditText textEdit;
    public final ActionBarButton doneAction = new ActionBarButton(R.layout.action_done, view -> onDoneClicked());

    public static TextCardEditorFragment newInstance(int mode, Bundle params) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putBundle(ARG_PARAMS, params);
        TextCardEditorFragment fragment = new TextCardEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle params = getBundleArgument(ARG_PARAMS);
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleEdit = new EditText(inflater.getContext());
        titleEdit.setHint(R.string.add_text_card_title);
        // A drive card keeps its title under "title", a viewer card under "caption".
        titleEdit.setText(params.containsKey("title") ? params.getString("title") : params.getString("caption"));
        textEdit = new EditText(inflater.getContext());
        textEdit.setHint(R.string.add_text_card_caption);
        textEdit.setText(params.getString("text"));
        layout.addView(titleEdit);
        layout.addView(textEdit);
        return layout;
    }

    @Override
    public void updateActionBar() {
        super.updateActionBar();
        getToolbar().setActionButtons(doneAction);
    }

    public void onDoneClicked() {
        Bundle params = new Bundle(getBundleArgument(ARG_PARAMS));
        String title = titleEdit.getText().toString();
        String text = textEdit.getText().toString();
        // Mode 1 marks a card that is not on the server yet; it is added only when it is no row
        // yet either, with neither a drive item id nor a card id.
        boolean isNew = getIntArgument(ARG_MODE, 1) == 1
                && new ActionBuilder(params).getDriveItemIds().length == 0
                && new TextCardParams(params).getEntryId() == Long.MIN_VALUE;
        if (isNew) {
            new AddTextCardAction(params).setTitle(title).setText(text).subscribeAsync(getContext());
        } else {
            // Both key sets are written, so the update reads the edits whichever form it came in.
            new TextCardParams(params).setCaption(title).setText(text);
            new ActionBuilder(params).setTitle(title).setText(text).send(getContext());
        }
        navigateBack();
    }
}
