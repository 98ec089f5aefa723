package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Database action that brings the stored drive suggestions in line with the server's list. A
 * listed suggestion is written through ConfigApplier, over the stored row with the same cloud id or
 * as a new row; a stored suggestion the server no longer lists is deleted, unless the user's
 * response to it still waits to be sent (state bit 8).
 */
public final class SuggestionPruner implements DatabaseAction {

    public final ConfigData[] suggestions;

    public SuggestionPruner(ConfigData[] suggestions) {
        this.suggestions = suggestions;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        // Keyed by cloud id; a repeated id keeps the last entry.
        Map<Long, ConfigData> listed = new LinkedHashMap<>();
        if (suggestions != null) {
            for (ConfigData suggestion : suggestions) {
                if (suggestion != null) {
                    listed.put(suggestion.timestamp, suggestion);
                }
            }
        }
        ConfigApplier applier = new ConfigApplier();
        Column[] columns = applier.getItems();
        // Bound by the columns' table indices; the id column (index 0) is the where argument.
        SqlDatabaseQuery update = DriveSuggestionsTable.getTable().update(db)
                .setValues(new RowBuilder().addAll(columns))
                .setWhere(DriveSuggestionsTable.idColumn.eq(JsonValue.ofSmallInt(0)))
                .createHelper();
        List<Long> removed = new ArrayList<>();
        int[] changes = {0};
        DriveSuggestionsTable.getTable().select(db)
                .observeList(new DriveSuggestionRow(ArrayUtils.concatAll(new Column[]{DriveSuggestionsTable.idColumn}, columns)))
                .forEach(row -> {
                    // getSize reads the cloud id.
                    ConfigData config = listed.remove(row.getSize());
                    if (config == null) {
                        if ((row.getState() & 8) == 0) {
                            removed.add(row.getId());
                        }
                        return;
                    }
                    DriveFolderRecord record = new DriveFolderRecord(columns);
                    applier.apply(row, config, record);
                    if (!record.matches(row)) {
                        record.bindTo(update);
                        update.bindLong(0, row.getId());
                        update.execute();
                        changes[0]++;
                    }
                });
        if (!removed.isEmpty()) {
            changes[0] += DriveSuggestionsTable.getTable().delete(db)
                    .where(DriveSuggestionsTable.idColumn.in(removed))
                    .execute();
        }
        if (!listed.isEmpty()) {
            SqlDatabaseQuery insert = DriveSuggestionsTable.getTable().insert(db)
                    .setValues(new RowBuilder().addAll(columns))
                    .createHelper();
            for (ConfigData config : listed.values()) {
                DriveFolderRecord record = new DriveFolderRecord(columns);
                applier.apply(null, config, record);
                record.bindTo(insert);
                insert.executeInsert();
                changes[0]++;
            }
        }
        if (changes[0] != 0) {
            callback.notifyChange(SuggestionsQuery.getUri());
        }
    }
}
