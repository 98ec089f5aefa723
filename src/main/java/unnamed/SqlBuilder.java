/*
 * Builds an SQL string and its positional arguments side by side, so each '?' written by addArg
 * lines up with the argument at the same position. compile turns the result into a SQLiteStatement
 * with a typed bind per argument and wraps it, with a copy of the index table, in an
 * SqlDatabaseQuery. addIndexedArg reserves a null placeholder and records its 1-based bind
 * position under a caller-chosen slot so its value can be bound later.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;

public class SqlBuilder {

    public final StringBuilder sql = new StringBuilder();
    public final ArrayList<Object> args = new ArrayList<>();
    public int[] indices;

    public SqlBuilder apply(BuildableObject object) {
        // Lets a BuildableObject write its own SQL and arguments into this builder.
        object.build(this);
        return this;
    }

    public SqlBuilder append(String chunk) {
        sql.append(chunk);
        return this;
    }

    /**
     * Adds the args without writing any '?', so the chunk must already hold one placeholder per
     * arg.
     */
    public SqlBuilder appendWithArgs(String chunk, String[] args) {
        sql.append(chunk);
        if (args != null)
            Collections.addAll(this.args, args);
        return this;
    }

    public SqlBuilder addArg(Object arg) {
        sql.append('?');
        args.add(arg);
        return this;
    }

    public SqlBuilder appendIf(boolean condition, String thenChunk) {
        if (condition)
            sql.append(thenChunk);
        return this;
    }

    public String[] getArgs() {
        String[] result = new String[args.size()];
        // String.valueOf turns a null arg into the text "null" and 5 into "5".
        for (int i = 0; i < args.size(); i++)
            result[i] = String.valueOf(args.get(i));
        return result;
    }

    public SqlBuilder addIndexedArg(int index) {
        addArg(null);
        // Grows to twice the highest one-bit of index: index 5 gives 8 slots and index 0 gives 1;
        // slots never set stay 0.
        int newLength = Math.max(Integer.highestOneBit(index) << 1, 1);
        if (indices == null || indices.length < newLength) {
            int[] newIndices = new int[newLength];
            if (indices != null)
                System.arraycopy(indices, 0, newIndices, 0, indices.length);
            indices = newIndices;
        }
        // After addArg, args.size() equals the new placeholder's 1-based bind position.
        indices[index] = args.size();
        return this;
    }

    public int[] getIndices() {
        // Returns a copy so callers cannot change the stored table.
        return indices != null ? indices.clone() : null;
    }

    public String getSql() {
        return sql.toString();
    }

    public SqlDatabaseQuery compile(SQLiteDatabase db) {
        SQLiteStatement st = db.compileStatement(getSql());
        for (int i = 0; i < args.size(); i++) {
            Object arg = args.get(i);
            // Double and Float are tested before the general Number case so bindLong does not
            // truncate them; null args stay unbound, which SQLite treats as NULL.
            if (arg instanceof Double || arg instanceof Float)
                st.bindDouble(i + 1, ((Number) arg).doubleValue());
            else if (arg instanceof Number)
                st.bindLong(i + 1, ((Number) arg).longValue());
            else if (arg instanceof Boolean)
                st.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            else if (arg instanceof byte[])
                st.bindBlob(i + 1, (byte[]) arg);
            else if (arg != null)
                st.bindString(i + 1, arg.toString());
        }
        return new SqlDatabaseQuery(st, getIndices());
    }
}
