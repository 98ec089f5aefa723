/*
 * Refreshes drive invitations from the server once the user is onboarded, and can then raise a
 * local notification for one pending invite. fetchInvites holds the context lock across the
 * request and the InvitesUpdate transaction and maps the status to a SyncResult.
 * notifyLatestInvite reads a drive with an invite key, joined to its owner's member row, and
 * passes a built PushMessage to the GcmSyncManager listener.
 */
package unnamed;

import android.database.Cursor;

import java.util.concurrent.locks.Lock;

public class RefreshInvitesTask implements PaintFactory {

  public final boolean notifyNewInvites;

  public RefreshInvitesTask(boolean notifyNewInvites) {
    this.notifyNewInvites = notifyNewInvites;
  }

  public final SyncResult fetchInvites(SyncContext c) {
    Lock lock = c.getLock();
    lock.lock();
    try {
      String path = "/familydrive/invites";
      JsonApiResponse<InvitesPayload> r = c.getApi().fetch(path, InvitesPayload.class, null);
      int status = r.getStatusCode();
      // Only a 200 stores the payload; unexpected statuses are logged but still return Ok, while
      // network and server errors return their own results.
      if (status == 200) {
        c.runInTransaction(new InvitesUpdate((InvitesPayload) r.body));
        return SyncResult.Ok;
      } else if (HttpStatusUtils.isNetworkError(status)) {
        AppLog.warn("RefreshMiDriveInvites", "network error: " + r.error);
        return SyncResult.NetworkError;
      } else if (HttpStatusUtils.isServerError(status)) {
        AppLog.warn("RefreshMiDriveInvites", "server error: " + status);
        return SyncResult.ServerError;
      } else {
        AppLog.error("RefreshMiDriveInvites", "unexpected response: " + status);
        return SyncResult.Ok;
      }
    } finally {
      // Released in finally, so an exception from the request or the transaction does not leave
      // the lock held.
      lock.unlock();
    }
  }

  @Override
  public SyncResult createPaint(SyncContext c) {
    if (!ServiceLocator.isOnboarded(c.getContext())) {
      return SyncResult.Ok;
    }
    SyncResult result = fetchInvites(c);
    // Runs after the lock is released, whether or not the fetch succeeded.
    if (notifyNewInvites) {
      notifyLatestInvite(c);
    }
    return result;
  }

  public final void sendInvitationNotification(long midriveId, String midriveName,
      String ownerProfileName, String ownerAvatarUrl) {
    PushMessage pushMessage = new PushMessage();
    pushMessage.type = NotificationType.NEW_FAMILY_DRIVE_INVITATION_AFTER_LOGIN.getType();
    // Named by its cloud id, as every push names a drive; GcmSyncManager resolves it to its row.
    pushMessage.primaryId = midriveId;
    pushMessage.payload = new PushMessage.Payload();
    // the owner may have no member row, so the joined name can be null
    pushMessage.payload.contributorName =
        ownerProfileName != null ? ownerProfileName.replaceAll(" +", "_") : null;
    pushMessage.payload.midriveLabel = midriveName;
    pushMessage.payload.avatarUrl = ownerAvatarUrl;
    GcmSyncManager.getInstance().getListener().onNotification(pushMessage);
  }

  public final void notifyLatestInvite(SyncContext c) {
    Cursor cursor = new QueryBuilder()
        .setTable("mi_drives LEFT OUTER JOIN mi_drive_members ON mi_drive_id=mi_drive_member_mi_drive_id AND mi_drive_owner_id=mi_drive_member_user_id")
        .whereIsNotNull("mi_drive_invite_key")
        .limit("1")
        .queryTable(c.getDatabase(),
            new String[]{"mi_drive_cloud_id", "mi_drive_name", "mi_drive_member_display_name",
                "mi_drive_member_avatar_url"});
    try {
      // Only the first row the query returns is used; with no pending invite nothing is sent.
      if (cursor.moveToNext()) {
        long midriveId = cursor.getLong(0);
        String midriveName = cursor.getString(1);
        String ownerProfileName = cursor.getString(2);
        String ownerAvatarUrl = cursor.getString(3);
        sendInvitationNotification(midriveId, midriveName, ownerProfileName, ownerAvatarUrl);
      }
    } finally {
      cursor.close();
    }
  }
}
