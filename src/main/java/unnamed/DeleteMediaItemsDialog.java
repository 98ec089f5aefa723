/*
 * Base dialog that finishes a media delete using an UpdateDeleteMediaAction built from the
 * actionBuilder argument. On confirm it either looks up a local path for the items or goes
 * straight to the delete service. A path found opens GrantStorageAccessDialog, while a null path
 * or an error starts the service, sends result 5 and dismisses.
 */
package unnamed;

import android.os.Bundle;

/**
 * A base dialog fragment for deleting media items.
 */
public abstract class DeleteMediaItemsDialog extends BaseDialogFragment {

  public UpdateDeleteMediaAction actionsHelper;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    actionsHelper = new UpdateDeleteMediaAction(getBundleArgument("actionBuilder"));
  }

  public final void deleteItems() {
    long[] ids = actionsHelper.getMediaItemIds();
    // The database is fetched on the calling thread, because Single.just takes a value that is
    // already evaluated. Only the path query runs on the IO scheduler, and its result is delivered
    // on the main thread.
    final Single<String> playItemList = Single.just(
        ServiceLocator.from(ContextHolder.getAppContext()).getSyncManager().getActiveDatabase()
    ).map((db) -> MediaPathQueries.findMediaItemWithVolumePath(db, ids)).subscribeOn(IoScheduler.io());
    final Single<String> firstMatchedLocalPath = playItemList.observeOn(AndroidSchedulers.mainThread());
    firstMatchedLocalPath.subscribe(
        (s) -> onStorageInfo(s),
        (t) -> onStorageInfoError(t)
    );
  }

  private void onStorageInfo(String path) throws Exception {
    if (path != null) {
      showDeleteResult(path);
    } else {
      failAndDismiss();
    }
  }

  private void onStorageInfoError(Throwable throwable) throws Exception {
    AppLog.warn(
        "DeleteMediaItemsBaseDialogFragment", "error occurred when loading free storage info", throwable);
    failAndDismiss();
  }

  public final UpdateDeleteMediaAction getActionsHelper() {
    return actionsHelper;
  }

  /**
   * Does nothing once the dialog is inactive. Otherwise it starts the delete service, sends result
   * code 5 and dismisses, with onPreDismiss running first.
   */
  public final void failAndDismiss() {
    if (!isActive()) {
      return;
    }
    onPreDismiss();

    actionsHelper.startDeleteService(getActivity());
    sendResult(5);
    dismiss();
  }

  public void onPreDismiss() {}

  /**
   * Does nothing once the dialog is inactive. Otherwise it opens the storage access dialog for the
   * path and then dismisses.
   */
  public final void showDeleteResult(String localPath) {
    if (!isActive()) {
      return;
    }
    GrantStorageAccessDialog.showDialog(getFragmentManager(), localPath, actionsHelper);
    dismiss();
  }

  /**
   * Only a delete that includes the local copy needs the path lookup; any other delete goes
   * straight to the service.
   */
  public final void onConfirm() {
    if (actionsHelper.isDeleteLocalCopy()) {
      deleteItems();
    } else {
      failAndDismiss();
    }
  }
}
