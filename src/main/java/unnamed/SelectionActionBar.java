/*
 * Selection-mode toolbar overlay. createView inflates the layout, and onViewAttached binds the
 * spinner, the navigation icon and the action menu. Spinner item clicks are forwarded as positions
 * to the host's delegate. The spinner adapter is built in the constructor with a listener that
 * calls back into this object. spinner and actionMenu stay null until onViewAttached, so
 * setActionButtons and item clicks need it to have run first.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.brirotix.R;
import com.brirotix.navigation.ActionMenu;

public class SelectionActionBar implements ItemViewFactory {
    public ActionMenu actionMenu;

    public final SelectionAdapter spinnerAdapter;

    public Spinner spinner;
    public final ToolbarView host;


    public SelectionActionBar(ToolbarView toolbarHost) {
        this.host = toolbarHost;
        this.spinnerAdapter = new SelectionAdapter(createClickListener());
    }

    private void onSpinnerItemClick(View itemView) {
        SelectionCallback delegate = host.getDelegate();
        // An item without a tag is sent as Integer.MIN_VALUE instead of a position.
        Integer tag = (Integer) itemView.getTag();
        delegate.selectPosition(tag != null ? tag : Integer.MIN_VALUE);
        // Re-add the spinner at the same position so its dropdown closes.
        ViewGroup parent = (ViewGroup) spinner.getParent();
        // If the spinner is not found among its parent's children, nothing is removed or re-added.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) == spinner) {
                parent.removeViewAt(i);
                parent.addView(spinner, i);
                return;
            }
        }
    }

    @Override
    public void onViewAttached(View view) {
        spinner = (Spinner) view.findViewById(R.id.action_bar_spinner);
        view.findViewById(R.id.action_bar_nav_icon).setOnClickListener(host.getNavigationBtnClickListener());
        spinner.setAdapter(spinnerAdapter);
        actionMenu = (ActionMenu) view.findViewById(R.id.action_bar_menu);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.selection_mode_overlay, container, false);
    }

    @Override
    public void onItemClicked(long id) {

    }

    @Override
    public void onItemRemoved(long id) {

    }

    /**
     * Creates a click listener for the selection spinner.
     */
    public final View.OnClickListener createClickListener() {
        return selectionSpinnerItem -> onSpinnerItemClick(selectionSpinnerItem);
    }

    public void setActionButtons(ActionBarButton... actionViews) {
        actionMenu.setActionButtons(actionViews);
    }

    /**
     * count and selectionState pass straight to the adapter, which redraws the spinner label from
     * them.
     */
    public void setSpinnerSelection(int count, int selectionState) {
        spinnerAdapter.updateSelection(count, selectionState);
    }

}
