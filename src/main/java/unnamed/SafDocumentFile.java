/*
 * A ResolvedFile backed by a Storage Access Framework document URI, with every operation going
 * through DocumentsContract and the context's ContentResolver. Failures in create, delete and
 * listing come back as null, false or a shorter array instead of exceptions. Files made by
 * createFile and listFiles take this object as their parent and share its context.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import java.util.ArrayList;

public class SafDocumentFile extends ResolvedFile {
    public Context context;
    public Uri uri;

    public SafDocumentFile(ResolvedFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    /**
     * A null argument is ignored. Runtime exceptions from close are rethrown, while checked ones
     * are swallowed.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) { }
        }
    }

    /**
     * Any exception, including a provider refusing the request, yields null instead of
     * propagating.
     */
    public static Uri createDocument(Context context, Uri parent, String mimeType, String displayName) {
        try {
            return DocumentsContract.createDocument(context.getContentResolver(), parent, mimeType, displayName);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean exists() {
        return DocumentQueries.exists(context, uri);
    }

    @Override
    public ResolvedFile createFile(String type, String displayName) {
        Uri result = createDocument(context, uri, type, displayName);
        if (result != null) {
            return new SafDocumentFile(this, context, result);
        } else {
            return null;
        }
    }

    @Override
    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getName() {
        return DocumentQueries.getName(context, uri);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public ResolvedFile[] listFiles() {
        ContentResolver resolver = context.getContentResolver();
        // The children URI is built from this tree-based URI and its own document id.
        // getDocumentId throws IllegalArgumentException for a URI that is not a document URI, and
        // since this line sits outside the try, that exception reaches the caller.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        ArrayList<Uri> results = new ArrayList<>();
        Cursor c = null;
        try {
            // Only the document id column is needed to build each child URI. A null cursor or any
            // failure while reading is caught and logged, and the children read up to that point
            // are still returned.
            c = resolver.query(childrenUri, new String[] { "document_id" }, null, null, null);
            while (c.moveToNext()) {
                final String documentId = c.getString(0);
                final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
                results.add(documentUri);
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            closeQuietly(c);
        }
        ResolvedFile[] resultFiles = new ResolvedFile[results.size()];
        for (int i = 0; i < results.size(); i++) {
            resultFiles[i] = new SafDocumentFile(this, context, results.get(i));
        }
        return resultFiles;
    }
}
