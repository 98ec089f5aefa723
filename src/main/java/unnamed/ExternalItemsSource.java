/*
 * Builds an upload request for shared files inside a Bundle. setItems stores the array under one
 * key, getItems reads it back, and start sends the whole Bundle to ActionService with the
 * external-upload action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.brirotix.addtomimedia.ExternalUploadItemInfo;
import com.brirotix.sync.ActionService;

/**
 * Files shared into the app from other apps, to be added to the upload queue by ActionService.
 */
public final class ExternalItemsSource {

    public final Bundle extras;

    public ExternalItemsSource() {
        this(null);
    }

    public ExternalItemsSource(Bundle extras) {
        // A null bundle becomes an empty one, so getItems on it returns an empty array.
        this.extras = extras != null ? extras : new Bundle();
    }

    public ExternalItemsSource setItems(ExternalUploadItemInfo[] items) {
        extras.putParcelableArray("items", items);
        return this;
    }

    /**
     * Empty when no items were set.
     */
    public ExternalUploadItemInfo[] getItems() {
        Parcelable[] parcelables = extras.getParcelableArray("items");
        if (parcelables == null) {
            return new ExternalUploadItemInfo[0];
        }
        ExternalUploadItemInfo[] items = new ExternalUploadItemInfo[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            // Each element is cast, so anything other than an ExternalUploadItemInfo under the key
            // throws a ClassCastException.
            items[i] = (ExternalUploadItemInfo) parcelables[i];
        }
        return items;
    }

    public void start(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_UPLOAD_EXTERNAL_ITEMS");
        // The bundle itself is sent, not just the items, so any other extras set on it travel
        // along.
        intent.putExtra("EXTRA_ACTION_BUILDER", extras);
        context.startService(intent);
    }
}
