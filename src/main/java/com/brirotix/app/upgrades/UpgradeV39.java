/*
 * initialize hands this object to upgradeAllDatabases. upgrade adds the two role columns to
 * mi_drive_members only once, sets role 0 on member rows whose user owns the drive, and logs how
 * many rows changed.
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

/**
 * Adds member role columns and assigns the owner role to drive owners.
 */
public final class UpgradeV39 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        boolean columnExists = SqlUtils.hasColumn(database, "mi_drive_members", "mi_drive_member_role");

        if (columnExists) {
            AppLog.warn("UpgradeV39", "column already exists, skip upgrade");
            return;
        }

        // Existing members start with role 2 and sync role 0, and the owner update below then sets
        // owners to 0.
        database.execSQL("ALTER TABLE mi_drive_members ADD COLUMN mi_drive_member_role INTEGER NOT NULL DEFAULT 2");
        database.execSQL("ALTER TABLE mi_drive_members ADD COLUMN mi_drive_member_sync_role INTEGER NOT NULL DEFAULT 0");

        // The subquery joins each drive to its members and keeps the member ids whose user id
        // equals the drive's owner id. A drive with no members gives a null id, which matches
        // nothing in IN. For example, drive 4 owned by user 9, with member rows for users 9 and
        // 11, sets role 0 only on the row for user 9.
        String cmd = "UPDATE mi_drive_members SET mi_drive_member_role=0 WHERE mi_drive_member_id IN " +
                "(SELECT mi_drive_member_id FROM mi_drives LEFT OUTER JOIN mi_drive_members ON " +
                "mi_drive_id=mi_drive_member_mi_drive_id WHERE mi_drive_owner_id=mi_drive_member_user_id)";
        SQLiteStatement statement = database.compileStatement(cmd);
        int updCount;
        // The finally block closes the statement even when the update throws.
        try {
            updCount = statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
        AppLog.info("UpgradeV39", "Owner role is assigned to %d midrive users", updCount);
    }
}
