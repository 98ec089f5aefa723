/*
 * Holds the parameters for copying a media item in a Bundle and reads and writes each one through
 * typed accessors. startCopyService sends that Bundle to ActionService under the
 * ACTION_COPY_MEDIA_ITEM_INFO action, so set every value before calling it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class CopyMediaItemParams
{
    public void startCopyService(Context context)
    {
        Intent copyItemAttributesIntent = new Intent(context, ActionService.class);
        copyItemAttributesIntent.setAction("ACTION_COPY_MEDIA_ITEM_INFO");
        copyItemAttributesIntent.putExtra("EXTRA_ACTION_BUILDER", extras);
        context.startService(copyItemAttributesIntent);
    }

    public Bundle getExtras() { return extras; }
    public CopyMediaItemParams()
    {
        this(null);
    }
    public CopyMediaItemParams(Bundle bundle)
    {
        // A null Bundle is replaced by an empty one, so extras is never null and every getter can
        // read from it.
        extras = bundle != null ? bundle : new Bundle();
    }
    public final Bundle extras;

    public long getCollectionId()
    {
        // Long.MIN_VALUE marks an unset id, which keeps it distinct from a stored 0; getEncodedOn
        // and getSourceMediaItemId use the same marker.
        return extras.getLong("collectionId", Long.MIN_VALUE);
    }

    public long getEncodedOn()
    {
        return extras.getLong("encodedOn", Long.MIN_VALUE);
    }
    public boolean isCropForWallpaper()
    {
        return extras.getBoolean("cropForWallpaper", false);
    }
    public long getSourceMediaItemId()
    {
        return extras.getLong("sourceMediaItemId", Long.MIN_VALUE);
    }
    public boolean isFavorite()
    {
        // A missing flag reads as false.
        return extras.getBoolean("favorite");
    }
    public String getOutputPath()
    {
        // Returns null when no path has been set; getSourcePath behaves the same way.
        return extras.getString("outputPath");
    }
    public String getSourcePath()
    {
        return extras.getString("sourcePath");
    }
    public void setCollectionId(long collectionId)
    {
        extras.putLong("collectionId", collectionId);
    }

    public void setEncodedOn(long eO)
    {
        extras.putLong("encodedOn", eO);
    }
    public void setCropForWallpaper(boolean cropForWallpaper)
    {
        extras.putBoolean("cropForWallpaper", cropForWallpaper);
    }
    public void setSourceMediaItemId(long itemId)
    {
        extras.putLong("sourceMediaItemId", itemId);
    }

    public void setFavorite(boolean favorite)
    {
        extras.putBoolean("favorite", favorite);
    }
    public void setOutputPath(String path)
    {
        extras.putString("outputPath", path);
    }
    public void setSourcePath(String path)
    {
        extras.putString("sourcePath", path);
    }
}
