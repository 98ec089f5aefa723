/*
 * A request to play a titled list of items from a launch intent. toBundle and the bundle
 * constructor carry only the items and the intent, so the title has to be passed separately. Both
 * constructors set shuffleEnabled to true and leave the other options at fixed defaults. cacheFile
 * is the only field that can change after construction.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;

public class PlaybackRequest
{
    public final String title;
    public final PlaybackItem[] items;
    public final Intent launchIntent;
    public final boolean shuffleEnabled;
    public final boolean offlineOnly;
    public File cacheFile;
    public final PageTarget listener;
    public final boolean prefetch;

    public PlaybackRequest(String title, PlaybackItem[] items, Intent launchIntent)
    {
        this.title = title;
        this.items = items;
        this.launchIntent = launchIntent;
        this.shuffleEnabled = true;
        this.offlineOnly = false;
        this.cacheFile = null;
        this.listener = null;
        this.prefetch = false;
    }

    public File getCacheFile()
    {
        return cacheFile;
    }

    public Bundle toBundle()
    {
        // The bundle holds exactly two keys, itemBundles and intent, which are the keys the bundle
        // constructor reads back.
        final Bundle bundle = new Bundle(2);
        final Bundle[] itemBundles = new Bundle[items.length];
        for (int i = 0; i < items.length; i++)
        {
            itemBundles[i] = items[i].toBundle();
        }
        bundle.putParcelableArray("itemBundles", itemBundles);
        bundle.putParcelable("intent", launchIntent);
        return bundle;
    }

    public PlaybackRequest(String title, Bundle bundle)
    {
        this.title = title;
        // The bundle must contain the itemBundles array. If it is missing, getParcelableArray
        // returns null and reading its length throws.
        final Parcelable[] itemBundles = bundle.getParcelableArray("itemBundles");
        items = new PlaybackItem[itemBundles.length];
        for (int i = 0; i < itemBundles.length; i++)
        {
            // Each element is cast back to Bundle, as toBundle wrote it.
            items[i] = new PlaybackItem((Bundle) itemBundles[i]);
        }
        launchIntent = bundle.getParcelable("intent");
        this.shuffleEnabled = true;
        this.offlineOnly = false;
        this.cacheFile = null;
        this.listener = null;
        this.prefetch = false;
    }
}
