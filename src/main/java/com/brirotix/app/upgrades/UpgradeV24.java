/*
 * Adds a nullable integer media_item_similar_item_id column to media_items, which reads null in
 * existing rows, and skips databases where the column is already present so the step can be
 * repeated.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV24 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "media_items", "media_item_similar_item_id");

        if (columnExists) {
            AppLog.warn("UpgradeV24", "skipped upgrade because column already exists");
            return;
        }

        // With DEFAULT NULL and no NOT NULL constraint, the ALTER needs no value for existing
        // rows.
        database.execSQL("ALTER TABLE 'media_items' ADD COLUMN 'media_item_similar_item_id' INTEGER DEFAULT NULL;");
    }
}
