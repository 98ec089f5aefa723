/*
 * Serves one row of the drive suggestions table as a DriveSuggestion, through a CursorReader bound
 * to that table and the columns the caller passes. Each getter reads one column of the current
 * row. The interface getters map onto these columns: getModifiedTime gives the created-on column,
 * getSize the cloud id, getVersion the photo count and getType the video count.
 */
package unnamed;

public final class DriveSuggestionRow extends CursorReader<DriveSuggestionRow> implements DriveSuggestion {
   public DriveSuggestionRow(Column[] columns) {
      super(DriveSuggestionsTable.getTable(), columns);
   }

   @Override
   public long getId() {
      return this.getLong(DriveSuggestionsTable.idColumn);
   }

   @Override
   public long getModifiedTime() {
      return this.getLong(DriveSuggestionsTable.createdOnColumn);
   }

   /**
    * Parses the JSON stored in the media items column. Returns an empty array when parsing throws
    * MalformedDataException or yields null.
    */
   public long[] getTagIds() {
      LongArrayHolder holder;
      try {
         holder = LongArrayHolder.fromJson(this.getString(DriveSuggestionsTable.mediaItemsColumn));
      } catch (MalformedDataException e) {
         return new long[0];
      }

      long[] ids;
      if(holder != null) {
         ids = holder.getArray();
      } else {
         ids = new long[0];
      }

      return ids;
   }

   @Override
   public long getSize() {
      return this.getLong(DriveSuggestionsTable.cloudIdColumn);
   }

   public int getState() {
      return this.getInt(DriveSuggestionsTable.stateColumn);
   }

   @Override
   public int getVersion() {
      return this.getInt(DriveSuggestionsTable.photoCountColumn);
   }

   @Override
   public String getLocation() {
      return NullDefaults.orEmptyString(this.getString(DriveSuggestionsTable.locationColumn));
   }

   @Override
   public int getType() {
      return this.getInt(DriveSuggestionsTable.videoCountColumn);
   }

   public int getFlags() {
      // The flags are the stored ignore count.
      return this.getInt(DriveSuggestionsTable.ignoreCountColumn);
   }

   public ReplyState getMediaType() {
      // ReplyState.fromInt turns the stored int into a reply state.
      return ReplyState.fromInt(this.getInt(DriveSuggestionsTable.userResponseColumn));
   }
}
