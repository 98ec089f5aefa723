/*
 * Wraps an UploadResult from an avatar change. The factory methods build each outcome, and the
 * predicates test one status each by enum identity.
 */
package unnamed;

public class SetAvatarResult {

  public final UploadResult result;

  public SetAvatarResult(final UploadResult result) {
    this.result = result;
  }

  /**
   * IO_ERROR and AVATAR_UPLOAD_ERROR have no predicate of their own; for them, and for a null
   * result, all three checks return false.
   */
  public boolean isOutOfSpace() {
    return result == UploadResult.OUT_OF_SPACE_ERROR;
  }

  public boolean isPermissionDenied() {
    return result == UploadResult.PERMISSIONS_ERROR;
  }

  public boolean isSuccessful() {
    return result == UploadResult.SUCCESSFUL;
  }

  public static SetAvatarResult ioError() {
    return new SetAvatarResult(UploadResult.IO_ERROR);
  }

  public static SetAvatarResult avatarUploadError() {
    return new SetAvatarResult(UploadResult.AVATAR_UPLOAD_ERROR);
  }

  public static SetAvatarResult permissionsError() {
    return new SetAvatarResult(UploadResult.PERMISSIONS_ERROR);
  }

  public static SetAvatarResult outOfSpaceError() {
    return new SetAvatarResult(UploadResult.OUT_OF_SPACE_ERROR);
  }

  public static SetAvatarResult successResult() {
    return new SetAvatarResult(UploadResult.SUCCESSFUL);
  }

  @Override
  public String toString() {
    return "SetAvatarResult{" +
        "status=" + result +
        '}';
  }
}
