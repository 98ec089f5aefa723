/*
 * Typed accessors for a row of the DriveSuggestionsTable, reading and writing through BaseEntity's
 * column storage. The getters map onto columns whose names differ from the interface methods:
 * getTimestamp reads the cloud id, getSize the video count, getType the photo count and
 * getModifiedOn the created-on value. Int setters are widened and stored with putLong, setState
 * writes the ignore count, setFlags the state column, and setMediaIds stores the id array as JSON
 * through LongArrayHolder.
 */
package unnamed;

public class DriveFolderRecord extends BaseEntity implements FolderRecord {
    public DriveFolderRecord(Column[] columns) {
        super(DriveSuggestionsTable.getTable(), columns);
    }

    @Override
    public long getTimestamp() {
        return this.getLong(DriveSuggestionsTable.cloudIdColumn);
    }

    @Override
    public int getSize() {
        return this.getInt(DriveSuggestionsTable.videoCountColumn);
    }

    @Override
    public int getType() {
        return this.getInt(DriveSuggestionsTable.photoCountColumn);
    }

    @Override
    public long getId() {
        return this.getLong(DriveSuggestionsTable.idColumn);
    }

    @Override
    public String getLocation() {
        return this.getString(DriveSuggestionsTable.locationColumn);
    }

    @Override
    public long getModifiedOn() {
        return this.getLong(DriveSuggestionsTable.createdOnColumn);
    }

    public void setTimestamp(long value) {
        this.putLong(DriveSuggestionsTable.cloudIdColumn, value);
    }

    public void setModifiedOn(long value) {
        this.putLong(DriveSuggestionsTable.createdOnColumn, value);
    }

    public void setState(int value) {
        this.putLong(DriveSuggestionsTable.ignoreCountColumn, value);
    }

    public void setLocation(String s) {
        this.putString(DriveSuggestionsTable.locationColumn, s);
    }

    public void setMediaIds(long[] ids) {
        this.putString(DriveSuggestionsTable.mediaItemsColumn, new LongArrayHolder(ids).toJson());
    }

    public void setTypeCode(int value) {
        this.putLong(DriveSuggestionsTable.photoCountColumn, value);
    }

    public void setFlags(int value) {
        this.putLong(DriveSuggestionsTable.stateColumn, value);
    }

    public void setStatus(ReplyState state) {
        this.putLong(DriveSuggestionsTable.userResponseColumn, state.value);
    }

    public void setSizeValue(int value) {
        this.putLong(DriveSuggestionsTable.videoCountColumn, value);
    }
}
