package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Every add method appends one column and one value, keeping both lists the same length.
 */
public final class RowBuilder {
  // Columns and values correspond by index
  public final ArrayList<Column> columns = new ArrayList<>();
  public final ArrayList<BuildableObject> values = new ArrayList<>();

  public Column getColumn(int index) {
    return columns.get(index);
  }

  public RowBuilder addString(Column column, String value) {
    return addEntry(column, JsonValue.ofString(value));
  }

  public RowBuilder addNumber(Column column, Number number) {
    return addEntry(column, JsonValue.ofNumber(number));
  }

  public RowBuilder addLong(Column column, long longValue) {
    return addEntry(column, JsonValue.ofLong(longValue));
  }

  public RowBuilder addBytes(Column column, byte[] bytes) {
    return addEntry(column, JsonValue.ofBytes(bytes));
  }

  /**
   * A sub-query is stored as the value in place of a literal.
   */
  public RowBuilder addValue(Column column, SelectQuery subQuery) {
    columns.add(column);
    values.add(subQuery);
    return this;
  }

  public RowBuilder addEntry(Column column, SqlExpression valueEntry) {
    columns.add(column);
    values.add(valueEntry);
    return this;
  }

  public RowBuilder addComputed(
      Column column,
      Transform<Column, SqlExpression> fn) {
    // fn sees the column before the column is added.
    return addEntry(column, fn.apply(column));
  }

  /**
   * Adds all the columns, each with a value made from the column itself.
   *
   * <p>See {@link #getValue} for how values are retrieved.
   *
   * @param columns The list of columns to be added.
   * @return This, to allow call chaining.
   */
  public RowBuilder addAll(Column... columns) {
    // Each value is the column's own index as a small int; a column with index 3 gets value 3.
    Collections.addAll(this.columns, columns);
    for (Column column : columns) {
      values.add(JsonValue.ofSmallInt(column.getIndex()));
    }
    return this;
  }

  public int size() {
    // Equals values.size() as long as the lists change only through the add methods.
    return columns.size();
  }

  public BuildableObject getValue(int index) {
    return values.get(index);
  }
}
