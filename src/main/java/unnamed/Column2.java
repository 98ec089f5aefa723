package unnamed;

import java.util.Collection;

/**
 * An SQL expression: a column, a literal, a function call or an operator applied to other
 * expressions. Operators return new expressions and leave this one as it is; build writes the SQL
 * and binds the values through the builder.
 */
public abstract class Column2 extends BuildableObject {

    /** Precedence of "or"; each level below binds tighter than the one before. */
    public static final int OR = 1;
    public static final int AND = 2;
    public static final int NOT = 3;
    public static final int COMPARISON = 4;
    public static final int BITWISE = 5;
    public static final int ADDITION = 6;
    public static final int MULTIPLICATION = 7;

    /**
     * How tightly this expression binds. A group wraps a child of lower precedence in
     * parentheses; single terms bind tightest.
     */
    public int getPrecedence() {
        return Integer.MAX_VALUE;
    }

    /** Plain SQL text, such as a column name of a content provider or a function call. */
    public static Column2 of(final String sql) {
        return new Column2() {
            @Override
            public void build(SqlBuilder builder) {
                builder.append(sql);
            }
        };
    }

    public static Column2 star() {
        return of("*");
    }

    public static Column2 count() {
        return of("count(*)");
    }

    public static Column2 count(Column2 column) {
        return function("count", column);
    }

    public static Column2 sum(Column2 column) {
        return function("sum", column);
    }

    public static Column2 not(final Column2 expression) {
        return new Column2() {
            @Override
            public int getPrecedence() {
                return NOT;
            }

            @Override
            public void build(SqlBuilder builder) {
                boolean wrapped = expression.getPrecedence() < NOT;
                builder.append("not ");
                builder.appendIf(wrapped, "(");
                builder.apply(expression);
                builder.appendIf(wrapped, ")");
            }
        };
    }

    public static Column2 function(final String name, final Column2 argument) {
        return new Column2() {
            @Override
            public void build(SqlBuilder builder) {
                builder.append(name);
                builder.append("(");
                builder.apply(argument);
                builder.append(")");
            }
        };
    }

    /** All conditions together; null entries are skipped. */
    public static Column2 allOf(Column2[] conditions) {
        return new ExpressionGroup(AND, " and ", conditions);
    }

    public static Column2 multiply(Column2 left, Column2 right) {
        return new ExpressionGroup(MULTIPLICATION, " * ", left, right);
    }

    public static Column2 divide(Column2 left, Column2 right) {
        return new ExpressionGroup(MULTIPLICATION, " / ", left, right);
    }

    public final Column2 and(Column2 other) {
        return new ExpressionGroup(AND, " and ", this, other);
    }

    public final Column2 or(Column2 other) {
        return new ExpressionGroup(OR, " or ", this, other);
    }

    public final Column2 eq(Column2 value) {
        return new ExpressionGroup(COMPARISON, " = ", this, value);
    }

    public final Column2 eq(long value) {
        return eq(JsonValue.ofLong(value));
    }

    public final Column2 eq(String value) {
        // A null string compares with "is null", since "= null" matches no row.
        return value == null ? isNull() : eq(JsonValue.ofString(value));
    }

    public final Column2 eq(Long value) {
        // A null number compares with "is null", since "= null" matches no row.
        return value == null ? isNull() : eq(value.longValue());
    }

    public final Column2 notEq(Column2 value) {
        return new ExpressionGroup(COMPARISON, " != ", this, value);
    }

    public final Column2 notEq(long value) {
        return notEq(JsonValue.ofLong(value));
    }

    /**
     * A nullable id, null included: "is not", which, unlike "!=", holds between a null column and a
     * number, and between a number and null.
     */
    public final Column2 notEq(Long value) {
        return new ExpressionGroup(COMPARISON, " is not ", this, JsonValue.ofNumber(value));
    }

    public final Column2 gt(long value) {
        return new ExpressionGroup(COMPARISON, " > ", this, JsonValue.ofLong(value));
    }

    public final Column2 lessThan(long value) {
        return new ExpressionGroup(COMPARISON, " < ", this, JsonValue.ofLong(value));
    }

    public final Column2 atLeast(long value) {
        return new ExpressionGroup(COMPARISON, " >= ", this, JsonValue.ofLong(value));
    }

    public final Column2 atMost(long value) {
        return new ExpressionGroup(COMPARISON, " <= ", this, JsonValue.ofLong(value));
    }

    public final Column2 between(long from, long to) {
        return atLeast(from).and(atMost(to));
    }

    /** Between two values or expressions, both ends included, such as fractional bounds. */
    public final Column2 between(Column2 from, Column2 to) {
        return new ExpressionGroup(COMPARISON, " >= ", this, from)
                .and(new ExpressionGroup(COMPARISON, " <= ", this, to));
    }

    public final Column2 isNull() {
        return postfix(" is null");
    }

    public final Column2 isNotNull() {
        return postfix(" is not null");
    }

    public final Column2 in(long... values) {
        Column2[] items = new Column2[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = JsonValue.ofLong(values[i]);
        }
        return in(new ExpressionGroup(Integer.MAX_VALUE, ", ", items));
    }

    public final Column2 in(Collection<? extends Number> values) {
        Column2[] items = new Column2[values.size()];
        int i = 0;
        for (Number value : values) {
            items[i++] = JsonValue.ofNumber(value);
        }
        return in(new ExpressionGroup(Integer.MAX_VALUE, ", ", items));
    }

    /** "this in (select ...)" for a query that selects one column. */
    public final Column2 in(final BuildableObject list) {
        final Column2 left = this;
        return new Column2() {
            @Override
            public int getPrecedence() {
                return COMPARISON;
            }

            @Override
            public void build(SqlBuilder builder) {
                boolean wrapped = left.getPrecedence() < COMPARISON;
                builder.appendIf(wrapped, "(");
                builder.apply(left);
                builder.appendIf(wrapped, ")");
                builder.append(" in (");
                builder.apply(list);
                builder.append(")");
            }
        };
    }

    /**
     * True where every bit of required is set and no bit of excluded is: "(this &amp;
     * (required | excluded)) = required".
     */
    public final Column2 hasFlags(int required, int excluded) {
        return bitAnd(required | excluded).eq(required);
    }

    public final Column2 bitAnd(long mask) {
        return new ExpressionGroup(BITWISE, " & ", this, JsonValue.ofLong(mask));
    }

    public final Column2 bitOr(long mask) {
        return new ExpressionGroup(BITWISE, " | ", this, JsonValue.ofLong(mask));
    }

    public final Column2 plus(long value) {
        return new ExpressionGroup(ADDITION, " + ", this, JsonValue.ofLong(value));
    }

    public final OrderByClause asc() {
        return new OrderByClause(this).asc();
    }

    public final OrderByClause desc() {
        return new OrderByClause(this).desc();
    }

    public final Column2 postfix(final String operator) {
        final Column2 left = this;
        return new Column2() {
            @Override
            public int getPrecedence() {
                return COMPARISON;
            }

            @Override
            public void build(SqlBuilder builder) {
                boolean wrapped = left.getPrecedence() < COMPARISON;
                builder.appendIf(wrapped, "(");
                builder.apply(left);
                builder.appendIf(wrapped, ")");
                builder.append(operator);
            }
        };
    }
}
