/*
 * Provides a context initializer whose initialize step performs no work, holding a fixed array of
 * five column names and two empty maps keyed by name.
 */
package com.brirotix.app.upgrades;

import android.content.Context;

import java.util.HashMap;

import unnamed.ContextInitializer;

public final class UpgradeV7 implements ContextInitializer {
	public final String[] columnNames = { "_id", "user_id", "item_id", "sample", "file_name" };
	public final HashMap<String, String> textValuesByName = new HashMap<>();
	public final HashMap<String, Long> longValuesByName = new HashMap<>();

	@Override
	public void initialize(final Context context) {
		// no migration steps in this version
	}
}
