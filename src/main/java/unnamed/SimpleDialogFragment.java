/*
 * A dialog fragment that takes its title, message, button resource ids and serializable payload
 * from its arguments Bundle. The nested Builder writes that Bundle, and the values are copied into
 * inherited fields before the superclass onCreate runs. The fragment keeps its created root view
 * for findViewById lookups until onDestroyView clears it. Once the view exists, the fragment
 * passes itself to its own EventDispatcher, which is made current only while onCreate runs.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public final class SimpleDialogFragment extends ResultDialogFragment implements ViewFinder {

    public static SimpleDialogFragment.Builder newBuilder() {
        return new SimpleDialogFragment.Builder();
    }
    public final EventDispatcher injector = new EventDispatcher();
    public View rootView;
    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView instead of failing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's dispatcher current while it is being created.
        EventDispatcher oldInjector = EventDispatcher.swapCurrent(injector);
        // Arguments are copied before super.onCreate, so the inherited fields already hold them
        // when the superclass runs.
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the dispatcher that was current before, so the swap stays limited to this
        // onCreate.
        EventDispatcher.swapCurrent(oldInjector);
    }
    public final void injectArguments(Bundle savedInstanceState) {
        // savedInstanceState is not consulted; values always come from the arguments Bundle.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = result;
        return result;
    }

    @Override
    public void onDestroyView() {
        this.rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.dispatchEvent(this);

    }

    public final void readArguments() {
        Bundle args = getArguments();
        // Without arguments, every field keeps its inherited default.
        if (args == null) {
            return;
        }
        int titleResId;
        int positiveButton;
        Serializable payload;
        int negativeButton;
        String message;
        int messageResId;


        // Each key is copied only if present, so an absent key leaves its field unchanged; for
        // example, a Builder that set only messageId leaves the title, buttons, payload and
        // message at their defaults.
        if (args.containsKey("titleId")) {
            titleResId = args.getInt("titleId");
            this.titleResId = titleResId;
        }
        if (args.containsKey("positiveButton")) {
            positiveButton = args.getInt("positiveButton");
            this.positiveButtonResId = positiveButton;
        }
        if (args.containsKey("data")) {
            payload = args.getSerializable("data");
            this.payload = payload;
        }
        if (args.containsKey("negativeButton")) {
            negativeButton = args.getInt("negativeButton");
            this.negativeButtonResId = negativeButton;
        }
        // No Builder method writes message or data, so these keys are present only if other code
        // put them into the Bundle.
        if (args.containsKey("message")) {
            message = args.getString("message");
            this.message = message;
        }
        if (args.containsKey("messageId")) {
            messageResId = args.getInt("messageId");
            this.messageResId = messageResId;
        }


    }
    /**
     * Each setter stores its value under the same key that readArguments checks, and build
     * attaches the accumulated args Bundle to a new fragment.
     */
    public static class Builder extends FragmentBuilder<Builder, ResultDialogFragment> {

        public Builder setTitleId(int titleId) {
            this.args.putInt("titleId", titleId);
            return this;
        }

        public Builder setPositiveButton(int positiveButton) {
            this.args.putInt("positiveButton", positiveButton);
            return this;
        }

        public Builder setNegativeButton(int negativeButton) {
            this.args.putInt("negativeButton", negativeButton);
            return this;
        }

        public Builder setMessageId(int messageId) {
            this.args.putInt("messageId", messageId);
            return this;
        }

        public ResultDialogFragment build() {
            SimpleDialogFragment newInstance = new SimpleDialogFragment();
            newInstance.setArguments(this.args);
            return newInstance;
        }
    }
}
