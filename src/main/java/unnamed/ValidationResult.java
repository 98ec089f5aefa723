/*
 * Pairs a response status with a list of GooglePhotoAlbum items, which are exposed as the
 * provider's items. Factories cover success, parse failure and taking another response's status.
 * The list transforms apply only to successful results.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class ValidationResult implements ItemsProvider<GooglePhotoAlbum> {

  /**
   * Shared immutable list for every factory that carries no items.
   */
  public static final List<GooglePhotoAlbum> emptyErrors = Collections.emptyList();

  public final ResponseStatus status;
  public final List<GooglePhotoAlbum> errors;

  public ValidationResult(ResponseStatus status, List<GooglePhotoAlbum> errors) {
    this.status = status;
    this.errors = errors;
  }

  public static ValidationResult success() {
    return new ValidationResult(ResponseStatus.OK, emptyErrors);
  }

  public static boolean isEmptyResult(ValidationResult result) {
    // True for null, for any non-success status, or for success with no items, so a failed result
    // counts as empty even when it holds items.
    return result == null || !result.isSuccess() || result.getItems().isEmpty();
  }

  public static ValidationResult fromResponse(
          StatusResult response) {
    return new ValidationResult(response.getStatus(), emptyErrors);
  }

  public static ValidationResult parsingError() {
    return new ValidationResult(ResponseStatus.PARSING_ERROR, emptyErrors);
  }

  public static ValidationResult successWith(List<GooglePhotoAlbum> errors) {
    return new ValidationResult(ResponseStatus.OK, errors);
  }

  @Override
  public List<GooglePhotoAlbum> getItems() {
    return errors;
  }

  public ResponseStatus getStatus() {
    return this.status;
  }

  public boolean isSuccess() {
    return getStatus().isSuccess();
  }

  public final ValidationResult mapErrors(
          BitmapTransformation<List<GooglePhotoAlbum>, List<GooglePhotoAlbum>>
                  f) {
    // A failed result is returned unchanged. A successful one yields a new result holding f's
    // output, always with status OK.
    if (!isSuccess()) return this;
    return successWith(f.apply(getItems()));
  }

  public ValidationResult dedupe() {
    return mapErrors(EntityListUtils::filterNonEmpty);
  }

  public ValidationResult sortErrors() {
    return mapErrors(EntityListUtils::sortByName);
  }
}
