/*
 * Plain holder for an upload batch: items, a count, ids, a dirty flag and a MediaContainer, with
 * no logic.
 */
package unnamed;

import java.util.List;

public class PendingUploadBatch
{

    public List<MediaItem5> items;
    public int count;
    public List<Long> ids;
    public boolean dirty;
    public MediaContainer meta;
}
