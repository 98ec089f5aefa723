/*
 * Static helpers for views. The touch helpers cancel a gesture a view is handling, preferring the
 * parent's hidden cancelTouchTarget method, found once by reflection, over a synthetic cancel
 * event. The attribute helpers read the View styleable once per call, apply a typeface, then
 * either a remote config string or the html text to a TextView, and recycle the TypedArray. The
 * other helpers find views, test whether anything under a point can scroll, give a view's bounds
 * on screen and set a check box without firing its listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;

import com.brirotix.R.styleable;
import com.brirotix.ui.components.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppViewUtils
{
  /**
   * Null until the lookup has run, and also after a failed one.
   */
  public static Method cancelTouchTargetMethod;
  /**
   * Set before the lookup, so a missing method is looked up only once and later calls just return
   * false.
   */
  public static boolean cancelLookupDone;

  /**
   * When the parent can't drop the view as its touch target, a cancel event is sent to the view
   * itself.
   */
  public static void cancelTouch(View v)
  {
    if(cancelTouchTarget(v))
      return;

    long now = SystemClock.uptimeMillis();
    // Down and event times are both now; the position 0,0 does not matter for a cancel.
    MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
    ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
    v.dispatchTouchEvent(ev);
    ev.recycle();
  }

  public static void applyAttributes(View v, AttributeSet attrs, int defStyle)
  {
    if(attrs != null)
    {
      Context context = v.getContext();
      TypedArray a = context.obtainStyledAttributes(attrs, styleable.View, defStyle, 0);
      // A default of -1 means the attribute is absent, so no typeface is applied.
      int typefaceStyle = a.getInteger(8, -1);

      if(typefaceStyle >= 0)
        TypefaceLoader.applyTypeface(v, typefaceStyle);

      if(v instanceof TextView)
      {
        TextView tv = (TextView)v;
        // the html attribute is only applied when no remote config string was set
        if(!applyRemoteConfig(tv, a))
        {
          String html = a.getString(2);

          if(html != null)
            tv.setStringHtml(html);
        }
      }

      a.recycle();
    }
  }

  /**
   * Returns true only when index 6 names an OnboardingStringKey constant exactly. A null, empty or
   * unknown name gives false, so the caller falls back to the html attribute.
   */
  public static boolean applyRemoteConfig(TextView tv, TypedArray a)
  {
    String keyValue = a.getString(6);
    boolean filterHtml = a.getBoolean(3, false);
    OnboardingStringKey pullRemoteConfigString = null;

    if(keyValue != null)
    {
      try
      {
        pullRemoteConfigString = OnboardingStringKey.valueOf(keyValue);
      }
      catch(IllegalArgumentException e)
      {
        AppLog.error("ViewUtils", "Cannot parse RemoteConfigItem: %s", keyValue);
      }
    }

    if(pullRemoteConfigString != null)
    {
      tv.setRemoteConfigString(pullRemoteConfigString, filterHtml);
      return true;
    }

    return false;
  }

  /**
   * Gives false when attrs is null. The finally block recycles the array even if applying throws.
   */
  public static boolean applyRemoteConfigFromAttributes(TextView tv, AttributeSet attrs, int defStyleAttr)
  {
    boolean applied = false;
    if(attrs != null)
    {
      Context context = tv.getContext();
      TypedArray a = context.obtainStyledAttributes(attrs, styleable.View, defStyleAttr, 0);
      try
      {
        applied = applyRemoteConfig(tv, a);
      }
      finally
      {
        a.recycle();
      }
    }

    return applied;
  }

  // checks the children under the given point, topmost first, then the view itself
  public static boolean canScrollInChildren(View v, boolean checkV, int direction, int x, int y)
  {
    if(v instanceof ViewGroup)
    {
      ViewGroup group = (ViewGroup)v;
      int scrollX = v.getScrollX();
      int scrollY = v.getScrollY();
      int count = group.getChildCount();
      for(int i = count - 1; i >= 0; i--)
      {
        View child = group.getChildAt(i);
        // The point is in v's own coordinates, so the scroll offset is added to compare it with
        // the children's layout bounds. For example x 50 with scrollX 20 gives 70; a child at left
        // 60 with translationX 5 starts at 65, so the child is asked about x 5.
        int fxTranslate = x + scrollX;
        int fyTranslate = y + scrollY;
        int left = child.getLeft() + (int)child.getTranslationX();
        int right = child.getRight() + (int)child.getTranslationX();
        int top = child.getTop() + (int)child.getTranslationY();
        int bottom = child.getBottom() + (int)child.getTranslationY();

        if((fxTranslate >= left) && (fxTranslate < right) && (fyTranslate >= top) && (fyTranslate < bottom)
           && canScrollInChildren(child, true, direction, fxTranslate - left, fyTranslate - top))
        {
          return true;
        }
      }
    }

    // The sign of direction is flipped, so direction 1 asks whether v can scroll toward its left
    // edge. A checkV of false leaves the starting view itself out.
    return checkV && v.canScrollHorizontally(-direction);
  }

  public static boolean cancelTouchTarget(View view)
  {
    // Allow the parent view to simply "forget" about the touch when it intercepts.
    if(!cancelLookupDone)
    {
      cancelLookupDone = true;
      try
      {
        cancelTouchTargetMethod = ViewGroup.class.getDeclaredMethod("cancelTouchTarget", View.class);
        cancelTouchTargetMethod.setAccessible(true);
      }
      catch(NoSuchMethodException e)
      {
        AppLog.warn("ViewUtils", "cancelTouchTarget: no such method", e);
      }
    }

    if(cancelTouchTargetMethod == null)
      return false;

    ViewParent viewParent = view.getParent();
    if(viewParent instanceof ViewGroup)
    {
      ViewGroup vg = (ViewGroup)viewParent;
      try
      {
        // A failed call is logged and yields false, so cancelTouch falls back to the synthetic
        // event.
        cancelTouchTargetMethod.invoke(vg, view);
        return true;
      }
      catch(IllegalAccessException e)
      {
        AppLog.warn("ViewUtils", "cancelTouchTarget", e);
      }
      catch(InvocationTargetException e)
      {
        AppLog.warn("ViewUtils", "cancelTouchTarget", e);
      }
    }

    return false;
  }

  /**
   * Gives null when the id is missing. The result is cast to whatever T the caller assigns, so a
   * wrong type fails there with ClassCastException.
   */
  public static <T extends View> T findActivityView(Activity activity, int id)
  {
    return activity.findViewById(id);
  }

  public static <T extends View> T findChildView(View parent, int id)
  {
    return parent.findViewById(id);
  }

  /**
   * Like findChildView, for a view that the parent's layout must hold: a missing id throws.
   */
  public static <T extends View> T requireViewById(View parent, int id)
  {
    T view = parent.findViewById(id);
    if(view == null)
      throw new IllegalArgumentException("No view with id " + id + " in " + parent);
    return view;
  }

  public static Rect getScreenBounds(View view)
  {
    Rect hintRect = new Rect();
    int[] screenLoc = new int[2];
    view.getLocationOnScreen(screenLoc);
    int hintViewWidth = view.getWidth();
    int hintViewHeight = view.getHeight();
    int x = screenLoc[0];
    int y = screenLoc[1];

    // Worked example: a view at 100,200 with width 40 has left 100 and right 140.
    hintRect.set(x, y, x + hintViewWidth, y + hintViewHeight);
    return hintRect;
  }

  /**
   * The listener is detached so setChecked doesn't call it. The given listener then replaces
   * whatever listener the button had before.
   */
  public static void setCheckedSilently(CompoundButton v, boolean newValue, CompoundButton.OnCheckedChangeListener listener)
  {
    v.setOnCheckedChangeListener(null);
    v.setChecked(newValue);
    v.setOnCheckedChangeListener(listener);
  }
}
