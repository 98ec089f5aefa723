/*
 * Outcome of an upload: success or one of four error kinds.
 */
package unnamed;

public enum UploadResult {
  SUCCESSFUL,
  AVATAR_UPLOAD_ERROR,
  OUT_OF_SPACE_ERROR,
  IO_ERROR,
  PERMISSIONS_ERROR
}
