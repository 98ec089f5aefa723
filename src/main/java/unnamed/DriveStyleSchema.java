package unnamed;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

/**
 * Column definitions for the mi_drive_styles table, each registered through tableBuilder.
 */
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

    /**
     * Must stay below every column so that build runs after all of them have been added.
     */
    public static final TableDef table = tableBuilder.build();
    
    @NonNull
    public static SelectQuery createTable(@NonNull final SQLiteDatabase db) {
        return table.select(db);
    }

    @NonNull
    public static TableDef getTable() {
        return table;
    }
}
