/*
 * Loads the media items with the given ids into one MediaItemGroup inside a MediaItemResult and
 * observes the base media URI.
 */
package unnamed;

import android.content.Context;

public class StreamIdsLoader extends AsyncLoader<MediaItemResult>
{
	public final long[] ids;

    public StreamIdsLoader(Context context, long... ids)
	{
		super(context);
		this.ids = ids;
		observeUri(MediaUris.getBaseUri());
	}

	@Override
	public MediaItemResult loadInBackground(MediaItemResult previous, int flags)
	{
		// previous and flags are ignored, so every load rebuilds the result from scratch with a
		// single group holding all matched items, then marks it complete.
		final MediaItemResult game = new MediaItemResult(12);
		final MediaItemGroup group = new MediaItemGroup(null, null, false);

		new ContentQuery(getContext(), CollectionSortColumns.MEDIA_ITEMS.uri)
				.where(MediaColumns.ID.in(ids))
				.observeList(new MediaFileInfo(MediaItem5.PROJECTION_COLUMNS_ARRAY))
				.map(MediaItem5::new)
				.map(result -> game.createEntry(group, result))
				.forEach(group.items::add);

		group.itemCount = group.items.size();
		game.groups.add(group);

        game.complete = true;
        return game;
	}
}
