/*
 * Detects whether the soft keyboard is showing by placing two invisible, zero-size windows over
 * the activity, created with different soft input modes, and comparing the bottom padding the
 * system gives each. Both windows are added in onCreateView and removed in onDestroyView. Whenever
 * the second one is laid out, each live listener gets the computed open flag, position and height,
 * but only between onStart and onStop. The activity's system UI visibility is saved with the
 * fragment state so that recreated windows start with the same bits.
 */
package unnamed;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import androidx.fragment.app.FragmentManager;

public final class SoftInputFragment extends Fragment {
    // Activity window flags that are carried over to the helper windows
    public static final int windowFlags = computeWindowFlags();
    /**
     * Weak references keep this fragment from holding listeners alive. Entries whose referent is
     * gone are removed during notification.
     */
    public final LinkedList<WeakReference<SoftInputListener>> listeners = new LinkedList<>();
    public View statusBarView;
    public View navBarView;
    public WindowManager windowManager;
    /**
     * Set only between onStart and onStop. Outside that span, notifyListener reports nothing.
     */
    public boolean started;

    public static SoftInputFragment find(FragmentManager fragmentManager) {
        return FragmentHelper.findByClass(fragmentManager, SoftInputFragment.class);
    }

    public static int computeWindowFlags() {
        int flags = Build.VERSION.SDK_INT >= 19 ? 234947328 : 66304;
        if (Build.VERSION.SDK_INT >= 21) {
            flags |= Integer.MIN_VALUE;
        }
        return flags;
    }

    public static SoftInputFragment attach(FragmentManager fragmentManager) {
        // Reuses a fragment already found by class; otherwise it adds a new one with no container
        // and no tag.
        SoftInputFragment fragment = FragmentHelper.findByClass(fragmentManager, SoftInputFragment.class);
        if (fragment == null) {
            fragment = new SoftInputFragment();
            fragmentManager.beginTransaction().add(fragment, null).commit();
        }
        return fragment;
    }

    /**
     * The layout coordinates are ignored. Each call recomputes the state from the helper views for
     * every live listener and prunes cleared references in the same pass.
     */
    private void notifyListeners(View view, int v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8) {
        Iterator<WeakReference<SoftInputListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            SoftInputListener listener2 = iterator.next().get();
            if (listener2 != null) {
                notifyListener(listener2);
            } else {
                iterator.remove();
            }
        }
    }

    public final void notifyListener(SoftInputListener listener) {
        // Reports only while the views exist and the fragment is started. The height works out to
        // the second view's bottom padding minus the first view's, and the keyboard counts as open
        // when that is positive.
        if (listener != null && statusBarView != null && started) {
            int[] location = new int[2];
            statusBarView.getLocationOnScreen(location);
            int top = location[1];
            int paddingBottom = navBarView.getPaddingBottom();
            // Example: top 2000, second view padding 900, first view padding 100 gives y = 1100
            // and height = 1900 - 1100 = 800, so open is true.
            int i = top - paddingBottom;
            int paddingBottom2 = statusBarView.getPaddingBottom();
            int i2 = (top - paddingBottom2) - i;
            listener.setSoftInputState(i2 > 0, i, i2);
        }
    }

    public void setSystemUiFlags(int flags) {
        if (statusBarView != null) {
            // The caller's flags are applied to both helper views with the two fixed extra bits
            // always added.
            statusBarView.setSystemUiVisibility(flags | 1024 | 512);
        }
        if (navBarView != null) {
            navBarView.setSystemUiVisibility(flags | 1024 | 512);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        windowManager = getActivity().getWindowManager();
        statusBarView = createView();
        navBarView = createView();
        // Without saved state, the windows start with no system UI visibility flags.
        int systemUiFlags = savedInstanceState != null ? savedInstanceState.getInt("systemUiVisibility", 0) : 0;
        windowManager.addView(statusBarView, createLayoutParams(48, systemUiFlags));
        windowManager.addView(navBarView, createLayoutParams(16, systemUiFlags));
        // Each layout change of the second view triggers a recomputation for all listeners.
        navBarView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                notifyListeners(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        // Returning null leaves the fragment with no view in the activity's hierarchy; the helper
        // views live in their own windows instead.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The windows are detached synchronously before the fields are cleared, so later
        // notifyListener calls see null and report nothing.
        windowManager.removeViewImmediate(statusBarView);
        windowManager.removeViewImmediate(navBarView);
        statusBarView = null;
        navBarView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Activity activity = getActivity();
        if (activity != null) {
            View contentView = activity.findViewById(android.R.id.content);
            if (contentView != null) {
                // Only the bits under mask 6 of the content view's window visibility are kept for
                // restoring.
                int systemVisibility = 6 & contentView.getWindowSystemUiVisibility();
                outState.putInt("systemUiVisibility", systemVisibility);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    public void addListener(SoftInputListener listener) {
        listeners.add(new WeakReference<>(listener));
        // A new listener gets the current state at once, provided the fragment is started and its
        // views exist.
        notifyListener(listener);
    }

    public final WindowManager.LayoutParams createLayoutParams(int softInputMode, int systemUiVisibility) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A zero-size window contributes nothing visible; it only receives system insets.
        params.width = 0;
        params.height = 0;
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.format = PixelFormat.OPAQUE;
        params.softInputMode = softInputMode;
        params.systemUiVisibility = systemUiVisibility;
        int windowFlags = getActivity().getWindow().getAttributes().flags;
        // Not focusable and not touchable, so the windows take no input. Of the activity's own
        // flags, only those also present in windowFlags are copied.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | (SoftInputFragment.windowFlags & windowFlags);
        return params;
    }

    public final View createView() {
        View view = new View(getContext());
        view.setWillNotDraw(true);
        // With fitsSystemWindows, the system insets arrive as this view's padding, which is what
        // notifyListener reads.
        view.setFitsSystemWindows(true);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return view;
    }

    public interface SoftInputListener {
        void setSoftInputState(boolean open, int y, int height);
    }
}
