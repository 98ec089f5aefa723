/*
 * Binds the settings screen to its views and runs its setup around the base fragment's lifecycle.
 * onCreate makes its own dispatcher current, creates the settings and registers the fragment as a
 * listener. onCreateView inflates the layout and keeps it in rootView, which findViewById
 * searches. onViewCreated then dispatches through the same dispatcher, and onViewChanged looks up
 * the rows, sets their click handlers and ends with initViews.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

/**
 * The wallpaper settings screen as it is shown. The settings are read before the base onCreate;
 * once the view exists its rows are bound, each row opens its picker or flips its switch, and
 * initViews sets them up.
 */
public final class WallpaperSettingsFragment_ extends WallpaperSettingsFragment implements ViewFinder, ViewsReadyListener {
    /**
     * Made current only for the span of onCreate, so that addListener there registers with it;
     * onViewCreated dispatches through it later.
     */
    public final EventDispatcher scope = new EventDispatcher();
    /**
     * Set by onCreateView and cleared by onDestroyView; while it is null, findViewById gives null
     * for every id.
     */
    public View rootView;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        // Needs a live view: with this fragment as finder and rootView null, these lookups give
        // null and the setOnClickListener calls below fail.
        photoSourcesView = finder.findViewById(R.id.wallpaper_settings_sources_layout);
        timeIntervalView = finder.findViewById(R.id.wallpaper_settings_time_interval_layout);
        fadeTransitionView = finder.findViewById(R.id.wallpaper_settings_fade_transition_layout);
        doubleTapView = finder.findViewById(R.id.wallpaper_settings_double_tap_action_layout);
        timeIntervalText = (TextView) finder.findViewById(R.id.wallpaper_settings_interval);
        fadeTransitionText = (TextView) finder.findViewById(R.id.wallpaper_settings_transition);
        doubleTapText = (TextView) finder.findViewById(R.id.wallpaper_settings_double_tap_action);
        scrollingEffectSwitch = (Switch) finder.findViewById(R.id.wallpaper_settings_scrolling_switch);
        autoChangeSwitch = (Switch) finder.findViewById(R.id.wallpaper_settings_wifi_switch);
        wifiOnlyRow = finder.findViewById(R.id.wallpaper_settings_debug_switch_layout);
        wifiOnlyCheckBox = (CheckBox) finder.findViewById(R.id.wallpaper_settings_debug_switch);
        photoSourcesView.setOnClickListener(v -> openPhotoSources());
        timeIntervalView.setOnClickListener(v -> showIntervalPicker());
        fadeTransitionView.setOnClickListener(v -> showTransitionPicker());
        doubleTapView.setOnClickListener(v -> showDoubleTapPicker());
        // These two rows are not kept in fields; only their click handlers are set.
        finder.findViewById(R.id.wallpaper_settings_scrolling_layout).setOnClickListener(v -> toggleScrollingEffect());
        finder.findViewById(R.id.wallpaper_settings_wifi_only_layout).setOnClickListener(v -> toggleAutoChange());
        wifiOnlyRow.setOnClickListener(v -> toggleWifiOnly());
        // Last, so that initViews finds every field bound and every handler in place.
        initViews();
    }

    @Override
    public View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // scope is current while the settings are read and super.onCreate runs; the previous
        // dispatcher is put back afterwards.
        EventDispatcher previous = EventDispatcher.swapCurrent(scope);
        // Created before super.onCreate, so the base class's onCreate can already read the
        // settings.
        settings = new WallpaperPreferences(getActivity());
        EventDispatcher.addListener(this);
        super.onCreate(savedInstanceState);
        // Puts back whatever dispatcher was current before, even if that was none.
        EventDispatcher.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wallpaper_settings_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown runs, so lookups from then on give null instead of
        // views from the old layout.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Comes after the base onViewCreated, so the base class's view setup is done before the
        // dispatch.
        scope.dispatchEvent(this);
    }

    public static class Builder extends FragmentBuilder<Builder, WallpaperSettingsFragment> {
        public WallpaperSettingsFragment build() {
            WallpaperSettingsFragment_ fragment = new WallpaperSettingsFragment_();
            // args is whatever the FragmentBuilder calls set; the fragment gets it as its
            // arguments.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
