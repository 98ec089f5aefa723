/*
 * Loads the drive named by a join link in the background. loadInBackground asks parseJoinLink to
 * decode joinParams into driveId and inviteKey, copies both into a new SessionInfo, then calls
 * fetchFamilyDrive, which requests the drive and fills the session from the reply. Along the way,
 * resolveCoverItem maps the collection's cover item to a local id through a sync task. On a parse
 * failure the session comes back without any fetch.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import okio.ByteString;

public class MiDriveJoinLinkLoader extends DataLoader<SessionInfo> {
    /**
     * Base64 text of a URI, decoded by parseJoinLink.
     */
    public final String joinParams;
    public long driveId;
    public String inviteKey;

    public MiDriveJoinLinkLoader(Context context, String joinParams) {
        super(context);
        this.joinParams = joinParams;
    }

    @Override
    public SessionInfo loadInBackground() {
        SessionInfo session = new SessionInfo();

        if (parseJoinLink()) {
            session.expiryTime = driveId;
            session.token = inviteKey;
            fetchFamilyDrive(session);
        }

        return session;
    }

    public final void fetchFamilyDrive(SessionInfo info) {
        RemoteApi api = (RemoteApi) ApiProvider.getApi();
        // start=0 and length=0 are sent along with the invite key, which Uri.encode escapes for
        // use in a query string.
        String path = "/familydrive/" + driveId + "?start=0&length=0&invite_key=" + Uri.encode(inviteKey);
        JsonApiResponse response = api.fetch(path, ApiJsonResponse.class, null);
        int code = response.code();
        if (code == 200) {
            Object body = response.body;
            MediaCollection collection = body != null ? ((ApiJsonResponse) body).familydrive : null;
            if (collection != null) {
                // A one-element array lets the transaction lambda write its result back. It stays
                // 0 when the collection has no coverItemId.
                long[] coverItemIdHolder = new long[]{0L};
                resolveCoverItem(collection, coverItemIdHolder);
                info.user = MediaContainer.fromCollection(collection, coverItemIdHolder[0]);
                List<Contributor> contributors = collection.contributors;
                if (contributors != null) {
                    for (Contributor c : contributors) {
                        // Null entries and null account ids are skipped. No break follows a match,
                        // so if several contributors share the collection's account id, the last
                        // one sets credentials.
                        if (c == null || c.accountId == null || c.accountId.longValue() != collection.accountId) {
                            continue;
                        }
                        info.credentials = AlbumEntry.fromContributor(c);
                    }
                }
                // valid becomes true whenever a collection came back, even if no contributor
                // matched.
                info.valid = true;
            }
        } else if (HttpStatusUtils.isNetworkError(code)) {
            AppLog.warn("MiDriveJoinLinkLoader", "network error: %s", response.error);
        } else if (HttpStatusUtils.isServerError(code)) {
            AppLog.warn("MiDriveJoinLinkLoader", "server error: %s", code);
        } else {
            AppLog.error("MiDriveJoinLinkLoader", "unexpected response: %s", code);
        }
    }

    public final void resolveCoverItem(final MediaCollection collection, final long[] coverItemIdHolder) {
        ServiceLocator.from(getContext()).getSyncManager().submit(
                context -> {
                    context.runInTransaction(
                            (db, callback) -> {
                                // With a null holder there is nothing to write, so the transaction
                                // does nothing; the task reports Ok on every path.
                                if (coverItemIdHolder == null) {
                                    return ;
                                }
                                if (collection.coverItemId != null) {
                                    coverItemIdHolder[0] = SyncHelper.findLocalMediaItemId(
                                            db,
                                            callback,
                                            collection.coverItemId
                                    );
                                }
                            }
                    );
                    return SyncResult.Ok;
                }
        );
    }

    public final boolean parseJoinLink() {
        Uri joinUri;
        try {
            // okio returns null for input that is not valid Base64, so utf8() then throws the
            // NullPointerException caught here.
            joinUri = Uri.parse(ByteString.decodeBase64(joinParams).utf8());
        } catch (IllegalStateException | NullPointerException e) {
            AppLog.error("MiDriveJoinLinkLoader", "can't decode join params", e);
            return false;
        }

        AppLog.debug("MiDriveJoinLinkLoader", "join uri: %s", joinUri);

        // Example: a decoded URI whose last path segment is 42 and whose query has invite_key=abc
        // gives driveId 42 and inviteKey abc. A segment such as x42 fails the number parse.
        String segment = joinUri.getLastPathSegment();
        if (NullSafeStrings.isEmpty(segment)) {
            AppLog.error("MiDriveJoinLinkLoader", "missing midrive id: %s", joinUri);
            return false;
        }

        try {
            driveId = Long.parseLong(segment);
        } catch (NumberFormatException ex) {
            AppLog.error("MiDriveJoinLinkLoader", "midrive id is not a number: " + segment);
            return false;
        }

        inviteKey = joinUri.getQueryParameter("invite_key");
        if (NullSafeStrings.isEmpty(inviteKey)) {
            AppLog.error("MiDriveJoinLinkLoader", "missing invite key: " + joinUri);
            return false;
        }

        return true;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Marks the content as changed on each start, so a started loader is asked to load again.
        onContentChanged();
    }
}
