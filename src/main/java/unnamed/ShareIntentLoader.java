/*
 * Builds, on a loader's background thread, what a share dialog needs: a batch describing what is
 * shared, a send Intent and an ordered list of apps that can receive it. start registers
 * LoaderCallbacks with the fragment's loader manager; onCreateLoader builds the loader from the
 * stored Bundle, onStartLoading forces a load, and onLoadFinished hands the result to the
 * ResultCallback. loadInBackground either resolves a collection, meaning its metadata and up to
 * four child ids, or loads the chosen media items. prepareIntent then picks the action and MIME
 * type and asks buildTargets for the targets. The content queries use blocking calls, so they
 * belong on the background thread.
 */
package unnamed;

import androidx.loader.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;

import androidx.fragment.app.Fragment;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the items or the collection to be shared and builds the share
 * {@link Intent} together with the list of share targets in the background.
 */
public class ShareIntentLoader extends AsyncTaskLoader<ShareIntentData> {

    /**
     * Parsed once from the Bundle; whether it holds a collection id selects collection mode or
     * item mode throughout the load.
     */
    public final MediaActionArgs shareParams;

    public ShareIntentLoader(Context context, Bundle args) {
        super(context);
        this.shareParams = new MediaActionArgs(args);
    }

    /**
     * Starts this loader
     * @param frag Consumer fragment
     * @param args Incoming arguments
     * @param resultCallback Consumes the loader result
     */
    public static void start(Fragment frag, Bundle args, ResultCallback<ShareIntentData> resultCallback) {
        // The loader id is fixed, so if a loader with that id already exists for the fragment, the
        // loader manager reuses it instead of calling onCreateLoader. The null args are ignored
        // because LoaderCallbacks keeps its own Bundle.
        LoaderCallbacks callbacks = new LoaderCallbacks(frag.getContext(), args, resultCallback);
        frag.getLoaderManager().initLoader(R.id.loader_sharing, null, callbacks);
    }

    @Override
    public final void onStartLoading() {
        super.onStartLoading();
        // The base onStartLoading starts no work; onContentChanged forces a fresh load while the
        // loader is started, so each start runs loadInBackground again.
        onContentChanged();
    }

    @Override
    public final ShareIntentData loadInBackground() {
        ShareIntentData result = new ShareIntentData();
        result.batch = new PendingUploadBatch();
        // In collection mode the child ids are loaded only when the collection row was found;
        // items stay unset, which is consistent because prepareIntent reads items only in item
        // mode.
        if (shareParams.hasCollectionId()) {
            result.batch.meta = loadShareItem();
            if (result.batch.meta != null) {
                result.batch.ids = loadEntityIds(result.batch.meta);
            }
        }
        else  {
            result.batch.items = loadSuggestedTargets(result);
        }
        prepareIntent(result);
        return result;
    }

    public final void prepareIntent(ShareIntentData result) {
        // Recomputed from the same check as loadInBackground, so collection mode always yields a
        // single text/plain send.
        result.batch.dirty = shareParams.hasCollectionId();
        // Example: three items give ACTION_SEND_MULTIPLE and one gives ACTION_SEND; zero items
        // also give ACTION_SEND_MULTIPLE, since 0 is not 1.
        int size = result.batch.dirty ? 1 : result.batch.items.size();
        String intentAction = (size == 1) ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE;
        result.intent = new Intent(intentAction);

        String type = result.batch.dirty ? "text/plain" : buildMimeType(result.batch.items);
        result.intent.setType(type);

        // The three special packages are resolved first so buildTargets can lift their entries out
        // of the general list and pin them at the top.
        String defaultMailPackage = findNonGmailPackage();
        String gmailPackage =  findGmailPackage();
        String defaultSMSPackage = findSmsPackage();
        List<ShareTarget> targets = buildTargets(result.intent, defaultMailPackage, gmailPackage, defaultSMSPackage);
        result.targets = targets;
    }

    public final String buildMimeType(Collection<MediaItem5> items) {
        final Set<String> mimeTypes = new HashSet<>();
        if (items != null) {
            for (MediaItem5 item : items) {
                String ext = (item.getFileName() != null) ? Utilities.getMimeTypeFromPath(item.getFileName()) : null;
                if (ext != null) {
                    mimeTypes.add(ext);
                }
            }
        }
        if (mimeTypes.isEmpty()) {
            return "*/*";
        }
        if (mimeTypes.size() == 1) {
            return mimeTypes.iterator().next();
        }
        String common = null;
        for (String mime : mimeTypes) {
            int slash = mime.indexOf('/');
            // A type without a slash, or whose slash is its first character, is compared whole as
            // its top-level part.
            String top = (slash > 0) ? mime.substring(0, slash) : mime;
            if (common == null) {
                common = top;
            } else if (!common.equals(top)) {
                return "*/*";
            }
        }
        return common + "/*";
    }

    public final MediaContainer loadShareItem() {
        // Maps the first row of the collection's item URI; null when the query returns no row.
        return new ContentQuery(getContext(), CollectionSortColumns.DRIVES.itemUri(shareParams.getCollectionId()))
                .mapRows(MediaContainer::fromCursor)
                .blockingFirst(null);
    }

    public final List<Long> loadEntityIds(MediaContainer meta) {
        // Takes at most four child ids, in the order the query returns them, and blocks until the
        // list is complete.
        return new ContentQuery(getContext(), CollectionSortColumns.DRIVES.childUri(meta.getId(), "items"))
                .limit(4)
                .observeList(new MediaFileInfo(MediaColumns.ID))
                .map(MediaFileInfo::getId)
                .toList()
                .blockingGet();
    }

    public final ResolveInfo findSmsResolver() {
        String defaultSMS = Telephony.Sms.getDefaultSmsPackage(getContext());
        PackageManager pm = getContext().getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage(defaultSMS);
        List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        // The first matching activity, or null when none matches.
        return !list.isEmpty() ? list.get(0) : null;
    }

    /**
     * Returns the first mailto handler whose package is not Gmail (compared case-insensitively),
     * or null when there is none.
     */
    public final String findNonGmailPackage() {
        PackageManager pm = getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            for (ResolveInfo ri : list) {
                if (!ri.activityInfo.packageName.equalsIgnoreCase("com.google.android.gm")) {
                    return ri.activityInfo.packageName;
                }
            }
        }
        return null;
    }

    /**
     * Mirror of findNonGmailPackage: returns the Gmail package only if it handles mailto,
     * otherwise null.
     */
    public final String findGmailPackage() {
        PackageManager pm = getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            for (ResolveInfo ri : list) {
                if (ri.activityInfo.packageName.equalsIgnoreCase("com.google.android.gm")) {
                    return ri.activityInfo.packageName;
                }
            }
        }
        return null;
    }


    public final List<MediaItem5> loadSuggestedTargets(ShareIntentData result) {
        List<Long> ids = new ArrayList<>();
        ids.addAll(Utilities.toLongList(shareParams.getMediaItemIds()));
        ids.addAll(Utilities.toLongList(shareParams.getKeepMediaItemIds()));
        if (ids.size() == 0) {
            return Collections.emptyList();
        }
        return new ContentQuery(getContext(), MediaUris.getMediaItemsUri())
                .where(MediaColumns.ID.in(ids))
                .observeList(new MediaFileInfo(
                        MediaColumns.MEDIA_TYPE,
                        MediaColumns.REMOTE_ID,
                        MediaColumns.PARENT_ID,
                        MediaColumns.TITLE,
                        MediaColumns.ID,
                        MediaColumns.LOCAL_PATH,
                        MediaColumns.TITLE,
                        MediaColumns.CAPTION
                ))
                .doOnNext(item -> {
                           // Runs on each row before mapping and adds one to the batch count for
                           // every item that has a parent id, on top of the count's starting
                           // value.
                           if (item.getParentId() != null) {
                               result.batch.count++;
                           }
                       }
                )
                .map(MediaItem5::new)
                .toList()
                .blockingGet();
    }

    public final String findSmsPackage() {
        PackageManager pm = getContext().getPackageManager();
        // Without telephony there is no SMS package, so no SMS entry is pinned.
        boolean hasPhone = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (!hasPhone) {
            return null;
        }
        ResolveInfo resolveInfo = findSmsResolver();
        if (resolveInfo == null) {
            // Fallback when the default SMS app does not answer text/plain: the first handler of
            // the SMS/MMS type is used instead.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("vnd.android-dir/mms-sms");
            List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
            if (!list.isEmpty()) {
                resolveInfo = list.get(0);
            }
        }
        return (resolveInfo != null) ? resolveInfo.activityInfo.packageName : null;
    }

    public final List<ShareTarget> buildTargets(Intent shareIntent,
                                           String defaultMailPackage,
                                           String gmailPackage,
                                           String defaultSMSPackage) {
        String myPackage = getContext().getPackageName();
        PackageManager pm = getContext().getPackageManager();
        // Queries handlers for the real share intent, so only apps accepting this action and MIME
        // type are offered.
        List<ResolveInfo> list = pm.queryIntentActivities(shareIntent, 0);
        List<ShareTarget> targets = new ArrayList<>();
        ResolveInfo defaultMail = null;
        ResolveInfo gmail = null;
        ResolveInfo defaultSMS = null;
        for (ResolveInfo ri : list) {
            // Skips the app's own activities and any that are not exported. If a special package
            // has several matching activities, only the last one is kept and the others are left
            // out of the list.
            if (myPackage != null && myPackage.equals(ri.activityInfo.packageName)) {
                continue;
            }
            if (!ri.activityInfo.exported) {
                continue;
            }
            if (NullSafe.equalsSafe(ri.activityInfo.packageName, defaultMailPackage)) {
                defaultMail = ri;
                continue;
            }
            if (NullSafe.equalsSafe(ri.activityInfo.packageName, gmailPackage)) {
                gmail = ri;
                continue;
            }
            if (NullSafe.equalsSafe(ri.activityInfo.packageName, defaultSMSPackage)) {
                defaultSMS = ri;
                continue;
            }
            targets.add(new ShareTarget(ri, pm));
        }
        Map<String, Long> targetMap = loadRecentUsage();
        // Sorting happens before the pinned entries are inserted, so they keep their fixed places
        // at the top.
        Collections.sort(targets, new RecencyComparator(targetMap));
        // Each insert at index 0 pushes earlier ones down, giving the order SMS, Gmail, other mail
        // app, then the sorted rest.
        if (defaultMail != null) {
            targets.add(0, new ShareTarget(defaultMail, pm));
        }
        if (gmail != null) {
            targets.add(0, new ShareTarget(gmail, pm));
        }
        if (defaultSMS != null) {
            targets.add(0, new ShareTarget(defaultSMS, pm));
        }
        int layoutMode = ServiceLocator
                .from(getContext())
                .getDeviceMode();
        // Only device mode 1 (the primary build) gets the create-link entry, placed ahead of every other target.
        if (layoutMode == 1) {
            addCreateLinkOption(targets);
        }
        return targets;
    }

    public final void addCreateLinkOption(List<ShareTarget> targets) {
        Resources r = getContext().getResources();
        ShareTarget target = new ShareTarget(1, null,
                r.getString(R.string.sharing_dialog_create_link),
                ColorResourceCache.getDrawable(getContext(), R.drawable.i_48_share_link));
        // Inserted at index 0 after the pinned entries, so it comes first of all.
        targets.add(0, target);
    }

    /**
     * Targets with a recorded last use come first, newest first; targets without one follow, and
     * ties are ordered by label. Example: A used at 200, B at 100 and C never gives A, B, C.
     */
    public class RecencyComparator implements Comparator<ShareTarget> {
        public final Map<String, Long> usage;

        public RecencyComparator(Map<String, Long> usage) {
            this.usage = usage;
        }

        @Override
        public int compare(ShareTarget lhsTarget, ShareTarget rhsTarget) {
            // Usage keys are matched against the flattened component name; a target without a
            // component counts as never used.
            Long lhs = (lhsTarget.component == null) ? null : usage.get(lhsTarget.component.toString());
            Long rhs = (rhsTarget.component == null) ? null : usage.get(rhsTarget.component.toString());
            // This compares Long references, so it is true when both are null. Equal values held
            // in different objects reach the last branch, where compareTo gives 0 and labels
            // decide, so the outcome is the same.
            if (lhs == rhs) {
                return NullSafeStrings.compare(lhsTarget.label, rhsTarget.label);
            }
            else if (lhs == null) {
                return 1;
            }
            else if (rhs == null) {
                return -1;
            }
            else {
                int r = rhs.compareTo(lhs);
                return (r == 0) ? NullSafeStrings.compare(lhsTarget.label, rhsTarget.label) : r;
            }
        }
    }

    /**
     * Maps each recorded target name to its last access time and blocks until all rows are read;
     * if a name repeats, toMap keeps the value of the later row.
     */
    public final Map<String, Long> loadRecentUsage() {
        return new ContentQuery(getContext(), SharingTargets.getSharingTargetsUri())
                .observeList(new CursorReader<>(new Column[]{SharingTargetsTable.NAME, SharingTargetsTable.LAST_ACCESS}))
                .toMap(r -> r.getString(SharingTargetsTable.NAME),
                        r -> r.getLong(SharingTargetsTable.LAST_ACCESS))
                .blockingGet();
    }

    /**
     * Bridges the loader manager to a ResultCallback and keeps the Bundle given to start, because
     * initLoader is called with null args.
     */
    public static final class LoaderCallbacks implements LoaderManager.LoaderCallbacks<ShareIntentData> {

        public final Context context;
        public final ResultCallback<ShareIntentData> callback;
        public final Bundle args;

        public LoaderCallbacks(Context context, Bundle args, ResultCallback<ShareIntentData> callback) {
            this.context = context;
            this.callback = callback;
            this.args = args;
        }

        @Override
        public Loader<ShareIntentData> onCreateLoader(int id, Bundle args) {
            // Uses the stored Bundle rather than the args parameter, which start always passes as
            // null.
            return new ShareIntentLoader(context, this.args);
        }

        @Override
        public void onLoadFinished(Loader<ShareIntentData> loader, ShareIntentData result) {
            callback.onResult(result);
        }

        /**
         * Nothing is held from the result, so there is nothing to release on reset.
         */
        @Override
        public void onLoaderReset(Loader<ShareIntentData> loader) {

        }
    }
}
