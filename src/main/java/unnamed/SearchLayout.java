package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brirotix.R;

/**
 * The search field that the discover screen puts in its toolbar, with a button that clears it. The
 * listener hears each change of the text; the text set before the views exist shows once they do.
 */
public final class SearchLayout implements ItemViewFactory {

    /**
     * Told of the search text each time it changes.
     */
    public interface Listener {
        void onTextChanged(CharSequence text);
    }

    public Listener listener;
    public String text = "";
    public EditText input;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        EditText input = new EditText(inflater.getContext());
        input.setId(R.id.discover_search_input);
        input.setSingleLine();
        layout.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageButton clear = new ImageButton(inflater.getContext());
        clear.setId(R.id.discover_search_clear);
        clear.setImageResource(R.drawable.i_24_nav_cross);
        layout.addView(clear, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onViewAttached(View view) {
        input = view.findViewById(R.id.discover_search_input);
        input.setText(text);
        input.addTextChangedListener(new TextChangeWatcher(changed -> {
            text = changed.toString();
            if (listener != null) {
                listener.onTextChanged(changed);
            }
        }));
        view.findViewById(R.id.discover_search_clear).setOnClickListener(clicked -> clear());
    }

    /** The toolbar drops the field; the text stays for when it is shown again. */
    @Override
    public void onItemClicked(long id) {
        input = null;
    }

    @Override
    public void onItemRemoved(long id) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
        if (input != null) {
            input.setText(text);
        }
    }

    public void clear() {
        setText("");
    }
}
