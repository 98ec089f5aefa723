/*
 * Implements RandomAccessStore over EventLogTable rows and a SettingsStore string, running both
 * writes inside store transactions.
 */
package unnamed;

public final class SqlRecordStore implements RandomAccessStore {

   public final AppComponent store;

   public SqlRecordStore( AppComponent store ) {
      this.store = store;
   }

   @Override
   public long readAt( int index, long fallback ) {
      // Inserts a new row with index as its type and fallback as its display time, and returns
      // what executeInsert yields.
      RowBuilder query = new RowBuilder()
            .addLong( EventLogTable.typeColumn, index )
            .addLong( EventLogTable.displayTimeColumn, fallback );
      return store.runInTransaction( ( db, statement ) ->
            EventLogTable.getTable()
                  .insert( db )
                  .setValues( query )
                  .executeInsert() );
   }

   @Override
   public String getName() {
      return SettingsStore.getStringValue9( store.getDatabase() );
   }

   @Override
   public void setRange( long begin, long end ) {
      // Sets the close time to end on the row whose id equals begin.
      RowBuilder patch = new RowBuilder().addLong( EventLogTable.closeTimeColumn, end );
      store.runInTransaction( ( db, statement ) -> EventLogTable.getTable()
            .update( db )
            .setWhere( EventLogTable.idColumn.eq( begin ) )
            .setValues( patch )
            .execute() );
   }

   @Override
   public void setName( String value ) {
      SettingsStore.setStringValue9( store.getDatabase(), value );
   }

   @Override
   public int compareRange( long begin, long end ) {
      // Counts rows whose close time falls between begin and end; this query runs outside a
      // transaction.
      return EventLogTable.getTable().select( store.getDatabase() )
            .where( EventLogTable.closeTimeColumn.between( begin, end ) )
            .count();
   }
}
