/*
 * Wraps the family drive HTTP endpoints, one method per call. Each method builds a URL from the
 * account's base builder under familydrive/{driveId}, attaches a JSON body where one is needed,
 * and sends the request through the client's requestIfEnabled. The response code then goes through
 * three checks in order: AuthException.check, HttpStatusException.checkStatus, and
 * UnexpectedResponseException.requireStatus with the codes accepted as success. Methods returning
 * Single map the response to a parsed body. Methods returning Completable run the checks in
 * doOnSuccess and drop the response with ignoreElement.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class FamilyDriveApi {
    public final SessionClient client;

    public FamilyDriveApi(SessionClient client) {
        this.client = client;
    }

    public Single<Map<Long, FamilyDriveItem>> addItems(long driveId, Collection<Long> fileIds) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(driveId)).addPathSegment("items").addPathSegment("bulk").build();
        // Each file id becomes one element with position fixed at 0. For fileIds 7 and 9 the body
        // is [{"fileId":7,"position":0},{"fileId":9,"position":0}], sent as a PUT to
        // familydrive/{driveId}/items/bulk.
        JsonArray items = new JsonArray();
        Iterator<Long> iterator = fileIds.iterator();

        while(iterator.hasNext()) {
            long fileId = iterator.next();
            JsonObject item = new JsonObject();
            item.addProperty("fileId", fileId);
            item.addProperty("position", 0);
            items.add(item);
        }

        HttpRequest request = new HttpRequest.Builder().put(JsonRequestBodies.fromJsonElement(items)).url(url).build();
        return sessionClient.requestIfEnabled(request).map(response -> {
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200);
            // Builds the Long-keyed item map from the response with FamilyDriveItem.fromResponse.
            return FamilyDriveItem.fromResponse(response);
        });
    }

    public Single<CommentRef> addComment(CommentRequest commentRequest) {
        SessionClient sessionClient = this.client;
        TokenHolder.UrlBuilder urlBuilder = sessionClient.getAccount().newBuilder();
        urlBuilder.addPathSegment("familydrive").addPathSegment(String.valueOf(commentRequest.driveId));
        // A null itemId targets the drive itself. For driveId 5 that gives familydrive/5/comments,
        // while itemId 12 gives familydrive/5/items/12/comments.
        if (commentRequest.itemId != null) {
            urlBuilder.addPathSegment("items").addPathSegment(String.valueOf(commentRequest.itemId));
        }

        TokenHolder url = urlBuilder.addPathSegment("comments").build();
        JsonObject body = new JsonObject();
        body.addProperty("message", commentRequest.message);
        HttpRequest request = new HttpRequest.Builder().post(JsonRequestBodies.fromJsonElement(body)).url(url).build();
        return sessionClient.requestIfEnabled(request).map(response -> {
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200);
            return JsonUtil.parse(response, CommentRef.class);
        });
    }

    public Single<LongIntMap> deleteItems(long driveId, Collection<Long> itemIds) {
        SessionClient sessionClient = this.client;
        // All ids go into a single path segment joined by commas, so ids 3 and 4 give the segments
        // bulk and 3,4. Unlike addItems, this path has no items segment.
        TokenHolder url = sessionClient.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(driveId)).addPathSegment("bulk").addPathSegment(NullSafeStrings.join(",", itemIds)).build();
        HttpRequest request = new HttpRequest.Builder().delete().url(url).build();
        return sessionClient.requestIfEnabled(request).map(response -> {
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            // 404 passes the status check alongside 200, and in both cases the body is then parsed
            // into a LongIntMap.
            UnexpectedResponseException.requireStatus(response.code(), 200, 404);
            return JsonUtil.parse(response, LongIntMap.class);
        });
    }

    public Completable deleteTextCard(long driveId, String cversionId) {
        SessionClient sessionClient = this.client;
        // cversionId goes into the path exactly as the caller gives it. A 404 passes the status
        // check, like a 200.
        TokenHolder url = sessionClient.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(driveId)).addPathSegment("textcards").addPathSegment(cversionId).build();
        HttpRequest request = new HttpRequest.Builder().delete().url(url).build();
        return sessionClient.requestIfEnabled(request).doOnSuccess(response -> {
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200, 404);
        }).ignoreElement();
    }

    /** Deletes a comment of the drive, at familydrive/{driveId}/comments/{commentId}. */
    public Completable markDeleted(long driveId, Long commentId) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(driveId)).addPathSegment("comments").addPathSegment(String.valueOf(commentId)).build();
        HttpRequest request = new HttpRequest.Builder().delete().url(url).build();
        return sessionClient.requestIfEnabled(request).doOnSuccess(response -> {
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            // A comment that is already gone counts as deleted.
            UnexpectedResponseException.requireStatus(response.code(), 200, 404);
        }).ignoreElement();
    }

    public Completable renameFamilyDrive(long driveId, String name) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(driveId)).addPathSegment("name").build();
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        HttpRequest request = new HttpRequest.Builder().put(JsonRequestBodies.fromJsonElement(body)).url(url).build();
        return sessionClient.requestIfEnabled(request).doOnSuccess(response -> {
            // The name check runs first, ahead of the auth and general status checks.
            InvalidNameException.check(response.code());
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200);
        }).ignoreElement();
    }

    public Completable updateCoverImage(long driveId, CoverImageParams params) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(driveId)).addPathSegment("coverImage").build();
        // Unlike the other bodies, this one is serialized from the CoverImageParams object by
        // JsonRequestBodies.fromObject instead of being built field by field.
        HttpRequest request = new HttpRequest.Builder().put(JsonRequestBodies.fromObject(params)).url(url).build();
        return sessionClient.requestIfEnabled(request).doOnSuccess(response -> {
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200);
        }).ignoreElement();
    }

    public Single<PageVersions> createTextCard(long driveId, String cardId, String title, String text, Long styleId) {
        SessionClient sessionClient = this.client;
        // A PUT to familydrive/{driveId}/textcards/{cardId}, where the caller chooses cardId; the
        // response is parsed as PageVersions.
        TokenHolder url = sessionClient.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(driveId)).addPathSegment("textcards").addPathSegment(cardId).build();
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("text", text);
        // Gson's addProperty stores a null title, text or styleId in the JsonObject as JSON null
        // instead of omitting the key.
        body.addProperty("styleId", styleId);
        HttpRequest request = new HttpRequest.Builder().put(JsonRequestBodies.fromJsonElement(body)).url(url).build();
        return sessionClient.requestIfEnabled(request).map(response -> {
            AuthException.check(response.code());
            HttpStatusException.checkStatus(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200);
            return JsonUtil.parse(response, PageVersions.class);
        });
    }

    /**
     * Request body for updateCoverImage, which turns it into JSON through
     * JsonRequestBodies.fromObject.
     */
    public static final class CoverImageParams implements JsonConvertible {
        public Long fileId;
        public int[] lowerRight;
        public int[] upperLeft;
    }
}
