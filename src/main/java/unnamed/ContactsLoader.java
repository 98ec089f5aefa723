/*
 * Loads contacts in the background with one query over the data table, for email and phone rows
 * sorted by contact id. Each contact's rows are folded into a single Contact in a map keyed by id.
 * The last delivered map is kept, so a restart delivers it again without a new query. Stopping
 * cancels a load that is in progress.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.loader.content.AsyncTaskLoader;

import java.util.HashMap;

/**
 * Loads the device's contacts that have an email address or a phone number, keyed by contact id:
 * each with its display name, photo, first email address and first phone number.
 */
public class ContactsLoader extends AsyncTaskLoader<HashMap<String, Contact>> {

    /**
     * The loop reads these by position (0 id, 1 name, 2 photo, 3 mimetype, 4 the address or
     * number), so their order must not change.
     */
    public static final String[] PROJECTION = new String[]{
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.PHOTO_THUMBNAIL_URI,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1
    };

    public HashMap<String, Contact> contacts;

    public ContactsLoader(Context context) {
        super(context);
    }

    @Override
    public HashMap<String, Contact> loadInBackground() {
        final HashMap<String, Contact> result = new HashMap<>();
        final ContentResolver resolver = getContext().getContentResolver();
        final Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, PROJECTION,
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                ContactsContract.Data.CONTACT_ID);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                final String id = cursor.getString(0);
                final String value = cursor.getString(4);
                // Rows without a contact id, or whose value NullSafeStrings.isEmpty rejects, are
                // skipped.
                if (id == null || NullSafeStrings.isEmpty(value)) {
                    continue;
                }
                final boolean isEmail = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(cursor.getString(3));
                final Contact known = result.get(id);
                // The first address and the first number of a contact are kept.
                final String email = known != null && known.email != null ? known.email : isEmail ? value : null;
                final String phone = known != null && known.phone != null ? known.phone : isEmail ? null : value;
                // Every row puts a new Contact in place of the old one but keeps any email or
                // phone already found. For contact 7 with rows phone 555, email a@b, email c@d:
                // after the first row it has phone 555 only, after the second a@b and 555, and the
                // third changes neither. Name and photo always come from the latest row.
                result.put(id, new Contact(id, cursor.getString(1), email, phone, cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public void deliverResult(HashMap<String, Contact> data) {
        contacts = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (contacts != null) {
            deliverResult(contacts);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
