/*
 * A toolbar button that keeps its layout, click action and enabled and visible flags whether or
 * not its view exists yet. inflateView inflates the layout once, applies visibility, then
 * attachView applies the enabled look and a click handler. Each setter stores its flag and pushes
 * it to the view only when one exists, so state set before inflation takes effect once it is
 * inflated.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

public class ActionBarButton {
    public final int layoutRes;
    public Runnable clickAction;
    public View view;
    public View clickableView;
    public boolean visible = true;
    public boolean enabled = true;

    public ActionBarButton(int layoutRes, Runnable clickAction) {
        this.layoutRes = layoutRes;
        this.clickAction = clickAction;
    }

    public ActionBarButton(int layoutRes, View.OnClickListener clickListener) {
        this.layoutRes = layoutRes;
        // A null listener leaves no click action.
        clickAction = (clickListener != null)? () -> dispatchClick(clickListener): null;
    }

    private void dispatchClick(View.OnClickListener clickListener) {
        clickListener.onClick(clickableView);
    }

    public void attachView(View clickableView) {
        this.clickableView = clickableView;
        clickableView.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity.
        clickableView.setAlpha(enabled? 1.0f: 0.4f);
        // The handler reads clickAction at click time, so a later change to it applies without
        // reattaching.
        clickableView.setOnClickListener(v -> {
            runClickAction(v);
        });
    }

    private void runClickAction(View v) {
        if (clickAction != null) {
            clickAction.run();
        }
    }

    public View getView() {
        return view;
    }

    public View getClickableView() {
        return clickableView;
    }

    public final View inflateView(LayoutInflater layoutInflater) {
        if (view == null) {
            // Inflated only once; later calls return this same view, and with no parent the caller
            // must add it.
            view = layoutInflater.inflate(layoutRes, null, false);
            view.setVisibility(visible? View.VISIBLE: View.GONE);
            // The whole inflated view is the clickable view.
            attachView(view);
        }
        return view;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickAction = (clickListener != null)
                ? () -> dispatchClickListener(clickListener)
                : null;
        // Once a view is attached, the listener is set on it directly rather than going through
        // runClickAction.
        if (clickableView != null) {
            clickableView.setOnClickListener(clickListener);
        }
    }

    private void dispatchClickListener(View.OnClickListener clickListener) {
        clickListener.onClick(clickableView);
    }

    public void setEnabledState(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (clickableView != null) {
                clickableView.setEnabled(enabled);
                clickableView.setAlpha(enabled? 1.0f: 0.4f);
            }
        }
    }

    public void setVisibleState(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            if (view != null) {
                view.setVisibility(visible? View.VISIBLE: View.GONE);
            }
        }
    }
}
