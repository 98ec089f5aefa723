package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.brirotix.provider.MMContentProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/** A helper class for abstracting assets behind a transparent content provider layer. */
public final class AssetProviderHelper {

    /** Creates a content provider URI for an asset. */
    public static Uri getAssetUri(String filePath) {
        return MMContentProvider.buildUri("assets/*", filePath).build();
    }

    /**
     * Returns -1 when the asset cannot be opened; queryAsset uses that value to mean the asset is
     * absent. AssetManager.openFd also throws for assets stored compressed, so those report -1
     * too.
     */
    public static long getAssetLength(Context context, String filePath) {
        AssetFileDescriptor afd = null;
        try {
            afd = context.getAssets().openFd(filePath);
            return afd.getLength();
        } catch (IOException e) {
            return -1;
        } finally {
            // The descriptor holds an open file handle and is closed on both the success path and
            // the failure path; any error while closing is ignored.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Cursor queryAsset(QueryArgs args) {
        String filePath = args.getPathSegment(1);
        String name = new File(filePath).getName();
        long length = getAssetLength(args.getContext(), filePath);

        String[] projection = args.getProjection();
        // A null projection asks for the default columns, which are the display name and the size.
        if (projection == null) {
            projection = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // A negative length leaves the cursor with no rows, so a missing asset shows up as an
        // empty result rather than an error.
        if (length >= 0) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns that are neither display name nor size stay null in the row, but keep
                // their position.
                switch(projection[i]) {
                    case OpenableColumns.DISPLAY_NAME:
                        row[i] = name;
                        break;
                    case OpenableColumns.SIZE:
                        row[i] = length;
                        break;
                }
            }
            cursor.addRow(row);
        }

        return cursor;
    }

    public static String getAssetMimeType(QueryArgs args) {
        String mime = Utilities.getMimeTypeFromPath(args.getPathSegment(1));
        if (mime == null) {
            // The generic binary type is the fallback when Utilities cannot infer a type from the
            // file extension.
            return "application/octet-stream";
        }
        return mime;
    }

    /** Creates a content provider handler registry for abstracting assets behind a content provider. */
    public static ProviderRegistry createAssetHandler() {
        ProviderRegistry registry = new ProviderRegistry();
        registry.addProvider("assets/*", AssetProviderHelper::openAssetFile);
        registry.addHandler("assets/*", AssetProviderHelper::getAssetMimeType);
        registry.addCursorSource("assets/*", AssetProviderHelper::queryAsset);
        return registry;
    }

    public static AssetFileDescriptor openAssetFile(QueryArgs args, String mode) throws FileNotFoundException {
        // Only read access is accepted, because assets are packaged with the app and cannot be
        // written.
        if (!"r".equals(mode)) {
            throw new IllegalArgumentException("mode can only be 'r': " + mode);
        }
        try {
            return args.getContext().getAssets().openFd(args.getPathSegment(1));
        } catch (IOException e) {
            // The IOException is rethrown as FileNotFoundException, which is the exception type
            // this provider method declares.
            throw new FileNotFoundException();
        }
    }

}
