/*
 * Moves favorite markers into bit flags: rows with media_item_favorite get bit 128 in state, and
 * rows with media_item_sync_favorite get bit 2 in sync_flags. It runs only where the old favorite
 * column still exists, and logs how many rows each update changed.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV29 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "media_items", "media_item_favorite");

        // The check is inverted compared with the column-adding upgrades: a database without the
        // old column has nothing to migrate, so the method returns silently.
        if (!columnExists) {
            return;
        }

        int favoriteUpdateCount;
        // OR-ing the bit makes the update repeatable. For example, state 5 becomes 133 and stays
        // 133 on a rerun. The where clause treats any non-zero, non-null value as true.
        SQLiteStatement favoriteStatement = database.compileStatement("update media_items set state=state|128 where media_item_favorite");
        try {
            favoriteUpdateCount = favoriteStatement.executeUpdateDelete();
        } finally {
            favoriteStatement.close();
        }

        int favoriteSyncUpdateCount;
        SQLiteStatement favoriteSyncStatement = database.compileStatement("update media_items set sync_flags=sync_flags|2 where media_item_sync_favorite");
        try {
            favoriteSyncUpdateCount = favoriteSyncStatement.executeUpdateDelete();
        } finally {
            favoriteSyncStatement.close();
        }

        AppLog.info("UpgradeV29", "updated favorite=%s syncFavorite=%s", favoriteUpdateCount, favoriteSyncUpdateCount);
    }
}
