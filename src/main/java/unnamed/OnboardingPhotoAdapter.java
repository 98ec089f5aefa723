/*
 * Binds an onboarding page's photos into a photo layout, choosing which view ids to fill from the
 * layout resource given at construction. onBindItem writes photos[i] into the i-th id, and for the
 * drive layout also sets a location reply text from the third photo. Layouts with no photo ids
 * bind no photos, and unknown layouts are rejected in the constructor.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.login.onboarding.OnboardingPhotoLayout;
import com.brirotix.ui.listview.ListView;

public class OnboardingPhotoAdapter
    extends ListItemAdapter<OnboardingPhotoAdapter.OnboardingPhotoViewHolder, OnboardingPage> {

  public final int layoutRes;
  public final int[] photoIds;

  public OnboardingPhotoAdapter(int layoutRes) {
    super(layoutRes);
    this.layoutRes = layoutRes;

    // Each known layout maps to the ids of its photo slots in order; three layouts have none, and
    // any other layout throws IllegalArgumentException.
    switch (layoutRes) {
      case R.layout.onboarding_collections_photos:
        photoIds = new int[] {
            R.id.onboarding_collections_photo_0,
            R.id.onboarding_collections_photo_1,
            R.id.onboarding_collections_photo_2,
            R.id.onboarding_collections_photo_3,
            R.id.onboarding_collections_photo_4,
            R.id.onboarding_collections_photo_5,
            R.id.onboarding_collections_photo_6,
            R.id.onboarding_collections_photo_7,
            R.id.onboarding_collections_photo_8
        };
        break;

      case R.layout.onboarding_automatic_uploads_photos:
        photoIds = new int[] {
            R.id.onboarding_automatic_uploads_photo_0,
            R.id.onboarding_automatic_uploads_photo_1,
            R.id.onboarding_automatic_uploads_photo_2,
            R.id.onboarding_automatic_uploads_photo_3,
            R.id.onboarding_automatic_uploads_photo_4,
            R.id.onboarding_automatic_uploads_photo_5,
            R.id.onboarding_automatic_uploads_photo_6,
            R.id.onboarding_automatic_uploads_photo_7,
            R.id.onboarding_automatic_uploads_photo_8
        };
        break;

      case R.layout.onboarding_enjoy_anywhere_photos:
        photoIds = new int[] {
            R.id.onboarding_enjoy_anywhere_photo_0,
            R.id.onboarding_enjoy_anywhere_photo_1,
            R.id.onboarding_enjoy_anywhere_photo_2,
            R.id.onboarding_enjoy_anywhere_photo_3
        };
        break;

      case R.layout.onboarding_mi_drive_photos:
        photoIds = new int[] {
            R.id.onboarding_mi_drive_photo_0,
            R.id.onboarding_mi_drive_photo_1,
            R.id.onboarding_mi_drive_photo_2
        };
        break;

      case R.layout.onboarding_protect:
      case R.layout.onboarding_share:
      case R.layout.onboarding_easy_tools:
        photoIds = new int[0];
        break;

      default:
        throw new IllegalArgumentException("unknown layout: "+layoutRes);
    }
  }

  @Override
  public OnboardingPhotoViewHolder findHeader(View root) {
    OnboardingPhotoViewHolder header = new OnboardingPhotoViewHolder();
    // The root view itself is cast to OnboardingPhotoLayout, so the layout's root must be one.
    header.photoLayout = (OnboardingPhotoLayout)root;

    return header;
  }

  @Override
  public void onBindItem(
      View view,
      OnboardingPhotoViewHolder header,
      OnboardingPage item) {
    if (item.photos != null) {
      // item.photos must have at least photoIds.length entries or indexing throws; e.g. the
      // collections layout needs 9.
      for (int i = 0; i < photoIds.length; i++) {
        header.photoLayout.setItemPhoto(photoIds[i], item.photos[i]);
      }

      if (layoutRes == R.layout.onboarding_mi_drive_photos) {
        // Reads the location label of photo index 2; a photo there that is not an OnboardingPhoto
        // gives no label.
        String geoMessage = item.photos[2] instanceof OnboardingPhoto
            ? ((OnboardingPhoto) item.photos[2]).locationLabel : null;
        // An empty or missing label sets the comment text to null instead of a formatted reply.
        String where = !NullSafeStrings.isEmpty(geoMessage)
            ? view.getResources().getString(R.string.onboarding_where_is_that_reply, geoMessage)
            : null;
        header.photoLayout.setItemText(
            R.id.onboarding_mi_drive_geo_comment,
            where);
      }
    }
  }

  @Override
  public float getOffsetX(
      View view, OnboardingPhotoViewHolder header, OnboardingPage item, ListView listView,
      float contentWidth) {
    // Example: content width 300 and left padding 10 give (300 + 10) * 2 - 10 = 610.
    return (contentWidth + view.getPaddingLeft()) * 2 - view.getPaddingLeft();
  }

  public static class OnboardingPhotoViewHolder {
    public OnboardingPhotoLayout photoLayout;
  }
}
