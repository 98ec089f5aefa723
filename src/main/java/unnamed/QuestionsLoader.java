/*
 * Queries the security_questions table in the background into a TitleHolder. The holder maps each
 * active question's cloud id to its title. register() ties the loader to
 * R.id.loader_security_questions for a fragment and hands every finished result to that fragment's
 * callback.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brirotix.R;

/**
 * Loads the active security questions, their titles by cloud id, and loads them again whenever a
 * sync merges new questions.
 */
public final class QuestionsLoader extends AsyncLoader<TitleHolder> {

    /**
     * Told of the questions each time they are loaded.
     */
    public interface QuestionsCallback {
        void onSecurityQuestionsResult(TitleHolder titleHolder);
    }

    public QuestionsLoader(Context context) {
        super(context);
        observeUri(CollectionSortColumns.SECURITY_QUESTIONS.uri);
    }

    /**
     * The type bound makes the fragment both a Fragment and a QuestionsCallback, so its callback
     * can be called directly. initLoader reuses a loader that already has this id instead of
     * creating a new one.
     */
    public static <F extends Fragment & QuestionsCallback> void register(final F fragment) {
        LoaderManager.getInstance(fragment).initLoader(R.id.loader_security_questions, null,
                new LoaderManager.LoaderCallbacks<TitleHolder>() {
                    @Override
                    public Loader<TitleHolder> onCreateLoader(int id, Bundle args) {
                        return new QuestionsLoader(fragment.requireContext());
                    }

                    @Override
                    public void onLoadFinished(Loader<TitleHolder> loader, TitleHolder data) {
                        fragment.onSecurityQuestionsResult(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<TitleHolder> loader) {
                        // ignored
                    }
                });
    }

    @Override
    public TitleHolder loadInBackground(TitleHolder data, int reasons) {
        // Reads whichever database the sync manager reports as active at the time of the load.
        SQLiteDatabase db = ServiceLocator.from(getContext()).getSyncManager().getActiveDatabase();
        TitleHolder result = new TitleHolder();
        result.titles = new LongSparseArray<>();
        // Only cloudId and title are selected, in that order, so they are read below as columns 0
        // and 1. Rows whose active value is 0 are skipped.
        Cursor cursor = db.query(QuestionsTable.getTable().getName(),
                new String[]{QuestionsTable.cloudIdColumn.getName(), QuestionsTable.titleColumn.getName()},
                QuestionsTable.activeColumn.getName() + " != 0", null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // If two rows share a cloud id, the later row's title overwrites the earlier one.
                result.titles.put(cursor.getLong(0), cursor.getString(1));
            }
        } finally {
            // The cursor is closed even when reading it throws.
            cursor.close();
        }
        return result;
    }
}
