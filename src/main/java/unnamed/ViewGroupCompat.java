package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewGroupCompat {

    public static Overlay createOverlay(ViewGroup group) {
        if (Build.VERSION.SDK_INT >= 18) {
            return new ViewOverlayWrapper(group);
        } else {
            return LegacyOverlayFactory.create(group);
        }
    }

    /**
     * Suppresses or re-enables layout on the group, using the way available on the
     * current API level.
     *
     * @param suppress True to suppress layout on this ViewGroup, false to re-enable it.
     */
    public static void suppressLayout(ViewGroup group, boolean suppress) {
        // API 29 and up uses the public method. API 18 to 28 calls it directly and guards against
        // its absence. Older levels use ViewGroupCompatImpl.
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress);
        } else if (Build.VERSION.SDK_INT >= 18) {
            suppressLayoutCompat(group, suppress);
        } else {
            ViewGroupCompatImpl.suppressLayout(group, suppress);
        }
    }

    public static boolean sSuppressLayoutAvailable = true;

    @SuppressLint("NewApi")
    public static void suppressLayoutCompat(ViewGroup group, boolean suppress) {
        // Calls suppressLayout() until it turns out to be missing on this platform.
        if (sSuppressLayoutAvailable) {
            try {
                group.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                // Once the method is found missing, the flag stays false, and later calls do
                // nothing for the life of the process.
                sSuppressLayoutAvailable = false;
            }
        }
    }

    /*
     * ViewGroup#getChildDrawingOrder(int, int), looked up by reflection once for API levels
     * below 29.
     */
    public static boolean sGetChildDrawingOrderChecked;
    public static Method sGetChildDrawingOrderMethod;

    public static int getChildDrawingOrderCompat(ViewGroup group, int i) {
        if (Build.VERSION.SDK_INT >= 29)
            return group.getChildDrawingOrder(i);

        // The lookup runs once, even if it fails, so a missing method is not searched for again.
        if (!sGetChildDrawingOrderChecked) {
            try {
                sGetChildDrawingOrderMethod = ViewGroup.class.getDeclaredMethod(
                        "getChildDrawingOrder", new Class[]{int.class, int.class});
                sGetChildDrawingOrderMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                // If we can't get the method, nevermind!
            }
            sGetChildDrawingOrderChecked = true;
        }

        if (sGetChildDrawingOrderMethod != null) {
            try {
                // The hidden method takes the child count first, then the index.
                return (Integer) sGetChildDrawingOrderMethod.invoke(group, group.getChildCount(), i);
            } catch (IllegalAccessException e) {
                // couldn't, so we'll just use the unmoved method answer.
            } catch (InvocationTargetException e) {
                // couldn't, so we'll just use the unmoved method answer.
            }
        }
        // Fallback: drawing order equals the child index.
        return i;
    }
}
