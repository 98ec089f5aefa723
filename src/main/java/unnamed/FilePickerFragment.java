package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

/**
 * The picker screen of the phone layout: it shows the picker route for its mode under the host's
 * toolbar, with a done button. Done runs the mode's action on the selection and tells the activity
 * when the picker may finish; closing is left to the activity, or on tablets to the host screen.
 */
public class FilePickerFragment extends PickerFragmentBase {

    public interface Callback {
        void close();

        void onConfirmSelection();
    }

    /**
     * A host screen that only closes the picker.
     */
    public interface Callbacks {
        void close();
    }

    public final ActionBarButton doneAction = new ActionBarButton(R.layout.action_done, this::onDoneClick);
    public Callback callback;
    public Callbacks host;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCallbacks(Callbacks host) {
        this.host = host;
    }

    /**
     * The toolbar this picker and its child route draw their actions on.
     */
    public void setToolbar(ToolbarView toolbar) {
        setRouter(toolbar);
        BaseRouteFragment child = getChildRoute();
        if (child != null) {
            child.setRouter(toolbar);
        }
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        if (getMode() == 5) {
            getRouter().setActionButtons(cameraButton, doneAction);
        } else {
            getRouter().setActionButtons(doneAction);
        }
    }

    private void onDoneClick(View view) {
        if (confirmSelection() && callback != null) {
            callback.onConfirmSelection();
        }
    }

    @Override
    public void close() {
        if (callback != null) {
            callback.close();
        } else if (host != null) {
            host.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_fragment, container, false);
    }
}
