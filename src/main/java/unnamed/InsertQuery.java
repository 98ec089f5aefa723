/*
 * Builds an SQLite insert statement for one table from a RowBuilder of column and value pairs. It
 * can add an or replace and an or ignore conflict clause, and it runs the statement through the
 * base query's helper.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class InsertQuery  extends SqlCursorQuery {
   public final TableDef table;
   public RowBuilder values;
   public boolean orReplace;
   public boolean orIgnore;
   public InsertQuery(SQLiteDatabase db, TableDef table) {
      super(db);
      this.table = table;
   }
   public InsertQuery replaceConflicts() {
      this.orReplace = true;
      return this;
   }
   public InsertQuery ignoreConflicts() {
      this.orIgnore = true;
      return this;
   }
   @Override
   public void build(SqlBuilder sql) {
      // For columns a and b with replaceConflicts set, this emits insert or replace into t (a, b)
      // values (...), with the values written in the same column order.
      sql.append("insert");
      if(this.orReplace) {
         sql.append(" or replace");
      }
      if(this.orIgnore) {
         sql.append(" or ignore");
      }
      sql.append(" into ");
      sql.append(this.table.getName());
      sql.append(" (");
      // setValues must be called first; values is dereferenced here without a check.
      for(int i = 0; i < this.values.size(); ++i) {
         if(i != 0) {
            sql.append(", ");
         }
         sql.append(this.values.getColumn(i).getName());
      }
      sql.append(") values (");
      for(int i = 0; i < this.values.size(); ++i) {
         if(i != 0) {
            sql.append(", ");
         }
         // Each value writes itself: text as a bound argument, numbers as literals.
         sql.apply(this.values.getValue(i));
      }
      sql.append(")");
   }
   public InsertQuery setValues(RowBuilder rowBuilder) {
      this.values = rowBuilder;
      return this;
   }
   public long executeInsert() {
      return this.createHelper().executeInsert();
   }
}
