/*
 * Base for sections nested under both a ThisDayFragment and a DayHost ancestor. onCreate finds
 * both ancestors, and onResume and onPause register and unregister with the DayHost for day-change
 * callbacks. Two flags track the section's reveal. notifyShown sets isPending once and asks the
 * host to select the next section. notifyHidden clears both flags and asks the host to finish the
 * reveal. onDayChanged marks the section visible again.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseSubFragment extends BaseRouteFragment implements DayHost.DayChangeListener {

    public ThisDayFragment host;
    public DayHost parentHost = null;
    public boolean isVisible = true;
    public boolean isPending = false;

    /**
     * Maps types 0, 1 and 2 to the collections, templates and music sections; any other type
     * returns null, so callers must handle null.
     */
    public static BaseSubFragment createForType(int type) {
        switch (type) {
            case 0:
                return new ThisDayCollectionsFragment();
            case 1:
                return new ThisDayTemplatesFragment();
            case 2:
                return new ThisDayMusicFragment();
        }
        return null;
    }

    public abstract int getLayoutId();
    public abstract void setUpContent();
    public abstract String getTitle(Context context, DayData dayData);

    public void onItemSelected(DayData item) {
    }

    @Override
    public void onDayChanged(DayData newData) {
        isVisible = true;
    }

    public ThisDayFragment getHost2() {
        return host;
    }

    public boolean isVisibleToUser() {
        return isVisible;
    }

    /**
     * Acts only while isPending is clear. The flag is set even when isActive() is false, so later
     * calls do nothing until notifyHidden resets it.
     */
    public void notifyShown() {
        if (!isPending) {
            isPending = true;
            if (!isActive()) {
                return;
            }

            host.selectNextSection();
        }
    }

    public void notifyHidden() {
        // Acts only while visible and clears both flags. Only onDayChanged marks the section
        // visible again.
        if (isVisible) {
            isVisible = false;
            isPending = false;
            if (!isActive()) {
                return;
            }

            host.finishReveal();
        }
    }

    public void onDetach2() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Walks up the ancestors to find the nearest ThisDayFragment and the nearest DayHost.
        // Missing either throws, so this fragment must be nested under both.
        Fragment parentFragment = getParentFragment();
        while (parentFragment != null) {
            if (parentFragment instanceof ThisDayFragment) {
                host = (ThisDayFragment) parentFragment;
                break;
            }
            parentFragment = parentFragment.getParentFragment();
        }
        if (host == null) {
            throw new IllegalStateException();
        }

        Fragment fragment = getParentFragment();
        while (fragment != null) {
            if (fragment instanceof DayHost) {
                parentHost = (DayHost) fragment;
                break;
            }
            fragment = fragment.getParentFragment();
        }
        if (parentHost == null) {
            throw new IllegalStateException();
        }
    }

    public void onPageStart() {
        host.requestFadeOut();
    }

    public void onPageStop() {
        host.requestFadeIn();
    }

    public void onVisibilityHint(boolean visible) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the addListener in onResume, so day changes reach this section only between
        // onResume and onPause.
        parentHost.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        parentHost.addListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the screen on while this section's view is shown.
        view.setKeepScreenOn(true);
    }
}
