/*
 * Holds either an id with a display name, or only the isFotoramaAlbum flag. Each constructor
 * leaves the other fields at 0, null or false.
 */
package unnamed;

public final class LongStringHolder
{
	public long id;
	public String displayName;
	public boolean isFotoramaAlbum;
	
	public long getId()
	{
		return id;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public boolean isFotoramaAlbum()
	{
		return isFotoramaAlbum;
	}
	
	public LongStringHolder(long id, String displayName)
	{
		this.id = id;
		this.displayName = displayName;
	}
	
	public LongStringHolder(boolean isFotoramaAlbum)
	{
		this.isFotoramaAlbum = isFotoramaAlbum;
	}
}
