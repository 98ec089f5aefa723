/*
 * View contract for progress, errors and back navigation during verification.
 */
package unnamed;

public interface ProfileVerificationView extends AlbumListContract<AlbumPickerView, GooglePhotoAlbum> {

    void showProgress();

    void showError(String message);

    void hideProgress();

    void navigateBack();

}
