package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * A file or folder reached through the Storage Access Framework, as a document under a tree that
 * the user granted. The parent is the folder it was found in; it is null for the tree's root.
 */
public abstract class ResolvedFile {

    public final ResolvedFile parent;

    public ResolvedFile(ResolvedFile parent) {
        this.parent = parent;
    }

    /**
     * The root folder of a granted document tree.
     */
    public static ResolvedFile fromUri(Context context, Uri treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        return new SafDocumentFile(null, context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId));
    }

    public abstract boolean exists();

    public abstract ResolvedFile createFile(String type, String displayName);

    public abstract boolean delete();

    public abstract String getName();

    public abstract Uri getUri();

    public abstract ResolvedFile[] listFiles();

    /**
     * The file or folder in this folder with the display name; null when there is none.
     */
    public ResolvedFile child(String displayName) {
        for (ResolvedFile file : listFiles()) {
            if (displayName.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }
}
