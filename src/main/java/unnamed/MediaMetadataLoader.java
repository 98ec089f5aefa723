/*
 * Loads, for one drive given by itemId, an AlbumEntryGroup holding the drive's name and its member
 * rows. It observes the drive and member URIs and, on a change, calls reload with a request flag.
 * loadInBackground then either queries both parts again or copies the previous result.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public final class MediaMetadataLoader extends AsyncLoader<AlbumEntryGroup> {

    public final long itemId;

    public MediaMetadataLoader(Context context, long itemId) {
        super(context);
        this.itemId = itemId;
        observeUri(CollectionSortColumns.DRIVES.uri);
        observeUri(CollectionSortColumns.DRIVE_MEMBERS.uri);
    }


    @Override
    public void onUriChanged(Uri uri) {
        if (CollectionSortColumns.DRIVES.matches(uri)) {
            reload(REQ_GROUP);
        } else if (CollectionSortColumns.DRIVE_MEMBERS.matches(uri)) {
            reload(REQ_TITLE);
        } else if (CollectionSortColumns.MEDIA_ITEMS.matches(uri)) {
            reload(REQ_COUNT);
        } else {
            super.onUriChanged(uri);
        }
    }

    @Override
    public AlbumEntryGroup loadInBackground(AlbumEntryGroup currentData, int request) {
        AlbumEntryGroup data = new AlbumEntryGroup();
        // Any of the three flags, or missing earlier data, reloads both title and members. A
        // request with none of these bits, such as 0x0001, copies the previous items, title and
        // count into a new object.
        if (currentData == null || ((request & REQ_TITLE) != 0 || (request & REQ_GROUP) != 0) || (request & REQ_COUNT) != 0) {
            loadTitle(data);
            loadAlbumInfo(data);
        } else {
            data.items = currentData.items;
            data.title = currentData.title;
            data.count = currentData.count;
        }
        return data;
    }

    /**
     * The flags are distinct bits so they can be combined: REQ_GROUP together with REQ_TITLE is
     * 0x0006.
     */
    private static final int REQ_TITLE = 0x0004;

    private static final int REQ_GROUP = 0x0002;

    private static final int REQ_COUNT = 0x0008;

    public final void loadAlbumInfo(AlbumEntryGroup data) {
        Uri uri = CollectionSortColumns.DRIVE_MEMBERS.uri;
        // Members are sorted by role ascending, then display name descending, and blockingGet
        // waits until the whole list is built.
        data.items = new ContentQuery(getContext(), uri)
                .where(DriveMemberTable.driveIdColumn.eq(itemId))
                .orderBy(
                        new OrderByClause(DriveMemberTable.roleColumn).asc(),
                        new OrderByClause(DriveMemberTable.displayNameColumn).desc())
                .observeList(new FileRecord(AlbumEntry.PROJECTION))
                .map(AlbumEntry::new)
                .doOnNext(album -> {
                    // The null check comes first so the Long is never unboxed from null; a member
                    // id of -1 supplies count from its access level, and without such a row count
                    // keeps its default.
                    if (album.getMemberId() != null && album.getMemberId() == -1L) {
                        data.count = album.getAccessLevel();
                    }
                })
                .toList()
                .blockingGet();
    }

    public final void loadTitle(AlbumEntryGroup data) {
        Uri uri = CollectionSortColumns.DRIVES.uri;
        data.title = new ContentQuery(getContext(), uri)
                .where(DriveQueries.idColumn.eq(itemId))
                .queryString(DriveQueries.nameColumn);
    }
}
