/*
 * Collects diagnostics into a zip in the bundles folder and offers it, plus recent screenshots
 * when feature one is on, through a share chooser addressed to the feedback email. createPaint
 * sets context first, since the helpers read it, then deletes earlier bundles, builds the archive
 * and sends it; a static flag drops calls made while one is in progress. buildBundle always writes
 * device info and logs, and adds databases, preferences and ANR traces only under feature one.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.brirotix.BriroTixApplication;
import com.brirotix.R;
import com.brirotix.app.App;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SupportBundleTask implements PaintFactory {

	public static final AtomicBoolean running = new AtomicBoolean();

	/**
	 * Set on each createPaint call; every add and send method reads it, so they need createPaint
	 * to have run first.
	 */
	public Context context;

	@Override
	public SyncResult createPaint(@NonNull SyncContext ctx) {
		context = ctx.getContext();
		if (running.compareAndSet(false, true)) {
			try {
				// Every file in the folder is removed, so only the new bundle is left to share.
				deleteOldBundles(SupportBundleHelper.getBundlesDir(context));
				final Date date = new Date();
				final String bundleName = SupportBundleHelper.buildBundleFileName(ctx.getContext(), date);
				// A failed build sends nothing but still clears the flag and posts the change
				// notice below.
				if (buildBundle(SupportBundleHelper.getBundleFile(context, bundleName))) {
					final ArrayList<Uri> bundleUris = new ArrayList<>();
					bundleUris.add(SupportBundleHelper.bundleUri(bundleName));

					if (App.BuildFlags.isFeatureOne()) {
						attachScreenshots(bundleUris);
					}

					sendBundle(ctx, bundleUris, date);
				}
			} finally {
				running.set(false);
			}

			// Runs only for the call that held the flag, whether or not the bundle was sent.
			ctx.enqueue((db, data) -> {
				data.notifyChange(CollectionSortColumns.BASE_URI);
			});
		}
		return SyncResult.Ok;
	}

	public final boolean buildBundle(@NonNull File bundleFile) {
		final ArchiveWriter writer = new ArchiveWriter(bundleFile);
		try {
			addDeviceInfo(writer, "device_info.txt");

			if (App.BuildFlags.isFeatureOne()) {
				addDatabases(writer, "db/");

				addPreferences(writer, "prefs/");

				addAnrTraces(writer, "anr-traces.txt");
			}

			addLogs(writer, "logs/");

			// Flushed after all entries, so a flush failure also counts as a failed build.
			writer.flush();

			AppLog.info("CollectSupportBundle", "collected bundle name=%s size=%s", bundleFile.getName(), MediaFormatter.formatBytes(bundleFile.length()));

			return true;

		} catch (IOException ex) {
			AppLog.error("CollectSupportBundle", "unable to collect support bundle", ex);
			return false;
		} finally {
			Utilities.closeQuietly(writer);
		}
	}

	public final void addDeviceInfo(@NonNull ArchiveWriter archive, @NonNull String entryName) throws IOException {
		archive.openTextEntry(entryName).append(DiagnosticsReport.buildDefaultReport(context));
	}

	public final void addPreferences(@NonNull ArchiveWriter archive, @NonNull String baseEntryName) throws IOException {
		final List<String> names = getPreferenceNames();
		for (String name : names) {
			addPreferenceFile(archive, baseEntryName, name);
		}
	}

	public final void addPreferenceFile(@NonNull ArchiveWriter archive, @NonNull String baseEntryName, @NonNull String name) throws IOException {
		// Mode 0 is private mode; the whole map is written as UTF-8 JSON, so the app file becomes
		// prefs/app.json.
		final SharedPreferences prefs = context.getSharedPreferences(name, 0);
		final Map<String, ?> map = prefs.getAll();
		final JsonObject json = Utilities.toJsonObject(map);
		final byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
		archive.openEntry(baseEntryName + name + ".json").write(bytes);
	}

	public final void addLogs(@NonNull ArchiveWriter archive, @NonNull String baseEntryName) {
		final FileLogTarget logger = BriroTixApplication.getInstance().getLogger();
		if (logger != null) {
			// A listing error is logged and does not fail buildBundle.
			logger.listLogFiles().subscribe(
					logFile -> archive.addFile(logFile, baseEntryName + logFile.getName()),
					err -> AppLog.warn("CollectSupportBundle", "exception while exporting logs", err)
			);
		}
	}

	public final void addDatabases(@NonNull ArchiveWriter archive, @NonNull String baseEntryName) throws IOException {
		final List<SQLiteDatabase> databases = getDatabases();
		for (SQLiteDatabase db : databases) {
			// getDatabases may hold null entries; those are skipped.
			if (db != null) {
				addDatabase(archive, baseEntryName, db);
			}
		}
	}

	public final void addDatabase(@NonNull ArchiveWriter archive, @NonNull String baseEntryName, @NonNull SQLiteDatabase db) throws IOException {
		final File dbFile = new File(db.getPath());
		AppLog.debug("CollectSupportBundle", "attaching db file=%s", dbFile);
		// A truncate checkpoint moves the write-ahead log into the main file and empties it, so
		// the copied file alone holds committed data. Its single result row of three integers is
		// only logged, and a failed checkpoint still lets the copy go ahead.
		if (db.isWriteAheadLoggingEnabled()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("pragma wal_checkpoint(truncate)", null);
				while (cursor.moveToNext()) {
					AppLog.verbose("CollectSupportBundle", "wal_checkpoint: %s=%s %s=%s %s=%s",
							cursor.getColumnName(0), cursor.getInt(0),
							cursor.getColumnName(1), cursor.getInt(1),
							cursor.getColumnName(2), cursor.getInt(2)
					);
				}
			} catch (SQLiteException ex) {
				AppLog.warn("CollectSupportBundle", "unable to wal_checkpoint db path=%s", ex, db.getPath());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// The non-exclusive begin takes SQLite's write lock, so other writers wait while the file
		// is copied; endTransaction runs even if the copy throws.
		db.beginTransactionNonExclusive();
		try {
			archive.addFile(dbFile, baseEntryName + dbFile.getName());
		} finally {
			db.endTransaction();
		}
	}

	public final void addAnrTraces(@NonNull ArchiveWriter archive, @NonNull String entryName) throws IOException {
		final File anrTraces = new File("/data/anr/traces.txt");
		// Missing or unreadable traces are left out without error.
		if (anrTraces.exists() && anrTraces.canRead()) {
			archive.addFile(anrTraces, entryName);
		}
	}

	public final void attachScreenshots(@NonNull ArrayList<Uri> bundleUris) {
		final List<File> screenshotsDirs = getScreenshotDirs();
		for (File screenshotsDir : screenshotsDirs) {
			addRecentScreenshots(bundleUris, screenshotsDir);
		}
	}

	public final void addRecentScreenshots(@NonNull ArrayList<Uri> bundleUris, @NonNull File screenshotsDir) {
		final long now = System.currentTimeMillis();
		// Example: at now = 1,000,000 ms the cutoff is 400,000; files modified at exactly 400,000
		// or 1,000,000 are left out, one at 400,001 is attached, as both bounds are strict.
		final long tenMinutesAgo = now - TimeUnit.MINUTES.toMillis(10);
		final File[] files = screenshotsDir.listFiles(screenshot -> {
			final long lastModified = screenshot.lastModified();
			return tenMinutesAgo < lastModified && lastModified < now;
		});

		// listFiles gives null for a missing or unreadable folder. Screenshots are shared as their
		// own URIs, not put inside the zip.
		if (files != null) {
			for (File file : files) {
				AppLog.debug("CollectSupportBundle", "attaching screenshot path=%s", file.getAbsolutePath());
				bundleUris.add(SupportBundleHelper.attachmentUri(file));
			}
		}
	}

	@NonNull
	public final List<SQLiteDatabase> getDatabases() {
		final ArrayList<SQLiteDatabase> result = new ArrayList<>();
		result.add(ServiceLocator.from(context).getSyncManager().getReadableDatabase());
		result.addAll(ServiceLocator.from(context).getSyncManager().getAllDatabases());
		result.add(DatabaseManager.getInstance(context).getHelper().getWritableDatabase());
		return result;
	}

	@NonNull
	public final List<File> getScreenshotDirs() {
		final ArrayList<File> result = new ArrayList<>();

		// Both the Pictures and DCIM Screenshots folders are checked; a missing one adds nothing.
		result.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots"));
		result.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Screenshots"));
		return result;
	}

	@NonNull
	public final List<String> getPreferenceNames() {
		return Arrays.asList(
				"app",
				"analytics",
				"ads",
				"dialog",
				"ApiPrefs",
				"AccountPrefs",
				"LastUserPrefs",
				"VideoPrefs",
				"TipPrefs",
				"ShareLinkPrefs",
				"WallpaperPrefs"
		);
	}

	public final void sendBundle(@NonNull SyncContext ctx, ArrayList<Uri> bundleUris, Date date) {
		// One URI uses ACTION_SEND with a single stream extra; several use ACTION_SEND_MULTIPLE
		// with the list. An empty list would also take the multiple form.
		final boolean multiple = bundleUris.size() != 1;

		final Intent intent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		// NEW_TASK lets the activity start from a non-activity context; the read grant lets the
		// receiving app open the bundle URIs.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType(SupportBundleHelper.getMimeType());

		if (multiple) {
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, bundleUris);
		} else {
			intent.putExtra(Intent.EXTRA_STREAM, bundleUris.get(0));
		}

		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {context.getString(R.string.feedback_email)});

		// Both the subject's date pattern and its locale come from resources.
		final SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.feedback_subject_date_format), AppLocaleFormats.getLocale(context));
		final String dateFormatted = dateFormat.format(date);
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject, dateFormatted));

		final CharSequence chooserTitle = context.getText(R.string.feedback_activity_chooser_title);
		final CharSequence chooserDescription = context.getText(R.string.feedback_activity_chooser_description);
		final SpannableStringBuilder builder = new SpannableStringBuilder(chooserTitle);
		builder.append("\n\n");
		builder.append(chooserDescription);

		try {
			// The chooser shows the title and description split by a blank line; when no app can
			// handle the intent a notification text is shown instead.
			context.startActivity(Intent.createChooser(intent, builder).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException ex) {
			ctx.getNotifications().setText(R.string.feedback_activity_not_found).show();
		}
	}

	public final void deleteOldBundles(@NonNull File dir) {
		final File[] bundles = dir.listFiles();
		if (bundles != null) {
			for (File bundle : bundles) {
				// Delete results are only logged; a file that cannot be removed stays.
				final boolean deleted = bundle.delete();
				AppLog.debug("CollectSupportBundle", "removed old bundle name=%s deleted=%s", bundle.getName(), deleted);
			}
		}
	}
}
