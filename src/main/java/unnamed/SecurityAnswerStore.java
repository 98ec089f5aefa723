/*
 * Implements StringValueStore on the settings database: writes are handed to appComponent.enqueue
 * as an SqlMigration, while reads query appComponent's database directly.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/* Reads and writes the security answer as setting 22 of the settings database. */
public class SecurityAnswerStore implements StringValueStore {
    private final SecurityQuestionRepository repository;
    private final AppComponent appComponent;

    SecurityAnswerStore(SecurityQuestionRepository repository, AppComponent appComponent) {
        this.repository = repository;
        this.appComponent = appComponent;
    }

    @Override
    public void setValue(String answer) {
        appComponent.enqueue(new SqlMigration<Object>(){

            @Override
            public Object execute(SQLiteDatabase database, SyncCallback sync) {

                // This key must match the one get reads.
                SettingsStore.setStringValue(database,
                        22L,
                        answer);
                // execute returns null because the write has no result to report.
                return null;
            }
        });
    }

    @Override
    public String get() {
        return  SettingsStore.getStringValue(appComponent.getDatabase(), 22L);
    }
}
