package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okio.BufferedSink;
import okio.Okio;

/**
 * Restores a backup that BackupDeviceDataTask made: downloads its zip, then writes the contacts,
 * text messages and calls that the options ask for back into the device's providers. The restore
 * screen reads the progress from RestoreStateStore (phase 0 downloading, 1 contacts, 2 SMS,
 * 4 calls) and hears of each phase and of the end through "com.brirotix.intent.backup.STATE_CHANGED".
 */
public final class RestoreDeviceDataTask implements PaintFactory {

	private final static String TAG = "RestoreDeviceDataTask";

	@NonNull
	public final BackupRestoreOptions options;

	public RestoreDeviceDataTask(@NonNull BackupRestoreOptions options) {
		this.options = options;
	}

	/**
	 * Always reports Ok; a failed download or restore is shown to the user and logged.
	 */
	@Override
	public SyncResult createPaint(@NonNull SyncContext ctx) {
		AppLog.info(TAG, "restore backupId=%s contacts=%s calls=%s sms=%s",
				options.getBackupId(), options.isRestoreContacts(), options.isRestoreCalls(), options.isRestoreSms());

		RestoreStateStore.setInProgress(true);
		setPhase(ctx, 0, 0);
		// Fixed name, so a restore that died leaves no more than one zip behind.
		final File file = new File(ctx.getContext().getCacheDir(), "restore.zip");
		try {
			if (downloadFile(ctx, file)) {
				restore(ctx, file);
			}
		} catch (IOException ex) {
			AppLog.warn(TAG, "", ex);
			ErrorDialogs.showNetworkErrorDialog();
		} catch (SecurityException ex) {
			// A permission the user did not grant stops the restore at the step that needs it.
			AppLog.warn(TAG, "permission denied", ex);
		} finally {
			file.delete();
			RestoreStateStore.setInProgress(false);
			notifyStateChanged(ctx.getContext());
		}
		return SyncResult.Ok;
	}

	public final boolean downloadFile(@NonNull SyncContext ctx, @NonNull File file) throws IOException {
		file.getParentFile().mkdirs();
		file.delete();

		final HttpResponse response = ctx.execute(ctx.newRequest("/mobileData/" + options.getBackupId())
				.get()
				.build());
		try {
			if (response.code() != HttpURLConnection.HTTP_OK) {
				AppLog.verbose(TAG, "server error while downloading backup: %d", response.code());
				ErrorDialogs.showServerErrorDialog();
				return false;
			}
			try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
				sink.writeAll(response.body().source());
			}
			return true;
		} finally {
			Utilities.closeQuietly(response.body());
		}
	}

	public final void restore(@NonNull SyncContext ctx, @NonNull File file) throws IOException {
		final Context context = ctx.getContext();
		try (ZipFile zip = new ZipFile(file)) {
			if (options.isRestoreContacts()) {
				restoreContacts(ctx, zip);
			}
			if (options.isRestoreSms()) {
				restoreSms(ctx, zip);
			}
			if (options.isRestoreCalls()) {
				List<CallLogEntry> calls = new CallsBackupReader(zip, TAG).loadItems(context);
				setPhase(ctx, 4, calls.size());
				for (CallLogEntry call : calls) {
					context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call.toContentValues());
					RestoreStateStore.processed++;
				}
			}
		}
	}

	public final void restoreContacts(@NonNull SyncContext ctx, @NonNull ZipFile zip) throws IOException {
		final List<RawContact> contacts = readList(zip, "contacts.json", new TypeToken<List<RawContact>>() { });
		setPhase(ctx, 1, contacts.size());
		// Binary values, such as photos, are read back from the asset entries that the JSON names.
		final DataInflater assets = name -> readEntry(zip, name);
		for (RawContact contact : contacts) {
			if (contact.jsonData != null) {
				contact.inflateData(assets);
			}
			insertContact(ctx.getContext(), contact);
			RestoreStateStore.processed++;
		}
		AppLog.info(TAG, "contacts are restored: count=%d", contacts.size());
	}

	public final void insertContact(@NonNull Context context, @NonNull RawContact contact) throws IOException {
		final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, emptyToNull(contact.accountName))
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, emptyToNull(contact.accountType))
				.withValue(ContactsContract.RawContacts.STARRED, contact.starred ? 1 : 0)
				.withValue(ContactsContract.RawContacts.SEND_TO_VOICEMAIL, contact.sendToVoicemail ? 1 : 0)
				.build());
		for (ContactData data : contact.data) {
			ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, data.mimeType);
			// values holds DATA1 to DATA15, in the order of ContactData's projection.
			for (int i = 0; i < data.values.length; i++) {
				if (data.values[i] != null) {
					insert.withValue(ContactData.PROJECTION[i + 1], data.values[i]);
				}
			}
			operations.add(insert.build());
		}
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (RemoteException | OperationApplicationException ex) {
			throw new IOException(ex);
		}
	}

	public final void restoreSms(@NonNull SyncContext ctx, @NonNull ZipFile zip) throws IOException {
		final List<SmsRecord> records = readList(zip, "sms.json", new TypeToken<List<SmsRecord>>() { });
		setPhase(ctx, 2, records.size());
		for (SmsRecord sms : records) {
			// The provider gives each message its own id and thread.
			ContentValues values = new ContentValues();
			values.put(Telephony.Sms.ADDRESS, sms.address);
			values.put(Telephony.Sms.BODY, sms.body);
			values.put(Telephony.Sms.DATE, sms.date);
			values.put(Telephony.Sms.DATE_SENT, sms.dateSent);
			values.put(Telephony.Sms.TYPE, sms.type);
			values.put(Telephony.Sms.READ, sms.read ? 1 : 0);
			values.put(Telephony.Sms.SEEN, sms.seen ? 1 : 0);
			values.put(Telephony.Sms.STATUS, sms.status);
			ctx.getContext().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
			RestoreStateStore.processed++;
		}
		AppLog.info(TAG, "sms are restored: count=%d", records.size());
	}

	/**
	 * A backup without the entry yields an empty list, as the backup writes no entry for no items.
	 */
	public final <T> List<T> readList(@NonNull ZipFile zip, @NonNull String name, @NonNull TypeToken<List<T>> type) throws IOException {
		final ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			return Collections.emptyList();
		}
		try (InputStreamReader reader = new InputStreamReader(zip.getInputStream(entry))) {
			final List<T> items = new Gson().fromJson(reader, type.getType());
			return items != null ? items : Collections.<T>emptyList();
		}
	}

	public final byte[] readEntry(@NonNull ZipFile zip, @NonNull String name) throws IOException {
		final ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			throw new IOException("missing backup entry: " + name);
		}
		try (InputStream in = zip.getInputStream(entry)) {
			return Okio.buffer(Okio.source(in)).readByteArray();
		}
	}

	public final void setPhase(@NonNull SyncContext ctx, int phase, int total) {
		RestoreStateStore.phase = phase;
		RestoreStateStore.total = total;
		RestoreStateStore.processed = 0;
		notifyStateChanged(ctx.getContext());
	}

	public static void notifyStateChanged(@NonNull Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.brirotix.intent.backup.STATE_CHANGED"));
	}

	/**
	 * The backup keeps "" for a contact of no account, where the provider wants null.
	 */
	public static String emptyToNull(String value) {
		return value == null || value.isEmpty() ? null : value;
	}
}
