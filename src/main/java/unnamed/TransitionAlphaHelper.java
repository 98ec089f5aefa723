/*
 * Reads and writes a view's transition alpha, falling back to plain alpha when the runtime lacks
 * those methods. The first NoSuchMethodError clears the static flag, which all instances share and
 * nothing sets back. After that, every call goes straight to getAlpha and setAlpha.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

public class TransitionAlphaHelper extends TransitionViewHelper {

    public static boolean transitionAlphaSupported = true;

    @SuppressLint("NewApi")
    @Override
    public float getAlpha(View view) {
        if (transitionAlphaSupported) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError ignored) {
                transitionAlphaSupported = false;
            }
        }
        return view.getAlpha();
    }

    @SuppressLint("NewApi")
    @Override
    public void setAlpha(View view, float alpha) {
        if (transitionAlphaSupported) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError ignored) {
                transitionAlphaSupported = false;
            }
        }
        view.setAlpha(alpha);
    }

    @Override
    public void onPrepare(View view) {}

    @Override
    public void onFinish(View view) {}

}
