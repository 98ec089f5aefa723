/*
 * Writes a media id and its MediaIdType name as Intent extras and reads them back.
 */
package unnamed;

import android.content.Intent;

public class MediaIdIntents {

	public static Intent withCloudId(Intent intent, long id) {
		return intent.putExtra("id_type", MediaIdType.CLOUD_ID.name()).putExtra("id", id);
	}

	public static Intent withMediaItemId(Intent intent, long id) {
		return intent.putExtra("id_type", MediaIdType.MEDIA_ITEM_ID.name()).putExtra("id", id);
	}

	public static long getId(Intent intent) {
		return intent.getLongExtra("id",0);
	}

	public static MediaIdType getIdType(Intent intent) {
		// valueOf throws when the type extra is absent or is not a constant name.
		return MediaIdType.valueOf(intent.getStringExtra("id_type"));
	}
}
