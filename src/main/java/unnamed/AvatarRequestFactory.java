/*
 * Sends avatar set and delete calls through SyncManager and maps each HTTP response to a
 * SetAvatarResult in two steps: response to SyncResult, then SyncResult to result.
 */
package unnamed;

public class AvatarRequestFactory {

  public SetAvatarResult setAvatar(long fileId) {
    String requestBody = SetAvatarRequest.createForFile(fileId).toJson();
    return AvatarResultMapper.request(api -> api.post("/accounts/avatar", requestBody, "set_avatar"));
  }

  public SetAvatarResult deleteAvatar() {
    return AvatarResultMapper.request(api -> api.put("/accounts/avatar", "delete_avatar"));
  }

  public static class AvatarResultMapper {
    /**
     * Success maps to Ok, status 403 to PermissionError, and any other failure, 404 or 500 alike,
     * to IOError.
     */
    public static SyncResult toErrorType(JsonApiResponse response) {
      if (response.isSuccessful()) {
        return SyncResult.Ok;
      } else if (response.getStatusCode() == 403) {
        return SyncResult.PermissionError;
      } else {
        return SyncResult.IOError;
      }
    }

    public static SetAvatarResult toResult(SyncResult result) {
      switch (result) {
        case PermissionError:
          return SetAvatarResult.permissionsError();
        case Ok:
          return SetAvatarResult.successResult();
        default:
          return SetAvatarResult.ioError();
      }
    }

    public static SetAvatarResult request(Transformer<RemoteApi, JsonApiResponse> request) {
      // The lambda runs inside SyncManager.submit with the API that submit supplies. Any
      // SyncResult other than Ok or PermissionError becomes an IO error.
      return toResult(SyncManager.getInstance().submit(api -> toErrorType(request.transform(api.getApi()))));
    }

  }
}
