/*
 * Stores application settings as rows in a key-value table, each setting identified by a fixed
 * long key from 1 to 12. The typed getters and setters funnel into getStringValue,
 * getLongValueOrNull and putValue. Booleans and ints are stored as long values and converted back
 * on read. Each deprecated accessor pair is bound to one key constant.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Structured data storage for Application Settings
 */
public final class SettingsStore {

    //
    // Settings keys
    //

    private static final long         geometricsKey = 1;

    /**
     * These numbers are the stored row keys, so changing or reusing one makes existing data read
     * back under a different setting.
     */
    private static final long         cheapMachineKey = 2;

    private static final long         speedSentKey = 3;

    private static final long         decodeAverageKey = 4;

    private static final long         jsonEncoderSettings = 5;

    private static final long         encodeAverageKey = 6;

    private static final long         decode90Key = 7;

    private static final long         encode90Key = 8;

    private static final long         isTestUpdateUserApiKey = 9;

    private static final long         isAutoRecognizeOnKey = 10;
    private static final long         isVideoPostAllowVideoWithoutVideoId = 11;
    private static final long         ftReadTime = 12;


    @Deprecated
    public static Long getNextDeltaStart(SQLiteDatabase db) {
        // Null means key 1 was never written; the setter stores a primitive long, so a written
        // value never reads back as null.
        return getLongValueOrNull(db, geometricsKey);
    }

    @Deprecated
    public static void setNextDeltaStart(SQLiteDatabase db, long value) {
        setLongValue(db, geometricsKey, value);
    }

    @Deprecated
    public static boolean isListLoadedType1(SQLiteDatabase db) {
        // A missing row reads as false, and any non-zero stored number reads as true.
        return getBooleanValueOrDefault(db, cheapMachineKey, false);
    }

    @Deprecated
    public static void setPhotoListRefreshed(SQLiteDatabase db, boolean value) {
        setBooleanValue(db, cheapMachineKey, value);
    }

    @Deprecated
    public static boolean isListLoadedType2(SQLiteDatabase db) {
        return getBooleanValueOrDefault(db, speedSentKey, false);
    }

    @Deprecated
    public static void setVideoListRefreshed(SQLiteDatabase db, boolean value) {
        setBooleanValue(db, speedSentKey, value);
    }

    /**
     * @return the stored value or null if it has not been stored.
     */
    @Deprecated
    public static Long getLongValue4(SQLiteDatabase db) {
        return getLongValueOrNull(db, decodeAverageKey);
    }

    @Deprecated
    public static void setLongValue4(SQLiteDatabase db, long value) {
        setLongValue(db, decodeAverageKey, value);
    }

    @Deprecated
    public static BackupSettings getBackupSettings(SQLiteDatabase db) {
        // Null when nothing has been saved under key 5, and that null goes straight to
        // BackupSettings.fromJson.
        final String json = getStringValue(db, jsonEncoderSettings);

        // try to deserialize from the stored json
        return BackupSettings.fromJson(json);
    }

    @Deprecated
    public static void saveBackupSettings(SQLiteDatabase db, BackupSettings encoderSettings) {
        setStringValue(db, jsonEncoderSettings, encoderSettings.toJson());
    }

    @Deprecated
    public static long getAutoBackupDate(SQLiteDatabase db) {
        // Returns 0 when the row is missing, so an unset date and a stored 0 look the same.
        return getLongValueOrDefault(db, encodeAverageKey, 0L);
    }

    @Deprecated
    public static void setAutoBackupDate(SQLiteDatabase db, long value) {
        setLongValue(db, encodeAverageKey, value);
    }

    @Deprecated
    public static int getNextOffsetType1(SQLiteDatabase db) {
        // Stored as a long and narrowed to int on read. setPhotoListOffset writes an int, so the
        // round trip is exact: for example, 250 reads back as 250.
        return (int) getLongValueOrDefault(db, decode90Key, 0L);
    }

    @Deprecated
    public static void setPhotoListOffset(SQLiteDatabase db, int value) {
        setLongValue(db, decode90Key, value);
    }

    @Deprecated
    public static int getNextOffsetType2(SQLiteDatabase db) {
        return (int) getLongValueOrDefault(db, encode90Key, 0L);
    }

    @Deprecated
    public static void setVideoListOffset(SQLiteDatabase db, int value) {
        setLongValue(db, encode90Key, value);
    }

    @Deprecated
    public static String getStringValue9(SQLiteDatabase db) {
        return getStringValue(db, isTestUpdateUserApiKey);
    }

    @Deprecated
    public static void setStringValue9(SQLiteDatabase db, String value) {
        setStringValue(db, isTestUpdateUserApiKey, value);
    }

    @Deprecated
    public static String getStringValue11(SQLiteDatabase db) {
        return getStringValue(db, isVideoPostAllowVideoWithoutVideoId);
    }

    @Deprecated
    public static void setStringValue11(SQLiteDatabase db, String value) {
        setStringValue(db, isVideoPostAllowVideoWithoutVideoId, value);
    }

    public static String getStringValue(SQLiteDatabase db, long key) {
        // Looks up the row whose key column equals the key, compared as a JsonValue long in the
        // same form putValue writes, and reads its value column as a string.
        return KeyValuesTable.getTable().select(db)
                .where(KeyValuesTable.keyColumn.eq(JsonValue.ofLong(key)))
                .queryString(KeyValuesTable.valueColumn);
    }

    public static Long getLongValueOrNull(SQLiteDatabase db, long key) {
        return KeyValuesTable.getTable().select(db)
                .where(KeyValuesTable.keyColumn.eq(JsonValue.ofLong(key)))
                .queryLong(KeyValuesTable.valueColumn);
    }

    /**
     * Returns defaultValue only when no value is stored; a stored 0 comes back as 0, not as the
     * default.
     */
    public static long getLongValueOrDefault(SQLiteDatabase db, long key, long defaultValue) {
        final Long longValue = getLongValueOrNull(db, key);
        if (longValue != null) {
            return longValue;
        }
        return defaultValue;
    }

    public static void setLongValue(SQLiteDatabase db, long key, long value) {
        putValue(db, key, JsonValue.ofLong(value));
    }

    public static void setStringValue(SQLiteDatabase db, long key, String value) {
        putValue(db, key, JsonValue.ofString(value));
    }

    public static void setBooleanValue(SQLiteDatabase db, long key, boolean value) {
        // Booleans are written as 1 or 0 so that getLongValueOrNull can read them back; for
        // example, true stores 1L, which getBooleanValueOrNull turns into true.
        putValue(db, key, JsonValue.ofLong(value ? 1L : 0L));
    }

    public static Boolean getBooleanValueOrNull(SQLiteDatabase db, long key) {
        final Long longValue = getLongValueOrNull(db, key);
        // Three-way result: null for a missing row, otherwise true for any non-zero value, so a
        // stored 5 also reads as true.
        return longValue != null ? (longValue != 0) : null;
    }

    public static boolean getBooleanValueOrDefault(SQLiteDatabase db, long key, boolean defaultVale) {
        final Boolean value = getBooleanValueOrNull(db, key);
        return value != null ? value : defaultVale;
    }

    public static void putValue(SQLiteDatabase db, long key, JsonValue value) {
        // Insert with conflict replacement acts as an upsert: writing a key that already has a row
        // replaces that row, so each key keeps only its latest value.
        final InsertQuery upsertQueryBuilder = KeyValuesTable.getTable().insert(db).replaceConflicts();

        upsertQueryBuilder
                .setValues(new RowBuilder()
                        .addLong(KeyValuesTable.keyColumn, key)
                        .addEntry(KeyValuesTable.valueColumn, value))
                .executeInsert();
    }

    @Deprecated
    public static long getLastItemsCount(SQLiteDatabase db) {
        // Key 10 is read as a plain long, and it is 0 when nothing is stored.
        return getLongValueOrDefault(db, isAutoRecognizeOnKey, 0);
    }

    @Deprecated
    public static void setLastItemsCount(SQLiteDatabase db, long value) {
        setLongValue(db, isAutoRecognizeOnKey, value);
    }

    @Deprecated
    public static String getStringValue12(SQLiteDatabase db) {
        return getStringValue(db, ftReadTime);
    }

    @Deprecated
    public static void setStringValue12(SQLiteDatabase db, String value) {
        setStringValue(db, ftReadTime, value);
    }

}
