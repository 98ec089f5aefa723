/*
 * Shows a full-screen dialog that lays out a grid of action views from a parcelable descriptor and
 * reports taps to a callback. Options travel in the Builder's argument Bundle and are read back in
 * onCreate. bindViews then inflates one view per descriptor slot and wires up the clicks. Tapping
 * an action records its id, after which outside taps no longer dismiss; the id survives recreation
 * and is replayed in onResume. findHost hands out a weakly held Dismissible that expands the
 * chosen action, pushes the others off screen and then dismisses.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;
import com.brirotix.app.AppActivity;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actions.ActionView;
import com.brirotix.ui.components.actions.ActionsDescriptor;
import com.brirotix.ui.components.actions.ActionsLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActionsDialog extends AppDialogFragment implements View.OnClickListener {

  /**
   * Tag that findHost uses to look the dialog up in a FragmentManager.
   */
  private static final String TAG_DIALOG = "ActionsDialog";
  /**
   * Argument keys that Builder writes and readArguments reads; both sides must use the same
   * strings.
   */
  private static final String ACTIONS_DESCRIPTOR = "actionsDescriptor";
  private static final String WITH_MORE_BUTTON = "withMoreButton";
  private static final String WITH_NAVIGATION_BAR_GAP = "withNavigationBarGap";
  private static final String CANCELABLE = "cancelable";
  private static final String TITLE_RES_ID = "titleResId";

  /**
   * Keys for the two fields that onSaveInstanceState keeps across recreation.
   */
  private static final String KEY_CLICKED_ITEM = "clickedItem";
  private static final String KEY_SHOWED = "showed";

  public View topGapView;
  public ActionsLayout actionsLayout;
  public TextView titleView;
  public View moreButton;

  public ViewActionCallback listener;

  public ActionsDescriptor descriptor;

  public boolean withMoreButton = false;
  public boolean withNavigationBarGap = true;
  public int titleResId;

  /**
   * Integer.MIN_VALUE is the no-click marker that dismissIfNoClick and onResume test for; unlike
   * clicked, this value is saved and restored.
   */
  public int clickedItemId = Integer.MIN_VALUE;
  /**
   * Blocks a second action tap within one instance. It is not saved, so after recreation the
   * restored id can be replayed.
   */
  public boolean clicked = false;
  /**
   * Passed to onSelectionChanged when views are bound: false on the first bind, then true,
   * including after recreation because it is saved.
   */
  public boolean shown = false;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Goes through getListener, so it returns the explicit, parent-fragment or activity callback, in
   * that order.
   */
  public static ViewActionCallback listenerOf(ActionsDialog fragment) {
    return fragment.getListener();
  }

  public static float angleBetween(View view1, View view2) {
    return computeAngle(view1, view2);
  }

  /**
   * Returns the direction in radians from the centre of view1's visible screen rectangle to the
   * centre of view2's, with y growing downward. asin gives the angle for targets to the right, and
   * π minus it mirrors targets to the left. A target 10 px to the left gives sin 0 and cos -1, so
   * π; a target 10 px below gives sin 1, so π/2.
   */
  public static float computeAngle(View view1, View view2) {
    Rect rect = new Rect();

    view1.getGlobalVisibleRect(rect);
    PointF p1 = new PointF(rect.centerX(), rect.centerY());
    view2.getGlobalVisibleRect(rect);
    PointF p2 = new PointF(rect.centerX(), rect.centerY());

    double h = Math.hypot(p2.x - p1.x, p2.y - p1.y);
    double sin = (p2.y - p1.y) / h;
    double cos = (p2.x - p1.x) / h;

    return (float) (cos >= 0 ? Math.asin(sin) : Math.PI - Math.asin(sin));
  }

  /**
   * Returns a WeakActionsHost for the fragment under TAG_DIALOG, or Dismissible.EMPTY when no
   * ActionsDialog is registered under that tag.
   */
  public static Dismissible findHost(FragmentManager fragmentManager) {
    Fragment fragment = fragmentManager.findFragmentByTag(ActionsDialog.TAG_DIALOG);
    if (fragment != null && fragment instanceof ActionsDialog) {
      return new WeakActionsHost((ActionsDialog) fragment, fragmentManager);
    } else {
      return Dismissible.EMPTY;
    }
  }

  /**
   * Outside taps and the more button share one path: they dismiss only while no action has been
   * clicked.
   */
  private void onOutsideClick(View view) {
    postDismissIfNoClick();
  }

  private void onMoreClick(View view) {
    postDismissIfNoClick();
  }

  /**
   * Accepts only the first tap on an enabled action, and only while a callback exists. The id and
   * flag are set before onTouch runs, so later outside taps stop dismissing even when onTouch
   * returns false. A true result also marks the view as clicked.
   */
  private void onActionClick(View view) {
    if (!clicked && getListener() != null && view.isEnabled()) {
      clickedItemId = view.getId();
      clicked = true;

      if (getListener().onTouch(view)) {
        ActionView avt = (ActionView) view;
        avt.setClicked();
      }
    }
  }

  private void dismissIfNoClick() {
    if (clickedItemId == Integer.MIN_VALUE) {
      dismiss();
    }
  }

  /**
   * Called from onViewCreated, after onCreate has read the arguments. The descriptor is used
   * without a null check, so it must have been supplied.
   */
  public void bindViews(View view) {
    topGapView = AppViewUtils.findChildView(view, R.id.top_gap);
    actionsLayout = (ActionsLayout) AppViewUtils.findChildView(view, R.id.actions_container);
    titleView = (TextView) AppViewUtils.findChildView(view, R.id.titleText);
    moreButton = AppViewUtils.findChildView(view, R.id.action_more);

    AppViewUtils.findChildView(view, R.id.outside_click_target).setOnClickListener(v -> onOutsideClick(v));
    moreButton.setOnClickListener(v -> onMoreClick(v));

    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getDialog().getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
    );

    // Rows and columns come from the descriptor and are set before any view is added.
    List<ActionsDescriptor.Slot> slots = descriptor.buildSlots();
    actionsLayout.setRowCount(descriptor.getRowCount());
    actionsLayout.setColumnCount(descriptor.getColumns());

    LayoutInflater inflater = getActivity().getLayoutInflater();
    for (int i = 0; i < slots.size(); i++) {
      ActionsDescriptor.Slot slot = slots.get(i);
      // attachToRoot is false so that the view can be added below with layout params carrying the
      // slot's distance and direction.
      View view2 = inflater.inflate(slot.getLayoutId(), actionsLayout, false);

      GridLayout.LayoutParams lp = new ActionsLayout.ActionLayoutParams(slot.getDistance(), slot.getDirection());
      // Slots fill the grid in row-major order: with 3 columns, slot 4 goes to row 1, column 1.
      lp.rowSpec = GridLayout.spec(i / descriptor.getColumns());
      lp.columnSpec = GridLayout.spec(i % descriptor.getColumns());

      actionsLayout.addView(view2, lp);
      // Each action reports to this fragment's onClick, which passes the tap to onActionClick
      // through runAction.
      view2.setOnClickListener(this);
    }

    // shown only becomes true once a callback is found, so a bind without one leaves the next bind
    // reporting false.
    ViewActionCallback listener = getListener();
    if (listener != null) {
      listener.onSelectionChanged(shown);
      shown = true;
    }

    // A titleResId of zero, the default, leaves the title as inflated.
    if (titleView != null && titleResId != 0) {
      titleView.setText(titleResId);
    }

    if (topGapView != null) {
      topGapView.setVisibility(withNavigationBarGap ? View.VISIBLE : View.GONE);
    }

    moreButton.setVisibility(withMoreButton ? View.VISIBLE : View.GONE);
  }

  /**
   * Resolves the callback in this order: the one given to setListener, then the parent fragment,
   * then the activity. Returns null if none of them is a ViewActionCallback. The lookup runs on
   * every call and the result is not stored.
   */
  public final ViewActionCallback getListener() {
    if (listener != null) {
      return listener;
    }

    if (getParentFragment() instanceof ViewActionCallback) {
      return (ViewActionCallback) getParentFragment();
    }

    if (getActivity() instanceof ViewActionCallback) {
      return (ViewActionCallback) getActivity();
    }

    return null;
  }

  /**
   * Only keys present in the arguments replace field defaults, so a dialog built without
   * setWithNavigationBarGap keeps the gap. Runs in onCreate before restoreState.
   */
  public final void readArguments() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      if (arguments.containsKey(WITH_MORE_BUTTON)) {
        withMoreButton = arguments.getBoolean(WITH_MORE_BUTTON);
      }
      if (arguments.containsKey(ACTIONS_DESCRIPTOR)) {
        descriptor = arguments.getParcelable(ACTIONS_DESCRIPTOR);
      }
      if (arguments.containsKey(WITH_NAVIGATION_BAR_GAP)) {
        withNavigationBarGap = arguments.getBoolean(WITH_NAVIGATION_BAR_GAP);
      }
      if (arguments.containsKey(TITLE_RES_ID)) {
        titleResId = arguments.getInt(TITLE_RES_ID);
      }
      if (arguments.containsKey(CANCELABLE)) {
        setCancelable(arguments.getBoolean(CANCELABLE));
      }
    }
  }

  /**
   * Both dismiss paths call the callback's onCancel after the fragment is dismissed. A back press
   * reaches this point through onCancel(DialogInterface).
   */
  @Override public void dismiss() {
    super.dismiss();
    if (getListener() != null) {
      getListener().onCancel();
    }
  }

  @Override public void dismissAllowingStateLoss() {
    super.dismissAllowingStateLoss();
    if (getListener() != null) {
      getListener().onCancel();
    }
  }

  public final void postDismissIfNoClick() {
    runAction(() -> dismissIfNoClick());
  }

  /**
   * Does nothing on first creation. On recreation both values come from onSaveInstanceState, which
   * always writes them.
   */
  public final void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState == null) return;

    clickedItemId = savedInstanceState.getInt(KEY_CLICKED_ITEM);
    shown = savedInstanceState.getBoolean(KEY_SHOWED);
  }

  public void setListener(ViewActionCallback listener) {
    this.listener = listener;
  }

  /**
   * Hides the keyboard only on first creation. The cast requires the host activity to be an
   * AppActivity.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (savedInstanceState == null) {
      AppActivity activity = (AppActivity) getActivity();
      activity.hideKeyboard();
    }
  }

  @Override public void onCancel(DialogInterface dialog) {
    dismiss();
  }

  /**
   * Action taps are handed to runAction rather than handled here directly.
   */
  @Override
  public void onClick(final View view) {
    runAction(() -> onActionClick(view));
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ActionsDialogTheme);
    readArguments();

    restoreState(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.f_actions, container, false);
    return rootView;
  }

  /**
   * After recreation, a restored click id is replayed: the matching view is looked up in the
   * rebuilt grid and passed to onClick. Because clicked is not saved, this tap is accepted again.
   */
  @Override public void onResume() {
    super.onResume();
    if (clickedItemId != Integer.MIN_VALUE) {
      onClick(actionsLayout.findViewById(clickedItemId));
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(KEY_CLICKED_ITEM, clickedItemId);
    outState.putBoolean(KEY_SHOWED, shown);
  }

  /**
   * Sets the dim flag in both orientations, with an amount of 0.4 in portrait and 0 in landscape,
   * so landscape shows no dimming.
   */
  @Override public void onStart() {
    super.onStart();

    final Window dialogWindow = getDialog().getWindow();
    WindowManager.LayoutParams params = dialogWindow.getAttributes();

    boolean isLandscape = Utilities.isLandscape(getResources());
    params.dimAmount = isLandscape ? 0.0f : 0.4f;

    params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    dialogWindow.setAttributes(params);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews(view);
  }

  /**
   * Collects options into a Bundle that build attaches to a new ActionsDialog as its arguments;
   * any option left unset keeps the dialog's field default.
   */
  public static class Builder {

    public final Bundle arguments = new Bundle();

    public Builder() {
    }

    public Builder setDescriptor(ActionsDescriptor descriptor) {
      arguments.putParcelable(ACTIONS_DESCRIPTOR, descriptor);
      return this;
    }

    public ActionsDialog build() {
      ActionsDialog fragment = new ActionsDialog();
      fragment.setArguments(arguments);
      return fragment;
    }

    /**
     * Returns the builder's own Bundle rather than a copy, so changes made to it carry into later
     * builds.
     */
    public Bundle getArguments2() {
      return arguments;
    }

    public Builder setTitleResId(int titleResId) {
      arguments.putInt(TITLE_RES_ID, titleResId);
      return this;
    }

    public Builder setWithMoreButton(boolean withMoreButton) {
      arguments.putBoolean(WITH_MORE_BUTTON, withMoreButton);
      return this;
    }

    public Builder setWithNavigationBarGap(boolean withNavigationBarGap) {
      arguments.putBoolean(WITH_NAVIGATION_BAR_GAP, withNavigationBarGap);
      return this;
    }

    /**
     * A dialog that is not cancelable stays up on a back press; a tap around the actions still
     * closes it while no action was clicked.
     */
    public Builder setCancelable(boolean cancelable) {
      arguments.putBoolean(CANCELABLE, cancelable);
      return this;
    }
  }

  /**
   * Holds the dialog and its FragmentManager through weak references, so it keeps neither one
   * reachable. Once the dialog has been collected, show and dismiss do nothing.
   */
  public static class WeakActionsHost implements Dismissible {

    public final WeakReference<ActionsDialog> fragmentRef;
    public final WeakReference<FragmentManager> hostRef;

    public WeakActionsHost(ActionsDialog fragment, FragmentManager fragmentManger) {
      fragmentRef = new WeakReference<>(fragment);
      hostRef = new WeakReference<>(fragmentManger);
    }

    /**
     * The anchor must be an ActionView. It is given the window's pixel size, the status bar height
     * and a DismissRunnable to run; every other visible action is then moved outward.
     */
    @Override public void show(View anchor, Runnable onDismiss) {
      ActionsDialog fragment = fragmentRef.get();
      if (fragment == null) return;

      GridLayout content = fragment.actionsLayout;
      Window dialogWindow = fragment.getDialog().getWindow();
      DisplayMetrics displayMetrics = Utilities.getDisplayMetrics(dialogWindow);
      int statusBarHeight = Utilities.getStatusBarHeight(dialogWindow);

      ActionView anchorView = (ActionView) anchor;
      anchorView.expandToFill(
          displayMetrics.widthPixels,
          displayMetrics.heightPixels,
          statusBarHeight,
          new DismissRunnable(onDismiss, fragment)
      );

      // Push every other visible action off screen, away from the anchor.
      for (int i = 0; i < content.getChildCount(); i++) {
        View action = content.getChildAt(i);
        if (action == anchor || action.getVisibility() == View.GONE) continue;

        float angle = angleBetween(anchor, action);
        ActionView view = (ActionView) action;
        // Each action moves along the anchor-to-action direction by the screen size plus its own
        // size, which puts it off screen. For example, an action directly to the right of the
        // anchor has angle 0, so it moves by the screen width plus its own width in x and by 0 in
        // y.
        view.translateBy(
            (float) ((displayMetrics.widthPixels + action.getWidth()) * Math.cos(angle)),
            (float) ((displayMetrics.heightPixels + action.getHeight()) * Math.sin(angle))
        );
      }
    }

    /**
     * Uses dismissAllowingStateLoss, and skips a dialog that is no longer attached to a
     * FragmentManager.
     */
    @Override public void dismiss() {
      ActionsDialog fragment = fragmentRef.get();
      if (fragment != null && fragment.getFragmentManager() != null) {
        fragment.dismissAllowingStateLoss();
      }
    }

    /**
     * Inner class: the dismiss call inside it goes to the enclosing WeakActionsHost.dismiss.
     */
    public class DismissRunnable implements Runnable {

      public final Runnable onDismiss;
      public final ActionsDialog fragment;

      public DismissRunnable(Runnable listener, ActionsDialog fragment) {
        onDismiss = listener;
        this.fragment = fragment;
      }

      /**
       * When onDismiss is null, only the dialog is dismissed.
       */
      private void dismissAndNotify() {
        dismiss();
        if (onDismiss != null) {
          onDismiss.run();
        }
      }

      /**
       * Tells the callback onDismiss right away, then posts the actual dismissal and the caller's
       * runnable to the main looper, so both run on a later turn of the main thread.
       */
      @Override
      public void run() {
        if (listenerOf(fragment) != null) {
          listenerOf(fragment).onDismiss();
        }

        new android.os.Handler(android.os.Looper.getMainLooper()).post(this::dismissAndNotify);
      }
    }
  }
}
