/*
 * Builds translationY animators, one per view, and a set that runs them together over the same
 * start and end offsets.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtils {
  public static ObjectAnimator createTranslationAnimator(float start, float end, View target) {
    return ObjectAnimator.ofFloat(target, "translationY", start, end);
  }

  public static AnimatorSet createTranslationSet(float start, float end, View[] views) {
    AnimatorSet set = new AnimatorSet();
    // Empty input returns an empty set because play needs a first animator to anchor the builder.
    if (views.length == 0) {
      return set;
    }
    AnimatorSet.Builder builder = set.play(createTranslationAnimator(start, end, views[0]));
    for (int i = 1; i < views.length; ++i) {
      builder.with(createTranslationAnimator(start, end, views[i]));
    }
    return set;
  }
}
