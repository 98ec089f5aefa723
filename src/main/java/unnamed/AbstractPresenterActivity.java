/*
 * Starts a ReferUsageLoader in onCreate with itself as host, keeps the StorageQuota the loader
 * delivers, and hands it to subclasses through onBindPresenter.
 */
package unnamed;

import android.os.Bundle;

public abstract class AbstractPresenterActivity extends BaseRouteFragment implements
    ReferUsageLoader.ReferUsageHost {

  public StorageQuota presenter;

  @Override
  public final void onReferUsageLoaded(StorageQuota result) {
    // Stored before the subclass hook runs, so getPresenter already returns this result from
    // inside onBindPresenter.
    presenter = result;
    onBindPresenter(result);
  }

  public abstract void onBindPresenter(StorageQuota presenter);

  public StorageQuota getPresenter() {
    return presenter;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ReferUsageLoader.startReferUsageLoader(this);
  }
}
