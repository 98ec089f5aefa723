/*
 * Abstract delegate for an activity or a dialog; both factory methods return a ThemeDelegateImpl.
 * A static set of weak references, guarded by lock, tracks registered delegates without keeping
 * them alive. Registration first removes the delegate and any cleared references, so each delegate
 * appears at most once. Subclasses implement the lifecycle, content-view and action bar methods,
 * and a few hooks have empty defaults.
 */
package unnamed;

import androidx.appcompat.app.AppCompatCallback;
import android.app.Activity;
import androidx.collection.ArraySet;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class ThemeDelegate {
    /**
     * Entries are weak, so a delegate can be garbage-collected even if it is never unregistered.
     */
    public static final ArraySet<WeakReference<ThemeDelegate>> activeDelegates = new ArraySet<>();
    public static final Object lock = new Object();
    /**
     * The default getLocalNightMode returns this same starting value.
     */
    public static int defaultNightMode = -100;

    public static ThemeDelegate createForActivity(Activity activity, AppCompatCallback activityCallback) {
        return new ThemeDelegateImpl(activity, activityCallback);
    }

    public static ThemeDelegate createForDialog(Dialog dialog, AppCompatCallback activityCallback) {
        return new ThemeDelegateImpl(dialog, activityCallback);
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }

    public static void registerDelegate(ThemeDelegate delegate) {
        synchronized (lock) {
            // Removing first keeps the set free of duplicates. Java monitors are reentrant, so the
            // nested synchronized block in removeDelegate does not block the thread that already
            // holds lock.
            removeDelegate(delegate);
            activeDelegates.add(new WeakReference<>(delegate));
        }
    }

    public static void unregisterDelegate(ThemeDelegate delegate) {
        synchronized (lock) {
            removeDelegate(delegate);
        }
    }

    /**
     * Also drops references whose delegate has already been collected, so every removal pass
     * prunes stale entries.
     */
    public static void removeDelegate(ThemeDelegate delegate) {
        synchronized (lock) {
            Iterator<WeakReference<ThemeDelegate>> iterator = activeDelegates.iterator();
            while (iterator.hasNext()) {
                ThemeDelegate other = iterator.next().get();
                if (other == delegate || other == null) {
                    iterator.remove();
                }
            }
        }
    }

    public int getLocalNightMode() {
        return -100;
    }

    public void attachBaseContext(Context context) {
    }

    public abstract MenuInflater getMenuInflater();

    public abstract ActionBar getSupportActionBar();

    public abstract <T extends View> T findViewById(int i);

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void onCreate(Bundle bundle);

    public abstract void onPostCreate(Bundle bundle);

    public abstract void onSaveInstanceState(Bundle bundle);

    public abstract void onStart();

    public abstract boolean requestWindowFeature(int i);

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void setLocalNightModeRes(int i);

    public abstract void setContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setTitleRes(int titleId) {
    }

    public abstract void setTitle(CharSequence charSequence);

    public abstract void setContentViewOnly(View view);

    public abstract void setContentViewWithParams(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void onPostResume();
}
