/*
 * Builds a choice dialog from fragment arguments and reads them back. ChoiceDialogBuilder writes
 * the title, labels, values, selected value and request code into an arguments bundle and attaches
 * it to a new ChoiceDialogFragment. onCreate then copies whichever keys are present into the
 * inherited ChoiceDialog fields before the parent runs. The created root view is kept so
 * findViewById can search it, and it is dropped again in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public final class ChoiceDialogFragment extends ChoiceDialog implements ViewFinder {

    public View rootView;

    public static class ChoiceDialogBuilder extends FragmentBuilder<ChoiceDialogBuilder, ChoiceDialog> {

        public ChoiceDialog build() {
            ChoiceDialogFragment dialog = new ChoiceDialogFragment();
            dialog.setArguments(args);
            return dialog;
        }

        public ChoiceDialogBuilder setLabels(String[] labels) {
            args.putStringArray("labels", labels);
            return this;
        }

        public ChoiceDialogBuilder setRequestCode(int requestCode) {
            args.putInt("requestCode", requestCode);
            return this;
        }

        public ChoiceDialogBuilder setSelectedValue(Serializable selectedValue) {
            args.putSerializable("selectedValue", selectedValue);
            return this;
        }

        public ChoiceDialogBuilder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public ChoiceDialogBuilder setValues(Serializable[] values) {
            args.putSerializable("values", values);
            return this;
        }
    }

    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    public static ChoiceDialogBuilder newBuilder() {
        return new ChoiceDialogBuilder();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, when no root view is
        // held.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // lifecycleHelper is made the current notifier only for the span of super.onCreate, and
        // the previous one is put back afterwards.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        // Arguments are copied into the fields before super.onCreate, so the parent already sees
        // them.
        restoreArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's setup and after rootView was set in onCreateView, so
        // findViewById works for the notified listeners.
        lifecycleHelper.notifyViewChanged(this);
    }

    public final void restoreArguments(Bundle state) {
        // The saved state is not read; values come from the arguments bundle alone.
        loadArguments();
    }

    public final void loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Each key is read only when present, so a field whose setter was never called keeps its
        // ChoiceDialog value.
        if (args.containsKey("requestCode")) {
            requestCode = args.getInt("requestCode");
        }
        if (args.containsKey("selectedValue")) {
            selectedValue = args.getSerializable("selectedValue");
        }
        if (args.containsKey("values")) {
            values = (Serializable[]) args.getSerializable("values");
        }
        if (args.containsKey("title")) {
            title = args.getString("title");
        }
        if (args.containsKey("labels")) {
            labels = args.getStringArray("labels");
        }
    }
}
