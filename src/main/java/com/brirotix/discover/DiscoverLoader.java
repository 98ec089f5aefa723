/*
 * Loads the Discover page in the background as one DiscoverPageContent, which holds a list of page
 * items plus a map from tag id to item. loadInBackground asks selectSource for a stream. When
 * cloud availability is not 1 that stream holds only the feature cards; otherwise it concatenates
 * cards, a places strip, a tag-count header and alphabetical tag sections. The row mappers of the
 * places and sections queries fill the shared itemsById map as a side effect while the stream is
 * drained with blockingGet. Options switch between general and personal tags, and the static
 * helpers bind the loader to a fragment's LoaderManager.
 */
package com.brirotix.discover;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.LongSparseArray;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncLoader;
import unnamed.CloudAvailabilityChecker;
import unnamed.ConfirmDialogParams;
import unnamed.ContentQuery;
import unnamed.AppLocaleFormats;
import unnamed.DiscoverActions;
import unnamed.DiscoverLoaderMapper;
import unnamed.FeaturesPanelItem;
import unnamed.Flowable;
import unnamed.FunctionalParcelCreator;
import unnamed.GroupedObservable;
import unnamed.LevelItem;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import unnamed.MediaItemTagQueries;
import unnamed.MediaUris;
import unnamed.NotificationChecker;
import unnamed.SingleSource;
import unnamed.Observable;
import unnamed.PageSource;
import unnamed.PlacesListItem;
import unnamed.PreviewState;
import unnamed.ResultCallback;
import unnamed.Maybe;
import unnamed.BaseItem;
import unnamed.SectionsTransformer;
import unnamed.DiscoverPageContent;
import unnamed.ServiceLocator;
import unnamed.Single;
import unnamed.TagsHeaderItem;
import unnamed.TagQueries;
import unnamed.TagSection;
import unnamed.TagsSchema;
import unnamed.TaskScheduler;
import unnamed.WallpaperCountLoader;

public final class DiscoverLoader extends AsyncLoader<DiscoverPageContent> {

    /**
     * Immutable, parcelable settings for the loader: enabled picks general tags over the user's
     * own tags in loadSections, and it is passed to the tag count header.
     */
    public static final class Options implements Parcelable {

        public static final Creator CREATOR = new FunctionalParcelCreator<Options>(
                (Parcel source) -> new Options(source),
                size -> new Options[size]
        );

        private final boolean enabled;

        private Options(OptionsBuilder builder) {
            enabled = builder.enabled;
        }

        public Options(Parcel source) {
            // Reads the flag that writeToParcel writes as an int, 1 for true and 0 for false; any
            // non-zero value counts as true.
            enabled = source.readInt() != 0;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public OptionsBuilder toBuilder() {
            return new OptionsBuilder(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(enabled ? 1 : 0);
        }
    }

    /**
     * Mutable builder; toBuilder seeds it from an existing Options so that a copy can differ in
     * one field.
     */
    public static final class OptionsBuilder {

        private boolean enabled;

        private OptionsBuilder(Options value) {
            this.enabled = value.enabled;
        }

        public OptionsBuilder() {
        }

        public OptionsBuilder setEnabled(boolean value) {
            this.enabled = value;
            return this;
        }

        public Options build() {
            return new Options(this);
        }
    }

    /**
     * Built from a fresh builder, so enabled is false.
     */
    public static final Options DEFAULT_OPTIONS = new OptionsBuilder().build();

    /**
     * Runs both count queries when subscribed, because createCountsObservable wraps it in
     * Single.defer. Both counts are computed regardless of the enabled flag.
     */
    private SingleSource<PageSource> createCountsSource() throws Exception {
        final int generalTagsCount = new ContentQuery(getContext(), TagQueries.findGeneral()).count();
        final int myTagsCount = new ContentQuery(getContext(), TagQueries.findMyTags()).count();

        return Single.just(new TagsHeaderItem(options.isEnabled(), generalTagsCount, myTagsCount));
    }

    /**
     * Creates the loader from the stored context and options and forwards each finished result to
     * callback.
     */
    public static final class LoaderCallbacks implements LoaderManager.LoaderCallbacks<DiscoverPageContent> {

        public final Context context;
        public final Options options;
        public final ResultCallback<DiscoverPageContent> callback;

        private LoaderCallbacks(Context context, Options options, ResultCallback<DiscoverPageContent> callback) {
            this.context = context;
            this.options = options;
            this.callback = callback;
        }

        @Override
        public Loader<DiscoverPageContent> onCreateLoader(int id, Bundle args) {
            return new DiscoverLoader(context, options);
        }

        @Override
        public void onLoadFinished(Loader<DiscoverPageContent> loader, DiscoverPageContent data) {
            callback.onResult(data);
        }

        @Override
        public void onLoaderReset(Loader<DiscoverPageContent> loader) {
        }
    }

    /**
     * initLoader keeps an existing loader with this id, so the options passed here take effect
     * only when no loader exists yet; restartLoader applies new options.
     */
    public static void initLoader(Fragment fragment, Options options,
                                  ResultCallback<DiscoverPageContent> callback) {
        fragment.getLoaderManager()
                .initLoader(R.id.loader_discover, null, new LoaderCallbacks(fragment.getContext(), options, callback));
    }

    /**
     * Discards any loader with the same id and builds a new one with the given options.
     */
    public static void restartLoader(Fragment fragment, Options options,
                                     ResultCallback<DiscoverPageContent> callback) {
        fragment.getLoaderManager()
                .restartLoader(R.id.loader_discover, null, new LoaderCallbacks(fragment.getContext(), options, callback));
    }

    /**
     * Queried in selectSource on every load; availability 1 turns on the full page.
     */
    public CloudAvailabilityChecker settings;
    public final Options options;

    private DiscoverLoader(Context context, Options options) {
        super(context);
        this.options = options;

        // The checker is fetched once here and kept for the loader's life.
        settings = ServiceLocator.from(context).getCloudAvailabilityChecker();

        observeUri(MediaItemTagQueries.getMediaItemUri());
        observeUri(TagQueries.getTagsContentUri());
        observeUri(MediaUris.getBaseUri());
    }

    /**
     * Builds the feature panel eagerly rather than on subscription, so the wallpaper count query
     * runs as soon as selectSource calls this. Cards get ids 0, 1 and 2. The wallpaper card exists
     * only where NotificationChecker reports support, and the surprise card only when cloudChecker
     * is true, so the list holds one to three cards.
     */
    public final Single<PageSource> createCards(final boolean cloudChecker) {
        final List<ConfirmDialogParams> features = new ArrayList<>(3);

        {
            Text description;
            if (cloudChecker) {
                description = Text.ofResource(R.string.discover_this_day_description);
            } else {
                description = Text.ofResource(R.string.discover_this_day_description_no_cloud);
            }

            features.add(new ConfirmDialogParams(
                    0, Text.ofResource(R.string.discover_this_day_title),
                    description, R.string.discover_this_day_button,
                    R.drawable.placeholder_discover_01, DiscoverActions::openThisDay
            ));
        }

        if (NotificationChecker.isSupported(getContext())) {
            final WallpaperCountLoader loader = new WallpaperCountLoader(getContext());
            final PreviewState wallpaperItems = loader.loadInBackground(null, -1);
            final boolean collectionBlocked = !NotificationChecker.isEnabled(getContext());
            // First-time blocked means collection is off, there are no wallpaper items, and
            // collection was never enabled before. This case picks the introductory description
            // over the disabled one.
            final boolean firstTimeBlocked = collectionBlocked && wallpaperItems.count == 0 && !NotificationChecker.wasEnabledBefore(getContext());
            // Example: collection enabled with 5 items gives the plural enabled text with 5, the
            // enabled button and openWallpapers. Enabled with 0 items gives the disabled text, the
            // plain button and openWallpaperSettings.
            final boolean buttonEnabled = !collectionBlocked && wallpaperItems.count != 0;

            features.add(new ConfirmDialogParams(
                    1, Text.ofResource(R.string.discover_wallpaper_title),
                    wallpaperDescription(collectionBlocked, firstTimeBlocked, buttonEnabled, wallpaperItems.count),
                    wallpaperButtonRes(buttonEnabled),
                    R.drawable.placeholder_discover_02,
                    chooseActionHandler(collectionBlocked, buttonEnabled)
            ));
        }

        if (cloudChecker) {
            features.add(new ConfirmDialogParams(
                    2, Text.ofResource(R.string.discover_surprise_me_title),
                    Text.ofResource(R.string.discover_surprise_me_description),
                    R.string.discover_surprise_me_button,
                    R.drawable.placeholder_discover_03,
                    DiscoverActions::openSurpriseMe
            ));
        }

        return Single.just(new FeaturesPanelItem(features));
    }

    public final ConfirmDialogParams.OnConfirmListener chooseActionHandler(boolean collectionBlocked, boolean buttonEnabled) {
        // Any state in which the button is not usable sends the user to wallpaper settings instead
        // of the wallpaper list.
        return (collectionBlocked || !buttonEnabled) ? DiscoverActions::openWallpaperSettings : DiscoverActions::openWallpapers;
    }

    public final Text wallpaperDescription(final boolean collectionBlocked, final boolean firstTimeBlocked,
                                           final boolean buttonEnabled, final int count) {
        if (collectionBlocked) {
            return firstTimeBlocked ? Text.ofResource(R.string.discover_wallpaper_description) : Text.ofResource(R.string.discover_wallpaper_disabled_description);
        } else {
            return buttonEnabled ?
                    Text.ofPlural(R.plurals.discover_wallpaper_enabled_description, count, count) :
                    Text.ofResource(R.string.discover_wallpaper_disabled_description);
        }
    }

    public final int wallpaperButtonRes(final boolean buttonEnabled) {
        return buttonEnabled ? R.string.discover_wallpaper_enabled_button : R.string.discover_wallpaper_button;
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // The loader is registered as a type-6 task only between start and stop; onStopLoading
        // removes it.
        TaskScheduler.getInstance().addType6Task(this);
    }

    @Override
    public void onStopLoading() {
        super.onStopLoading();
        TaskScheduler.getInstance().removeTask(this);
    }

    @Override
    public DiscoverPageContent loadInBackground(DiscoverPageContent oldValue, int op) {
        // Filled by the row mappers in loadMediaGroups and loadSections while blockingGet runs,
        // then handed to the result.
        final LongSparseArray<BaseItem> itemsById = new LongSparseArray<>();

        // blockingGet waits on this background thread until every source has emitted, so all items
        // come back as one list in source order.
        return selectSource(itemsById).toList().map(items -> {
            DiscoverPageContent newValue = new DiscoverPageContent();
            newValue.itemsById = itemsById;
            newValue.items = items;

            return newValue;
        }).blockingGet();
    }

    public final Flowable<PageSource> loadLocalOnly() {
        return createCards(false).toFlowable();
    }

    /**
     * Returns its argument unchanged, typed as PageSource.
     */
    public static PageSource asDiscoverItem(final TagSection header) throws Exception {
        return header;
    }

    public final Maybe<PageSource> loadMediaGroups(final LongSparseArray<BaseItem> items) {
        final Uri uri = TagQueries.findPlaces();
        return new ContentQuery(getContext(), uri).select(
                TagsSchema.tagId, TagsSchema.tagName, TagsSchema.tagItemsCount,
                TagsSchema.previewMediaItemId, TagsSchema.hierarchyLevel,
                TagsSchema.tagLatitude, TagsSchema.tagLongitude
        ).mapRows(
                (Cursor cursor) -> {
                    final long tagId = cursor.getLong(0);
                    final String name = cursor.getString(1);
                    final int itemsCount = cursor.getInt(2);
                    // A null preview column becomes Long.MIN_VALUE, the same no-preview marker
                    // that loadSections uses.
                    final long previewId = cursor.isNull(3)
                            ? Long.MIN_VALUE
                            : cursor.getLong(3);
                    final int hierarchyLevel = cursor.getInt(4);
                    final double latitude = cursor.getDouble(5);
                    final double longitude = cursor.getDouble(6);

                    LevelItem item = new LevelItem(tagId, name, itemsCount, previewId, hierarchyLevel,
                            latitude, longitude);
                    // Place tags enter itemsById here even when filterToMajorityGroup later drops
                    // them from the strip.
                    items.put(tagId, item);

                    return item;
                }
        ).toList().flatMap(
                this::filterToMajorityGroup
        ).filter(
                list -> list.size() != 0
        ).map(
                (List<LevelItem> list) -> new PlacesListItem(list)
        );
    }

    /**
     * SparseIntArray keeps its keys in ascending order, which lets the scan below find the lowest
     * qualifying level. Example: levels 10, 30, 30 give counts {10:1, 30:2}, and 30 is returned.
     * Levels 20, 20, 30 give {20:2, 30:1}; no level qualifies, so the maximum, 30, is returned. An
     * empty list returns 0.
     */
    public final int pickDominantKey(final List<LevelItem> items) {
        final SparseIntArray counters = new SparseIntArray(16);
        int maxKey = 0;
        for (LevelItem item : items) {
            int count = counters.get(item.getHierarchyLevel(), 0);
            counters.put(item.getHierarchyLevel(), count + 1);

            maxKey = Math.max(maxKey, item.getHierarchyLevel());
        }

        // Pick the lowest hierarchy level shared by enough items to make a group,
        // otherwise the biggest hierarchy level
        for (int i = 0; i < counters.size(); i++) {
            final int hLevel = counters.keyAt(i);

            // Level 20 needs three items to make a group, any other level two
            if (counters.valueAt(i) >= (hLevel == 20 ? 3 : 2)) {
                return hLevel;
            }
        }

        return maxKey;
    }

    /**
     * Keeps only the items at the chosen level. An empty input returns an empty list, which
     * loadMediaGroups filters out, so no places item is emitted.
     */
    private SingleSource<List<LevelItem>> filterToMajorityGroup(final List<LevelItem> items) throws Exception {
        final int key = pickDominantKey(items);

        // Leave the max group only
        return Observable.fromIterable(items).filter(item -> item.getHierarchyLevel() == key).toList();
    }

    public final Flowable<? extends PageSource> loadSections(final LongSparseArray<BaseItem> itemsById) {
        final Uri uri = options.isEnabled() ?
                TagQueries.findGeneral() :
                TagQueries.findMyTags();
        // The collator uses the app locale, so section order follows that language's alphabet
        // rather than code point order.
        Collator collator = Collator.getInstance(AppLocaleFormats.getLocale(getContext()));
        return new ContentQuery(getContext(), uri).select(
                TagsSchema.tagId, TagsSchema.tagName, TagsSchema.tagItemsCount,
                TagsSchema.previewMediaItemId
        ).mapRows(
                (Cursor cursor) -> {
                    final long tagId = cursor.getLong(0);
                    final String name = cursor.getString(1);
                    final int itemsCount = cursor.getInt(2);
                    final long previewId = cursor.isNull(3)
                            ? Long.MIN_VALUE
                            : cursor.getLong(3);

                    BaseItem item = new BaseItem(tagId, name, itemsCount, previewId);
                    itemsById.put(tagId, item);
                    return item;
                }
        ).groupBy(
                (BaseItem item) -> {
                    // Every non-letter first code point falls into key 0, which becomes the #
                    // section; 0 cannot clash with a letter key because it is not a letter.
                    int codePoint = item.getFirstCodePoint();
                    return Character.isLetter(codePoint) ? codePoint : 0;
                }
        ).flatMapSingle(
                (GroupedObservable<Integer, BaseItem> lhs) -> lhs.toList().map(
                        (List<BaseItem> items) -> {
                            final String headerText = lhs.getKey() == 0
                                    ? "#"
                                    : new StringBuilder().appendCodePoint(lhs.getKey()).toString();

                            return new TagSection(headerText, items);
                        }
                )
        ).sorted(
                (TagSection lhs, TagSection rhs) -> {
                    // Puts the # section after all letter sections; letter titles are compared by
                    // the collator.
                    if ("#".equals(lhs.getTitle())) {
                        return "#".equals(rhs.getTitle()) ? 0 : 1;
                    } else if ("#".equals(rhs.getTitle())) {
                        return -1;
                    }
                    return collator.compare(lhs.getTitle(), rhs.getTitle());

                }
        ).map(
                DiscoverLoaderMapper.INSTANCE
        ).defaultIfEmpty(
                new SectionsTransformer()
        );
    }

    public final Single<PageSource> createCountsObservable() {
        return Single.defer(
                this::createCountsSource
        );
    }

    public final Flowable<PageSource> selectSource(LongSparseArray<BaseItem> itemsById) {
        // Any availability other than 1 builds the cards with the no-cloud texts and without the
        // surprise card, and skips every tag query.
        if (settings.getAvailability() != 1) {
            return loadLocalOnly();
        }

        return combineAllSources(itemsById);
    }

    public final Flowable<PageSource> combineAllSources(final LongSparseArray<BaseItem> itemsById) {
        // Concatenation keeps the page order: cards, places, counts header, then sections.
        return Flowable.concat(
                createCards(true).toFlowable(),
                loadMediaGroups(itemsById).toFlowable(),
                createCountsObservable().toFlowable(),
                loadSections(itemsById)
        );
    }
}
