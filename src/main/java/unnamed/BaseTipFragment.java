/*
 * Schedules a delayed refresh on the main thread for a selectable list fragment, and gives
 * subclasses visibility checks and tip removal. Resuming, being shown, a change of the
 * user-visible hint and a data change each call rescheduleRefresh. That method cancels any pending
 * refreshRunnable before posting a new one, so a burst of triggers ends in a single refresh call
 * one second (as adjusted by getDelayMillis) after the last trigger. Subclasses put their work in
 * refresh and may change the delay.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.ui.components.BriroTixActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public abstract class BaseTipFragment<D>
    extends SelectableFragment<D, MediaItem5> implements SelectableList<MediaItem5> {

  public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1L);

  public TipPreferences tipHelper;
  /**
   * A single stored Runnable, so removeMainCallback can find and cancel the exact instance that
   * postRefresh posted.
   */
  public Runnable refreshRunnable = this::refresh;

  public TipPreferences getTipHelper() {
    return tipHelper;
  }

  public boolean isHostBusy() {
    FragmentActivity activity = getActivity();
    return activity instanceof BriroTixActivity && ((BriroTixActivity) activity).hasBlockingFragment();
  }

  public final boolean isHostLocked() {
    if (getActivity() instanceof BriroTixActivity) {
      return ((BriroTixActivity) getActivity()).isBackBlocked();
    }
    return false;
  }

  /**
   * True only when active, not hidden, resumed and with a true user-visible hint, and when a
   * BriroTixActivity host neither blocks back nor holds a blocking fragment; a host of any other
   * type passes those host checks.
   */
  public boolean isVisibleToUser() {
    return isActive()
        && !isHidden()
        && (!(getActivity() instanceof BriroTixActivity) || !((BriroTixActivity) getActivity()).isBackBlocked())
        && getUserVisibleHint()
        && isResumed()
        && !isHostBusy()
        && !isHostLocked();
  }

  public void onVisibilityChanged(boolean visible) {
    rescheduleRefresh();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    tipHelper = new TipPreferences(getContext());
  }

  @Override
  public void onResume() {
    super.onResume();
    rescheduleRefresh();
  }

  @Override
  public void notifyListenersShown() {
    super.notifyListenersShown();
    rescheduleRefresh();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Compared before calling super, which updates the hint, so onVisibilityChanged fires only on
    // a real change.
    boolean visibilityChanged = getUserVisibleHint() != isVisibleToUser;
    super.setUserVisibleHint(isVisibleToUser);

    if (visibilityChanged) {
      onVisibilityChanged(isVisibleToUser);
    }
  }

  @Override
  public void onDataChanged() {
    super.onDataChanged();
    rescheduleRefresh();
  }

  public long getDelayMillis(long delayMillis) {
    return delayMillis;
  }

  public final void postRefresh() {
    postDelayedOnMain(refreshRunnable, getDelayMillis(ONE_SECOND_MILLIS));
  }

  public void hideTips() {
    if (getActivity() instanceof SidebarActivity) {
      ((SidebarActivity) getActivity()).dismissTip();
    }

    // A tip may sit in tip_container of either the parent or the child manager, so both are
    // searched.
    for (FragmentManager fragmentManager : Arrays.asList(getFragmentManager(), getChildFragmentManager())) {
      Fragment tipFragment = fragmentManager.findFragmentById(R.id.tip_container);
      if (tipFragment != null) {
        fragmentManager.beginTransaction().remove(tipFragment).commit();
      }
    }
  }

  public void refresh() {
  }

  public void rescheduleRefresh() {
    removeMainCallback(refreshRunnable);
    // The pending callback is always removed, but a new one is posted only while attached, so a
    // detached fragment ends with nothing queued.
    if (isAdded()) {
      postRefresh();
    }
  }

}
