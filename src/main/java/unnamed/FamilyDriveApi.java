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

    /**
     * Sends every file id in one request to familydrive/{driveId}/items/bulk. Each entry carries
     * position 0.
     */
    public Single<Map<Long, FamilyDriveItem>> addItems(long driveId, Collection<Long> fileIds) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getSession().newUrlBuilder().a("familydrive").a(String.valueOf(driveId)).a("items").a("bulk").c();
        JsonArray items = new JsonArray();
        Iterator<Long> iterator = fileIds.iterator();

        while(iterator.hasNext()) {
            long fileId = iterator.next();
            JsonObject item = new JsonObject();
            item.addProperty("fileId", fileId);
            item.addProperty("position", 0);
            items.add(item);
        }

        HttpRequest request = new HttpRequest.Builder().j(JsonRequestBodies.fromJsonElement(items)).p(url).b();
        // Response checks run in order: auth failure, then general status, then anything other
        // than 200 is rejected.
        return sessionClient.execute(request).map(response -> {
            AuthException.check(response.d());
            HttpStatusException.checkStatus(response.d());
            UnexpectedResponseException.requireStatus(response.d(), 200);
            return FamilyDriveItem.fromResponse(response);
        });
    }

    public Single<CommentRef> addComment(CommentRequest commentRequest) {
        SessionClient sessionClient = this.client;
        TokenHolder.UrlBuilder urlBuilder = sessionClient.getSession().newUrlBuilder();
        // A null itemId posts to familydrive/{driveId}/comments; otherwise the path is
        // familydrive/{driveId}/items/{itemId}/comments.
        urlBuilder.a("familydrive").a(String.valueOf(commentRequest.driveId));
        if (commentRequest.itemId != null) {
            urlBuilder.a("items").a(String.valueOf(commentRequest.itemId));
        }

        TokenHolder url = urlBuilder.a("comments").c();
        JsonObject body = new JsonObject();
        body.addProperty("message", commentRequest.message);
        HttpRequest request = new HttpRequest.Builder().i(JsonRequestBodies.fromJsonElement(body)).p(url).b();
        return sessionClient.execute(request).map(response -> {
            AuthException.check(response.d());
            HttpStatusException.checkStatus(response.d());
            UnexpectedResponseException.requireStatus(response.d(), 200);
            return JsonUtil.parse(response, CommentRef.class);
        });
    }

    public Single<LongIntMap> deleteItems(long driveId, Collection<Long> itemIds) {
        SessionClient sessionClient = this.client;
        // All ids go into one comma-joined path segment, e.g. ids 3 and 5 give
        // familydrive/{driveId}/bulk/3,5.
        TokenHolder url = sessionClient.getSession().newUrlBuilder().a("familydrive").a(String.valueOf(driveId)).a("bulk").a(StringUtils2.join(",", itemIds)).c();
        HttpRequest request = new HttpRequest.Builder().c().p(url).b();
        return sessionClient.execute(request).map(response -> {
            AuthException.check(response.d());
            HttpStatusException.checkStatus(response.d());
            // 404 is accepted alongside 200.
            UnexpectedResponseException.requireStatus(response.d(), 200, 404);
            return JsonUtil.parse(response, LongIntMap.class);
        });
    }

    public Completable deleteTextCard(long driveId, String cversionId) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getSession().newUrlBuilder().a("familydrive").a(String.valueOf(driveId)).a("textcards").a(cversionId).c();
        HttpRequest request = new HttpRequest.Builder().c().p(url).b();
        return sessionClient.execute(request).doOnSuccess(response -> {
            AuthException.check(response.d());
            HttpStatusException.checkStatus(response.d());
            // As with bulk deletes, 404 is listed as an accepted status.
            UnexpectedResponseException.requireStatus(response.d(), 200, 404);
        }).ignoreElement();
    }

    /** Deletes a comment of the drive, at familydrive/{driveId}/comments/{commentId}. */
    public Completable markDeleted(long driveId, Long commentId) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getSession().newUrlBuilder().a("familydrive").a(String.valueOf(driveId)).a("comments").a(String.valueOf(commentId)).c();
        HttpRequest request = new HttpRequest.Builder().c().p(url).b();
        return sessionClient.execute(request).doOnSuccess(response -> {
            AuthException.check(response.d());
            HttpStatusException.checkStatus(response.d());
            // A comment that is already gone counts as deleted.
            UnexpectedResponseException.requireStatus(response.d(), 200, 404);
        }).ignoreElement();
    }

    public Completable renameFamilyDrive(long driveId, String name) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getSession().newUrlBuilder().a("familydrive").a(String.valueOf(driveId)).a("name").c();
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        HttpRequest request = new HttpRequest.Builder().j(JsonRequestBodies.fromJsonElement(body)).p(url).b();
        return sessionClient.execute(request).doOnSuccess(response -> {
            // Invalid-name failures are checked before the auth and status checks.
            InvalidNameException.check(response.d());
            AuthException.check(response.d());
            HttpStatusException.checkStatus(response.d());
            UnexpectedResponseException.requireStatus(response.d(), 200);
        }).ignoreElement();
    }

    public Completable updateCoverImage(long driveId, CoverImageParams params) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getSession().newUrlBuilder().a("familydrive").a(String.valueOf(driveId)).a("coverImage").c();
        HttpRequest request = new HttpRequest.Builder().j(JsonRequestBodies.fromObject(params)).p(url).b();
        return sessionClient.execute(request).doOnSuccess(response -> {
            AuthException.check(response.d());
            HttpStatusException.checkStatus(response.d());
            UnexpectedResponseException.requireStatus(response.d(), 200);
        }).ignoreElement();
    }

    public Single<PageVersions> createTextCard(long driveId, String cardId, String title, String text, Long styleId) {
        SessionClient sessionClient = this.client;
        TokenHolder url = sessionClient.getSession().newUrlBuilder().a("familydrive").a(String.valueOf(driveId)).a("textcards").a(cardId).c();
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("text", text);
        // A null styleId (or title or text) is written as JSON null by Gson rather than omitted.
        body.addProperty("styleId", styleId);
        HttpRequest request = new HttpRequest.Builder().j(JsonRequestBodies.fromJsonElement(body)).p(url).b();
        return sessionClient.execute(request).map(response -> {
            AuthException.check(response.d());
            HttpStatusException.checkStatus(response.d());
            UnexpectedResponseException.requireStatus(response.d(), 200);
            return JsonUtil.parse(response, PageVersions.class);
        });
    }

    /**
     * Serialized as a whole through JsonRequestBodies.fromObject, so the public field names form
     * the request body.
     */
    public static final class CoverImageParams implements JsonConvertible {
        public Long fileId;
        public int[] lowerRight;
        public int[] upperLeft;
    }
}
