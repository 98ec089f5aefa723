/*
 * Adds media items to favorites or removes them, then informs the user and the screen the request
 * came from. createPaint runs execute inside a transaction first, because notifyUser and
 * refreshFavoriteView read the updatedCount and skippedCount it stores. It then shows
 * notifications unless the args ask to skip them, and sends an add or remove event for the source
 * page. execute counts items whose LOCAL_ID is -1 as skipped and changes only the others. It sets
 * or clears bit 128 of UA_FLAGS and sets bit 2 of SYNC_FLAGS.
 */
package unnamed;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.sidebar.SidebarActivity;

public class FavoritesUpdateTask implements PaintFactory, DatabaseAction
{
	public final FavoriteMediaArgs args;
	public int updatedCount = 0;
	public int skippedCount = 0;
	
	public FavoritesUpdateTask( FavoriteMediaArgs args )
	{
		this.args = args;
	}
	
	@Override
	public SyncResult createPaint( SyncContext context )
	{
		context.runInTransaction( this );
		if( !args.isSkipNotification() )
		{
			notifyUser( context );
		}
		refreshFavoriteView();
		return SyncResult.Ok;
	}
	
	
	@Override
	public void execute( SQLiteDatabase db, SyncCallback callback )
	{
		long[] mediaIds = args.getMediaItemIds();
		// With no ids, nothing is queried or changed, and both counts keep their current values.
		if( mediaIds.length == 0 )
		{
			return;
		}
		// These rows are excluded from the update below by the LOCAL_ID notEq(-1) condition. They
		// are reported to the user as items that could not be added.
		skippedCount = MediaColumns.query( db )
		                           .where( MediaColumns.ID.in( args.getMediaItemIds() )
		                                                  .and( MediaColumns.LOCAL_ID.eq( -1L ) ) )
		                           .count();
		// Bit 2 of SYNC_FLAGS is set whether adding or removing: FavoriteSyncJob sends the rows
		// whose bit is set and clears it.
		RowBuilder values = new RowBuilder().addComputed( MediaColumns.SYNC_FLAGS, column -> column.bitOr( 2 ) );
		boolean uaAdd = args.isFavorite();
		// Removing passes hasFlags(128, 0). Adding passes hasFlags(0, 128) and ORs bit 128 in,
		// while removing ANDs it out. updatedCount is the number of rows the update reports as
		// changed.
		int requiredFlags = 128;
		int excludedFlags = 0;
		if( uaAdd )
		{
			values.addComputed( MediaColumns.UA_FLAGS, column -> column.bitOr( 128 ) );
			requiredFlags = 0;
			excludedFlags = 128;
		}
		else
		{
			values.addComputed( MediaColumns.UA_FLAGS, column -> column.bitAnd(~ 128 ) );
		}
		
		updatedCount = MediaColumns.update( db )
		                           .setWhere( MediaColumns.ID.in( args.getMediaItemIds() )
		                                                  .and( MediaColumns.LOCAL_ID.notEq( -1L ) )
		                                                  .and( MediaColumns.UA_FLAGS.hasFlags( requiredFlags, excludedFlags ) ) )
		                           .setValues( values )
		                           .execute();
		
		// Change notifications go out only when at least one row was updated.
		if( updatedCount != 0 )
		{
			callback.notifyChange( CollectionSortColumns.MEDIA_ITEMS.uri );
			callback.notifyItemType(ItemTypeRegistry.FAVORITE_SYNC);
		}
	}
	
	public final void notifyUser( SyncContext context )
	{
		int totalItems = args.getMediaItemIds()
		                     .length;
		if( args.isFavorite() ) // adding favorites
		{
			NotificationBuilder notificationBuilder = context.getNotifications();
			
			// There are three outcomes: nothing skipped, everything skipped, or a mix. For a mix,
			// e.g. 5 ids with 2 skipped and 3 updated, the body plural is built for 3. The
			// forbidden suffix plural is then built for 2, with the body as its argument.
			if( skippedCount == 0 )
			{
				notificationBuilder.success();
				notificationBuilder.setText( totalItems == 1 ?
				                                R.string.add_to_favorites_notification_success_one :
				                                R.string.add_to_favorites_notification_success_many );
			}
			else if( totalItems == skippedCount )
			{
				notificationBuilder.error();
				notificationBuilder.setText( totalItems == 1 ?
				                                R.string.add_to_favorites_notification_forbidden_one :
				                                R.string.add_to_favorites_notification_forbidden_many );
			}
			else
			{
				notificationBuilder.success();
				Resources resources = context.getContext()
				                             .getResources();
				String title = resources.getQuantityString( R.plurals.add_to_favorites_notification_body,
				                                            updatedCount,
				                                            updatedCount );
				if( skippedCount > 0 )
				{
					title = resources.getQuantityString( R.plurals.add_to_favorites_notification_forbidden_suffix,
					                                     skippedCount,
					                                     title,
					                                     skippedCount );
				}
				
				notificationBuilder.setText( title );
			}
			
			long[] mediaIds = args.getMediaItemIds();
			// Long.MIN_VALUE stands in as the id to open when the list is empty. The action opens
			// the favorites menu at that id, in a tablet or phone layout.
			long firstId = mediaIds.length > 0 ? mediaIds[ 0 ] : Long.MIN_VALUE;
			notificationBuilder.setAction( activity -> App.navigate( activity,
			                                                         Utilities.isTablet( context.getContext() ) ?
			                                                         MenuFactory.FAVORITES.forTablet( firstId ) :
			                                                         MenuFactory.FAVORITES.forPhone( firstId ),
			                                                         SidebarActivity.class ) )
			                   .show();
			
			// Text cards get a separate notification, only when adding. Their count comes from
			// getTextCardIds, not from the media id counts.
			int textCardsCount = args.getTextCardIds().length;
			if( textCardsCount != 0 )
			{
				context.getNotifications()
				       .success()
				       .pluralTitle( R.plurals.notification_text_cards_skipped_title, textCardsCount, textCardsCount )
				       .setText( R.string.notification_text_cards_cannot_be_added_to_favorites )
				       .show();
			}
		}
		else // deleting favorites
		{
			// Removal always shows a success message, chosen only by whether there was one id,
			// whatever the counts were.
			context.getNotifications()
			       .success()
			       .setText( totalItems == 1 ?
			                    R.string.remove_to_favorites_notification_success_one :
			                    R.string.remove_to_favorites_notification_success_many )
			       .show();
		}
	}
	
	public final void refreshFavoriteView()
	{
		// Without a source page, no event is sent. Otherwise the event carries updatedCount, not
		// the number of requested ids.
		PageTarget page = args.getFromScreen();
		if( page == null )
		{
			return;
		}
		if( args.isFavorite() )
		{
			MediaActionEvents.addFavorite( updatedCount )
			                 .proceed( page )
			                 .send();
		}
		else
		{
			MediaActionEvents.removeFavorite( updatedCount )
			                 .proceed( page )
			                 .send();
		}
	}
}
