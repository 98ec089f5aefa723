/*
 * Creates a video_playback table through AppDatabases.upgradeAllDatabases, returning with a
 * warning when it already exists.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.AppDatabases;
import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;
import unnamed.SqlUtils;

public final class UpgradeV49 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
        AppDatabases.upgradeAllDatabases(context, this);
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
        if (SqlUtils.tableExists(db, "video_playback")) {
            AppLog.warn("UpgradeV49", "skip upgrade because the table already exists");
            return;
        }

        // The uri is the primary key, so the table holds at most one row per uri. The slow motion
        // bounds are nullable reals, while position and factor default to 0.
        db.execSQL("create table video_playback (" +
                "uri text primary key, " +
                "position_ms integer not null default 0, " +
                "slow_motion_start real, " +
                "slow_motion_end real," +
                "slow_motion_factor integer not null default 0" +
                ")");
    }
}
