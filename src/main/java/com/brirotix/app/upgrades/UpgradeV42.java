/*
 * Creates a font_cache table, holding an autoincrement id and a name, in the database reached
 * through AppDatabases.upgradeAppDatabase, skipping the create when the table already exists so
 * the step can run more than once.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV42 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAppDatabase(context, this, false);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (!SqlUtils.tableExists(db, "font_cache")) {
            db.execSQL("create table font_cache (" +
                    "id integer primary key autoincrement, " +
                    "name text" +
                    ")");
        }
    }
}
