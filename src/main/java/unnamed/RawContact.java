/*
 * Holds one row of the Android raw contacts table, read from a cursor in PROJECTION order,
 * together with its data rows. Gson writes the plain fields and jsonData under the name "data" but
 * skips the transient ids and typed list; inflateData builds the typed list from jsonData after
 * parsing, and deflateData rebuilds jsonData from it before writing.
 */
package unnamed;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.brirotix.util.proguard.KeepFields;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class RawContact implements KeepFields {

    /**
     * fromCursor reads these columns by position, so their order here must match its read order.
     */
    public static final String[] PROJECTION = new String[] {
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.DATA_SET,
            ContactsContract.RawContacts.SOURCE_ID,
            ContactsContract.RawContacts.TIMES_CONTACTED,
            ContactsContract.RawContacts.LAST_TIME_CONTACTED,
            ContactsContract.RawContacts.STARRED,
            ContactsContract.RawContacts.SEND_TO_VOICEMAIL,
            ContactsContract.RawContacts.DELETED
    };

    public transient long id;
    public transient long contactId;
    /**
     * Empty rather than null when the cursor column is null.
     */
    public String accountName = "";
    public String accountType = "";
    public String dataSet = "";
    public String sourceId = "";
    public int timesContacted;
    public long lastTimeContacted;
    public boolean starred;
    public boolean sendToVoicemail;
    public boolean deleted;

    @SerializedName("data")
    public List<JsonObject> jsonData;
    /**
     * Starts as an empty LinkedList for addData; inflateData replaces it with a new ArrayList.
     */
    public transient List<ContactData> data = new LinkedList<>();


    public static RawContact fromCursor(Cursor cursor, int colIndex) throws IllegalArgumentException{
        // All eleven columns must fit from colIndex on; a 14-column cursor, for example, accepts a
        // start of 0 to 3 only.
        if(colIndex < 0 || colIndex + PROJECTION.length > cursor.getColumnCount())
            throw new IllegalArgumentException("wrong start column index");

        final RawContact rawContact = new RawContact();
        rawContact.id = cursor.getLong(colIndex);
        // Each pre-increment moves to the next column before it is read, following PROJECTION.
        rawContact.contactId = cursor.getLong(++colIndex);

        rawContact.accountName = cursor.isNull(++colIndex) ? "" : cursor.getString(colIndex);
        rawContact.accountType = cursor.isNull(++colIndex) ? "" : cursor.getString(colIndex);
        rawContact.dataSet = cursor.isNull(++colIndex) ? "" : cursor.getString(colIndex);
        rawContact.sourceId = cursor.isNull(++colIndex) ? "" : cursor.getString(colIndex);
        rawContact.timesContacted = cursor.getInt(++colIndex);
        rawContact.lastTimeContacted = cursor.getLong(++colIndex);
        rawContact.starred = cursor.getInt(++colIndex) != 0;
        rawContact.sendToVoicemail = cursor.getInt(++colIndex) != 0;
        rawContact.deleted = cursor.getInt(++colIndex) != 0;

        return rawContact;
    }


    public void addData(final ContactData d){
        data.add(d);
    }

    /**
     * Converts JSON representations of data into concrete data classes.
     */
    public void inflateData(DataInflater dataFileId) throws IOException {
        // jsonData must be set beforehand, since its size is read first; entries that fromJson
        // turns into null are dropped, so data can end up shorter than jsonData.
        data = new ArrayList<>(jsonData.size());
        for(final JsonObject o : jsonData) {
            final ContactData d = ContactData.fromJson(o, dataFileId);
            if (d != null)
                data.add(d);
        }
    }

    /**
     * Converts parsed data into JSON representations.
     */
    public void deflateData(ByteDecoder decoder) throws IOException {
        // The reverse of inflateData: entries whose toJson gives null are left out of jsonData.
        jsonData = new ArrayList<>(data.size());
        for(final ContactData d : data) {
            final JsonObject o = d.toJson(decoder);
            if (o != null)
                jsonData.add(o);
        }
    }
}
