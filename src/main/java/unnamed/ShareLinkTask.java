/*
 * Creates a share link for media items or a collection and delivers it. The cloud ids to share
 * gather in contentIds, requestShareKey posts them to /share/key and stores the short URL in
 * shareUrl, and shareLink then, on the main thread, copies the URL to the clipboard or sends it to
 * the target intent. The fields collect state for one run, so each task instance serves a single
 * request. Media items take precedence; a collection is shared only when no media ids are given.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.brirotix.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public final class ShareLinkTask implements PaintFactory {
  public final MediaActionArgs request;

  public final JsonArray contentIds = new JsonArray();
  /**
   * Filled in parallel with contentIds by loadMediaItems.
   */
  public ArrayList<Integer> mediaTypes;
  /**
   * Null until a successful key request returns a body; shareLink reports failure while it is null
   * or empty.
   */
  public String shareUrl;

  public ShareLinkTask(MediaActionArgs request) {this.request = request;}

  @Override
  public SyncResult createPaint(SyncContext context) {
    if (request.hasMediaIds()) {
      return shareMediaItems(context);
    } else if (request.hasCollectionId()) {
      return shareCollection(context);
    }
    return SyncResult.Ok;
  }

  /**
   * Copies the link to the clipboard, or hands it to the target intent when one is set.
   */
  public final void shareLink(SyncContext context) {
    Context appContext = context.getContext();
    // The link and intent are read now, before the work is posted to the main thread.
    final String link = shareUrl;
    final Intent intent = request.getTargetIntent();

    MainThreadScheduler.getInstance().post(
      () -> {
        if (NullSafeStrings.isEmpty(link)) {
          context.getNotifications().error()
            .setText(R.string.sharing_dialog_create_link_notification_failure).show();
          return;
        }
        if (intent == null) {
          ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData clip = ClipData.newPlainText("link", link);
          clipboard.setPrimaryClip(clip);

          context.getNotifications().success()
            .setText(R.string.sharing_dialog_create_link_notification_success).show();
        } else {
          // The chosen target is recorded with the current time before the intent starts.
          new UpdateSharingTargetAction(intent, System.currentTimeMillis()).createPaint(context);

          // The new-task flag is required to start an activity from a non-activity context.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setType("text/plain");
          intent.putExtra(Intent.EXTRA_TEXT, link);
          appContext.startActivity(intent);
        }
      }
    );
  }

  public final SyncResult shareMediaItems(SyncContext context) {
    ArrayList<Long> mediaItemIds = Utilities.toLongList(request.getMediaItemIds());

    // Items that need keeping are added only after the keep is confirmed and succeeds. Unconfirmed
    // ones are left out, and a failed keep returns its result without sharing.
    if (request.getKeepMediaItemIds().length != 0) {
      if (request.isKeepConfirmed()) {

        KeepMediaItemsAction action = new KeepMediaItemsAction(
          new KeepMediaBuilder()
            .setMediaItemIds(request.getKeepMediaItemIds())
            .setSkipNotification(true)
        );
        SyncResult paint = action.createPaint(context);
        if (paint != SyncResult.Ok) {
          return paint;
        }
        mediaItemIds.addAll(action.getKeptIds());
      }
    }

    if (!mediaItemIds.isEmpty()) {
      SQLiteDatabase db = context.getDatabase();
      loadMediaItems(db, mediaItemIds);
    }

    // Nothing to share ends quietly with Ok and no notice, for example when none of the ids match
    // a row.
    if (contentIds.size() == 0) {
      return SyncResult.Ok;
    }
    // shareLink runs even when the request failed, so the user sees the failure notice, while the
    // request's result is still returned.
    SyncResult link = requestShareKey(context, "MEDIAITEM");
    shareLink(context);
    return link;
  }

  public final void loadMediaItems(SQLiteDatabase db, ArrayList<Long> mediaItemIds) {
    // Only rows whose owner id is -1 are shared; each row supplies its cloud id and media type.
    Cursor cursor = new QueryBuilder()
      .whereInCollection("media_item_id", mediaItemIds)
      .whereLongEquals("media_item_owner_id", -1L)
      .queryDatabase(db, "media_items",
                     new String[]{"media_item_cloud_id", "media_item_media_type"});
    try {
      mediaTypes = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        contentIds.add(new JsonPrimitive(cursor.getLong(0)));
        mediaTypes.add(cursor.getInt(1));
      }
    } finally {
      cursor.close();
    }
  }

  public final SyncResult shareCollection(SyncContext context) {
    // A collection row keeps its cloud id in lastSyncTime.
    StateSnapshot cloudItem = CollectionDbHelper.getCollectionById(context.getDatabase(),
                                        request.getCollectionId());
    // A collection without a cloud id ends with Ok and no notice.
    if (cloudItem == null || cloudItem.lastSyncTime == Long.MIN_VALUE) {
      return SyncResult.Ok;
    }

    contentIds.add(new JsonPrimitive(cloudItem.lastSyncTime));

    SyncResult paint = requestShareKey(context, "COLLECTION");
    shareLink(context);

    return paint;
  }

  public final SyncResult requestShareKey(SyncContext context, String contentType) {
    JsonObject jsonRequest = new JsonObject();
    jsonRequest.addProperty("brirotixContentType", contentType);
    // One id is sent as a scalar contentId, several as a contentIds array.
    if (contentIds.size() == 1) {
      jsonRequest.add("contentId", contentIds.get(0));
    } else {
      jsonRequest.add("contentIds", contentIds);
    }
    JsonApiResponse<ShareKeyResponse> response = context.getApi().query(
      "/share/key",
      jsonRequest.toString(),
      ShareKeyResponse.class,
      null);
    int code = response.getStatusCode();
    // A 200 with no body leaves shareUrl null. Statuses that are neither network nor server errors
    // are logged and return Ok, and shareUrl stays null in that case too.
    if (code == HttpURLConnection.HTTP_OK) {
      ShareKeyResponse shareKeyResponse = response.body;
      shareUrl = shareKeyResponse != null ? shareKeyResponse.shortUrl : null;
      return SyncResult.Ok;
    } else if (HttpStatusUtils.isNetworkError(code)) {
      AppLog.warn("ShareLink", "network error: " + response.error);
      return SyncResult.NetworkError;
    } else if (HttpStatusUtils.isServerError(code)) {
      AppLog.warn("ShareLink", "server error: " + code);
      return SyncResult.ServerError;
    } else {
      AppLog.error("ShareLink", "unexpected response: " + code);
      return SyncResult.Ok;
    }
  }
}
