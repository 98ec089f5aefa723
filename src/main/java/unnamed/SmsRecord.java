/*
 * Holds the fields of one SMS row. fromCursor reads them from ten consecutive cursor columns whose
 * order is fixed by PROJECTION, starting at any column index, so the same row can sit after other
 * columns in a joined query.
 */
package unnamed;

import android.database.Cursor;
import android.provider.Telephony;

/**
 * One text message as the SMS provider holds it, written to the backup as JSON.
 */
public final class SmsRecord {

    /**
     * fromCursor reads columns in exactly this order, so adding, removing or reordering an entry
     * here must be matched there.
     */
    public static final String[] PROJECTION = new String[] {
            Telephony.Sms._ID,
            Telephony.Sms.THREAD_ID,
            Telephony.Sms.ADDRESS,
            Telephony.Sms.BODY,
            Telephony.Sms.DATE,
            Telephony.Sms.DATE_SENT,
            Telephony.Sms.TYPE,
            Telephony.Sms.READ,
            Telephony.Sms.SEEN,
            Telephony.Sms.STATUS
    };

    public long id;
    public long threadId;
    public String address;
    public String body;
    public long date;
    public long dateSent;
    public int type;
    public boolean read;
    public boolean seen;
    public int status;

    /**
     * Reads PROJECTION.length consecutive columns starting at colIndex.
     */
    public static SmsRecord fromCursor(Cursor cursor, int colIndex) throws IllegalArgumentException {
        // For example, with the ten columns here, a start index of 2 needs a cursor of at least 12
        // columns.
        if (colIndex < 0 || colIndex + PROJECTION.length > cursor.getColumnCount())
            throw new IllegalArgumentException("wrong start column index");

        final SmsRecord sms = new SmsRecord();
        // Each following read pre-increments colIndex, so it moves one column right before
        // reading.
        sms.id = cursor.getLong(colIndex);
        sms.threadId = cursor.getLong(++colIndex);
        // A null address or body becomes an empty string rather than null.
        sms.address = cursor.isNull(++colIndex) ? "" : cursor.getString(colIndex);
        sms.body = cursor.isNull(++colIndex) ? "" : cursor.getString(colIndex);
        sms.date = cursor.getLong(++colIndex);
        sms.dateSent = cursor.getLong(++colIndex);
        sms.type = cursor.getInt(++colIndex);
        // read and seen are stored as integers; any non-zero value counts as true.
        sms.read = cursor.getInt(++colIndex) != 0;
        sms.seen = cursor.getInt(++colIndex) != 0;
        sms.status = cursor.getInt(++colIndex);
        return sms;
    }
}
