package unnamed;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * One data row of a raw contact: its MIME type and the values of its DATA1 to DATA15 columns.
 * Binary values, such as photos, are kept in the backup as separate assets that the JSON names.
 */
public final class ContactData {

    /**
     * Order matters: fromCursor reads these columns in exactly this sequence.
     */
    public static final String[] PROJECTION = new String[] {
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA6,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA8,
            ContactsContract.Data.DATA9,
            ContactsContract.Data.DATA10,
            ContactsContract.Data.DATA11,
            ContactsContract.Data.DATA12,
            ContactsContract.Data.DATA13,
            ContactsContract.Data.DATA14,
            ContactsContract.Data.DATA15
    };

    public final String mimeType;
    /**
     * The values of DATA1 to DATA15 in order: strings, byte arrays for blobs, or null.
     */
    public final Object[] values;

    public ContactData(String mimeType, Object[] values) {
        this.mimeType = mimeType;
        this.values = values;
    }

    /**
     * Reads PROJECTION.length consecutive columns starting at colIndex.
     */
    public static ContactData fromCursor(Cursor cursor, int colIndex) {
        String mimeType = cursor.getString(colIndex);
        Object[] values = new Object[PROJECTION.length - 1];
        for (int i = 0; i < values.length; i++) {
            int column = colIndex + 1 + i;
            switch (cursor.getType(column)) {
                case Cursor.FIELD_TYPE_NULL:
                    values[i] = null;
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values[i] = cursor.getBlob(column);
                    break;
                default:
                    values[i] = cursor.getString(column);
                    break;
            }
        }
        return new ContactData(mimeType, values);
    }

    /**
     * Gives null for a row without a MIME type. A byte array is handed to the decoder, which
     * stores it and returns the name it is kept under.
     */
    public JsonObject toJson(ByteDecoder decoder) throws IOException {
        if (mimeType == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("mimetype", mimeType);
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            String key = "data" + (i + 1);
            if (value instanceof byte[]) {
                JsonObject asset = new JsonObject();
                asset.addProperty("asset", decoder.decode((byte[]) value));
                json.add(key, asset);
            } else if (value != null) {
                json.addProperty(key, value.toString());
            }
        }
        return json;
    }

    /**
     * Gives null for JSON without a MIME type. An asset value is read back through the inflater.
     */
    public static ContactData fromJson(JsonObject json, DataInflater inflater) throws IOException {
        JsonElement mimeType = json.get("mimetype");
        if (mimeType == null || !mimeType.isJsonPrimitive()) {
            return null;
        }
        Object[] values = new Object[PROJECTION.length - 1];
        for (int i = 0; i < values.length; i++) {
            JsonElement value = json.get("data" + (i + 1));
            if (value == null || value.isJsonNull()) {
                continue;
            }
            if (value.isJsonObject()) {
                JsonElement asset = value.getAsJsonObject().get("asset");
                values[i] = asset != null ? inflater.inflate(asset.getAsString()) : null;
            } else {
                values[i] = value.getAsString();
            }
        }
        return new ContactData(mimeType.getAsString(), values);
    }
}
