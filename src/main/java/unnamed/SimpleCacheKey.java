/*
 * Image cache key made of a prefix plus either a numeric id or a string id. Equality, hashing and
 * the key string all use the string id when it is set, and the numeric id otherwise. The Uri
 * constructor uses the string form.
 */
package unnamed;

import android.net.Uri;

public class SimpleCacheKey implements ImageKey {

	public final String prefix;
	public final long id;
	public final String stringId;
	public String cachedKey;

	public SimpleCacheKey(String prefix, long id) {
		this.prefix = prefix;
		this.id = id;
		this.stringId = null;
	}

	public SimpleCacheKey(String prefix, String id) {
		this.prefix = prefix;
		this.stringId = id;
		// String keys fill id with Long.MIN_VALUE. It still shows in toString, but equality,
		// hashing and the key string ignore it.
		this.id = Long.MIN_VALUE;
	}

	public SimpleCacheKey(String prefix, Uri uri) {
		this(prefix, uri.toString());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || SimpleCacheKey.class != o.getClass()) {
			return false;
		}

		SimpleCacheKey key = (SimpleCacheKey) o;

		// The branch follows this key's own stringId. A string key compared with a numeric key is
		// unequal, because the other stringId is null.
		if (stringId != null) {
			return prefix.equals(key.prefix) && stringId.equals(key.stringId);
		} else {
			return prefix.equals(key.prefix) && id == key.id;
		}

	}

	@Override
	public int hashCode() {
		int result;
		if (stringId != null) {
			result = prefix.hashCode();
			result = 31 * result + stringId.hashCode();
		} else {
			result = prefix.hashCode();
			result = 31 * result + (int) (id ^ (id >>> 32));
		}
		return result;
	}

	@Override
	public String toString() {
		return "ICSimpleKey{" +
				"prefix='" + prefix + '\'' +
				", id='" + id + "'" +
				", stringId='" + stringId + '\'' +
				'}';
	}

	@Override
	public String getKey() {
		// Built once and then reused. For example, prefix "thumb_" with id 42 gives "thumb_42",
		// and with stringId "a1" gives "thumb_a1".
		if (cachedKey == null) {
			if (stringId != null) {
				cachedKey = prefix + stringId;
			} else {
				cachedKey = prefix + id;
			}
		}
		return cachedKey;
	}

	/**
	 * Returns null until getKey has filled cachedKey.
	 */
	@Override
	public String get() {
		return cachedKey;
	}
}
