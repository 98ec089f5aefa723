/*
 * Drives a day's story screen. In onCreate it finds its nearest DayHostFragment, and it listens to
 * that host for day changes between onResume and onPause. One section at a time is shown as a
 * child fragment in the this_day_content container. Section buttons, the watch-again buttons and
 * onDayChanged all go through selectSection, which swaps the child fragment, activates the
 * matching section button and sets the section title; section -1 removes the child and shows the
 * watch-again panel instead. updateViews sets the visibility of the loader, bottom bar, content,
 * circles, title block and panel from the day, the current section, watchAgainShown and
 * pendingReveal.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brirotix.R;
import com.brirotix.app.BaseActivity;
import com.brirotix.ui.components.AnimatedCirclesLayout;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

public class ThisDayFragment extends BaseRouteFragment implements DayHost.DayChangeListener {

    /**
     * Start and end color resources for the title text fade-out; IN_COLORS holds the same pair
     * reversed for the fade-in.
     */
    private static final int[] OUT_COLORS = new int[] {
            R.color.white_80,
            R.color.gray
    };
    private static final int[] IN_COLORS = new int[] {
            R.color.gray,
            R.color.white_80
    };
    /**
     * Section text color pair for the fade-out, reversed in IN_COLORS_GREEN for the fade-in.
     */
    private static final int[] OUT_COLORS_GREEN = new int[] {
            R.color.white,
            R.color.green
    };
    private static final int[] IN_COLORS_GREEN = new int[] {
            R.color.green,
            R.color.white
    };
    /**
     * Text shadow color pair for the fade-out, going from black_50 to transparent;
     * IN_SHADOW_COLORS runs the other way.
     */
    private static final int[] OUT_SHADOW_COLORS = new int[] {
            R.color.black_50,
            R.color.transparent
    };
    private static final int[] IN_SHADOW_COLORS = new int[] {
            R.color.transparent,
            R.color.black_50
    };

    /**
     * Shadow offset and blur in dp; each use converts them to pixels with Utilities.dpToPx.
     */
    private static final float SHADOW_DY_DP = 2.0f;
    private static final float SHADOW_RADIUS_DP = 6.0f;

    /**
     * Set in onCreate to the nearest ancestor DayHostFragment; getDay and every host action go
     * through it, so it must be set before any of them runs.
     */
    public DayHost parent;
    /**
     * The running watch-again panel animation, kept so that selectSection can cancel it before
     * switching sections.
     */
    public AnimatorSet animatorSet;
    /**
     * The last requested circles state, so setCirclesVisible only starts a fade when the state
     * changes.
     */
    public boolean circlesVisible = true;
    /**
     * Set by fadeInTitle and cleared by fadeOutTitle and playRevealAnimation; it keeps either fade
     * from starting twice in a row.
     */
    public boolean colorsAnimating;
    /**
     * While true, updateViews keeps the title block hidden; finishReveal clears it and plays the
     * reveal.
     */
    public boolean pendingReveal;
    public View bottomBarLayout;
    public View contentLayout;
    public View activityIndicator;
    public View watchAgainLayout;
    public View textLayout;
    public AnimatedCirclesLayout animatedCircles;
    public TextView watchAgainTitle;
    public TextView titleText;
    public TextView sectionText;
    public TextView placeholderTitle;
    public TextView placeholderDescription;
    public View placeholderButtonLayout;
    public TextView placeholderButtonTitle;
    /**
     * True while the watch-again panel is meant to be shown; updateViews reads it for the panel
     * and the title block.
     */
    public boolean watchAgainShown;

    /**
     * Section buttons keyed by section ids 0 to 5, filled in onViewCreated.
     */
    public SparseArray<View> sectionViews = new SparseArray<>(6);
    /**
     * Section ids in display order; selectNextSection walks this list forward from the current
     * section's position.
     */
    public List<Integer> sectionIds = new ArrayList<>();

    /**
     * Date, subtitle id and subtitle index of the last day seen. MIN_VALUE means no day has been
     * seen yet, so the first onDayChanged always goes through.
     */
    public long lastDate = Long.MIN_VALUE;
    public int lastSubtitleId = Integer.MIN_VALUE;
    public int lastSubtitleIndex = Integer.MIN_VALUE;


    public ThisDayFragment() {
        super();
        sectionIds.add(0);
        sectionIds.add(1);
        sectionIds.add(2);
        sectionIds.add(3);
        sectionIds.add(4);
        sectionIds.add(5);
    }

    /**
     * Selects the first later section in sectionIds that the day has. If there is none, -1 is
     * selected, which removes the section and shows the watch-again panel. Nothing happens when no
     * section is showing. Example: with current layout id 1 and sections 0, 1 and 4 available, ids
     * 2 and 3 are skipped and 4 is selected.
     */
    public void selectNextSection() {
        if (getDay() == null) {
            return;
        }

        BaseSubFragment subFragment = getCurrentSection();
        if (subFragment != null) {
            int currentIndex = sectionIds.indexOf(subFragment.getLayoutId());

            for (int i = currentIndex + 1; i < sectionIds.size(); ++i) {
                final int sectionId = sectionIds.get(i);
                if (getDay().hasSection(sectionId)) {
                    selectSection(sectionId, false);
                    return;
                }
            }
            selectSection(-1, false);
        }
    }

    /**
     * The reveal plays only once for each time pendingReveal is set, while invalidateViews is
     * called on every call.
     */
    public void finishReveal() {
        if (pendingReveal) {
            pendingReveal = false;
            playRevealAnimation();
        }
        invalidateViews();
    }

    public void requestFadeOut() {
        fadeOutTitle();
    }

    public void requestFadeIn() {
        fadeInTitle();
    }

    public void seekTo(long position) {
        parent.seekTo(position);
    }

    public final void requestData() {
        // The page request is sent only when the activity was not restored, so a restored screen
        // is not counted twice.
        if (!((BaseActivity) getActivity()).isRestored()) {
            ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.thisDayStory())).send();
        }
    }

    public final void requestWatchAgain() {
        showWatchAgainPanel();
    }

    /**
     * Hiding sets visibility to GONE only when the 500 ms alpha fade ends. Showing makes the view
     * visible first, so its alpha change can be seen.
     */
    public final void setCirclesVisible(boolean visible) {
        if (visible != circlesVisible) {
            circlesVisible = visible;
            if (visible) {
                animatedCircles.setVisibility(View.VISIBLE);
                animatedCircles.animate().alpha(1f).setDuration(500L).start();
            } else {
                animatedCircles.animate().alpha(0f).setDuration(500L).withEndAction(
                        () -> hideCircles()).start();
            }
        }
    }

    private void hideCircles() {
        animatedCircles.setVisibility(View.GONE);
    }

    /**
     * Handles three cases. Id -1 removes the current section and shows the watch-again panel. An
     * id equal to the current section, if that section is not being removed, only re-activates its
     * button and can replay the reveal. Any other id replaces the child fragment.
     * executePendingTransactions runs the change at once, so the next getCurrentSection already
     * sees the result.
     */
    public final void selectSection(final int sectionId, final boolean animate) {
        if (sectionId == -1) {
            BaseSubFragment activeSection = getCurrentSection();
            if (activeSection != null) {
                sectionViews.get(activeSection.getLayoutId()).setActivated(false);
                getChildFragmentManager().beginTransaction().remove(activeSection).commit();
                getChildFragmentManager().executePendingTransactions();
            }
            requestWatchAgain();
            return;
        }

        hideWatchAgain();

        // A running watch-again animation is cancelled and dropped, so it stops changing the panel
        // and circles once a section is chosen.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        // Section 2 uses circle preset D and all other sections use preset A; showWatchAgainPanel
        // makes the same choice from the day's selected section.
        if (sectionId != 2) {
            animatedCircles.setCircles(AnimatedCirclesLayout.presetCirclesA);
        } else {
            animatedCircles.setCircles(AnimatedCirclesLayout.presetCirclesD);
        }
        animatedCircles.setAlpha(1.0f);

        final BaseSubFragment currentSection = getCurrentSection();
        if (currentSection != null && !currentSection.isRemoving()
                && currentSection.getLayoutId() == sectionId) {
            sectionViews.get(sectionId).setActivated(true);
            sectionText.setText(currentSection.getTitle(getContext(), getDay()));

            // With animate, setUpContent is called. If the section is not visible to the user, the
            // reveal runs at once through finishReveal; otherwise pendingReveal stays set until
            // finishReveal is called.
            if (animate) {
                pendingReveal = true;
                currentSection.setUpContent();
                if (!currentSection.isVisibleToUser()) {
                    finishReveal();
                }
            }
        } else {
            if (currentSection != null) {
                sectionViews.get(currentSection.getLayoutId()).setActivated(false);
            }

            // When createForType returns null, no transaction is committed.
            final BaseSubFragment newSection = BaseSubFragment.createForType(sectionId);

            if (newSection != null) {
                // The reveal is queued only when the new section is the day's selected section.
                pendingReveal = getDay() != null && sectionId == getDay().selectedSection;

                sectionViews.get(sectionId).setActivated(true);
                sectionText.setText(newSection.getTitle(getContext(), getDay()));

                getChildFragmentManager().beginTransaction()
                        .replace(R.id.this_day_content, newSection, "CONTENT_FRAGMENT_TAG")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
                getChildFragmentManager().executePendingTransactions();
            }
        }
    }

    /**
     * Resets the title block to gray and green text with no shadow. It then fades the block in
     * over 500 ms and, after a 500 ms delay, slides it up by translation over 3000 ms.
     */
    public final void playRevealAnimation() {
        colorsAnimating = false;
        textLayout.setTranslationY(0f);
        textLayout.setAlpha(0f);
        titleText.setShadowLayer(0f, 0f, 0f, 0);
        sectionText.setShadowLayer(0f, 0f, 0f, 0);
        titleText.setTextColor(ContextColors.getColor(requireContext(), R.color.gray));
        sectionText.setTextColor(ContextColors.getColor(requireContext(), R.color.green));

        int translation = 0;

        // translation stays 0 until contentLayout has a height. After that it is a quarter of the
        // screen height, reduced when the block's top would land above the content padding.
        // Example: with a 2000 px screen, a 200 px block, 600 px padding and 8 dp = 24 px,
        // expectedTop is 1000 - 500 - 100 - 24 = 376, which is below 600, so translation becomes
        // 1000 - 100 - 600 - 24 = 276.
        if (contentLayout.getHeight() > 0) {
            final Display display = requireActivity().getWindowManager().getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);

            translation = size.y / 4;
            final int expectedTop = size.y / 2 - translation - textLayout.getHeight() / 2
                    - Utilities.dpToPx(requireContext(), 8f);
            if (expectedTop < contentLayout.getPaddingTop()) {
                translation = size.y / 2 - textLayout.getHeight() / 2
                        - contentLayout.getPaddingTop() - Utilities.dpToPx(requireContext(), 8f);
            }
        }

        textLayout.animate().setStartDelay(0L).alpha(1f).setDuration(500L).start();
        textLayout.animate().setStartDelay(500L).translationYBy(-translation).setDuration(3000L)
                .start();
    }

    /**
     * Runs only after a fadeInTitle. Three 1000 ms ARGB animators move the title from white_80 to
     * gray, the section text from white to green, and the shadow from black_50 to transparent.
     */
    public final void fadeOutTitle() {
        if (!colorsAnimating) {
            return;
        }

        colorsAnimating = false;

        final ValueAnimator colorAnimator = new ValueAnimator();
        colorAnimator.setDuration(1000);
        colorAnimator.setIntValues(ContextColors.getColor(requireContext(), OUT_COLORS[0]), ContextColors.getColor(requireContext(), OUT_COLORS[1]));
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(animation -> animateTitleColorOut(animation));

        final ValueAnimator greenColorAnimator = ValueAnimator
                .ofInt(ContextColors.getColor(requireContext(), OUT_COLORS_GREEN[0]),
                        ContextColors.getColor(requireContext(), OUT_COLORS_GREEN[1]));
        greenColorAnimator.setDuration(1000);
        greenColorAnimator.setEvaluator(new ArgbEvaluator());
        greenColorAnimator.addUpdateListener(animation -> animateSectionColorOut(animation));

        final ValueAnimator shadowColorAnimator = ValueAnimator.ofInt(
                ContextColors.getColor(requireContext(), OUT_SHADOW_COLORS[0]),
                ContextColors.getColor(requireContext(), OUT_SHADOW_COLORS[1]));
        shadowColorAnimator.setDuration(1000);
        shadowColorAnimator.setEvaluator(new ArgbEvaluator());
        shadowColorAnimator.addUpdateListener(animation -> animateShadowOut(animation));

        colorAnimator.start();
        greenColorAnimator.start();
        shadowColorAnimator.start();
    }

    private void animateTitleColorOut(final ValueAnimator animation) {
        titleText.setTextColor((Integer) animation.getAnimatedValue());
    }

    private void animateSectionColorOut(final ValueAnimator animation) {
        sectionText.setTextColor((Integer) animation.getAnimatedValue());
    }

    private void animateShadowOut(final ValueAnimator animation) {
        final int shadowColor = (Integer) animation.getAnimatedValue();
        // The shadow size is converted from dp on every animation frame here, whereas fadeInTitle
        // converts it once and passes it in.
        final int shadowRadius = Utilities.dpToPx(titleText.getContext(), SHADOW_RADIUS_DP);
        final int shadowDy = Utilities.dpToPx(titleText.getContext(), SHADOW_DY_DP);
        titleText.setShadowLayer(shadowRadius, 0f, shadowDy, shadowColor);
        sectionText.setShadowLayer(shadowRadius, 0f, shadowDy, shadowColor);
    }

    /**
     * Runs only when colorsAnimating is false. It fades both texts and their shadow toward the
     * light colors over 1000 ms and fades the circles from alpha 1 to 0. The shadow radius and
     * offset are converted to pixels once and captured by the update listener.
     */
    public final void fadeInTitle() {
        if (colorsAnimating) {
            return;
        }

        colorsAnimating = true;

        final ValueAnimator colorAnimator = new ValueAnimator();
        colorAnimator.setDuration(1000);
        colorAnimator.setIntValues(ContextColors.getColor(requireContext(), IN_COLORS[0]), ContextColors.getColor(requireContext(), IN_COLORS[1]));
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(animation -> animateTitleColorIn(animation));

        final ValueAnimator greenColorAnimator = ValueAnimator
                .ofInt(ContextColors.getColor(requireContext(), IN_COLORS_GREEN[0]),
                        ContextColors.getColor(requireContext(), IN_COLORS_GREEN[1]));
        greenColorAnimator.setDuration(1000);
        greenColorAnimator.setEvaluator(new ArgbEvaluator());
        greenColorAnimator.addUpdateListener(animation -> animateSectionColorIn(animation));

        final int shadowRadius = Utilities.dpToPx(requireContext(), SHADOW_RADIUS_DP);
        final int shadowDy = Utilities.dpToPx(requireContext(), SHADOW_DY_DP);

        final ValueAnimator shadowColorAnimator = ValueAnimator
                .ofInt(ContextColors.getColor(requireContext(), IN_SHADOW_COLORS[0]),
                        ContextColors.getColor(requireContext(), IN_SHADOW_COLORS[1]));
        shadowColorAnimator.setDuration(1000);
        shadowColorAnimator.setEvaluator(new ArgbEvaluator());
        shadowColorAnimator.addUpdateListener(animation -> animateShadowIn(shadowRadius, shadowDy, animation));

        final ValueAnimator circlesAnimator = ValueAnimator.ofFloat(1f, 0f);
        circlesAnimator.setDuration(1000);
        circlesAnimator.addUpdateListener(animation -> animateCirclesAlpha(animation));

        colorAnimator.start();
        greenColorAnimator.start();
        shadowColorAnimator.start();
        circlesAnimator.start();
    }

    private void animateTitleColorIn(final ValueAnimator animation) {
        titleText.setTextColor((Integer) animation.getAnimatedValue());
    }

    private void animateSectionColorIn(final ValueAnimator animation) {
        sectionText.setTextColor((Integer) animation.getAnimatedValue());
    }

    private void animateShadowIn(final int shadowRadius, final int shadowDy,
            final ValueAnimator animation) {
        final int shadowColor = (Integer) animation.getAnimatedValue();
        titleText.setShadowLayer(shadowRadius, 0f, shadowDy, shadowColor);
        sectionText.setShadowLayer(shadowRadius, 0f, shadowDy, shadowColor);
    }

    private void animateCirclesAlpha(final ValueAnimator animation) {
        animatedCircles.setAlpha((float) animation.getAnimatedValue());
    }

    // 1024 marks the placeholder shown for a day without content
    @Override
    public int getPlaceholderFlags() {
        // A null day gives 0, so no placeholder flag is set.
        return getDay() != null && getDay().isEmpty() ? 1024 : 0;
    }

    @Override
    public void onPlaceholderInflated(View view, int focusArea) {
        super.onPlaceholderInflated(view, focusArea);

        // The placeholder views are bound first because showPlaceholder and
        // onPlaceholderVisibilityChanged use
        // them.
        if (focusArea == 1024) {
            bindPlaceholderViews(view);
            showPlaceholder();
        }
    }

    @Override
    public void onPlaceholderVisibilityChanged(View view, int focusArea, boolean gainFocus) {
        super.onPlaceholderVisibilityChanged(view, focusArea, gainFocus);

        // This relies on onPlaceholderInflated having bound placeholderTitle for this view.
        if (focusArea == 1024 && gainFocus) {
            // The date text is refreshed each time the placeholder gains focus, so it follows the
            // current day.
            placeholderTitle.setText(getPlaceholderDate());
        }
    }

    /**
     * Does the same removal as selectSection(-1), but without showing the watch-again panel.
     */
    public void onDismissDay() {
        BaseSubFragment activeSection = getCurrentSection();
        if (activeSection != null) {
            sectionViews.get(activeSection.getLayoutId()).setActivated(false);
            getChildFragmentManager().beginTransaction().remove(activeSection).commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    public final void hideWatchAgain() {
        watchAgainShown = false;
        watchAgainLayout.setVisibility(View.GONE);
    }

    /**
     * A completed day hides every section button; otherwise only the sections the day has are
     * shown. A null day leaves the buttons unchanged.
     */
    public final void updateSectionVisibility() {
        if (getDay() != null) {
            final boolean isComplete = getDay().isCompleted();
            for (int i = 0; i < sectionViews.size(); ++i) {
                final int key = sectionViews.keyAt(i);
                sectionViews.get(key).setVisibility(!isComplete && getDay().hasSection(key) ? View.VISIBLE : View.GONE);
            }
        }
    }

    public final void bindPlaceholderViews(final View view) {
        placeholderTitle = AppViewUtils.findChildView(view, R.id.placeholder_title_text);
        placeholderDescription = AppViewUtils.findChildView(view, R.id.placeholder_description_text);
        placeholderButtonLayout = AppViewUtils.findChildView(view, R.id.placeholder_button_layout);
        placeholderButtonTitle = AppViewUtils.findChildView(view, R.id.placeholder_button_title);
    }

    /**
     * Formats in UTC, so the date shown is the UTC calendar day of the timestamp, whatever the
     * device's time zone.
     */
    public final String formatDate(final int dateFormatResId, final long timestamp) {
        final SimpleDateFormat dateFormat = AppLocaleFormats.getDateFormat(getContext(), dateFormatResId);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(timestamp);
    }

    /**
     * Returns an empty string when there is no day. isDefaultDate chooses between the two
     * placeholder date formats.
     */
    public final String getPlaceholderDate() {
        final DayData day = getDay();
        if (day != null) {
            final int formatResId = day.isDefaultDate ? R.string.this_day_placeholder_date_default_format
                    : R.string.this_day_placeholder_date_format;
            return formatDate(formatResId, day.date);
        }

        return "";
    }

    /**
     * Whatever child fragment sits in this_day_content counts as the current section, even while
     * it is being removed; selectSection checks isRemoving for that reason.
     */
    public final BaseSubFragment getCurrentSection() {
        return (BaseSubFragment) FragmentHelper
                .findById(getChildFragmentManager(), R.id.this_day_content);
    }

    public final DayData getDay() {
        return parent.getDay();
    }

    public final void showPlaceholder() {
        placeholderDescription.setText(R.string.this_day_placeholder_no_content_hint);
        placeholderButtonTitle.setText(R.string.this_day_placeholder_no_content_button);
        placeholderButtonLayout.setOnClickListener(view -> onPlaceholderButtonClick(view));
    }

    /**
     * Walks up the chain of parent fragments to the nearest DayHostFragment. Without one, an
     * IllegalStateException is thrown before requestData runs.
     */
    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment fragment = getParentFragment();
        while (fragment != null) {
            if (fragment instanceof DayHostFragment) {
                parent = (DayHostFragment) fragment;
                break;
            }
            fragment = fragment.getParentFragment();
        }

        if (parent == null) {
            throw new IllegalStateException();
        }

        requestData();
    }

    @Nullable @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.this_day_story, container, false);
    }

    @Override
    public void onPause() {
        // Day-change callbacks arrive only between onResume and onPause.
        super.onPause();
        parent.removeListener(this);
    }

    @Override public void onResume() {
        super.onResume();
        parent.addListener(this);
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = AppViewUtils.findChildView(view, R.id.this_day_content);
        activityIndicator = AppViewUtils.findChildView(view, R.id.activity_indicator);

        animatedCircles = AppViewUtils.findChildView(view, R.id.animated_circles_layout);
        watchAgainLayout = AppViewUtils.findChildView(view, R.id.this_day_watch_again_layout);
        watchAgainTitle = AppViewUtils.findChildView(view, R.id.this_day_watch_again_title);

        textLayout = AppViewUtils.findChildView(view, R.id.this_day_text_layout);
        titleText = AppViewUtils.findChildView(view, R.id.this_day_title_text);
        sectionText = AppViewUtils.findChildView(view, R.id.this_day_section_text);

        bottomBarLayout = AppViewUtils.findChildView(view, R.id.bottom_bar_layout);

        // Keys 0 to 5 match sectionIds. Each click listener captures its own key, so a click
        // selects that button's section.
        sectionViews.put(0, AppViewUtils.findChildView(view, R.id.this_day_photos));
        sectionViews.put(1, AppViewUtils.findChildView(view, R.id.this_day_videos));
        sectionViews.put(2, AppViewUtils.findChildView(view, R.id.this_day_music));
        sectionViews.put(3, AppViewUtils.findChildView(view, R.id.this_day_collections));
        sectionViews.put(4, AppViewUtils.findChildView(view, R.id.this_day_midrives));
        sectionViews.put(5, AppViewUtils.findChildView(view, R.id.this_day_comments));

        for (int i = 0; i < sectionViews.size(); ++i) {
            final int key = sectionViews.keyAt(i);
            sectionViews.get(key)
                    .setOnClickListener(sectionClickedView -> onSectionClick(key, sectionClickedView));
        }

        AppViewUtils.findChildView(view, R.id.this_day_watch_again_watch_button)
                .setOnClickListener(view1 -> onWatchClick(view1));
        AppViewUtils.findChildView(view, R.id.this_day_watch_again_share_button)
                .setOnClickListener(view1 -> onShareClick(view1));
        AppViewUtils.findChildView(view, R.id.this_day_watch_again_calendar_button)
                .setOnClickListener(view1 -> onCalendarClick(view1));
        AppViewUtils.findChildView(view, R.id.this_day_watch_again_surprise_me_button)
                .setOnClickListener(view1 -> onSurpriseClick(view1));
    }

    private void onCalendarClick(final View view) {
        parent.openCalendar();
        AppShortcuts.openCalendar();
    }

    private void onSurpriseClick(final View view) {
        parent.surpriseMe();
        AppShortcuts.openSurprise();
    }

    private void onPlaceholderButtonClick(final View view) {
        parent.surpriseMe();
    }

    /**
     * Clicks are ignored while the day is missing or empty.
     */
    private void onSectionClick(final int sectionId, final View view) {
        if (getDay() != null && !getDay().isEmpty()) {
            selectSection(sectionId, true);
            logSection(sectionId);
        }
    }

    /**
     * Replays the day's selected section with the reveal; AppShortcuts.openWatch is called even
     * when there is no day.
     */
    private void onWatchClick(final View view) {
        if (getDay() != null) {
            selectSection(getDay().selectedSection, true);
        }
        AppShortcuts.openWatch();
    }

    private void onShareClick(final View view) {
        parent.share();
        AppShortcuts.openShare();
    }

    /**
     * Only sections 0, 1 and 2 have a shortcut call; other ids do nothing.
     */
    public final void logSection(final int sectionId) {
        switch (sectionId) {
            case 0:
                AppShortcuts.openPhotos();
                break;
            case 1:
                AppShortcuts.openVideo();
                break;
            case 2:
                AppShortcuts.openMusic();
                break;
            default:
                return;
        }
    }

    /**
     * Titles the panel with the day's date, or with a fixed title for a missing or empty day. Over
     * 1500 ms the panel fades in and rises from 50 dp below, the circles fade in and the title
     * block fades out. The set is kept in animatorSet so that selectSection can cancel it.
     */
    public final void showWatchAgainPanel() {
        watchAgainShown = true;

        if (getDay() != null && !getDay().isEmpty()) {
            watchAgainTitle
                    .setText(formatDate(R.string.this_day_title_date_format, getDay().date));
        } else {
            watchAgainTitle.setText(Text.ofResource(R.string.this_day_watch_again_title));
        }

        watchAgainLayout.setVisibility(View.VISIBLE);

        final Collection<Animator> animatorsSet = new ArrayList<>();

        final ObjectAnimator animatorLayout = ObjectAnimator
                .ofFloat(watchAgainLayout, "alpha", 0f, 1f);
        final ObjectAnimator textLayoutAnimator = ObjectAnimator.ofFloat(textLayout, "alpha", 1f, 0f);
        textLayoutAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(final Animator animation) {
            }

            // After the fade-out the title block is made invisible and its alpha is reset to 1, so
            // a later VISIBLE from updateViews shows it opaque.
            @Override public void onAnimationEnd(final Animator animation) {
                getTextLayout(ThisDayFragment.this).setVisibility(View.INVISIBLE);
                getTextLayout(ThisDayFragment.this).setAlpha(1f);
            }

            @Override public void onAnimationCancel(final Animator animation) {
            }

            @Override public void onAnimationRepeat(final Animator animation) {
            }
        });

        final ObjectAnimator circlesAnimator = ObjectAnimator.ofFloat(animatedCircles, "alpha", 0f, 1f);

        // The circles are forced visible and circlesVisible is updated directly, so a later
        // setCirclesVisible(true) starts no second fade.
        animatedCircles.setAlpha(1f);
        circlesVisible = true;
        if (getDay() != null && getDay().selectedSection == 2) {
            animatedCircles.setCircles(AnimatedCirclesLayout.presetCirclesD);
        } else {
            animatedCircles.setCircles(AnimatedCirclesLayout.presetCirclesA);
        }
        animatedCircles.setVisibility(View.VISIBLE);

        final ObjectAnimator watchAgainAnimator = ObjectAnimator
                .ofFloat(watchAgainLayout, "translationY",
                        Utilities.dpToPx(getResources(), 50f), 0f);

        animatorsSet.add(animatorLayout);
        animatorsSet.add(textLayoutAnimator);
        animatorsSet.add(circlesAnimator);
        animatorsSet.add(watchAgainAnimator);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorsSet);
        animatorSet.setDuration(1500L);
        animatorSet.start();
    }

    public static View getTextLayout(final ThisDayFragment thisDayFragment) {
        return thisDayFragment.textLayout;
    }

    /**
     * Acts only when the day is the first one seen, is null, or differs in date, subtitle id or
     * subtitle index. A subtitle id change within the same date is passed to the current section
     * through onItemSelected. Example: on the same date, a subtitle change from 3 to 4 notifies
     * the section, while a new date does not. In both cases the day's selected section is selected
     * again when the fragment is active and the day is not empty.
     */
    @Override public void onDayChanged(@Nullable final DayData day) {
        if (lastDate == Long.MIN_VALUE || day == null
                || day.date != lastDate
                || day.subtitleId != lastSubtitleId
                || day.subtitleIndex != lastSubtitleIndex) {

            if (day != null && day.subtitleId != lastSubtitleId && day.date == lastDate) {
                BaseSubFragment currentSection = getCurrentSection();
                if (currentSection != null) {
                    currentSection.onItemSelected(day);
                }
            }

            // A null day resets all three markers to MIN_VALUE, so whatever day comes next is
            // handled as new.
            lastSubtitleId = day != null ? day.subtitleId : Integer.MIN_VALUE;
            lastSubtitleIndex = day != null ? day.subtitleIndex : Integer.MIN_VALUE;
            lastDate = day != null ? day.date : Long.MIN_VALUE;

            if (isActive() && day != null && !day.isEmpty()) {
                selectSection(day.selectedSection, false);
            }
        }
    }

    /**
     * Example: a non-empty, incomplete day with section 0 visible to the user shows the activity
     * indicator and the bottom bar, while the content layout is INVISIBLE. With section 3 the
     * indicator is GONE and the content is shown.
     */
    @Override public void updateViews() {
        super.updateViews();

        final DayData day = getDay();
        final boolean noContent = day == null;
        final boolean hasDay = !noContent && !getDay().isEmpty();
        final boolean completed = !noContent && getDay().isCompleted();
        final BaseSubFragment currentSection = getCurrentSection();
        final boolean showLoading = hasDay && currentSection != null && currentSection.isVisibleToUser()
                        && currentSection.getLayoutId() == 0;

        activityIndicator.setVisibility(noContent || showLoading ? View.VISIBLE : View.GONE);
        bottomBarLayout.setVisibility(hasDay && !completed ? View.VISIBLE : View.GONE);

        // The circles are hidden for an empty day or while section 1 is current, and shown
        // otherwise.
        if (getDay() != null && getDay().isEmpty()
                || currentSection != null && currentSection.getLayoutId() == 1) {
            setCirclesVisible(false);
        } else {
            setCirclesVisible(true);
        }

        final boolean shouldBeVisible = !showLoading && hasDay;
        contentLayout.setVisibility(shouldBeVisible ? View.VISIBLE : View.INVISIBLE);
        if (currentSection != null) {
            currentSection.onVisibilityHint(shouldBeVisible);
        }

        updateSectionVisibility();

        // The title block stays hidden while the watch-again panel is shown or a reveal is
        // pending, so playRevealAnimation can fade it in from alpha 0.
        final boolean textLayoutVisible = !watchAgainShown && hasDay && !pendingReveal;
        textLayout.setVisibility(textLayoutVisible ? View.VISIBLE : View.INVISIBLE);
        titleText.setVisibility(textLayoutVisible ? View.VISIBLE : View.INVISIBLE);
        if (textLayoutVisible) {
            titleText.setText(formatDate(R.string.this_day_title_date_format, getDay().date));
        }
        sectionText.setVisibility(textLayoutVisible ? View.VISIBLE : View.INVISIBLE);

        watchAgainLayout.setVisibility(hasDay && watchAgainShown ? View.VISIBLE : View.INVISIBLE);
    }
}
