/*
 * Collects the content URIs shared into the hosting activity through its intent's ClipData, once,
 * when the activity is created. Only URIs whose MIME type is an image or a video are kept, each
 * wrapped as an ImageSource with fullSize set. The fullSize flag serves as the selection state:
 * hasSelection and getSelectedUris both read it. The action bar enables the host's done button
 * only while some item is selected.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brirotix.addtomimedia.ExternalUploadActivity;

import java.util.ArrayList;
import java.util.List;

public class ExternalUploadFragment extends BaseRouteFragment {

    public ImageSource[] items;

    /**
     * Returns null when the activity, its intent or the clip data is missing. Items without a URI
     * are skipped, so the array can be shorter than the clip's item count, or empty.
     */
    public static Uri[] getClipDataUris(Activity activity) {

        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }

        ClipData clip = null;
        if (intent != null) {
            clip = intent.getClipData();
        }

        if (clip == null) {
            return null;
        }

        final int itemCount = clip.getItemCount();
        final List<Uri> uris = new ArrayList<>(itemCount);

        for (int i = 0; i < itemCount; i++) {
            ClipData.Item item = clip.getItemAt(i);
            Uri uri = item.getUri();

            if (uri != null) {
                uris.add(uri);
            }
        }
        return uris.toArray(new Uri[uris.size()]);
    }

    @Override
    public void updateActionBar() {
        super.updateActionBar();
        // The host must be an ExternalUploadActivity, since the cast fails for any other activity.
        ExternalUploadActivity activity = (ExternalUploadActivity) getActivity();
        if (activity != null) {
            activity.getDoneButton().setEnabledState(hasSelection());
        }
    }

    public ImageSource[] getItems() {
        return items;
    }

    /**
     * Needs items to be non-null, which holds only once onActivityCreated has found clip data.
     */
    public List<Uri> getSelectedUris() {
        List<Uri> result = new ArrayList<>(items.length);
        for (ImageSource item : items) {
            if (item.fullSize) {
                result.add(item.uri);
            }
        }
        return result;
    }

    /**
     * Gives false while items is unset and for an empty array.
     */
    public boolean hasSelection() {
        if (items == null) {
            return false;
        }

        for (ImageSource item : items) {
            if (item.fullSize) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The shared uris are read only once.
        if (items == null) {
            // Example: a clip of three items, one of them text-only, yields two URIs here, and
            // then only those that pass the MIME check are kept.
            Uri[] clipDataUris = getClipDataUris(getActivity());
            if (clipDataUris != null) {
                List<ImageSource> sources = new ArrayList<>(clipDataUris.length);
                for (Uri uri : clipDataUris) {
                    // Keep only items with an accepted mime type.
                    String mime = Utilities.getMimeType(getActivity(), uri);
                    if (mime != null
                            && (Utilities.isImageMimeType(mime) || Utilities.isVideoMimeType(mime))) {
                        sources.add(new ImageSource(uri, true /* fullSize */));
                    }
                }
                // When nothing passes the filter, items becomes an empty array rather than null,
                // so the clip data is not read again.
                items = sources.toArray(new ImageSource[sources.size()]);
            }
        }
    }
}
