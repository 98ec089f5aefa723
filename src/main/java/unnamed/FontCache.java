/*
 * Resolves typefaces by family name from an in-memory map, then from bundled fonts, then from
 * files in a cache directory indexed by database rows. loadAsync fetches a family that none of
 * these hold on the given scheduler: it streams the font into a temporary file, inserts a row, and
 * renames the file to that row's id. A successful fetch runs the change notifier, and a failure
 * feeds the shared backoff. Per-family lock objects keep two concurrent fetches of one family from
 * both downloading it.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * downloads and caches fonts;
 * <p>
 * notifies when a download is completed via {@link #CHANGE_URI}
 */
public class FontCache {

    public static final Uri AUTHORITY_URI = Uri.parse("content://com.brirotix");

    public static final Uri CHANGE_URI = AUTHORITY_URI.buildUpon()
            .appendPath("fontcache").appendPath("change").build();

    /**
     * Holds every typeface resolved from any source; downloadIfNeeded also treats a present key as
     * "no download needed".
     */
    public final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();

    /**
     * One monitor object per family, created on first use by getLock and never removed.
     */
    public final ConcurrentHashMap<String, Object> downloadLocks = new ConcurrentHashMap<>();

    /**
     * Numbers the temporary download files so that concurrent downloads in this instance write to
     * distinct paths.
     */
    public final AtomicInteger tmpCounter = new AtomicInteger();

    /**
     * Built from 5000 ms, a factor of 1.3 and 120000 ms; it is checked before each download and
     * told about each failure.
     */
    public final ExponentialBackoff backoff = new ExponentialBackoff(
            TimeUnit.SECONDS.toMillis(5), 1.3, TimeUnit.MINUTES.toMillis(2));

    public final SQLiteDatabase database;

    public final Runnable changeNotifier;

    public final BundledFontProvider bundledFonts;

    public final File cacheDir;

    public final StreamOpener downloader;

    public static FontCache instance;

    public static FontCache getInstance(Context context) {
        FontCache result = instance;
        if (result == null) {
            synchronized (FontCache.class) {
                result = instance;
                if (result == null) {
                    instance = result = new FontCache(context);
                }
            }
        }
        return result;
    }

    public FontCache(Context context) {
        // The notifier posts a content change on CHANGE_URI, so observers registered on that URI
        // hear about finished downloads.
        this(ServiceLocator.from(context).getSyncManager().dbHelper.getWritableDatabase(), () -> context.getContentResolver()
                        .notifyChange(CHANGE_URI, null), new BundledFontProvider(context),
                new File(context.getCacheDir(), "fontcache"), new DefaultStreamOpener());
    }

    public FontCache(SQLiteDatabase database, Runnable changeNotifier, BundledFontProvider bundledFonts,
            File cacheDir, StreamOpener downloader) {
        this.database = database;
        this.changeNotifier = changeNotifier;
        this.bundledFonts = bundledFonts;
        this.cacheDir = cacheDir;
        this.downloader = downloader;
    }

    /**
     * Never downloads: it returns null when no source has the family, and a null family throws
     * from the ConcurrentHashMap lookup. Hits from bundled fonts or disk are stored in memory, so
     * later calls return at the first step.
     */
    public Typeface getTypeface(String family) {
        Typeface typeface = typefaceCache.get(family);
        if (typeface != null) {
            return typeface;
        }

        if (bundledFonts != null) {
            typeface = bundledFonts.getBundledTypeface(family);
            if (typeface != null) {
                AppLog.info("FontCache", "loaded '%s' from bundled fonts", family);
            }
        }

        if (typeface == null) {
            typeface = loadFromCache(family);
            if (typeface != null) {
                AppLog.info("FontCache", "loaded '%s' from cache", family);
            }
        }

        if (typeface != null) {
            typefaceCache.put(family, typeface);
        }
        return typeface;
    }

    private void downloadIfNeeded(String family, AsyncEmitter emitter) throws Exception {
        // While backing off, the emitter completes empty, so neither the change notifier nor the
        // failure handler runs.
        if (backoff.isBackingOff()) {
            AppLog.verbose("FontCache", "skipped download request of '%s'; backoff delay: %s",
                    family, MediaFormatter.formatDuration(backoff.getDelayMillis()));
            emitter.onComplete();
            return;
        }

        Typeface typeface;
        // The key is re-checked under the family's lock: if two requests race, the second waits,
        // finds the entry, and completes empty, so the download and notification happen once.
        synchronized (getLock(family)) {
            if (typefaceCache.containsKey(family)) {
                emitter.onComplete();
                return;
            }
            // If download throws, nothing is stored in the map and the exception leaves this
            // method.
            typefaceCache.put(family, typeface = download(family));
        }
        emitter.onSuccess(typeface);
    }

    private void notifyChanged(Typeface typeface) throws Exception {
        changeNotifier.run();
    }

    private void onDownloadError(String family, Throwable err) throws Exception {
        backoff.recordFailure();
        AppLog.error("FontCache", "download of '%s' failed; backoff delay: %s", err, family,
                MediaFormatter.formatDuration(backoff.getDelayMillis()));
    }

    public void loadAsync(String family, Scheduler scheduler) {
        Maybe.<Typeface>create(emitter -> downloadIfNeeded(family, emitter)).subscribeOn(scheduler)
                .subscribe(this::notifyChanged, err -> onDownloadError(family, err));
    }

    /**
     * putIfAbsent returns the object already stored, so every caller for one family synchronizes
     * on the same monitor, and a losing caller's new object is simply dropped.
     */
    public final Object getLock(String family) {
        ConcurrentHashMap<String, Object> locks = downloadLocks;
        Object newLock = new Object();
        Object prev = locks.putIfAbsent(family, newLock);
        if (prev != null) {
            return prev;
        }
        return newLock;
    }

    /**
     * A null result means no row exists; loadFromCache relies on that.
     */
    public final Long queryId(String family) {
        return FontCacheTable.getTable().select(database).where(FontCacheTable.NAME_COLUMN.eq(family))
                .queryLong(FontCacheTable.ID_COLUMN);
    }

    public final Typeface download(String family) throws IOException {
        AppLog.info("FontCache", "started downloading '%s'", family);

        // For example, the third download in this instance writes "_tmp_3"; the prefix keeps
        // temporary names apart from final files, which are named by bare row ids.
        File tmpFile = new File(cacheDir, "_tmp_" + tmpCounter.incrementAndGet());
        // The source is opened before the try, so if opening fails, the exception is thrown before
        // anything needs closing.
        Source downloadSource = Okio.source(downloader.open(family));
        BufferedSink tmpSink = null;
        try {
            // mkdirs also returns false when the directory already exists, so isDirectory tells
            // that case apart; a real failure is only logged, and opening the sink then fails.
            if (!cacheDir.mkdirs() && !cacheDir.isDirectory()) {
                AppLog.warn("FontCache", "cache dir not created: %s", cacheDir);
            }
            tmpSink = Okio.buffer(Okio.sink(tmpFile));
            tmpSink.writeAll(downloadSource);
            tmpSink.flush();
        } finally {
            SqlUtils.closeQuietly(downloadSource);
            SqlUtils.closeQuietly(tmpSink);
        }
        AppLog.info("FontCache", "finished downloading '%s'", family);

        // The row is inserted only after the whole font has been written, and its generated id
        // becomes the file name.
        long id = insertFontRecord(family);

        File destFile = new File(cacheDir, String.valueOf(id));
        if (!tmpFile.renameTo(destFile)) {
            // The row is removed when the rename fails, so loadFromCache cannot find a row without
            // its file.
            deleteEntry(id);
            throw new IllegalStateException("unable to rename '" + tmpFile.getPath()
                    + "' to '" + destFile.getPath() + "'");
        }
        return readFromFile(id);
    }

    public final long insertFontRecord(String family) {
        return FontCacheTable.getTable().insert(database).setValues(
                new RowBuilder().addString(FontCacheTable.NAME_COLUMN, family)).executeInsert();
    }

    public final void deleteEntry(long id) {
        FontCacheTable.getTable().delete(database).where(FontCacheTable.ID_COLUMN.eq(id)).execute();
    }

    /**
     * When a row exists but its file cannot be read, the row is deleted so later lookups skip it.
     */
    public final Typeface loadFromCache(String family) {
        Long id = queryId(family);
        Typeface tf = null;
        if (id != null) {
            tf = readFromFile(id);
            if (tf == null) {
                deleteEntry(id);
            }
        }
        return tf;
    }

    /**
     * Any exception from Typeface creation is logged and turned into null.
     */
    public final Typeface readFromFile(long id) {
        try {
            return Typeface.createFromFile(new File(cacheDir, String.valueOf(id)));
        } catch (Exception error) {
            AppLog.error("FontCache", "error reading font from cache", error);
            return null;
        }
    }
}
