/*
 * Immutable media list query whose values are copied from a mutable builder and rendered by
 * buildUrl as a relative path plus query string. buildUrl always adds the sort order, the
 * favorites flag and the length. It adds either startDate or start, never both, and fileType and
 * idOnly are optional. toString returns the same string, so logging a query shows its request URL.
 */
package unnamed;

import android.net.Uri;

import java.util.Date;

public class MediaItemQuery {

	/**
	 * The defaults are length 100, idOnly true, and zero or false for the rest. favoritesOnly and
	 * startDate have no setter and are assigned through the public fields.
	 */
	public static class MediaQueryBuilder {

		public int fileType;
		public boolean favoritesOnly;
		public long startDate;
		public int start;
		public int length = 100;
		public boolean idOnly = true;

		public MediaQueryBuilder setStart(int start) {
			this.start = start;
			return this;
		}

		public MediaQueryBuilder setFileType(int fileType) {
			this.fileType = fileType;
			return this;
		}

		public MediaQueryBuilder setLength(int length) {
			this.length = length;
			return this;
		}

		public MediaQueryBuilder setIdOnly(boolean idOnly) {
			this.idOnly = idOnly;
			return this;
		}

		public MediaItemQuery build() {
			return new MediaItemQuery(this);
		}
	}

	public final int fileType;
	public final boolean favoritesOnly;
	public final long startDate;
	public final int start;
	public final int length;
	public final boolean idOnly;

	public MediaItemQuery(MediaQueryBuilder builder) {
		this.fileType = builder.fileType;
		this.favoritesOnly = builder.favoritesOnly;
		this.startDate = builder.startDate;
		this.start = builder.start;
		this.length = builder.length;
		this.idOnly = builder.idOnly;
	}

	public String buildUrl() {
		Uri.Builder builder = new Uri.Builder();

		builder.appendPath("mediaitems");
		builder.appendPath("sortedlist");

		// Zero means no type filter. A type other than 1, 2, 4 or 8 makes fileTypeName return
		// null.
		if(fileType != 0) {
			builder.appendQueryParameter("fileType", fileTypeName(fileType));
		}

		builder.appendQueryParameter("sortOrder", "encodedOnDesc");
		builder.appendQueryParameter("filterByFavorites", String.valueOf(favoritesOnly));

		// A non-zero startDate wins: its milliseconds are formatted in UTC and start is left out.
		// For example, start 200 and length 50 with the other builder defaults give the query
		// sortOrder=encodedOnDesc&filterByFavorites=false&start=200&length=50&mediaItemSize=idOnly,
		// with parameters in append order.
		if(startDate != 0) {
			builder.appendQueryParameter("startDate",
					DateFormats.utc("yyyy-MM-dd HH:mm:ss").format(new Date(startDate)));
		}
		else {
			builder.appendQueryParameter("start", String.valueOf(start));
		}

		builder.appendQueryParameter("length", String.valueOf(length));

		if(idOnly) {
			builder.appendQueryParameter("mediaItemSize", "idOnly");
		}

		return builder.toString();
	}

	public int getLength() {
		return length;
	}

	public int getFileType() {
		return fileType;
	}

	public int getStart() {
		return start;
	}

	public long getStartDate() {
		return startDate;
	}

	public boolean isIdOnly() {
		return idOnly;
	}

	@Override
	public String toString() {
		return buildUrl();
	}

	/**
	 * Matches only the exact values 1, 2, 8 and 4, so a combined value such as 3 yields null.
	 */
	public final String fileTypeName(int type) {
		String name = null;
		switch(type) {
			case 1:
				name = "photos";
				break;
			case 2:
				name = "videos";
				break;
			case 8:
				name = "music";
				break;
			case 4:
				name = "documents";
				break;
		}
		return name;
	}
}
