package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Fades the action bar's sidebar title in when the menu shows and out when it hides.
 */
public final class ActionMenuHelper {

    public boolean showing;

    public boolean isShowing() {
        return showing;
    }

    /** onComplete runs once the view is fully shown; it may be null. */
    public void show(Context context, Runnable onComplete, View view) {
        showing = true;
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1f)
                .setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .withEndAction(() -> {
                    showing = false;
                    if (onComplete != null) {
                        onComplete.run();
                    }
                });
    }

    /**
     * A title already hidden (as the tablet's navigation hides it) is left as it is: its fade would
     * end after the section the navigation opens has shown its own title, and hide that.
     */
    public void hide(Context context, View view) {
        showing = false;
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate()
                .alpha(0f)
                .setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .withEndAction(() -> {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                });
    }
}
