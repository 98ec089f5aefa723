/*
 * Gives an open/close dialog a slide-in and slide-out animation, both loaded from resources in
 * onCreate, so animateOpen and animateClose need onCreate to have run first. Each forces a 200 ms
 * duration over the resource's own. The dialog is dismissed only when the close animation ends,
 * after onCloseAnimationEnd.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brirotix.R;

public abstract class SlideMenuFragment extends OpenCloseDialog {

    public Animation openAnimation;
    public Animation closeAnimation;

    public SlideMenuFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_open);
        closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_close);
    }

    @Override
    public void animateOpen() {
        openAnimation.setDuration(200L);
        getContentView().startAnimation(openAnimation);
    }

    @Override
    public void animateClose() {
        closeAnimation.setDuration(200L);
        View view = getContentView();
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onCloseAnimationEnd();
                // Allowing state loss keeps the dismiss from throwing if the animation ends after
                // the state has been saved.
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(closeAnimation);
    }
}
