/*
 * Wraps the control panel's surprise-me button in an MVP view. The constructor finds the button
 * under the root view, asks the subclass for a presenter, then wires clicks, and each click calls
 * the presenter's stop.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;

/**
 * The MVP View for the control panel: forwards clicks on the surprise-me button to its presenter.
 */
public abstract class ControlPanelPresenterView<Presenter extends PreviewPresenter> {

    public Presenter  presenter;

    public View surpriseMeButton;

    public ControlPanelPresenterView(View rootView, AdapterListener listener) {
        bindButton(rootView);
        // createPresenter runs inside this base constructor, before any subclass field
        // initializers, so implementations may rely only on the listener argument.
        presenter = createPresenter(listener);

        setupClickListener();
    }

    public abstract Presenter createPresenter(AdapterListener listener);

    private void onButtonClicked(View view) {
        presenter.stop();
    }

    public void bindButton(View rootView) {
        surpriseMeButton = rootView.findViewById(R.id.control_panel_surprise_me_button);
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setupClickListener() {
        surpriseMeButton.setOnClickListener(view -> onButtonClicked(view));
    }

    public void detachView(){
        presenter.detach(this);
    }

    public void setModel(AdapterListener listener) {
        presenter.setListener(listener);
    }

    public void onSurpriseMe() {
        presenter.release();
    }
}
