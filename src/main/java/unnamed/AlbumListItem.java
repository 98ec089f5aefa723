/*
 * Wraps a music track as one entry of an artist album, keyed by the track id held in its
 * AttachableHolder. prepareValue fills a MusicAlbumItemDb row with the parent's key, the parent's
 * artist id and the track id, and creates the row when none is passed. compareTo orders entries by
 * track title, case-sensitively, and puts entries with an empty or null title first.
 */
package unnamed;

import kotlin.text.StringsKt;
import com.brirotix.essence.MusicAlbumItemDb;

public class AlbumListItem extends KeyedNodeState<Long, MusicAlbumItemDb> implements Comparable<AlbumListItem>
{
	public final ArtistAlbum parent;
	/**
	 * The holder is built with this entry as its owner. key(), getItem(), prepareValue and
	 * compareTo all read the current track from it, so each constructor sets it first.
	 */
	public final AttachableHolder<MusicTrack> itemHolder = new AttachableHolder<>( this );
	
	public AlbumListItem(ArtistAlbum parent, MusicTrack item)
	{
		this.parent = parent;
		itemHolder.setCurrent(item);
	}
	
	public AlbumListItem(ArtistAlbum parent, MusicTrack item, MusicAlbumItemDb dbValue)
	{
		super( dbValue );
		this.parent = parent;
		itemHolder.setCurrent( item );
	}
	
	/**
	 * Creates a row when none is given, then copies the album and artist keys and the track id into it.
	 */
	@Override
	public MusicAlbumItemDb prepareValue( MusicAlbumItemDb dbValue )
	{
		if( dbValue == null )
		{
			dbValue = new MusicAlbumItemDb();
		}
		dbValue.setAlbumKey(parent.key);
		dbValue.setArtistKey(parent.getArtistId());
		dbValue.setTrackId(itemHolder.getCurrent().getTrackId());
		
		return dbValue;
	}
	
	@Override
	public int compareTo( AlbumListItem another )
	{
		boolean isEmpty = NullSafeStrings.isEmpty(itemHolder.getCurrent().getTrack());
		boolean isAnotherEmpty = NullSafeStrings.isEmpty(another.itemHolder.getCurrent().getTrack());
		
		if( isEmpty || isAnotherEmpty )
		{
			// Two empty titles compare equal. One empty title sorts before any other, e.g. an
			// empty title against "A" returns -1.
			if( isEmpty != isAnotherEmpty )
			{
				return isAnotherEmpty ? 1 : -1;
			}
			return 0;
		}
		return StringsKt.compareTo( itemHolder.getCurrent().getTrack(), another.itemHolder.getCurrent().getTrack(), false );
	}
	
	@Override
	public Long key()
	{
		return itemHolder.getCurrent().getTrackId();
	}
	
	public MusicTrack getItem()
	{
		return itemHolder.getCurrent();
	}
}
