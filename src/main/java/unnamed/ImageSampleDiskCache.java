/*
 * Keeps image samples as files in an "ic-samples" folder under the app cache directory, with one
 * database row per file that records its key, size, type, file name and times. A write goes
 * through a numbered temp file: the writer fills it, its bounds are decoded to check that it is an
 * image, and then it is renamed to "<key>-<width>-<height>" and a row is inserted, unless that row
 * and file already exist. A read looks up the key's rows, takes the first that fits the target
 * size or else the last one, and decodes it with a sample size. A decode that fails deletes the
 * row. Hit, miss and put counts and three write timings feed a nested report.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImageSampleDiskCache {

    /**
     * Fills the given file with image data and returns whether it worked; a false return or an
     * IOException makes writeEntry delete the temp file and return null.
     */
    public interface SampleWriter {
        boolean writeTo(File out) throws IOException;
    }

    /**
     * Makes temp file names unique within this instance; the first name uses 1.
     */
    public final AtomicInteger tmpCounter = new AtomicInteger();
    public final CacheStats stats = new CacheStats();
    /**
     * Only the timing stats in writeEntry read this clock.
     */
    public final Clock clock = new ElapsedClock();

    public final DiscCacheDao dao;
    public final File cacheDir;

    public ImageSampleDiskCache(AppComponent app) {
        dao = new DiscCacheDao(app.getDatabase());
        cacheDir = new File(app.getCacheDir(), "ic-samples");
    }

    public final File getCacheFile(CacheFileInfo cacheFile) {
        // Rows store only a bare file name, so the path is always rebuilt against cacheDir.
        return new File(cacheDir, cacheFile.getFileName());
    }

    public final BitmapHolder decodeSampled(TargetSize size, CacheFileInfo cacheFile) {
        if (cacheFile == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        // The sample size comes from the stored full dimensions, so the decoder shrinks the image
        // while loading it.
        options.inSampleSize = size.computeSampleSize(cacheFile.getWidth(), cacheFile.getHeight());

        return decodeEntry(cacheFile, options);
    }

    public final CacheFileInfo createEntry(String cacheKey, int w, int h, File src, ImageSize thumbType) {
        CacheFileInfo info = new CacheFileInfo();
        info.setTag("");
        info.setItemId(cacheKey);
        info.setWidth(w);
        info.setHeight(h);
        info.setCloudType(thumbType);
        info.setCreateTime(System.currentTimeMillis());
        info.setLastTime(System.currentTimeMillis());
        info.setFileName(src.getName());
        info.setFileSize(src.length());
        return info;
    }

    public final void ensureCacheDir() {
        // mkdirs returns false both when it fails and when the folder already exists, so exists()
        // tells the two apart and only a real failure is logged.
        if (!cacheDir.mkdirs() && !cacheDir.exists()) {
            AppLog.error("ICSampleDiskCache", "unable to create cache folder: %s", cacheDir);
        }
    }

    public BitmapHolder getBitmap(ImageKey key, TargetSize size) {
        CacheFileInfo cacheFile = findEntry(key, size);

        // A key with no rows, or a null argument in findEntry, counts as a miss.
        if (cacheFile == null) {
            stats.missCount.incrementAndGet();

            return null;
        }

        BitmapHolder sampled = decodeSampled(size, cacheFile);

        // The row of a file that can no longer be decoded is deleted so later lookups skip it; the
        // file itself is not touched here.
        if (sampled == null) {
            dao.delete(cacheFile);

            stats.missCount.incrementAndGet();

            return null;
        }

        Bitmap bitmap = sampled.getBitmap();

        // A decoded size that differs from the stored one means the sample size reduced it, and
        // the smaller bitmap is stored as a THUMB entry. For example, 2000x1500 decoded with
        // sample size 2 gives 1000x750, which is written as "<key>-1000-750".
        if (bitmap.getWidth() != cacheFile.getWidth()
            || bitmap.getHeight() != cacheFile.getHeight()) {
            putThumbnail(key, bitmap);
        }

        stats.hitCount.incrementAndGet();

        return sampled;
    }

    public CacheFileInfo findEntry(ImageKey key, TargetSize size) {
        // The guard logs and returns null, which getBitmap treats as a miss.
        if (dao == null || key == null || size == null) {
            AppLog.error("ICSampleDiskCache",
                    "illegal state: dao is null - %s, required key - %s",
                    dao == null,
                    key);

            return null;
        }

        String id = key.getKey();

        List<CacheFileInfo> entries = dao.findByItemId(id);

        return selectBestEntry(size, entries);
    }

    public CodecReport getStats() {
        return stats.toJson();
    }

    public class CacheStats {

        public final SampleRingBuffer writeTimer = new SampleRingBuffer();
        public final SampleRingBuffer decodeBoundsTimer = new SampleRingBuffer();
        public final SampleRingBuffer commitTimer = new SampleRingBuffer();

        public final AtomicInteger hitCount = new AtomicInteger();
        public final AtomicInteger missCount = new AtomicInteger();
        public final AtomicInteger putCount = new AtomicInteger();

        /**
         * Counters go under "stats" and the three timer snapshots go under "timings", with labels
         * that give the unit as nanoseconds.
         */
        public CodecReport toJson() {
            return new CodecReport()
                    .put("stats", new CodecReport()
                            .put("hit count", hitCount)
                            .put("miss count", missCount)
                            .put("put count", putCount))
                    .put("timings", new CodecReport()
                            .put("write (ns)", writeTimer.snapshot())
                            .put("decode bounds (ns)", decodeBoundsTimer.snapshot())
                            .put("commit (ns)", commitTimer.snapshot()));
        }

    }

    public final File newTmpFile() {
        // Names are "._tmp_1", "._tmp_2" and so on, so concurrent writes through one instance
        // never share a temp file.
        return new File(cacheDir, "._tmp_" + tmpCounter.incrementAndGet());
    }

    public void putThumbnail(ImageKey key, Bitmap bitmap) {
        // The writer compresses the bitmap as JPEG at quality 80, closes the stream in every case
        // and returns the compress result.
        writeEntry(
                key,
                (File out) -> {
                    FileOutputStream outputStream = new FileOutputStream(out);

                    try {
                        return bitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                80,
                                outputStream);
                    } finally {
                        SqlUtils.closeQuietly(outputStream);
                    }
                },
                ImageSize.THUMB);
    }

    public BitmapHolder put(ImageKey key, SampleWriter writer, ImageSize thumbType) {
        CacheFileInfo cacheFile = writeEntry(key, writer, thumbType);

        if (cacheFile == null) {
            return null;
        }

        // Default options decode the stored file at full size, so the caller gets exactly what was
        // written.
        return decodeEntry(cacheFile, new BitmapFactory.Options());
    }

    public final CacheFileInfo writeEntry(ImageKey key, SampleWriter writer, ImageSize thumbType) {
        String cacheKey = key.getKey();
        long start = clock.getTime();
        boolean wrote = false;
        // The temp file sits in cacheDir, so the rename later on stays inside one folder.
        final File tmpFile = newTmpFile();

        try {
            // This runs before every write, so a cache folder deleted in the meantime is created
            // again.
            ensureCacheDir();
            wrote = writer.writeTo(tmpFile);
        } catch (IOException e) {
            AppLog.debug("ICSampleDiskCache", "write tmp file: cacheKey=%s", e, key);
        }

        // A false return and an IOException both end here; the temp file is deleted and the result
        // of the delete is logged.
        if (!wrote) {
            AppLog.error("ICSampleDiskCache",
                    "write failed: cacheKey=%s tmpFile=%s tmpDeleted=%s",
                    key, tmpFile, tmpFile.delete());

            return null;
        }

        long mid0 = clock.getTime();
        BitmapFactory.Options options = new BitmapFactory.Options();

        // With inJustDecodeBounds set, only the width and height are read and no bitmap is
        // allocated; a value of zero or less means the file is not a decodable image.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(tmpFile.getPath(), options);

        if (options.outWidth <= 0 || options.outHeight <= 0) {
            boolean tmpDeleted = tmpFile.delete();

            AppLog.error("ICSampleDiskCache",
                    "written image is not readable: cacheKey=%s w=%s h=%s tmpDeleted=%s",
                    key, options.outWidth, options.outHeight, tmpDeleted);

            return null;
        }

        long mid1 = clock.getTime();
        // The name encodes the key and the decoded size: key "abc" with a 640x480 image gives
        // "abc-640-480", so one key at one size always maps to one file.
        final File cacheFile = new File(cacheDir, cacheKey + "-" + options.outWidth + "-" + options.outHeight);
        CacheFileInfo dbInfo = dao.findByFileName(cacheFile.getName());

        // When both the row and the file exist, the new sample is a duplicate: the temp file is
        // dropped and the existing row is kept, and its type is changed only if the new type has a
        // larger pixel size.
        if (dbInfo != null && cacheFile.exists()) {
            boolean tmpDeleted = tmpFile.delete();

            AppLog.info("ICSampleDiskCache",
                    "attempt to put existing sample: cacheKey=%s tmpDeleted=%s",
                    key, tmpDeleted);

            if (thumbType.getPixelSize() > dbInfo.getCloudType().getPixelSize()) {
                dbInfo.setCloudType(thumbType);

                dao.update(dbInfo);

                AppLog.info("ICSampleDiskCache",
                        "updated cloud type: cacheKey=%s",
                        key);
            }
        } else {
            // When the rename fails, the temp file is deleted and no row is inserted, so no row
            // points at a file that was never moved.
            if (!tmpFile.renameTo(cacheFile)) {
                boolean tmpDeleted = tmpFile.delete();

                AppLog.error("ICSampleDiskCache",
                        "rename failed: cacheKey=%s tmpFile=%s cacheFile=%s tmpDeleted=%s",
                        key, tmpFile, cacheFile, tmpDeleted);

                return null;
            }

            dbInfo = createEntry(
                    cacheKey,
                    options.outWidth,
                    options.outHeight,
                    cacheFile,
                    thumbType);

            // Stats change only for a fresh insert; a duplicate put is not counted.
            dao.insert(dbInfo);

            long mid2 = clock.getTime();

            stats.putCount.incrementAndGet();
            // The three intervals are the writer call, the bounds decode, and the lookup, rename
            // and insert.
            stats.writeTimer.add(mid0 - start);
            stats.decodeBoundsTimer.add(mid1 - mid0);
            stats.commitTimer.add(mid2 - mid1);
        }

        // The caller gets the existing row for a duplicate or the newly inserted row.
        return dbInfo;
    }

    public final CacheFileInfo selectBestEntry(TargetSize size, List<CacheFileInfo> entries) {
        // Entries are checked in the order the dao returns them; the first that fits the size
        // wins, and if none fits the last entry is used.
        if (entries.size() == 0) {
            return null;
        }

        for (CacheFileInfo entry : entries) {
            if (size.fits(entry.getWidth(), entry.getHeight())) {
                return entry;
            }
        }

        return entries.get(entries.size() - 1);
    }

    public final BitmapHolder decodeEntry(CacheFileInfo cacheFile, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeFile(getCacheFile(cacheFile).getPath(), options);

        // A null bitmap means the file could not be decoded, and callers treat the null result as
        // a failure.
        if (bitmap != null) {
            return new BitmapHolder(3, bitmap, cacheFile.getCloudType());
        }

        return null;
    }

}
