/*
 * Database open helper that upgrades the schema one version at a time using a static table of
 * steps keyed by the version being left. Versions below 78 are not migrated: every table is
 * dropped and recreated empty. From 78 on, onUpgrade walks each intermediate version, running the
 * registered step when there is one and skipping versions without an entry.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.brirotix.essence.DaoMaster;

public class MigrationOpenHelper extends DaoMaster.OpenHelper {

    /**
     * Upgrade steps, keyed by the schema version they upgrade from.
     */
    public static SparseArray<DatabaseMigration> migrations = new SparseArray<>();

    static {
        // Steps run in key order during an upgrade, each seeing the schema left by the one before,
        // so a new schema change belongs under the version it upgrades from.
        migrations.put(83, new Migration83());
        // 84, 85, 86 left empty
        migrations.put(87, new UploadItemMigration());
        // 88 empty
        migrations.put(89, new Migration89());
        // 90, 91 empty
        migrations.put(92, new UploadItemTableMigration());
        migrations.put(93, new UploadItemContentTypeMigration());
        // 94 - no changes
        // 95 - no changes
        // 96 - no changes
        // 97 - no changes
        // 98 - no changes
        // 99 - no changes
        // 100 - no changes
        // 101 - no changes
        migrations.put(102, new MusicDatabaseUpgrader());
        migrations.put(103, new MusicDbUpgrader());
        // 104 - no changes
        migrations.put(105, new UploadItemSchemaUpgrade());
        // 106 - empty
        // 107, 108, 109, 110, 111, 112, 113 - empty
        migrations.put(114, new MergedMediaDatabaseUpgrade());
        migrations.put(115, new Migration115());
        // 116 - empty
        migrations.put(117, new PendingSyncMigration());
        // 118 - no changes
        migrations.put(119, new HiddenColumnMigration());
        migrations.put(120, new DatabaseUpgrader());
        // 121, 122, 123, 124, 125, 126 - no changes
        migrations.put(127, new MergedMediaItemDbUpgrade());
        migrations.put(128, new MediaCacheTableMigration());
        migrations.put(129, new AddedOnColumnUpgrade());
        migrations.put(130, new AddStreamUrlColumnUpgrade());
        migrations.put(131, new Migration131());
        migrations.put(132, new ThumbnailUrlMigration());
        // 133 - empty
        migrations.put(134, new Migration134());
        migrations.put(135, new Migration135());
        migrations.put(136, new Migration136());
        // 137, 138 - empty
        migrations.put(139, new AddUserSyncFlagMigration());
        migrations.put(140, new Migration140());
        migrations.put(141, new Migration141());
        migrations.put(142, new MergedCollectionMigration());
        migrations.put(143, new MergedMediaServerHashMigration());
        migrations.put(144, new MergedCollectionCopyColumnsMigration());
        migrations.put(145, new UploadItemIonMigration());
        // 146 - no changes
        migrations.put(147, new MergedMediaUrlMigration());
        // 148, 149, 150 - no changes
        migrations.put(151, new ExternalImportMigration());
        // 152, 153, 154 - no changes
        migrations.put(155, new RecurringMigration());
        migrations.put(156, new AddTagsColumnMigration());
        // Separate RecurringMigration instances serve 155 and 157, so that step runs twice on an
        // upgrade path crossing both.
        migrations.put(157, new RecurringMigration());
    }

    public MigrationOpenHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * {@inheritDoc}
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop-and-create path returns without consulting the migration table, so all existing
        // rows are lost.
        if (oldVersion < 78) {
            AppLog.warn("DatabaseOpenHelper", "Upgrade from unsupported version = " + oldVersion +
                    ", dropping all tables");
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, false);
            return;
        }
        // Example: oldVersion 92 with newVersion 94 runs UploadItemTableMigration for 92 to 93,
        // then UploadItemContentTypeMigration for 93 to 94; from 84 to 88 only the 87 step runs.
        while (oldVersion < newVersion) {
            int newSchemaVersion = oldVersion + 1;
            AppLog.info("DatabaseOpenHelper", "Upgrading schema from version " + oldVersion + " to " + newSchemaVersion);
            // SparseArray.get gives null for an absent key, which marks a version with no schema
            // change.
            DatabaseMigration upgrader = migrations.get(oldVersion);
            if (upgrader != null) {
                upgrader.upgrade(db);
            }
            // Advancing even when no step ran is what keeps the loop finite; a step that throws
            // stops the loop and the exception propagates.
            oldVersion = newSchemaVersion;
        }
    }
}
