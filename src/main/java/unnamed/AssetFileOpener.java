package unnamed;

import android.content.res.AssetFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Opens the file behind a provider uri.
 */
public interface AssetFileOpener
{
    /**
     * A single abstract method, so a lambda can supply it.
     */
    AssetFileDescriptor openAssetFile(QueryArgs args, String mode) throws FileNotFoundException;
}
