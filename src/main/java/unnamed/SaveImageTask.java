/*
 * Saves an edited copy of a source image, either as a JPEG file registered in the media store or
 * as the device wallpaper. doInBackground first reads the source bounds, decodes a small sample
 * and runs the edits on a copy of it to get a preview. runPipeline then decodes the source at
 * sampleSize, applies the same edits and writes the output. Both full-size results are compared
 * against these small references to catch transparent bad decodes. Memory errors and such bad
 * decodes lead to one retry with a doubled sampleSize, and a watchdog posted after a delay can
 * show progress while running stays true.
 */
package unnamed;

import android.util.TimingLogger;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import com.brirotix.BriroTixApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import androidx.exifinterface.media.ExifInterface;

public class SaveImageTask extends BackgroundTask<Void, Void, Void>
{
	private static final String LOG_TAG = "SaveImageTask";
	/**
	 * Delay between posting the watchdog and its check on whether the save is still running.
	 */
	public static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(3);

	@SuppressLint("StaticFieldLeak")
	public final Context context = BriroTixApplication.getInstance().getApplicationContext();
	public final CopyMediaItemParams request;
	/**
	 * Edits applied in list order to both the sample and the full image; an empty list ends the
	 * task before any decode.
	 */
	public final List<Dispatchable> edits;

	/**
	 * True until doInBackground's finally block; the watchdog reads it through isRunning.
	 */
	public AtomicBoolean running = new AtomicBoolean(true);
	public Runnable watchdog = this::scheduleCancelCheck;
	/**
	 * Unedited small decode, used as the reference when checking the full-size decode.
	 */
	public Bitmap sampleBitmap;
	/**
	 * Sample with all edits applied, the reference for checking the edited full-size result.
	 */
	public Bitmap previewBitmap;
	/**
	 * Decode sample size for the full image: 1 means full resolution, and shouldRetry doubles it
	 * before a retry.
	 */
	public int sampleSize = 1;
	public int sourceWidth;
	public int sourceHeight;
	/**
	 * Latitude and longitude from the source EXIF, set by copyDateToExif and read by
	 * insertToMediaStore; stays null when the source has no GPS data or its EXIF can't be opened.
	 */
	public double[] location;
	/**
	 * Counts retries; once it reaches 1, verifyNotCorrupted stops checking.
	 */
	public int retryCount = 0;

	public TimingLogger timer = new TimingLogger(LOG_TAG, "saving");

	/**
	 * Thrown by verifyNotCorrupted; carries the bad bitmap so shouldRetry can recycle it before
	 * trying again.
	 */
	public static class CorruptedBitmapException extends RuntimeException
	{
		public final Bitmap bitmap;

		public CorruptedBitmapException(Bitmap bitmap)
		{
			super("Image failed to load correctly");

			this.bitmap = bitmap;
		}
	}

	public SaveImageTask(List<Dispatchable> edits, CopyMediaItemParams request)
	{
		this.edits = edits;
		this.request = request;
	}

	@Override
	public Void doInBackground(Void... voids)
	{
		super.doInBackground();

		if(edits.isEmpty())
		{
			AppLog.warn(LOG_TAG, "Edits are empty, finishing");

			return null;
		}

		try
		{
			readSourceDimensions();

			sampleBitmap = loadSampledBitmap(sourceWidth, sourceHeight);
			// The sample is copied before editing so sampleBitmap stays unedited for verifySample;
			// blockingGet waits for the edited result.
			previewBitmap = applyEditsSingle(sampleBitmap.copy(Bitmap.Config.ARGB_8888, false)).blockingGet();

			// Posted after the preview is built, so the delay counts from the start of the
			// full-size pipeline.
			BackgroundHandler.getInstance().postDelayed(watchdog, RETRY_DELAY_MS);

			runPipeline();

			timer.dumpToLog();
		}
		catch(Exception e)
		{
			// Failures while reading bounds, sampling or building the preview end here.
			ImageSaveTrace.onSaveFailed();

			return null;
		}
		finally
		{
			// Marks the task done and removes the pending watchdog, whether the save succeeded or
			// failed.
			running.set(false);

			BackgroundHandler.getInstance().removeCallbacks(watchdog);
		}

		return null;
	}

	public final void readSourceDimensions()
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(request.getSourcePath(), options);

		sourceWidth = options.outWidth;
		sourceHeight = options.outHeight;

		timer.addSplit("loadSourceImageDimensions finished");
	}

	public final Bitmap loadSampledBitmap(int width, int height)
	{
		int sample = 1;

		// Example: a 4000x3000 source halves to 2000x1500, 1000x750, then 500x375, giving sample
		// 8; a 400x300 source keeps sample 1.
		while(width > 500 || height > 500)
		{
			width /= 2;
			height /= 2;

			sample *= 2;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(request.getSourcePath(), createOptions(sample));
		// Rotated the same way as the full decode in loadSourceImage, so the two can be compared
		// pixel for pixel.
		bitmap = rotateByExif(bitmap, request.getSourcePath());

		timer.addSplit("loadSample finished");

		AppLog.debug(LOG_TAG, "Sample bitmap loaded, sample: %d; size: %d; w: %d; h: %d", sample, bitmap.getByteCount(), bitmap.getWidth(), bitmap.getHeight());

		return bitmap;
	}

	public final Single<Bitmap> loadSourceSingle()
	{
		// Decoding happens in loadSourceImage when the Single is subscribed, reading the
		// sampleSize current at that moment, so a retry picks up the doubled value.
		return Single.create(this::loadSourceImage);
	}

	public final void runPipeline()
	{
		// Order: decode at sampleSize, check against the sample, log, apply edits, check against
		// the preview, then write to wallpaper or file, chosen once from the request when the
		// chain is built. finishOutput runs only after a successful write, shouldRetry gates one
		// retry, and errors are logged and then turned into completion.
		loadSourceSingle()
				.map(this::verifySample)
				.doOnSuccess(this::logLoadedImage)
				.flatMap(this::applyEditsSingle)
				.map(this::verifyPreview)
				.flatMapCompletable(request.isCropForWallpaper() ? this::setWallpaperAction : this::saveFileAction)
				.doOnComplete(this::finishOutput)
				.retry(1L, this::shouldRetry)
				.doOnError(this::logError)
				.onErrorComplete()
				.subscribe();
	}

	private void logError(Throwable t)
	{
		ImageSaveTrace.onSaveError();

		AppLog.error(LOG_TAG, "Error saving image", t);
	}

	public final Completable saveFileAction(Bitmap bitmap)
	{
		return Completable.fromAction(() -> saveToFile(bitmap));
	}

	public final CompletableSource setWallpaperAction(Bitmap bitmap)
	{
		return Completable.fromAction(() -> setAsWallpaper(bitmap));
	}

	private void scheduleCancelCheck()
	{
		// Passes isRunning so progress is shown only if the save has not finished by the time the
		// delay ends.
		ImageSaveTrace.showProgressIfRunning(this::isRunning);
	}

	private Boolean isRunning()
	{
		return running.get();
	}

	private Bitmap verifySample(Bitmap bitmap) throws Exception
	{
		return verifyNotCorrupted(bitmap, sampleBitmap);
	}

	private Bitmap verifyPreview(Bitmap bitmap) throws Exception
	{
		return verifyNotCorrupted(bitmap, previewBitmap);
	}

	// Only checked on the first attempt; retries accept the bitmap as it is
	public final Bitmap verifyNotCorrupted(Bitmap bitmap, Bitmap reference)
	{
		if(retryCount < 1)
		{
			if(isCorrupted(bitmap, reference))
			{
				throw new CorruptedBitmapException(bitmap);
			}
		}

		return bitmap;
	}

	private void finishOutput() throws Exception
	{
		// Wallpapers get no EXIF, media store entry or copy service.
		if(!request.isCropForWallpaper())
		{
			// Must run before insertToMediaStore because it fills location.
			copyDateToExif(request.getSourcePath(), request.getOutputPath(), request.getEncodedOn());

			insertToMediaStore();

			request.startCopyService(context);
		}
	}

	public final void copyDateToExif(String sourcePath, String targetPath, long now)
	{
		// Long.MIN_VALUE means no encode time was given; the source file's modification time is
		// used instead.
		if(now == Long.MIN_VALUE)
		{
			now = new File(sourcePath).lastModified();
		}

		// Formatted in the default time zone, while the GPS time stamp format below is set to UTC.
		SimpleDateFormat gpsFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
		SimpleDateFormat gpsTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

		gpsTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		ExifInterface sourceExif = null;
		ExifInterface exif = null;

		try
		{
			// If either file can't be opened, nothing is written and location keeps its previous
			// value.
			sourceExif = new ExifInterface(sourcePath);
			exif = new ExifInterface(targetPath);
		}
		catch(IOException e)
		{
			AppLog.error(LOG_TAG, "copyDateToExif", e);
		}

		if(sourceExif != null && exif != null)
		{
			// Date tags keep the source's value when present; otherwise they get the computed
			// time, e.g. a source without DateTime gets now formatted as yyyy:MM:dd HH:mm:ss.
			copyExifTag(sourceExif, exif, "GPSTimeStamp", gpsTimeFormat.format(new Date(now)));
			copyExifTag(sourceExif, exif, "DateTime", gpsFormat.format(new Date(now)));
			copyExifTag(sourceExif, exif, "DateTimeDigitized", gpsFormat.format(new Date(now)));
			copyExifTag(sourceExif, exif, "DateTimeOriginal", gpsFormat.format(new Date(now)));

			// These tags have no fallback, so they are copied only when the source has them.
			copyExifTag(sourceExif, exif, "SubSecTime", null);
			copyExifTag(sourceExif, exif, "SubSecTimeDigitized", null);
			copyExifTag(sourceExif, exif, "SubSecTimeOriginal", null);
			copyExifTag(sourceExif, exif, "GPSLatitude", null);
			copyExifTag(sourceExif, exif, "GPSLongitude", null);
			copyExifTag(sourceExif, exif, "GPSLatitudeRef", null);
			copyExifTag(sourceExif, exif, "GPSLongitudeRef", null);
			copyExifTag(sourceExif, exif, "Model", null);
			copyExifTag(sourceExif, exif, "Make", null);
			copyExifTag(sourceExif, exif, "ExposureTime", null);
			copyExifTag(sourceExif, exif, "FNumber", null);
			copyExifTag(sourceExif, exif, "ISOSpeedRatings", null);
			copyExifTag(sourceExif, exif, "WhiteBalance", null);
			copyExifTag(sourceExif, exif, "FocalLength", null);
			copyExifTag(sourceExif, exif, "Flash", null);
			copyExifTag(sourceExif, exif, "MeteringMode", null);

			try
			{
				// Writes the changed tags into the target file; a failure is logged and the method
				// carries on.
				exif.saveAttributes();
			}
			catch(IOException e)
			{
				AppLog.error(LOG_TAG, "copyDateToExif", e);
			}

			// Read from the source, not the target, and kept for the media store row.
			location = sourceExif.getLatLong();

			timer.addSplit("copyDataToExif finished");
		}
	}

	// Copies the tag from the source, or writes the fallback when the source has none
	public final void copyExifTag(ExifInterface sourceExif, ExifInterface exif, String tag, String fallback)
	{
		String value = sourceExif.getAttribute(tag);
		if(value != null)
		{
			exif.setAttribute(tag, value);
		}
		else if(fallback != null)
		{
			exif.setAttribute(tag, fallback);
		}
	}

	public final Single<Bitmap> applyEditsSingle(Bitmap bitmap)
	{
		return Single.create(emitter -> applyEdits(bitmap, emitter));
	}

	private void applyEdits(Bitmap bitmap, ValueEmitter emitter) throws Exception
	{
		try
		{
			BitmapEditor bitmapEditor = new BitmapEditor(context);
			bitmapEditor.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
			bitmapEditor.setImage(bitmap);

			// Each edit acts on the same editor in list order, so later edits build on earlier
			// ones.
			for(Dispatchable next : edits)
			{
				next.dispatch(bitmapEditor);

				timer.addSplit("edit applied");
			}

			Bitmap result = bitmapEditor.getBitmapWithFilterApplied();

			timer.addSplit("applyEdits finished");

			emitter.onSuccess(result);
		}
		catch(OutOfMemoryError e)
		{
			// OutOfMemoryError goes to the emitter so the pipeline's shouldRetry can see it; other
			// exceptions leave the method as thrown.
			emitter.onError(e);
		}
	}

	private void loadSourceImage(ValueEmitter emitter) throws Exception
	{
		// Uses the current sampleSize: 1 on the first attempt, 2 after one retry.
		BitmapFactory.Options options = createOptions(sampleSize);

		try
		{
			Bitmap bitmap = BitmapFactory.decodeFile(request.getSourcePath(), options);
			bitmap = rotateByExif(bitmap, request.getSourcePath());

			timer.addSplit("loadSourceImage finished");

			emitter.onSuccess(bitmap);
		}
		catch(OutOfMemoryError e)
		{
			emitter.onError(e);
		}
	}

	public final Bitmap rotateByExif(Bitmap bitmap, String path)
	{
		try
		{
			ExifInterface exifData = new ExifInterface(path);
			// Defaults to 1 when the tag is missing.
			int orientation = exifData.getAttributeInt("Orientation", 1);

			Bitmap rotate = ExifRotator.rotate(bitmap, orientation);

			return rotate;
		}
		catch(IOException e)
		{
			// Without readable EXIF the bitmap is returned unrotated.
			AppLog.error(LOG_TAG, "Error rotating source bitmap", e);

			return bitmap;
		}
	}

	private void setAsWallpaper(Bitmap bitmap) throws Exception
	{
		try
		{
			Point point = getScreenSize();

			WallpaperManager wallpaperManager = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
			// With no wallpaper service or no bitmap, nothing is set and the action still
			// completes.
			if(wallpaperManager != null && bitmap != null)
			{
				// Scaled to the exact screen size given by getScreenSize.
				wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, point.x, point.y, true));

				ImageSaveTrace.onWallpaperSet();
			}
		}
		catch(IOException e)
		{
			AppLog.error(LOG_TAG, "set as: setBitmap failed", e);

			// Rethrown so the pipeline sees the failure; shouldRetry won't retry it, as it is
			// neither a memory nor a corruption error.
			throw e;
		}
	}

	public final Point getScreenSize()
	{
		Point realPoint = new Point();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		display.getRealSize(realPoint);

		int orientation = context.getResources().getConfiguration().orientation;

		Point screenSize;

		// In landscape the sides are swapped to give portrait dimensions, e.g. a 2400x1080 real
		// size becomes 1080x2400.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			screenSize = new Point(realPoint.y, realPoint.x);
		}
		else
		{
			screenSize = new Point(realPoint.x, realPoint.y);
		}

		return screenSize;
	}

	public final BitmapFactory.Options createOptions(int sample)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		// 32 KB scratch buffer for the decoder.
		options.inTempStorage = new byte[32 * 1024];

		return options;
	}

	// Compares the average alpha along the diagonal: a transparent result from an opaque reference means a bad decode
	public final boolean isCorrupted(Bitmap src, Bitmap dst)
	{
		// E.g. a 4000-wide decode against a 500-wide reference gives 8, so src is read at (0,0),
		// (8,8), (16,16) while dst is read at (0,0), (1,1), (2,2).
		int widthRatio = src.getWidth() / dst.getWidth();

		int alphaSrc = 0;
		int alphaDst = 0;

		// Walks the reference's diagonal up to its shorter side.
		int length = Math.min(dst.getWidth(), dst.getHeight());
		for(int i = 0; i < length; i++)
		{
			int x = i * widthRatio;
			alphaSrc += getAlphaAt(src, x, x);
			alphaDst += getAlphaAt(dst, i, i);
		}

		int averageAlphaSrc = Math.round(alphaSrc / length);
		int averageAlphaDst = Math.round(alphaDst / length);

		// Only a zero average in the checked image against a non-zero one in the reference counts;
		// both zero is accepted.
		if(averageAlphaSrc == 0 && averageAlphaDst != 0)
		{
			return true;
		}

		timer.addSplit("isCorrupted check finished");

		return false;
	}

	public final int getAlphaAt(Bitmap bitmap, int x, int y)
	{
		int pixel = bitmap.getPixel(x, y);

		// Top byte of the ARGB pixel; e.g. 0x80FF0000 gives 128.
		return (pixel >>> 24) & 0xff;
	}

	public final void insertToMediaStore()
	{
		// MIME type and file path; coordinates are added only when location was found.
		ContentValues values = new ContentValues(2);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATA, request.getOutputPath());

		if(location != null)
		{
			values.put(MediaStore.Images.Media.LATITUDE, location[0]);
			values.put(MediaStore.Images.Media.LONGITUDE, location[1]);
		}

		// Registers the already written file under its path.
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		timer.addSplit("insertToMediaStore finished");
	}

	private void saveToFile(Bitmap bitmap) throws Exception
	{
		FileOutputStream fos = null;

		try
		{
			String outputPath = request.getOutputPath();
			// An empty path or an existing file raises IllegalStateException, which shouldRetry
			// does not retry.
			if(NullSafeStrings.isEmpty(outputPath))
			{
				throw new IllegalStateException("Error saving file, output path is empty");
			}

			File file = new File(outputPath);
			if(file.isFile())
			{
				throw new IllegalStateException("Error saving file, file already exists");
			}

			fos = new FileOutputStream(file);

			// JPEG at quality 85.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.flush();

			AppLog.debug(LOG_TAG, "File successfully saved");
		}
		catch(IOException e)
		{
			// Wrapped as IllegalStateException, so it is not retried.
			throw new IllegalStateException("Error saving edited file", e);
		}
		finally
		{
			timer.addSplit("saveImage finished");

			// Closed in finally even when compress or flush throws.
			Utilities.closeQuietly(fos);
		}
	}

	// Retries only after memory errors or a corrupted decode, each time with a doubled sample size
	private boolean shouldRetry(Throwable error) throws Exception
	{
		// Stays true for OutOfMemoryError; any other error sets it false unless it is a
		// CorruptedBitmapException.
		boolean isOutOfMemory = true;

		if(!(error instanceof OutOfMemoryError))
		{
			isOutOfMemory = false;
			if(error instanceof CorruptedBitmapException)
			{
				// The bad bitmap is recycled to free its memory before the retry.
				isOutOfMemory = true;

				((CorruptedBitmapException) error).bitmap.recycle();
			}
		}

		if(isOutOfMemory)
		{
			retryCount++;

			// E.g. sample 1 becomes 2, halving each side of the next full decode.
			sampleSize *= 2;

			AppLog.warn(LOG_TAG, "Memory error, retrying with sample: %d", sampleSize);
		}

		return isOutOfMemory;
	}

	private void logLoadedImage(Bitmap bitmap) throws Exception
	{
		AppLog.debug(LOG_TAG, "Image loaded, sample: %d; size: %d; w: %d; h: %d", sampleSize, bitmap.getByteCount(), bitmap.getWidth(), bitmap.getHeight());
	}
}
