package unnamed;

/**
 * Stores records in a database table and keeps the name as a settings value; every call goes
 * through the shared AppComponent.
 */
public final class SqlRecordStore implements RandomAccessStore {

   public final AppComponent store;

   public SqlRecordStore( AppComponent store ) {
      this.store = store;
   }

   @Override
   public long readAt( int index, long fallback ) {
      RowBuilder query = new RowBuilder()
            .addLong( RecordTable.indexColumn, index )
            .addLong( RecordTable.valueColumn, fallback );
      return store.runInTransaction( ( db, statement ) ->
            RecordTable.builder()
                  .insertInto( db )
                  .values( query )
                  .execute() );
   }

   @Override
   public String getName() {
      return SettingsStore.getStringValue9( store.getDatabase() );
   }

   @Override
   public void setRange( long begin, long end ) {
      // Only the end column is written, on rows whose id equals begin, so a begin that matches no
      // row changes nothing.
      RowBuilder patch = new RowBuilder().addLong( RecordTable.endColumn, end );
      store.runInTransaction( ( db, statement ) -> RecordTable.builder()
            .update( db )
            .where( RecordTable.idColumn.equalTo( begin ) )
            .set( patch )
            .execute() );
   }

   @Override
   public void setName( String value ) {
      SettingsStore.setStringValue9( store.getDatabase(), value );
   }

   @Override
   public int compareRange( long begin, long end ) {
      // Returns how many rows have an end value in the given range, so zero means none matched.
      return RecordTable.select( store.getDatabase() )
            .where( RecordTable.endColumn.between( begin, end ) )
            .count();
   }
}
