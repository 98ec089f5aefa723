/*
 * Builds HTTP requests for drive members, drive pages and drive suggestions, sends each through
 * the session client, and turns the response into a Single or a Completable. Drive and suggestion
 * URLs both start from the account's base URL plus familydrive; driveUrl adds the drive id for the
 * member and page calls. Each response mapper checks the status code through HttpStatusException,
 * AuthException and UnexpectedResponseException before it reads anything. It closes the response
 * itself when the body is not parsed or when a check throws.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's calls on a MiDrive's members and pages, under familydrive/{drive}, and on the
 * account's drive suggestions, under familydrive/suggestions.
 */
public final class MiDriveClient implements MemberRoleApi, MiDriveApi {

    /**
     * Every call uses this client: it supplies the account base URL and sends each request through
     * requestIfEnabled.
     */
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
        // The path is familydrive/{joinedAt}/members/{groupId}, and the new role goes in the JSON
        // body.
        JsonObject body = new JsonObject();
        body.addProperty("role", role);
        HttpRequest request = new HttpRequest.Builder()
                .url(driveUrl(joinedAt).addPathSegment("members").addPathSegment(String.valueOf(groupId)).build())
                .put(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, body.toString()))
                .build();
        return client.requestIfEnabled(request).map(response -> {
            // Only the status code is read, so the body is closed before the checks; a check that
            // rejects the code fails the Completable.
            response.close();
            HttpStatusException.checkStatus(response.code());
            AuthException.check(response.code());
            // Both 200 and 204 count as success.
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
            try {
                HttpStatusException.checkStatus(response.code());
                AuthException.check(response.code());
                UnexpectedResponseException.requireStatus(response.code(), 200);
            } catch (Exception e) {
                // A failing check closes the response here, because the parse below, which would
                // read the body, is never reached.
                response.close();
                throw e;
            }
            // On success the still-open response goes to JsonUtil.parse, which reads the page
            // versions from it.
            return JsonUtil.parse(response, PageVersions.class);
        });
    }

    /**
     * GET familydrive/suggestions with start and length; each suggestion's action and files become
     * one ConfigData.
     */
    @Override
    public Single<ConfigData[]> fetchSuggestions(int start, int length) {
        HttpRequest request = new HttpRequest.Builder()
                .url(client.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment("suggestions")
                        .addQueryParameter("start", String.valueOf(start))
                        .addQueryParameter("length", String.valueOf(length))
                        .build())
                .get()
                .build();
        return client.requestIfEnabled(request).map(response -> {
            try {
                // Here the auth check runs before the general status check, in the reverse of the
                // other calls' order, so the first check that rejects the code decides the error.
                AuthException.check(response.code());
                HttpStatusException.checkStatus(response.code());
                UnexpectedResponseException.requireStatus(response.code(), 200);
            } catch (Exception e) {
                response.close();
                throw e;
            }
            return toConfigData(JsonUtil.parse(response, SuggestionsResponse.class));
        });
    }

    /**
     * PUT familydrive/suggestions/{id} with the response as userResponse ("accepted", "declined",
     * "ignored"); a suggestion that is gone (404) counts as answered.
     */
    @Override
    public Single<Headers> respondToSuggestion(long suggestionId, ReplyState response) {
        JsonObject body = new JsonObject();
        body.addProperty("userResponse", response.toString());
        HttpRequest request = new HttpRequest.Builder()
                .url(client.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment("suggestions")
                        .addPathSegment(String.valueOf(suggestionId)).build())
                .put(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, body.toString()))
                .build();
        return client.requestIfEnabled(request).map(answer -> {
            // Only the code and headers are used, so the body is closed first.
            answer.close();
            AuthException.check(answer.code());
            HttpStatusException.checkStatus(answer.code());
            // A 404 passes as well as a 200.
            UnexpectedResponseException.requireStatus(answer.code(), 200, 404);
            return answer.headers();
        });
    }

    /** Entries without an action are skipped; a missing list gives none. */
    public static ConfigData[] toConfigData(SuggestionsResponse response) {
        List<ConfigData> suggestions = new ArrayList<>();
        if (response != null && response.suggestions != null) {
            for (SuggestionsResponse.Suggestion suggestion : response.suggestions) {
                // Skipping these keeps action.id non-null, since it becomes the timestamp.
                if (suggestion == null || suggestion.suggestedAction == null || suggestion.suggestedAction.id == null) {
                    continue;
                }
                SuggestionsResponse.SuggestedAction action = suggestion.suggestedAction;
                ConfigData config = new ConfigData();
                config.timestamp = action.id;
                config.location = action.location;
                // Null counts fall back to zero, so unboxing never throws; for example, photoCount
                // null and videoCount 3 give typeCode 0 and sizeValue 3.
                config.typeCode = action.photoCount != null ? action.photoCount : 0;
                config.sizeValue = action.videoCount != null ? action.videoCount : 0;
                config.modifiedOn = action.createdOn != null ? action.createdOn : 0L;
                Long[] fileIds = suggestion.fileIds != null ? suggestion.fileIds : new Long[0];
                config.mediaIds = new long[fileIds.length];
                for (int i = 0; i < fileIds.length; i++) {
                    // A null file id becomes 0, so fileIds [7, null] give mediaIds [7, 0].
                    config.mediaIds[i] = fileIds[i] != null ? fileIds[i] : 0L;
                }
                config.status = ReplyState.fromString(action.userResponse);
                suggestions.add(config);
            }
        }
        // A null response or a null list gives an empty array, never null.
        return suggestions.toArray(new ConfigData[0]);
    }

    public final TokenHolder.UrlBuilder driveUrl(long driveCloudId) {
        // Callers append more segments, such as members or pages, to this builder before they call
        // build().
        return client.getAccount().newBuilder().addPathSegment("familydrive").addPathSegment(String.valueOf(driveCloudId));
    }
}
