package unnamed;

import android.view.View;

import com.brirotix.mediaviewer.MediaViewerActivity;

/**
 * Keeps the media viewer's black line views and action bar in step with the
 * states of the transition animator.
 */
public class MediaViewerChromeController extends FabTransitionAnimator {

    public final MediaViewerActivity activity;

    public MediaViewerChromeController(MediaViewerActivity a) {
        super(a);
        activity = a;
    }

    @Override
    public void onHideBegin() {
        // Each override calls super first, then adjusts the chrome.
        super.onHideBegin();

        // At the start of hiding, the black lines go invisible and the action bar shows. scaleDown
        // reverses both.
        for (View v : activity.getBlackLines()) {
            v.setVisibility(View.INVISIBLE);
        }

        activity.setActionBarVisibility(true);
    }

    @Override
    public void scaleDown(boolean animated) {
        super.scaleDown(animated);

        for (View v : activity.getBlackLines()) {
            v.setVisibility(View.VISIBLE);
        }

        activity.setActionBarVisibility(false);
    }

    @Override
    public void fadeIn() {
        // fadeIn only hides the lines; it leaves the action bar as it is.
        super.fadeIn();

        for (View v : activity.getBlackLines()) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void reveal() {
        // reveal only shows the action bar; it leaves the lines as they are.
        super.reveal();

        activity.setActionBarVisibility(true);
    }

    /**
     * While the dragged item is over a drop target, the viewer's back press ends the drag
     * (MediaViewerActivity.handleBack).
     */
    public void setDropHover(boolean hovered) {
        activity.dragAction = hovered;
    }

    public void onDragEnd() {
        activity.dragAction = false;
    }
}
