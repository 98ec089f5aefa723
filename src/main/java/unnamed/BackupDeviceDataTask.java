/*
 * Builds a zip of the device's contacts, call log and SMS in the app cache, uploads it to the
 * server in 1 MB segments and records the server's creation time. createPaint runs runBackup under
 * the static running flag, so only one backup, or any other task passed to runExclusive, runs at a
 * time. runBackup sets the order: optional network check, writeZip, fillMetadata, skip when all
 * counts are zero, a second network check, then uploadFile, which calls createUpload,
 * uploadSegment per part and finishUpload. Callers read the outcome from uploaded and
 * uploadResult, because createPaint returns Ok in every case.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.brirotix.app.App;
import com.brirotix.backup.BackupMetadata;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackupDeviceDataTask implements PaintFactory {

	private final static String TAG = "BackupDeviceDataTask";

	/**
	 * Shared by every instance and every caller of runExclusive; true while one task holds it.
	 */
	public static final AtomicBoolean running = new AtomicBoolean();

	public static boolean isRunning() {
		return running.get();
	}

	@NonNull
	public final BackupOptions settings;
	/**
	 * Also set when an empty backup is skipped, so true does not mean a server copy exists.
	 */
	public boolean uploaded;
	/**
	 * Stays null until finishUpload gets a 200 or 201 with a parsable body; runBackup treats null
	 * as a failed upload.
	 */
	public RestoreData.Backup uploadResult;

	public BackupDeviceDataTask(@NonNull BackupOptions settings) {
		this.settings = settings;
	}

	@Override
	public SyncResult createPaint(@NonNull SyncContext ctx) {
		runExclusive(ctx, () -> runBackup(ctx));
		// Ok is returned even when the backup failed, was skipped, or never ran because another
		// task held the flag.
		return SyncResult.Ok;
	}

	public static void runExclusive(@NonNull SyncContext ctx, @NonNull Runnable task) {
		// When the flag is already set the task is dropped, not queued.
		if (running.compareAndSet(false, true)) {
			try {
				RestoreDeviceDataTask.notifyStateChanged(ctx.getContext());
				task.run();
			} finally {
				running.set(false);
			}
			// Sent after the flag is cleared, so listeners that check isRunning see false.
			RestoreDeviceDataTask.notifyStateChanged(ctx.getContext());
		}
	}

	private void runBackup(@NonNull SyncContext ctx) {
		AppLog.info(TAG, "backup contacts=%s calls=%s sms=%s checkNetwork=%s",
				settings.getBackupContacts(), settings.getBackupCalls(), settings.getBackupSms(), settings.getCheckNetwork());

		if (settings.getCheckNetwork() && !isNetworkAllowed(ctx)) {
			AppLog.info(TAG, "network conditions are not met");
			return;
		}

		// The builder goes through writeZip to BackupWriter before fillMetadata adds version and
		// device fields; the counts checked below are read from the built metadata.
		final BackupMetadata.Builder metadata = new BackupMetadata.Builder();
		final File file = createBackupFile(ctx);

		{
			final SyncResult result = writeZip(ctx.getContext(), file, metadata);
			if (result != SyncResult.Ok) {
				return;
			}
		}

		fillMetadata(ctx, metadata);

		final BackupMetadata m = metadata.build();

		AppLog.info(TAG, "created backup: %s", m);

		if (m.getContactsCount() == 0 && m.getCallsCount() == 0 && m.getSmsCount() == 0) {
			AppLog.info(TAG, "skipped upload of empty backup");
			uploaded = true; // no data to upload, so consider as uploaded
			return; // ignore if there is no data to be uploaded
		}

		// check network conditions again
		if (settings.getCheckNetwork() && !isNetworkAllowed(ctx)) {
			AppLog.info(TAG, "network conditions are not met");
			return;
		}

		// uploadFile reports failure only by leaving uploadResult null, which covers a refused
		// upload, a failed segment and an IOException alike.
		uploadFile(ctx, file, m);

		if (uploadResult == null) {
			AppLog.info(TAG, "upload failed");
			return;
		}

		uploaded = true;
		// Each flag tells the notification whether that kind of data had at least one record.
		BackupNotifier.showBackupNotification(ctx.getContext(), m.getContactsCount() != 0, m.getSmsCount() != 0, m.getCallsCount() != 0);

		{
			final long createdOn = uploadResult.createdOn;
			// The server's createdOn for this backup is stored through SettingsStore inside a
			// database transaction.
			ctx.runInTransaction((db, ud) -> {
				SettingsStore.setLongValue4(db, createdOn);
			});
		}

		// The zip is on the server now; the copy in the cache is not kept.
		file.delete();
	}

	/**
	 * Returns IOError if any section or the final flush throws; the archive is closed in every
	 * case. SMS is added only on API 19 and above, even when enabled in settings.
	 */
	public final SyncResult writeZip(Context context, File file, BackupMetadata.Builder metadata) {
		final ArchiveWriter archive = new ArchiveWriter(file);
		try {
			final BackupWriter backup = new BackupWriter(context, archive, metadata, TAG);

			if (settings.getBackupContacts()) {
				backup.backupContacts();
			}

			if (settings.getBackupCalls()) {
				backup.backupCalls();
			}

			if (Build.VERSION.SDK_INT >= 19 && settings.getBackupSms()) {
				backup.backupSms();
			}

			archive.flush();

		} catch (IOException err) {
			AppLog.error(TAG, "", err);
			return SyncResult.IOError;

		} finally {
			Utilities.closeQuietly(archive);
		}
		return SyncResult.Ok;
	}

	public final File createBackupFile(@NonNull SyncContext ctx) {
		// A fixed name, so each run overwrites the last, and the running flag keeps two backups
		// from writing it at once. mkdirs makes sure the cache folder exists; delete removes a zip
		// left by an earlier run.
		final File file = new File(ctx.getContext().getCacheDir(), "backup.zip");

		file.getParentFile().mkdirs();
		file.delete();

		return file;
	}

	public final boolean isNetworkAllowed(@NonNull SyncContext ctx) {
		final ConnectivityManager connectivityManager
				= (ConnectivityManager)ctx.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

		// No active network, or one that is not connected, fails the check at once.
		final boolean connected = activeNetwork != null && activeNetwork.isConnected();

		if (!connected) {
			AppLog.verbose(TAG, "checkNetwork: not connected");
			return false;
		}

		final SyncPreparer prefs = SyncPreparer.from(ctx.getContext());

		// With wifi-only set, ethernet counts as wifi; any other type, such as mobile, is refused.
		if (prefs.isWifiOnly() && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI && activeNetwork.getType() != ConnectivityManager.TYPE_ETHERNET) {
			AppLog.verbose(TAG, "checkNetwork: not wifi");
			return false;
		}

		if (!prefs.isUploadWhileRoaming() && activeNetwork.isRoaming()) {
			AppLog.verbose(TAG, "checkNetwork: roaming");
			return false;
		}

		return true;
	}

	public final void uploadFile(@NonNull SyncContext ctx, @NonNull File file, @NonNull BackupMetadata metadata) {
		try {
			final long fileSize = file.length();
			// createUpload returns Long.MIN_VALUE as its failure marker after showing its own
			// dialog.
			final long uploadId = createUpload(ctx, fileSize, metadata);
			if (uploadId == Long.MIN_VALUE) {
				return; // upload creation failed
			}

			final long partSize = 1024 * 1024; // 1MB

			// Example: a 2,621,440-byte file goes as three parts at offsets 0, 1,048,576 and
			// 2,097,152 with counts 1,048,576, 1,048,576 and 524,288. A zero-length file sends no
			// parts and goes straight to finishUpload.
			for (long offset = 0; offset < fileSize; offset += partSize) {
				final long count = Math.min(partSize, fileSize - offset);
				// The first failed part ends the upload without calling finishUpload.
				if (!uploadSegment(ctx, uploadId, file, offset, count)) {
					return;
				}
			}

			finishUpload(ctx, uploadId);

		} catch (IOException ex) {
			AppLog.warn(TAG, "", ex);
			ErrorDialogs.showNetworkErrorDialog();
		}
	}

	public final boolean uploadSegment(@NonNull SyncContext ctx, long uploadId, @NonNull File file, long offset, long count) throws IOException {
		// The byte range is sent as a PUT with the upload id and start offset in headers; any
		// status of 300 or above counts as failure.
		final HttpResponse response = ctx.execute(ctx.newRequest("/uploadsegment")
				.header("x-brirotix-upload-id", String.valueOf(uploadId))
				.header("x-brirotix-upload-offset", String.valueOf(offset))
				.put(new FileSegmentBody(file, offset, count))
				.build());

		try {
			if (response.code() >= 300) {
				AppLog.verbose(TAG, "server error while uploading segment");
				ErrorDialogs.showServerErrorDialog();
				return false;
			}

			return true;

		} finally {
			Utilities.closeQuietly(response.body());
		}
	}

	public final long createUpload(@NonNull SyncContext ctx, long fileSize, @NonNull BackupMetadata metadata) throws IOException {
		final JsonObject requestBody = new JsonObject();
		// The metadata is embedded as a JSON string, not a nested object, next to the zip's byte
		// count.
		requestBody.addProperty("metadata", JsonUtils.toJson(metadata));
		requestBody.addProperty("byteCount", fileSize);

		final HttpResponse response = ctx.execute(ctx.newRequest("/mobileData/segmentedupload")
				.post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, requestBody.toString()))
				.build());
		try {
			// Only 200 and 201 yield an upload id; 413 means the server has no room, and every
			// other status is a server error.
			if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
				return UploadRecord.parse(response.body()).uploadId;

			} else if (response.code() == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
				AppLog.verbose(TAG, "out of space error while creating upload");
				ErrorDialogs.showOutOfSpaceDialog();
				return Long.MIN_VALUE;
			} else {
				AppLog.verbose(TAG, "server error while creating upload");
				ErrorDialogs.showServerErrorDialog();
				return Long.MIN_VALUE;
			}

		} finally {
			Utilities.closeQuietly(response.body());
		}
	}

	public final void finishUpload(@NonNull SyncContext ctx, long uploadId) throws IOException {
		final JsonObject requestBody = new JsonObject();

		// Finishing posts an empty JSON object to the upload's own path.
		final HttpResponse response = ctx.execute(ctx.newRequest("/mobileData/segmentedupload/" + uploadId)
				.post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, requestBody.toString()))
				.build());

		try {
			if (response.code() != HttpURLConnection.HTTP_OK && response.code() != HttpURLConnection.HTTP_CREATED) {
				AppLog.verbose(TAG, "server error while finishing upload");
				ErrorDialogs.showServerErrorDialog();
			} else {
				final MobileDataKeepFields r = JsonUtils.fromJson(response.body(), MobileDataKeepFields.class);
				// A body that parses to null leaves uploadResult null, so runBackup logs a failed
				// upload.
				uploadResult = r != null ? r.mobileData : null;
			}

		} finally {
			Utilities.closeQuietly(response.body());
		}
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public final BackupMetadata.Builder fillMetadata(@NonNull SyncContext ctx, @NonNull BackupMetadata.Builder metadata) {
		// Version 1, app name, instance ID and device model are set here, after the archive is
		// written.
		metadata.setVersion(1);
		metadata.setPlatform(App.getAppName());
		metadata.setDeviceId(InstanceID.getInstance(ctx.getContext()).getId());
		metadata.setDeviceName(Build.MODEL);
		return metadata;
	}
}
