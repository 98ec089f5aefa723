/*
 * Wallpaper settings screen with an auto-change switch, a scrolling effect switch, an optional
 * wi-fi only checkbox, and three choice rows (time interval, fade transition, double-tap action),
 * all stored in WallpaperPreferences. initViews builds the label and value arrays and wires the
 * listeners, onResume copies stored values back into the rows, and the onStart/onStop pair holds a
 * subscription that shows or hides the wi-fi only layout. On narrow screens a row opens a
 * ChoiceDialogFragment whose answer returns through onChoiceSelected. On wide screens a row
 * activates its section and asks the WallpaperSettingsActivity to show a right pane, and
 * onSectionValueSelected applies a value chosen for a section.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.app.AppActivity;
import com.brirotix.ui.components.BottomButtonView;
import com.brirotix.ui.components.TextView;
import com.brirotix.wallpaper.settings.WallpaperSettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WallpaperSettingsFragment extends BaseMediaFragment implements ChoiceDialog.Listener {
    public CheckBox wifiOnlyCheckBox;
    public boolean isWide;
    public BottomButtonView bottomButton;
    public View photoSourcesView;
    public Switch autoChangeSwitch;
    public View fadeTransitionView;
    public View timeIntervalView;
    public View doubleTapView;
    public TextView fadeTransitionText;
    public TextView timeIntervalText;
    public TextView doubleTapText;
    public WallpaperSettingsActivity settingsActivity;
    public Switch scrollingEffectSwitch;
    public View wifiOnlyLayout;
    /**
     * Each labels array pairs by position with its values array. Picker callbacks pass an index
     * for the label and a value to store, so both arrays must keep the same length and order.
     */
    public String[] intervalLabels;
    public Integer[] intervalValues;
    public String[] transitionLabels;
    public Integer[] transitionValues;
    public String[] tapActionLabels;
    public CloudAvailabilityChecker dataManager;
    public final DisposableBag disposables = new DisposableBag();
    public WallpaperPreferences settings;

    public Integer[] tapActionValues;
    public View wifiOnlyRow;
    /**
     * Used only on wide screens to track the activated row; null means none has been chosen yet.
     */
    public Section selectedSection = null;

    public enum Section {
        PhotoSources,
        TimeInterval,
        FadeTransition,
        DoubleTapAction
    }

    /**
     * The auto-change switch writes the preference read by isWifiOnly.
     */
    private void onAutoChangeChecked(CompoundButton button, boolean check) {
        if (settings.isWifiOnly() != check) {
            settings.setWifiOnly(check);
        }
    }

    private void onScrollingEffectChecked(CompoundButton button, boolean check) {
        if (settings.isScrollingEffectEnabled() != check) {
            settings.setScrollingEffectEnabled(check);
        }
        // The alert shows each time the switch becomes checked, including through
        // toggleScrollingEffect.
        if (check) {
            AlbumDialogFragment.newBuilder()
                    .setMessage(getResources().getString(R.string.wallpaper_settings_scrolling_effect_alert_text))
                    .setTitleId(R.string.wallpaper_settings_scrolling_effect_alert_title)
                    .setButtonId(R.string.wallpaper_settings_scrolling_effect_alert_button)
                    .build()
                    .show(getFragmentManager(), null);
        }
    }

    /**
     * Writes the debug mode preference; this listener is attached only when feature one is on.
     */
    private void onWifiOnlyChecked(CompoundButton button, boolean check) {
        settings.setDebugMode(check);
    }

    private void updateWifiOnlyVisibility(boolean hideWifiOnly) {
        wifiOnlyLayout.setVisibility(hideWifiOnly ? View.GONE : View.VISIBLE);
    }

    private void onNetworkTypeChanged(Integer networkType) throws Exception {
        // The wi-fi only option is hidden while the reported type is 0
        final boolean hideWifiOnly = networkType == 0;
        // The update is posted through MainThreadScheduler rather than changing the view inside
        // the subscription callback.
        MainThreadScheduler.getInstance().post(() -> {
            updateWifiOnlyVisibility(hideWifiOnly);
        });
    }

    @Override
    public void updateViews() {
        super.updateViews();
        ToolbarView toolbar = getRouter();
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
        toolbar.setTitle(R.string.wallpaper_settings_title);
    }

    /**
     * Every Section constant has a case, so no current constant reaches the default branch.
     */
    public final View sectionView(Section section) {
        switch (section) {
            case PhotoSources:
                return photoSourcesView;
            case TimeInterval:
                return timeIntervalView;
            case FadeTransition:
                return fadeTransitionView;
            case DoubleTapAction:
                return doubleTapView;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void initViews() {
        // isWide chooses, in every picker, between the two-pane handling and dialogs.
        isWide = Utilities.isTablet(getResources());
        settingsActivity = (WallpaperSettingsActivity) getActivity();
        intervalLabels = getResources().getStringArray(R.array.wallpaper_settings_time_intervals);
        intervalValues = new Integer[]{
                ImageDisplayUtil.fiveSecondsMs,
                ImageDisplayUtil.fifteenSecondsMs,
                ImageDisplayUtil.thirtySecondsMs,
                ImageDisplayUtil.oneMinuteMs,
                ImageDisplayUtil.twoMinutesMs,
                ImageDisplayUtil.fiveMinutesMs,
                ImageDisplayUtil.tenMinutesMs,
                ImageDisplayUtil.fifteenMinutesMs,
                ImageDisplayUtil.thirtyMinutesMs,
                ImageDisplayUtil.oneHourMs,
                ImageDisplayUtil.twoHoursMs,
                ImageDisplayUtil.oneDayMs
        };
        transitionLabels = getResources().getStringArray(R.array.wallpaper_settings_fade_transition);
        transitionValues = new Integer[]{
                1000,
                250,
                0
        };
        List<String> actions = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.wallpaper_settings_double_tap_action)));
        // Add Open In action
        final boolean showOpenIn = !App.isAltBuild() || !settings.isDefaultImagesEnabled();
        if (showOpenIn) actions.add(getString(R.string.wallpaper_settings_double_tap_action_open_in));
        tapActionLabels = actions.toArray(new String[0]);
        // 103 pairs with the appended Open In label, so it is added under the same condition to
        // keep the labels and values the same length.
        if (showOpenIn) {
            tapActionValues = new Integer[]{
                    101,
                    102,
                    103
            };
        } else {
            tapActionValues = new Integer[]{
                    101,
                    102
            };
        }
        // The scrolling switch is given its stored state before its listener is attached, so
        // restoring it does not show the alert. The auto-change switch gets its state later, in
        // onResume, after this listener is attached.
        autoChangeSwitch.setOnCheckedChangeListener(this::onAutoChangeChecked);
        scrollingEffectSwitch.setChecked(settings.isScrollingEffectEnabled());
        scrollingEffectSwitch.setOnCheckedChangeListener(this::onScrollingEffectChecked);
        if (App.BuildFlags.isFeatureOne()) {
            wifiOnlyCheckBox.setOnCheckedChangeListener(this::onWifiOnlyChecked);
        }
        // On first setup PhotoSources becomes the activated row; if a section was already chosen,
        // that row is activated again instead.
        if (isWide) {
            if (selectedSection == null) {
                selectedSection = Section.PhotoSources;
                photoSourcesView.setActivated(true);
            } else {
                sectionView(selectedSection).setActivated(true);
            }
        }
    }

    public final void onIntervalSelected(int index, Object value) {
        int interval = (int) value;
        // The label update and the settings event happen only when the value changes. The preview
        // time is written every time, even when the user picks the current value.
        if (settings.getImageDisplayTime() != interval) {
            settings.setImageDisplayTime(interval);
            timeIntervalText.setText(intervalLabels[index]);
            MediaEvents.getSettingsWallpaperEvent(String.valueOf(TimeIntervalLabel.fromIntervalMillis(interval))).send();
        }
        settings.setPreviewDisplayTime(interval);
    }

    public final void onDoubleTapSelected(int index, Object value) {
        final int tapAction = (int) value;
        if (settings.getDoubleTapAction() != tapAction) {
            settings.setDoubleTapAction(tapAction);
            doubleTapText.setText(tapActionLabels[index]);
        }
    }

    public final void onTransitionSelected(int index, Object value) {
        final int transition = (int) value;
        if (settings.getFadeTransition() != transition) {
            settings.setFadeTransition(transition);
            fadeTransitionText.setText(transitionLabels[index]);
        }
    }

    /**
     * Only the three picker sections carry values; PhotoSources throws here just like an unknown
     * section.
     */
    public void onSectionValueSelected(int index, Object value, Section section) {
        switch (section) {
            case TimeInterval:
                onIntervalSelected(index, value);
                break;
            case FadeTransition:
                onTransitionSelected(index, value);
                break;
            case DoubleTapAction:
                onDoubleTapSelected(index, value);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void showDoubleTapPicker() {
        // Narrow screens open a dialog tagged with a request code, which onChoiceSelected uses to
        // route the answer. Wide screens show the right pane only when selectSection reports a
        // change, so tapping the already active row does nothing.
        if (!isWide) {
            ChoiceDialogFragment.newBuilder()
                    .setLabels(tapActionLabels)
                    .setValues(tapActionValues)
                    .setSelectedValue(settings.getDoubleTapAction())
                    .setRequestCode(R.id.wallpaper_settings_double_tap_action)
                    .setTitle(getString(R.string.wallpaper_settings_double_tap_action_title))
                    .build()
                    .show(getChildFragmentManager(), null);
        } else {
            if (selectSection(Section.DoubleTapAction)) {
                settingsActivity.showRightPane(Section.DoubleTapAction, tapActionLabels, tapActionValues,
                        settings.getDoubleTapAction());
            }
        }
    }

    public void showIntervalPicker() {
        if (!isWide) {
            ChoiceDialogFragment.newBuilder()
                    .setLabels(intervalLabels)
                    .setValues(intervalValues)
                    .setSelectedValue(settings.getImageDisplayTime())
                    .setRequestCode(R.id.wallpaper_settings_interval)
                    .setTitle(getString(R.string.wallpaper_settings_interval_title))
                    .build()
                    .show(getChildFragmentManager(), null);
        } else {
            if (selectSection(Section.TimeInterval)) {
                settingsActivity.showRightPane(Section.TimeInterval, intervalLabels, intervalValues,
                        settings.getImageDisplayTime());
            }
        }
    }

    @Override
    public void onChoiceSelected(int index, Object value, int requestCode) {
        // Request codes other than the three picker ids are ignored.
        switch (requestCode) {
            case R.id.wallpaper_settings_interval:
                onIntervalSelected(index, value);
                break;
            case R.id.wallpaper_settings_transition:
                onTransitionSelected(index, value);
                break;
            case R.id.wallpaper_settings_double_tap_action:
                onDoubleTapSelected(index, value);
                break;
        }
    }

    public void openPhotoSources() {
        // On wide screens, switching to PhotoSources returns the right pane to its default; on
        // narrow screens this does nothing.
        if (isWide && selectSection(Section.PhotoSources)) {
            settingsActivity.showDefaultPane();
        }
    }

    public void showTransitionPicker() {
        if (!isWide) {
            ChoiceDialogFragment.newBuilder()
                    .setLabels(transitionLabels)
                    .setValues(transitionValues)
                    .setSelectedValue(settings.getFadeTransition())
                    .setRequestCode(R.id.wallpaper_settings_transition)
                    .setTitle(getString(R.string.wallpaper_settings_transition_title))
                    .build()
                    .show(getChildFragmentManager(), null);
        } else {
            if (selectSection(Section.FadeTransition)) {
                settingsActivity.showRightPane(Section.FadeTransition, transitionLabels, transitionValues,
                        settings.getFadeTransition());
            }
        }
    }

    /**
     * Keeps at most one row activated by clearing the previous one first, and returns true only
     * when the section actually changed.
     */
    public final boolean selectSection(Section section) {
        if (selectedSection != section) {
            if (selectedSection != null) {
                sectionView(selectedSection).setActivated(false);
            }
            sectionView(section).setActivated(true);
            this.selectedSection = section;
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = getAppComponent().getCloudAvailabilityChecker();
        // The wallpaper settings route action is sent only for a fresh activity, so recreating
        // from saved state does not send it again.
        if (! ((AppActivity) getActivity()).isRestored()) {
            ((ActionRequest) UiActions.getScreenSession()
                    .getRoute(PageTarget.wallpaperSettings()))
                    .send();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the label whose value equals the stored setting; if nothing matches, the row text
        // is left as it was.
        for (int i = 0; i < intervalValues.length; i++) {
            if (intervalValues[i] == settings.getImageDisplayTime()) {
                timeIntervalText.setText(intervalLabels[i]);
                break;
            }
        }
        for (int i = 0; i < transitionValues.length; i++) {
            if (transitionValues[i] == settings.getFadeTransition()) {
                fadeTransitionText.setText(transitionLabels[i]);
                break;
            }
        }
        for (int i = 0; i < tapActionValues.length; i++) {
            if (tapActionValues[i] == settings.getDoubleTapAction()) {
                doubleTapText.setText(tapActionLabels[i]);
                break;
            }
        }
        // If the state changes, this fires onAutoChangeChecked, whose equality check then skips
        // writing the same value back.
        autoChangeSwitch.setChecked(settings.isWifiOnly());
        // The wi-fi only row is made visible only when feature one is on; otherwise it keeps the
        // visibility the layout gives it.
        if (App.BuildFlags.isFeatureOne()) {
            wifiOnlyRow.setVisibility(View.VISIBLE);
            wifiOnlyCheckBox.setChecked(settings.isDebugMode());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lives from onStart to onStop, where clearing the bag ends it; each
        // onStart adds a fresh one.
        disposables.add(dataManager.observeAvailability()
                .subscribe(networkType -> onNetworkTypeChanged(networkType)));
    }

    public void onCancel() {
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the wi-fi only layout is looked up here. The other view fields are not assigned in
        // this class and must be in place before initViews and onResume run.
        wifiOnlyLayout = view.findViewById(R.id.wallpaper_settings_wifi_only_layout);
    }

    public void toggleWifiOnly() {
        // Ignored unless the fragment is resumed. setChecked then runs the checkbox listener,
        // which writes debug mode if feature one attached it.
        if (isResumed()) {
            if (wifiOnlyCheckBox.isChecked()) {
                wifiOnlyCheckBox.setChecked(false);
            } else {
                wifiOnlyCheckBox.setChecked(true);
            }
        }
    }

    public void toggleScrollingEffect() {
        if(isResumed()) {
            // toggle goes through the same listener, so turning the switch on also shows the
            // scrolling effect alert.
            scrollingEffectSwitch.toggle();
        }
    }

    public void toggleAutoChange() {
        if (isResumed()) {
            // Same pattern for the auto-change switch, whose listener writes the preference read
            // by isWifiOnly.
            if (autoChangeSwitch.isChecked()) {
                autoChangeSwitch.setChecked(false);
            } else {
                autoChangeSwitch.setChecked(true);
            }
        }
    }
}
