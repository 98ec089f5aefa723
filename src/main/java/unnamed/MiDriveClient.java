package unnamed;

import com.google.gson.JsonObject;

/**
 * The server's calls on a MiDrive's members and pages, under familydrive/{drive}.
 */
public final class MiDriveClient implements MemberRoleApi, MiDriveApi {

    public final SessionClient client;

    public MiDriveClient(SessionClient client) {
        this.client = client;
    }

    /**
     * A member that is gone (404) fails with UnexpectedResponseException, so the change is
     * dropped.
     */
    @Override
    public Completable changeRole(String role, long joinedAt, long groupId) {
        JsonObject body = new JsonObject();
        body.addProperty("role", role);
        HttpRequest request = new HttpRequest.Builder()
                .url(driveUrl(joinedAt).addPathSegment("members").addPathSegment(String.valueOf(groupId)).build())
                .put(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, body.toString()))
                .build();
        return client.requestIfEnabled(request).map(response -> {
            response.close();
            HttpStatusException.checkStatus(response.code());
            AuthException.check(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200, 204);
            return response;
        }).toCompletable();
    }

    @Override
    public Single<PageVersions> deletePage(long driveCloudId, String pageCloudId) {
        HttpRequest request = new HttpRequest.Builder()
                .url(driveUrl(driveCloudId).addPathSegment("pages").addPathSegment(pageCloudId).build())
                .delete()
                .build();
        return client.requestIfEnabled(request).map(response -> {
            HttpStatusException.checkStatus(response.code());
            AuthException.check(response.code());
            UnexpectedResponseException.requireStatus(response.code(), 200);
            return JsonUtil.parse(response, PageVersions.class);
        });
    }

    public final TokenHolder.UrlBuilder driveUrl(long driveCloudId) {
        return client.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(driveCloudId));
    }
}
