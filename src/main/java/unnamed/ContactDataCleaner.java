/*
 * Removes bad data entries in place from each raw contact's data list and returns the same list
 * object. An entry is dropped when it is null, when every value in it is null or blank, or when
 * its MIME type is group membership. The number dropped is logged once, and only when it is above
 * zero.
 */
package unnamed;

import android.content.Context;
import android.provider.ContactsContract;

import java.util.List;
import java.util.ListIterator;

public final class ContactDataCleaner implements ContactProcessor<List<RawContact>, List<RawContact>> {
    public final String tag;

    public ContactDataCleaner(String tag) {
        this.tag = tag;
    }

    @Override
    public List<RawContact> process(List<RawContact> contacts, Context context) {
        int invalidDataEntriesCount = 0;
        for (RawContact contact : contacts) {
            List<ContactData> contactData = contact.data;
            // The iterator's remove deletes entries during the walk without a
            // ConcurrentModificationException.
            ListIterator<ContactData> iterator = contactData.listIterator();
            while (iterator.hasNext()) {
                ContactData entry = iterator.next();
                if (!isValidEntry(entry)) {
                    ++invalidDataEntriesCount;
                    iterator.remove();
                }
            }
        }
        if (invalidDataEntriesCount > 0) {
            AppLog.info(tag,
                    "%d incorrect contact data entries are deleted.",
                    invalidDataEntriesCount);
        }
        return contacts;
    }

    public static boolean isValidEntry(ContactData entry) {
        // The null test runs first, so isEmptyEntry is never called with null.
        return entry != null
                && !isEmptyEntry(entry)
                && !NullSafeStrings.areEqual(entry.mimeType,
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
    }

    /**
     * An entry whose values array has length 0 skips the loop and counts as empty, so it is
     * removed.
     */
    public static boolean isEmptyEntry(ContactData entry) {
        for (int i = 0; i < entry.values.length; ++i) {
            if (!isEmptyValue(entry.values[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmptyValue(Object val) {
        // For example, "  " counts as empty, while a non-String value such as an Integer 0 counts
        // as filled.
        return val == null || val instanceof String && ((String)val).trim().isEmpty();
    }
}
