/*
 * Merges a list of protected questions into the questions table, matching them by merge id.
 * execute runs updateExistingQuestions before insertNewQuestions: the first pass records every
 * matched id in mergedIds, and the second inserts only questions missing from it, so this order
 * stops duplicates. MergeStats counts the outcome and is logged at the end.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.LongSparseArray;

public final class QuestionListMerger implements DatabaseAction {

    /**
     * Merge id to table row id for every question updated, left unchanged or inserted.
     */
    public final LongSparseArray<Long> mergedIds = new LongSparseArray<>();
    public final MergeStats stats = new MergeStats();

    public final SettingsSerializer questionHelper = new SettingsSerializer();
    public final LongSparseArray<Question> protectedQuestions;

    public QuestionListMerger(Question[] protectedQuestions) {
        this.protectedQuestions = indexById(protectedQuestions);
    }

    /**
     * A null array gives an empty index; elements must be non-null, and a repeated mergeId keeps
     * the last question.
     */
    public static LongSparseArray<Question> indexById(Question[] questions) {
        int qcount = questions != null ? questions.length : 0;
        LongSparseArray<Question> res = new LongSparseArray<>();
        for (int i = 0; i < qcount; i++) {
            Question q = questions[i];
            res.put(q.mergeId, q);
        }
        return res;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback syncCallback) {
        // all counts every protected question, whatever its outcome.
        stats.all += protectedQuestions.size();
        updateExistingQuestions(db, syncCallback);
        insertNewQuestions(db, syncCallback);
        AppLog.info("QuestionListMerger", "protect: merge stats=%s", stats);
    }

    public final void updateExistingQuestions(SQLiteDatabase db, SyncCallback syncCallback) {
        Column[] columns = questionHelper.getItemTypes();
        Column[] queryColumns = ArrayUtils.concat(new Column[]{QuestionsTable.idColumn}, columns);
        PreferencesEditor entry = new PreferencesEditor(columns);
        // Prepared once and reused for every changed row; the id in the where clause is bound per
        // row with bindLong.
        SqlDatabaseQuery toUpdate = QuestionsTable.getTable()
                .update(db)
                .setValues(new RowBuilder()
                        .addAll(columns)
                )
                .setWhere(QuestionsTable.idColumn
                        .eq(JsonValue.ofSmallInt(0))
                )
                .createHelper();

        QuestionsTable.getTable()
                .select(db)
                .observeList(new EntityRecord(queryColumns))
                .forEach(record -> {
                    // A row's creation time is the key matched against the protected questions'
                    // merge ids; rows with no match are left untouched, not deleted.
                    long creationTime = record.getCreationTime();
                    Question protectedQuestion = protectedQuestions.get(creationTime);
                    if (protectedQuestion == null) {
                        return;
                    }

                    long questionId = record.getId();
                    questionHelper.copyFields(record, protectedQuestion, entry);
                    // copyFields fills entry from the protected question; the row is written only
                    // when that differs from what it already holds.
                    if (!entry.matches(record)) {
                        entry.bindTo(toUpdate);
                        toUpdate.bindLong(0, questionId);
                        toUpdate.executeUpdateDelete();

                        syncCallback.notifyChange(CollectionSortColumns.SECURITY_QUESTIONS.uri);
                        AppLog.info("QuestionListMerger", "protect: updated question id=%d mergeId=%d", questionId, creationTime);
                        stats.updated += 1;
                    } else {
                        stats.unchanged += 1;
                    }
                    // Matched rows are recorded whether or not they changed, so the insert pass
                    // skips them.
                    mergedIds.put(creationTime, questionId);
                });
    }

    public final void insertNewQuestions(SQLiteDatabase db, SyncCallback syncCallback) {
        Column[] columns = questionHelper.getItemTypes();
        PreferencesEditor entry = new PreferencesEditor(columns);
        SqlDatabaseQuery insertQuery = QuestionsTable.getTable()
                .insert(db)
                .setValues(new RowBuilder()
                        .addAll(columns)
                )
                .createHelper();

        int qcount = protectedQuestions.size();
        for (int i = 0; i < qcount; i++) {
            Question protectedQuestion = protectedQuestions.valueAt(i);
            if (protectedQuestion == null) {
                continue;
            }
            // Example: with three protected questions of which two matched rows, only the third is
            // inserted, leaving all=3, updated+unchanged=2, inserted=1.
            boolean isNewQuestion = mergedIds.get(protectedQuestion.mergeId) == null;
            if (isNewQuestion) {
                long creationTime = protectedQuestion.mergeId;
                // No existing row is passed, since this question has none.
                questionHelper.copyFields(null, protectedQuestion, entry);
                entry.bindTo(insertQuery);
                long newQuestionId = insertQuery.executeInsert();
                mergedIds.put(creationTime, newQuestionId);

                syncCallback.notifyChange(CollectionSortColumns.SECURITY_QUESTIONS.uri);
                AppLog.info("QuestionListMerger", "protect: new question id=%d mergeId=%d", newQuestionId, creationTime);
                stats.inserted += 1;
            }
        }
    }


    public static class MergeStats {
        public int all;
        public int inserted;
        public int updated;
        public int unchanged;

        @Override
        public String toString() {
            return "{"
                + " all=" + this.all
                + " updated=" + this.updated
                + " unchanged=" + this.unchanged
                + " inserted=" + this.inserted
                + "}";
        }
    }
}
