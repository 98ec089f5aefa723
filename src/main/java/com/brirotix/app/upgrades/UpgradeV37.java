/*
 * Creates the security_questions table, with an autoincrement id, integer cloudId and active
 * columns that default to 0, and nullable title and locale text, only where the table does not
 * exist yet.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV37 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean tableExists = SqlUtils.tableExists(database, "security_questions");

        // An existing table ends the step silently, without the warning that the other table
        // upgrades log.
        if (tableExists) {
            return;
        }

        String cmd = "create table security_questions (" +
                "id integer primary key autoincrement, " +
                "cloudId integer not null default 0, " +
                "active integer not null default 0, " +
                "title text, " +
                "locale text" +
                ")";

        database.execSQL(cmd);
    }
}
