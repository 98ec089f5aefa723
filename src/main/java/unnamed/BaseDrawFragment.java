package unnamed;

import com.brirotix.R;
import com.brirotix.imageediting.ImageEditingActivity;

/**
 * Base of the image editor's tool screens, shown under the editor's image. A screen sets up the
 * editor's toolbar in updateViews, shows its edit on the image through updatePreview, and
 * applyChanges adds that edit to the image before the screen closes.
 */
public abstract class BaseDrawFragment extends BaseRouteFragment {
    public final ActionBarButton applyButton = new ActionBarButton(R.layout.action_accept, this::onApply);

    public ImageEditingActivity getEditor() {
        return (ImageEditingActivity) getActivity();
    }

    /**
     * Sets the toolbar for this screen whenever it is shown: the accept button
     * when the screen has one, in place of the buttons of the screen before; subclasses set their
     * title and icons.
     */
    public void updateViews() {
        if (showsDoneButton()) {
            getToolbar().setActionButtons(applyButton);
        } else {
            getToolbar().setActionButtons();
        }
    }

    public boolean showsDoneButton() {
        return true;
    }

    /**
     * The accept button's action.
     */
    public void onApply() {
        applyChanges();
    }

    /**
     * The activity's pass shows each screen again; the toolbar keeps only what is set during it.
     */
    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        updateViews();
    }

    /**
     * Runs updateViews again, when the screen is showing.
     */
    public void invalidateToolbar() {
        if (isResumed()) {
            updateViews();
        }
    }

    /**
     * Shows the edit on the image, in place of any edit shown before.
     */
    public void updatePreview(GpuImageBinder edit) {
        getEditor().setPendingEdit(edit);
    }

    /**
     * Adds the shown edit to the image, then closes the screen.
     */
    public void applyChanges() {
        getEditor().applyPendingEdit(false);
        navigateBack();
    }

    /**
     * Drops the edit that is shown but not applied, and closes the screen.
     */
    public void navigateBack() {
        ImageEditingActivity editor = getEditor();
        if (editor != null) {
            editor.clearPendingEdit();
        }
        finish();
    }

    /**
     * The path of the image being edited.
     */
    public String getSourceId() {
        return getEditor().editParams.getSourcePath();
    }

    /**
     * The edits that the open composite edit has collected, or null when none is open.
     */
    public CompositeEdit getCompositeEdit() {
        return getEditor().getCompositeEdit();
    }
}
