/*
 * Wraps the callback-based PhotoRequest in a Single: each subscription starts a new request for
 * userToken and succeeds with the token and photo the callback delivers.
 */
package unnamed;

public class PhotoPicker {


  public Single<PickedPhoto> fetchPhotos(final String userToken) {
    return Single.create(
        emitter -> {
          PhotoRequest photoPicker = new PhotoRequest(userToken,
              (token, photo) -> emitter.onSuccess(new PickedPhoto(token, photo)));
          photoPicker.start();
        }
    );
  }
}
