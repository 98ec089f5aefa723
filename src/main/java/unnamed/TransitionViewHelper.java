package unnamed;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Transition alpha for platforms without View.setTransitionAlpha: the view's own alpha is saved
 * while a transition runs, and the transition alpha is applied on top of it.
 */
public class TransitionViewHelper {

    /** The alpha each view had before its transition started. */
    public final WeakHashMap<View, Float> savedAlpha = new WeakHashMap<>();

    public float getAlpha(View view) {
        Float saved = savedAlpha.get(view);
        return saved != null && saved != 0f ? view.getAlpha() / saved : view.getAlpha();
    }

    public void setAlpha(View view, float alpha) {
        Float saved = savedAlpha.get(view);
        view.setAlpha(saved != null ? saved * alpha : alpha);
    }

    /** Saves the view's alpha before a transition changes it. */
    public void onPrepare(View view) {
        if (!savedAlpha.containsKey(view)) {
            savedAlpha.put(view, view.getAlpha());
        }
    }

    /** Forgets the saved alpha once a visible view's transition has ended. */
    public void onFinish(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            savedAlpha.remove(view);
        }
    }
}
