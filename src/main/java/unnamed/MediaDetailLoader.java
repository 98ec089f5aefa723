/*
 * Loads in the background the comment thread of one drive item: whether the drive is empty, its
 * members keyed by member id, the comments in creation order with their links tinted, and the
 * media items those comments point to. On a full load, loadInBackground calls loadStatus,
 * loadCounts, fetchItemIds and loadLabels in that order, and fetchItemIds hands the group ids it
 * collects to loadLabels. All four steps fill one shared CommentsData. Between onStartLoading and
 * onStopLoading the loader is registered with the shared TaskScheduler, which withFlags asks for
 * the result's active state.
 */
package unnamed;

import androidx.core.text.util.LinkifyCompat;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import androidx.core.content.ContextCompat;

import com.brirotix.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MediaDetailLoader extends AsyncLoader<CommentsData> implements CollectionChangeListener {
    /**
     * Id of the drive item whose status, members and comments are queried.
     */
    public final long mediaId;
    /**
     * Null loads every comment; otherwise only comments whose media item id equals this value are
     * loaded.
     */
    public final Long filterId;

    public final TaskScheduler scheduler = TaskScheduler.getInstance();

    public MediaDetailLoader(final Context context, final long mediaId, final Long filterId) {
        super(context);
        this.mediaId = mediaId;
        this.filterId = filterId;

        // A change to any of these four URIs reaches onUriChanged, which asks for a full re-query.
        observeUri(CollectionSortColumns.DRIVES.uri);
        observeUri(CollectionSortColumns.DRIVE_MEMBERS.uri);
        observeUri(CollectionSortColumns.DRIVE_COMMENTS.uri);
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
    }

    public Long getFilterId() {
        return filterId;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // The listener and the type 3 task for mediaId are added here and both are removed again
        // in onStopLoading, so the scheduler holds no reference to a stopped loader.
        scheduler.addListener(this);
        scheduler.addType3Task(this, mediaId);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        scheduler.unbindListener(this);
        scheduler.removeTask(this);
    }

    @Override
    public void onUriChanged(final Uri uri) {
        // Passes 1, the bit loadInBackground tests before it re-queries.
        reload(1);
    }

    @Override
    public void onContentChanged() {
        // Passes 2, which has bit 1 clear, so an existing result is copied rather than queried
        // again.
        reload(2);
    }

    @Override
    public CommentsData loadInBackground(final CommentsData oldResult, int flags) {
        final CommentsData newResult = new CommentsData();

        // A full query runs when there is no earlier result or when bit 1 of flags is set. For
        // example, flags 1 re-queries, while flags 2 (2 & 1 = 0) with an old result takes the copy
        // branch.
        if (oldResult == null || (flags & 1) == 1) {
            loadStatus(newResult);
            loadCounts(newResult);
            final Set<Long> itemIds = fetchItemIds(newResult);
            loadLabels(newResult, itemIds);
        } else {
            // Copy previous results
            newResult.empty = oldResult.empty;
            // The copy reuses the old collections by reference, and active is left for withFlags
            // to set.
            newResult.defaultValue = oldResult.defaultValue;
            newResult.items = oldResult.items;
            newResult.itemsById = oldResult.itemsById;
            newResult.entriesByKey = oldResult.entriesByKey;
            newResult.mediaById = oldResult.mediaById;
            newResult.flaggedCount = oldResult.flaggedCount;
        }
        return newResult;
    }

    @Override
    public CommentsData withFlags(final CommentsData data) {
        // Runs on every result, including copied ones, so the active state comes from the
        // scheduler each time.
        data.active = scheduler.isType3Active(mediaId);
        return data;
    }

    public final void loadStatus(final CommentsData result) {
        // Empty is true when the drive counts no items and also when the query fails.
        final Uri statusUri = CollectionSortColumns.DRIVES.itemUri(mediaId);
        new ContentQuery(getContext(), statusUri)
                .observeList(new DriveRow(new Column[] { DriveQueries.countColumn }))
                .map(DriveRow::getCount)
                .firstElement()
                .subscribe(value -> result.empty = value == 0,
                        e -> result.empty = true);
    }

    public final void loadCounts(final CommentsData result) {
        final Uri countUri = CollectionSortColumns.DRIVES.childUri(mediaId, "members");
        // Members are ordered by role ascending and then display name descending, then collected
        // into a map keyed by member id; when two entries share an id, the later one replaces the
        // earlier. If no entry has member id -1, defaultValue is not set here.
        result.entriesByKey = (Map) new ContentQuery(getContext(), countUri)
                .orderBy(new OrderByClause(DriveMemberTable.roleColumn).asc(),
                        new OrderByClause(DriveMemberTable.displayNameColumn).desc())
                .observeList(new FileRecord(AlbumEntry.PROJECTION))
                .map(AlbumEntry::new)
                // Keep the value of the entry whose key is -1
                .doOnNext(entry -> {
                    // The null check comes first so that unboxing a null member id cannot throw.
                    if (entry.getMemberId() != null && entry.getMemberId() == -1) {
                        result.defaultValue = entry.getAccessLevel();
                    }
                })
                .toMap(AlbumEntry::getMemberId, entry -> entry)
                .blockingGet();
    }

    public final Set<Long> fetchItemIds(final CommentsData result) {
        final Uri commentUri = CollectionSortColumns.DRIVES.childUri(mediaId, "comments");
        ContentQuery query = new ContentQuery(getContext(), commentUri)
                .orderBy(new OrderByClause(CommentTables.CREATED_ON).asc());
        // Without this clause every comment of the drive is returned.
        if (filterId != null) {
            query.where(CommentTables.MEDIA_ITEM_ID.eq(filterId));
        }
        final int linkColor = ContextCompat.getColor(getContext(), R.color.green);

        // The comment list is passed to bindItems, and its set of group ids becomes this method's
        // result.
        return (Set) query.observeList(new MessageRecord(NotificationItem.projectionColumns))
                .map(NotificationItem::new)
                .toList()
                .map(results -> bindItems(result, linkColor, results))
                .blockingGet();
    }

    private Set bindItems(final CommentsData result, final int linkColor,
            final List messages) throws Exception {
        // The list is stored as it came from the query, so it keeps the ascending creation order.
        result.items = messages;
        result.itemsById = new HashMap<>(messages.size());
        final Set<Long> relatedIds = new HashSet<>();
        // Each comment is indexed by id, gets its message with tinted links as its title, adds its
        // group id if it has one (the HashSet drops duplicates), and adds one to flaggedCount if
        // it is marked important.
        for (final NotificationItem comment : (List<NotificationItem>) messages) {
            result.itemsById.put(comment.getId(), comment);
            comment.setTitle(tintLinks(comment.getMessage(), linkColor));
            if (comment.getGroupId() != null) {
                relatedIds.add(comment.getGroupId());
            }
            if (comment.isImportant()) {
                result.flaggedCount++;
            }
        }
        return relatedIds;
    }

    public final void loadLabels(final CommentsData result, final Set<Long> itemIds) {
        // With no group ids the query is skipped, and mediaById becomes an empty map rather than
        // staying unset.
        if (itemIds.size() != 0) {
            final Uri itemsUri = CollectionSortColumns.MEDIA_ITEMS.uri;
            result.mediaById = (Map) new ContentQuery(getContext(), itemsUri)
                    .where(MediaColumns.ID.in(itemIds))
                    .observeList(new MediaFileInfo(MediaItem5.PROJECTION_COLUMNS_ARRAY))
                    .map(MediaItem5::new)
                    .toMap(MediaItem5::getId, item -> item)
                    .blockingGet();
        } else {
            result.mediaById = Collections.emptyMap();
        }
    }

    /**
     * Runs link detection with mask 15 on a copy of the text and colors each link found.
     */
    public final CharSequence tintLinks(final CharSequence content, final int linkColor) {
        final SpannableString text = new SpannableString(content);
        // When no link is found, the original content is returned as it is.
        if (LinkifyCompat.addLinks(text, 15)) {
            for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                final int spanStart = text.getSpanStart(span);
                final int spanEnd = text.getSpanEnd(span);
                // Each URL span's range gets a color span with the same start and end.
                text.setSpan(new ForegroundColorSpan(linkColor), spanStart, spanEnd,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Returns a fixed copy of the spanned text.
            return new SpannedString(text);
        }
        return content;
    }
}
