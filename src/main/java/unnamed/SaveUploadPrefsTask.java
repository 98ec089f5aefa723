/*
 * Stores the upload preferences JSON from an UpdateUploadPrefsAction in the current user's
 * app_users row, and does nothing when the action carries none. The update runs inside a
 * transaction and marks app users, segmented uploads and media item uploads as changed.
 * Afterwards, outside the transaction, wallpaper properties are reported and analytics are
 * flushed.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class SaveUploadPrefsTask implements PaintFactory
{
	public final UpdateUploadPrefsAction request;
	
	public SaveUploadPrefsTask( UpdateUploadPrefsAction request )
	{
		this.request = request;
	}
	
	@Override
	public SyncResult createPaint( SyncContext context )
	{
		if( request.hasUploadPrefsJson() )
		{
			saveUploadPrefs( context );
		}
		return SyncResult.Ok;
	}
	
	public final void saveUploadPrefs( SyncContext context )
	{
		ContentValues values = new ContentValues();
		// The values are built once, before the transaction, and captured by the action below.
		values.put( "app_user_upload_prefs", request.getUploadPrefsJson() );
		context.runInTransaction( new DatabaseAction()
		{
			@Override
			public void execute( SQLiteDatabase database, SyncCallback callback )
			{
				// Only the current user's row in app_users is updated; app_users is in the app's
				// database, not in the user's one that the transaction runs on.
				new QueryBuilder().whereLongEquals( "app_user_id", callback.getUserId() )
				                  .update( context.syncManager.getReadableDatabase(), "app_users", values );
				callback.notifyChange( CollectionSortColumns.APP_USERS.uri );
				callback.notifyItemType(ItemTypeRegistry.SEGMENTED_UPLOAD);
				callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPLOAD);
			}
		} );
		CommonProperties.reportWallpaperProperties( context.getContext() );
		AnalyticsFacade.flush();
	}
	
}
