/*
 * Data model for a media collection as exchanged in JSON: ids, sorting, cover crop and images,
 * item counts, dates, style defaults, pages, media items and contributors. Nested classes hold the
 * cover image sizes and unseen comment and file counts. Boxed fields such as Long and Boolean stay
 * null when a value is absent, while primitives fall back to zero or false. getCoverBounds is the
 * only logic; it turns the two cover corner arrays into an IntQuad.
 */
package unnamed;

import com.google.gson.annotations.JsonAdapter;
import com.brirotix.serverapi.json.ISODateAdapter;
import com.brirotix.util.proguard.KeepFields;

import java.util.List;

public class MediaCollection implements KeepFields, JsonConvertible {
	
	public static class ExtendedCounts implements KeepFields, JsonConvertible {
		public int comments;
		public int files;
	}
	
	public static class ExtendedInfo implements KeepFields, JsonConvertible {
		public ExtendedCounts unseen;
	}

	public static class CoverImages implements KeepFields, JsonConvertible {
		public String large;
		public String medium;
		public String small;
	}
	
	public long accountId;
	public Long collectionItemId;
	public long collectionId;
	public String collectionType;
	public String sortType;
	
	/**
	 * Only the first two entries of each corner array are read, by getCoverBounds.
	 */
	public int[] coverUpperLeft;
	public int[] coverLowerRight;
	
	public CoverImages coverImages;
	
	public RemoteMediaItem.ImageUrl coverImage;
	public Long coverItemId;
	
	public int start;
	public int end;
	
	public int columnsCount;
	
	public int totalCount;
	public int videoCount;
	public int photoCount;
	
	public int totalComments;
	
	public Boolean collectionHidden;
	
	/**
	 * ISODateAdapter converts between the JSON date form and the long kept in this field and
	 * displayDate.
	 */
	@JsonAdapter(ISODateAdapter.class)
	public long createdDate;
	@JsonAdapter(ISODateAdapter.class)
	public long displayDate;
	
	public String label;
	public String description;
	
	public Long defaultPageStyleId;
	public Long defaultStyleId;
	public Long defaultTextCardStyleId;
	
	public List<PageModel> pages;
	
	public ExtendedInfo extended;
	
	public List<RemoteMediaItem> mediaItems;
	public List<Contributor> contributors;
	/**
	 * The key of the user's own invite, on the drives the user is invited to.
	 */
	public String inviteKey;
	
	public String localPath;
	
	/**
	 * Bounds come only when both arrays exist and hold at least two entries each. For example,
	 * upper-left {10, 20} and lower-right {110, 220} give IntQuad(10, 20, 110, 220); extra entries
	 * are ignored. Any other case returns null.
	 */
	public IntQuad getCoverBounds() {
		if (coverUpperLeft != null && coverLowerRight != null) {
			if (coverUpperLeft.length >= 2 && coverLowerRight.length >= 2) {
				return new IntQuad(
						coverUpperLeft[0],
						coverUpperLeft[1],
						coverLowerRight[0],
						coverLowerRight[1]
				);
			}
		}
		return null;
	}
	
}
