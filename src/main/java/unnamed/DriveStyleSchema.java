/*
 * Describes the mi_drive_styles table and fills it with built-in page styles. Each column is
 * registered on tableBuilder as its static field is initialised, and static fields run top to
 * bottom. Every column field therefore has to sit above table, which calls build(), or it would be
 * left out. createTable returns a select query on that table for the given database, and
 * insertStyles writes rows by raw column names matching those columns.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

public class DriveStyleSchema {
    @NonNull
    public static final TableDef.TableBuilder tableBuilder = new TableDef.TableBuilder("mi_drive_styles");

    @NonNull
    public static final Column idColumn = tableBuilder.idColumn("id");

    @NonNull
    public static final Column typeColumn = tableBuilder.integerColumn("type");

    @NonNull
    public static final Column positionColumn = tableBuilder.integerColumn("position");

    @NonNull
    public static final Column flagsColumn = tableBuilder.integerColumn("flags");

    @NonNull
    public static final Column nameColumn = tableBuilder.textColumn("name");

    @NonNull
    public static final Column languageColumn = tableBuilder.textColumn("language");

    @NonNull
    public static final Column titleFontColumn = tableBuilder.textColumn("title_font");

    @NonNull
    public static final Column titleColorColumn = tableBuilder.integerColumn("title_color");

    @NonNull
    public static final Column titleSizeColumn = tableBuilder.longColumn("title_size");

    @NonNull
    public static final Column titleLineHeightColumn = tableBuilder.longColumn("title_line_height");

    @NonNull
    public static final Column textFontColumn = tableBuilder.textColumn("text_font");

    @NonNull
    public static final Column textColorColumn = tableBuilder.integerColumn("text_color");

    @NonNull
    public static final Column textSizeColumn = tableBuilder.longColumn("text_size");

    @NonNull
    public static final Column textLineHeightColumn = tableBuilder.longColumn("text_line_height");

    @NonNull
    public static final Column backgroundColumn = tableBuilder.integerColumn("background");

    public static final TableDef table = tableBuilder.build();
    
    @NonNull
    public static SelectQuery createTable(@NonNull final SQLiteDatabase db) {
        return table.select(db);
    }

    @NonNull
    public static TableDef getTable() {
        return table;
    }

    /**
     * The page styles (type 4) the app ships, written where the table is made: the name, then the
     * title's font, colour, size and line height in sp, the text's, and the background colour.
     * Their ids are fixed, as the server keeps a page's style by its id.
     */
    public static void insertStyles(@NonNull final SQLiteDatabase db) {
        // Each row's array is read by fixed index below, so its ten entries must keep this order
        // and these types, or a cast throws ClassCastException.
        final Object[][] styles = {
                {"Dark", "Roboto Medium", 0xFFFFFFFF, 18f, 20f, "Roboto Regular", 0xFFFFFFFF, 12f, 16f, 0xA6000000},
                {"Light", "Bree Regular", 0xFF212121, 18f, 20f, "Roboto Light", 0xFF424242, 12f, 16f, 0xD9FFFFFF},
                {"Bold", "League Gothic", 0xFFFFFFFF, 26f, 28f, "Roboto Condensed Regular", 0xFFFFFFFF, 12f, 16f, 0xFF2E7D32},
        };
        for (int i = 0; i < styles.length; i++) {
            final Object[] style = styles[i];
            final ContentValues values = new ContentValues();
            // Ids run 1 to 3 and positions 0 to 2 from the row index, so "Bold" gets id 3 and
            // position 2; reordering the array changes the ids.
            values.put("id", i + 1);
            values.put("type", 4);
            values.put("position", i);
            values.put("name", (String) style[0]);
            values.put("title_font", (String) style[1]);
            values.put("title_color", (Integer) style[2]);
            values.put("title_size", (Float) style[3]);
            values.put("title_line_height", (Float) style[4]);
            values.put("text_font", (String) style[5]);
            values.put("text_color", (Integer) style[6]);
            values.put("text_size", (Float) style[7]);
            values.put("text_line_height", (Float) style[8]);
            values.put("background", (Integer) style[9]);
            // flags and language are not set here. insert returns -1 instead of throwing when a
            // row fails, and that result is not checked.
            db.insert("mi_drive_styles", null, values);
        }
    }
}
