package unnamed;

import android.content.Intent;

/**
 * The Google Photos album picker screen as its presenter drives it: the albums, the account
 * chooser, the recovery of a lost access token, and the end of the picker with a result.
 */
public interface AlbumPickerView extends AlbumsView<ValidationResult, GooglePhotoAlbum> {

    void showAccountChooser();

    void showRecoveryDialog(String email, Intent recoveryIntent);

    void showAlbumsError();

    void onSelectionCleared();

    void finishWithResult(int status);
}
