package unnamed;

import com.brirotix.util.proguard.KeepFields;

public class MediaGroupingHolder implements KeepFields {
	public PlaylistCollection MediaGrouping;

}
