/*
 * Provides an upgrade step whose initialize and upgrade both do nothing, so no database or file is
 * changed.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.ContextInitializer;
import unnamed.DatabaseUpgrade;

public final class UpgradeV55 implements ContextInitializer, DatabaseUpgrade {
    @Override
    public void initialize(Context context) {
    }

    @Override
    public void upgrade(SQLiteDatabase db) {
    }
}
