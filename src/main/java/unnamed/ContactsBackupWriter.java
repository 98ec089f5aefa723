/*
 * Writes a list of raw contacts into a backup archive. Each contact passes its data blobs through
 * a decoder that stores them as numbered asset entries, and then the whole list is written as JSON
 * to contacts.json. The count goes into the metadata even when it is zero, in which case the
 * archive is not touched.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.brirotix.backup.BackupMetadata;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ContactsBackupWriter implements DataOperation<List<RawContact>, Void> {
  public final String logTag;

  public final ArchiveWriter archive;
  public final BackupMetadata.Builder metadata;

  public ContactsBackupWriter(ArchiveWriter archive, BackupMetadata.Builder metadata, String logTag) {
    this.archive = archive;
    this.metadata = metadata;
    this.logTag = logTag;
  }

  @Override
  public String[] getRequiredPermissions() {
    return NullSafeStrings.EMPTY_STRINGS;
  }

  @Override
  public Void execute(List<RawContact> contacts, Context context)
      throws IOException, SecurityException {
    metadata.setContactsCount(contacts.size());

    if (contacts.size() != 0) {
      // Assets are written before the JSON, contact by contact.
      writeContacts(contacts);

      // Write structure
      Gson gson = new Gson();

      JsonWriter writer = new JsonWriter(archive.openTextEntry("contacts.json"));
      gson.toJson(contacts, new TypeToken<List<RawContact>>() {}.getType(), writer);
      AppLog.info(logTag, "contacts are written to the backup: count=%d", contacts.size());
    }
    return null;
  }

  public final void writeContacts(List<RawContact> contacts) throws IOException {
    ByteDecoder writer = createWriter(newAssetNameSupplier());
    for (RawContact contact : contacts) {
      contact.deflateData(writer);
    }
  }

  /**
   * Each call of the returned decoder stores its bytes in a new entry and returns that entry's
   * name.
   */
  public final ByteDecoder createWriter(Provider<String> nameSupplier) {
    return bytes -> writeAsset(nameSupplier, bytes);
  }

  private String writeAsset(
    Provider<String> nameSupplier, byte[] data) throws IOException {
    String name = nameSupplier.get();
    archive.openEntry(name).write(data);
    return name;
  }

  public final Provider<String> newAssetNameSupplier() {
    AtomicInteger counter = new AtomicInteger();
    // The counter belongs to this supplier, so names run assets/data1, assets/data2 and so on, and
    // each new supplier starts again at 1.
    return () -> "assets/data" + counter.incrementAndGet();
  }
}
