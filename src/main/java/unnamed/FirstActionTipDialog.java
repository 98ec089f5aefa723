/*
 * Shows a tip in an undimmed dialog with a transparent background, whose child views play a
 * staggered fade-and-scale animation once, using a timing row per child. Builder puts the tip text
 * in the fragment arguments and onCreate reads it back. onViewCreated then looks up the views, and
 * showTip sets the text and attaches the animations. Clicking the awesome button plays a radial
 * animation and dismisses the dialog 500 ms later. On dismiss, a parent fragment that implements
 * ResultListener receives the dialog's tag.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.brirotix.R;
import com.brirotix.ui.components.RadialClickAnimation;
import com.brirotix.ui.components.TextView;

public final class FirstActionTipDialog extends AppDialogFragment {
    public View rootView;
    public RadialClickAnimation radialAnimation;
    public ViewGroup animationGroup;
    public TextView tipTextView;
    public String tip;
    /**
     * Instance state only: showTip attaches the animations the first time and afterwards only sets
     * the text.
     */
    public boolean firstRun = true;

    // Per child: fade-in start, fade-in end, fade-out start, fade-out end (ms),
    // hidden alpha, shown alpha, small scale, full scale.
    public static final Object[][] ANIMATION_TIMINGS = {{100L, 300L, 530L, 800L, 0f, 0.3f, 0.29f, 1f},
            {160L, 400L, 460L, 700L, 0f, 0.67f, 0.3f, 1f},
            {160L, 400L, 520L, 800L, 0f, 0.67f, 0.28f, 1f},
            {200L, 400L, 670L, 800L, 0f, 0.67f, 0.25f, 1f},
            {200L, 330L, 600L, 800L, 0f, 0.75f, 0.3f, 1f},
            {230L, 400L, 670L, 800L, 0f, 0.45f, 0.3f, 1f},
            {230L, 470L, 640L, 800L, 0f, 0.67f, 0.28f, 1f},
            {230L, 400L, 600L, 730L, 0f, 0.45f, 0.22f, 1f},
            {270L, 430L, 670L, 840L, 0f, 0.9f, 0.3f, 1f},
            {270L, 500L, 700L, 870L, 0f, 0.3f, 0.28f, 1f}};

    public final void readTipArgument() {
        Bundle args = getArguments();
        // Arguments are kept across fragment recreation, so the tip is read again after a
        // configuration change. A missing key leaves tip null.
        if (args != null && args.containsKey("tip")) tip = args.getString("tip");
    }

    private void onAwesomeClicked(View view) {
        startClickAnimation();
    }

    public final void startClickAnimation() {
        radialAnimation.startAnimation();
        radialAnimation.setVisibility(View.VISIBLE);
        scheduleDismiss();
    }

    public void scheduleDismiss() {
        // Dismissal runs 500 ms after the click, once the radial animation has started. isActive()
        // is checked when the delayed call runs, not when it is scheduled.
        rootView.postDelayed(() -> dismissIfActive(), 500);
    }

    private void dismissIfActive() {
        if (isActive()) dismiss();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setStyle(STYLE_NO_TITLE, R.style.ActionsDialogTheme);
        readTipArgument();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstance) {
        return inflater.inflate(R.layout.f_tip_first_action, container, false);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only a parent fragment that implements ResultListener learns of the dismissal, and it
        // gets this dialog's tag.
        if (getParentFragment() instanceof ResultListener) {
            ((ResultListener) getParentFragment()).onResult(getTag());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // getWindow() can return null; in that case the dim setting is skipped.
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of zero leaves whatever is behind the dialog at full brightness.
        params.dimAmount = 0f;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept so that scheduleDismiss can post the delayed dismissal on this view.
        rootView = view;
        super.onViewCreated(view, savedInstanceState);
        radialAnimation = (RadialClickAnimation) AppViewUtils.findChildView(view, R.id.radial_click_animation);
        animationGroup = (ViewGroup) AppViewUtils.findChildView(view, R.id.animation_group);
        tipTextView = (TextView) AppViewUtils.findChildView(view, R.id.tip_text);
        AppViewUtils.findChildView(view, R.id.tip_awesome).setOnClickListener(this::onAwesomeClicked);
        showTip();
    }

    public void showTip() {
        if (getDialog().getWindow() != null) {
            // A fully transparent window background, so only the layout's own views show.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        tipTextView.setText(tip);
        if (firstRun) {
            firstRun = false;

            // Child i gets timing row i. For example, child 0 fades from alpha 0 to 0.3 between
            // 100 and 300 ms, then back to 0 between 530 and 800 ms.
            for (int i = 0; i < animationGroup.getChildCount(); i++) {
                final Animation animation = createAnimationSet(i);
                if (animationGroup.getId() != R.id.tip_check) {
                    final View child = animationGroup.getChildAt(i);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When its set ends, the child becomes GONE instead of staying on its
                            // last frame.
                            child.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    child.setAnimation(animation);
                }
            }
            // The tip_check view gets its own animation from a resource, which replaces any
            // animation the loop gave it.
            final Animation tipCheckAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.first_action_check_tip);
            animationGroup.findViewById(R.id.tip_check).setAnimation(tipCheckAnimation);
        }

    }

    /**
     * An id beyond the table reuses the last row, so a group with more than ten children still
     * animates. Each phase lasts its end time minus its start time. For row 0, fade-in and
     * scale-up run 300 − 100 = 200 ms starting at 100 ms, and fade-out and scale-down run 800 −
     * 530 = 270 ms starting at 530 ms.
     */
    public final Animation createAnimationSet(int id) {
        Object[] timing;
        if (ANIMATION_TIMINGS.length > id) {
            timing = ANIMATION_TIMINGS[id];
        } else {
            timing = ANIMATION_TIMINGS[ANIMATION_TIMINGS.length - 1];
        }
        // With false, each animation in the set keeps its own interpolator instead of sharing the
        // set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillEnabled(true);
        AlphaAnimation fadeInAnimation = new AlphaAnimation((Float) timing[4], (Float) timing[5]);
        fadeInAnimation.setDuration((Long) timing[1] - (Long) timing[0]);
        fadeInAnimation.setStartOffset((Long) timing[0]);
        AlphaAnimation fadeOutAnimation = new AlphaAnimation((Float) timing[5], (Float) timing[4]);
        fadeOutAnimation.setDuration((Long) timing[3] - (Long) timing[2]);
        fadeOutAnimation.setStartOffset((Long) timing[2]);
        // The pivot is the view's centre, at 0.5 of its own width and height, so for row 0 it
        // grows in place from 0.29 to full size.
        ScaleAnimation scaleUpAnimation = new ScaleAnimation((Float) timing[6], (Float) timing[7], (Float) timing[6], (Float) timing[7], ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnimation.setDuration((Long) timing[1] - (Long) timing[0]);
        scaleUpAnimation.setStartOffset((Long) timing[0]);
        ScaleAnimation scaleDownAnimation = new ScaleAnimation((Float) timing[7], (Float) timing[6], (Float) timing[7], (Float) timing[6], ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleDownAnimation.setDuration((Long) timing[3] - (Long) timing[2]);
        scaleDownAnimation.setStartOffset((Long) timing[2]);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.addAnimation(scaleUpAnimation);
        animationSet.addAnimation(scaleDownAnimation);
        return animationSet;
    }

    /**
     * Collects the arguments before the fragment exists. build() hands them over through
     * setArguments, which the fragment system keeps across recreation.
     */
    public static class Builder {
        public Bundle args = new Bundle();

        public Builder() { }

        public Builder setTip(String tip) {
            args.putString("tip", tip);
            return this;
        }

        public FirstActionTipDialog build() {
            FirstActionTipDialog firstActionTipDialog = new FirstActionTipDialog();
            firstActionTipDialog.setArguments(args);
            return firstActionTipDialog;
        }
    }
}
