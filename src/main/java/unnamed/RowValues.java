package unnamed;

import java.util.BitSet;

/**
 * Values of one row by column. The present columns are the ones the row holds, by table index.
 */
public interface RowValues {
    Object getValue(Column column);

    BitSet getPresentColumns();
}
