package unnamed;

import com.brirotix.R;

/**
 * Fixed description of the Google Photos source. Every method returns a constant, so instances
 * hold no state.
 */
public class GooglePhotosPlaceholder implements ThirdPartyAlbumSource, AlbumSourceFactory<ValidationResult, GooglePhotoAlbum> {

    @Override
    public ValidationResult createEmptySource() {
        // The empty source is just a successful ValidationResult. No albums are produced here.
        return ValidationResult.success();
    }

    @Override
    public int getCoverDrawableRes() {
        return R.drawable.google_album_cover_background;
    }

    @Override
    public int getTitleRes() {
        return R.string.import_from_google_photos_title;
    }

    @Override
    public int getPlaceholderTitleRes() {
        return R.string.third_party_albums_placeholder_title;
    }

    @Override
    public int getPlaceholderTextRes() {
        return R.string.google_photos_placeholder_text;
    }

    @Override
    public int getSourceTitleRes() {
        return R.string.third_party_albums_title;
    }

    @Override
    public int getIconRes() {
        return R.drawable.i_32_logos_google;
    }
}
