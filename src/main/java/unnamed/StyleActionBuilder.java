/*
 * Holds the parameters of a style update in a Bundle and sends them to ActionService. Getters and
 * fluent setters read and write named keys, and updateStyle puts the whole bundle in an intent
 * with action ACTION_UPDATE_STYLE and starts the service, so every setter has to run before it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class StyleActionBuilder
{
	/**
	 * Either the caller's bundle or a new one; since no copy is made here, setters write straight
	 * into the bundle the caller passed.
	 */
	public final Bundle bundle;

	public StyleActionBuilder() { this(null); }

	public StyleActionBuilder(Bundle args)
	{
		bundle = args != null ? args : new Bundle();
	}

	/**
	 * For the nullable Long ids, an absent key reads as null and setting null removes the key, so
	 * null round-trips.
	 */
	public Long getDefaultPageStyleId() { return bundle.containsKey("defaultPageStyleId") ? bundle.getLong("defaultPageStyleId") : null; }
	public Long getDefaultStyleId() { return bundle.containsKey("defaultStyleId") ? bundle.getLong("defaultStyleId") : null; }
	public Long getDefaultTextCardStyleId() { return bundle.containsKey("defaultTextCardStyleId") ? bundle.getLong("defaultTextCardStyleId") : null; }
	/**
	 * A missing array reads as PrimitiveArrayUtils.EMPTY_LONG_ARRAY instead of null.
	 */
	public long[] getItemIds() { long[] itemIds = bundle.getLongArray("itemIds"); return itemIds != null ? itemIds : PrimitiveArrayUtils.EMPTY_LONG_ARRAY; }
	/**
	 * Long.MIN_VALUE when no drive id has been set.
	 */
	public long getMiDriveId() { return bundle.getLong("miDriveId", Long.MIN_VALUE); }
	/**
	 * As with getItemIds, an absent or null array reads as the shared empty array.
	 */
	public long[] getPageIds() { long[] pageIds = bundle.getLongArray("pageIds"); return pageIds != null ? pageIds : PrimitiveArrayUtils.EMPTY_LONG_ARRAY; }
	public Long getStyleId() { return bundle.containsKey("styleId") ? bundle.getLong("styleId") : null; }
	public StyleActionBuilder setDefaultPageStyleId(Long defaultPageStyleId) { if (defaultPageStyleId != null) bundle.putLong("defaultPageStyleId", defaultPageStyleId); else bundle.remove("defaultPageStyleId"); return this; }
	public StyleActionBuilder setDefaultStyleId(Long defaultStyleId) { if (defaultStyleId != null) bundle.putLong("defaultStyleId", defaultStyleId); else bundle.remove("defaultStyleId"); return this; }
	public StyleActionBuilder setDefaultTextCardStyleId(Long defaultTextCardStyleId) { if (defaultTextCardStyleId != null) bundle.putLong("defaultTextCardStyleId", defaultTextCardStyleId); else bundle.remove("defaultTextCardStyleId"); return this; }
	/**
	 * A null array is stored as is and reads back as the empty array.
	 */
	public StyleActionBuilder setItemIds(long... itemIds) { bundle.putLongArray("itemIds", itemIds); return this; }
	public StyleActionBuilder setMiDriveId(long miDriveId) { bundle.putLong("miDriveId", miDriveId); return this; }
	public StyleActionBuilder setPageIds(long... pageIds) { bundle.putLongArray("pageIds", pageIds); return this; }
	public StyleActionBuilder setStyleId(Long styleId) { if (styleId != null) bundle.putLong("styleId", styleId); else bundle.remove("styleId"); return this; }
	public void updateStyle(Context context)
	{
		Intent intent = new Intent(context, ActionService.class);
		intent.setAction("ACTION_UPDATE_STYLE");

		// The whole bundle goes along under one extra, holding every key set so far.
		intent.putExtra("EXTRA_ACTION_BUILDER", bundle);
		context.startService(intent);
	}

	/**
	 * Returns the same bundle the builder writes to, so later setter calls show up in it.
	 */
	public Bundle getBundle() { return bundle; }
}
