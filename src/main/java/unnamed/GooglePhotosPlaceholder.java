/*
 * Returns fixed resource ids for an import source's background, logo, titles and placeholder text,
 * plus a successful validation result as its default config; no state is involved.
 */
package unnamed;

import com.brirotix.R;

public class GooglePhotosPlaceholder implements ImportModel, AlbumProvider<ValidationResult, GooglePhotoAlbum> {

    @Override
    public ValidationResult getDefaultConfig() {
        // Nothing is checked; the default is an immediate success.
        return ValidationResult.success();
    }

    @Override
    public int getBackgroundRes() {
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
    public int getAlbumsListTitleRes() {
        return R.string.third_party_albums_title;
    }

    @Override
    public int getLogoRes() {
        return R.drawable.i_32_logos_google;
    }
}
