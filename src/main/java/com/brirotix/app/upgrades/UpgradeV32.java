/*
 * Migrates four id sets from WallpaperPrefs into flags in the database. initialize must do the
 * conversion first: it turns each preference string set into a parenthesized SQL list, stores it
 * in a public field, and only then calls upgradeAllDatabases, whose upgrade calls read those
 * fields. upgrade adds the mi_drive_state column and then sets one bit on each matching media
 * item, collection, device folder and drive. A set that is empty or missing in the prefs leaves
 * its field null, and its update is skipped.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.Set;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV32 implements ContextInitializer, DatabaseUpgrade {
    /**
     * Each of these fields holds a ready SQL list such as "(3,7)", or null when its preference set
     * was empty or missing.
     */
    public String selectedItemIds;
    public String collectionIds;
    public String deviceFolderIds;
    public String driveIds;

    @Override
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);

        selectedItemIds = toSqlList(prefs.getStringSet("selectedItems", Collections.<String>emptySet()));
        collectionIds = toSqlList(prefs.getStringSet("collections", Collections.<String>emptySet()));
        deviceFolderIds = toSqlList(prefs.getStringSet("deviceFolders", Collections.<String>emptySet()));
        driveIds = toSqlList(prefs.getStringSet("drives", Collections.<String>emptySet()));

        AppDatabases.upgradeAllDatabases(context, this);
    }

    /**
     * Builds "(a,b,...)" from the set in its iteration order and appends the ids as they are,
     * without quoting. For example, {"3","7"} gives "(3,7)", and a single id "5" skips the loop
     * and gives "(5)". An empty set returns null, which upgrade treats as nothing to migrate.
     */
    public final String toSqlList(Set<String> ids) {
        if (ids.isEmpty()) return null;

        String[] arr = ids.toArray(new String[ids.size()]);
        StringBuilder builder = new StringBuilder("(");

        for (int i = 0; i < arr.length - 1; i++) {
            builder.append(arr[i]).append(',');
        }

        builder.append(arr[arr.length - 1]).append(')');

        return builder.toString();
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "mi_drives", "mi_drive_state");
        // The new column also acts as the marker for the whole migration: once it exists, none of
        // the flag updates below run again.
        if (columnExists) {
            AppLog.warn("UpgradeV32", "skipped upgrade because column already exists");
            return;
        }

        // add column
        database.execSQL("ALTER TABLE mi_drives ADD COLUMN mi_drive_state integer not null default 0");

        if (selectedItemIds != null) {
            // OR-ing 2048 sets that bit and keeps every other state bit as it was.
            String stmtText = "update media_items set state=state|2048 where media_item_id in " + selectedItemIds;
            int count = executeUpdate(database, stmtText);
            AppLog.info("UpgradeV32", "%d individual items migrated from wallpaper prefs", count);
        }

        if (collectionIds != null) {
            String stmtText = "update collections set state=state|128 where _id in " + collectionIds;
            int count = executeUpdate(database, stmtText);
            AppLog.info("UpgradeV32", "%d collections migrated from wallpaper prefs", count);
        }

        if (deviceFolderIds != null) {
            String stmtText = "update device_folders set device_folder_state=device_folder_state|4096 where device_folder_id in " + deviceFolderIds;
            int count = executeUpdate(database, stmtText);
            AppLog.info("UpgradeV32", "%d device folders migrated from wallpaper prefs", count);
        }

        // Drive flags go into mi_drive_state, which exists only because of the ALTER above, so
        // this update must stay after it.
        if (driveIds != null) {
            String stmtText = "update mi_drives set mi_drive_state=mi_drive_state|8 where mi_drive_id in " + driveIds;
            int count = executeUpdate(database, stmtText);
            AppLog.info("UpgradeV32", "%d drives migrated from wallpaper prefs", count);
        }
    }

    /**
     * Compiles, runs and closes one statement, and returns the changed-row count from
     * executeUpdateDelete. The finally block closes the statement even when execution throws.
     */
    private static int executeUpdate(SQLiteDatabase database, String sql) {
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
