package unnamed;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Popup dialog sized by its content: on start, and on each requestMeasure, measureContent decides
 * the content's size within the screen and the window takes that size. Subclasses update their
 * views in refreshViews, which invalidateViews runs once on the next frame.
 */
public abstract class PopupDialogFragment extends AppDialogFragment {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshTask = this::refreshViews;
    public ToolbarView toolbar;
    /**
     * Soft input mode of the window, such as WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN.
     */
    public int dialogFlags;

    public void setDialogFlags(int flags) {
        dialogFlags = flags;
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(flags);
        }
    }

    public final ToolbarView getToolbar() {
        return toolbar;
    }

    public final void setToolbar(ToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Measures the content for a screen of the given size. By default the content takes what it
     * needs, at most the whole screen.
     */
    public void measureContent(View content, ViewGroup root, int width, int height) {
        content.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    }

    /**
     * Measures the content again and resizes the window to it. Does nothing before the view is
     * made; shown in a screen of its own (on a phone), the content is measured and the screen
     * lays it out.
     */
    public final void requestMeasure() {
        Dialog dialog = getDialog();
        View content = getView();
        if (content == null) {
            return;
        }
        Window window = dialog == null ? null : dialog.getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        View decor = window == null ? null : window.getDecorView();
        int padX = decor == null ? 0 : decor.getPaddingLeft() + decor.getPaddingRight();
        int padY = decor == null ? 0 : decor.getPaddingTop() + decor.getPaddingBottom();
        measureContent(content, (ViewGroup) (window == null ? content.getParent() : decor),
                Math.max(0, metrics.widthPixels - padX), Math.max(0, metrics.heightPixels - padY));
        if (window != null) {
            // The window's size holds the content and the insets its background pads it by.
            window.setLayout(content.getMeasuredWidth() + padX,
                    content.getMeasuredHeight() + padY);
        }
    }

    /**
     * Updates the views from the current state. Subclasses override it and call super.
     */
    public void refreshViews() {
    }

    /**
     * Runs refreshViews once on the next pass of the main thread; repeated calls before then
     * collapse into one.
     */
    public final void invalidateViews() {
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    public final void post(Runnable action) {
        handler.post(action);
    }

    public final boolean isNetworkAvailable() {
        return Utilities.isNetworkAvailable();
    }

    /**
     * True while the system has animations switched off, so scroll and fade effects are skipped.
     */
    public final boolean shouldSkipAnimation() {
        return !ValueAnimator.areAnimatorsEnabled();
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogFlags(dialogFlags);
        refreshViews();
        requestMeasure();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(refreshTask);
        super.onDestroyView();
    }
}
