package unnamed;

import java.util.Collection;

/**
 * An SQL expression: a column, a literal, a function call or an operator applied to other
 * expressions. Operators return new expressions and leave this one as it is; build writes the SQL
 * and binds the values through the builder.
 */
public abstract class SqlExpression extends BuildableObject {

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
    public static SqlExpression of(final String sql) {
        return new SqlExpression() {
            @Override
            public void build(SqlBuilder builder) {
                builder.append(sql);
            }
        };
    }

    public static SqlExpression star() {
        return of("*");
    }

    public static SqlExpression count() {
        return of("count(*)");
    }

    public static SqlExpression count(SqlExpression column) {
        return function("count", column);
    }

    public static SqlExpression sum(SqlExpression column) {
        return function("sum", column);
    }

    public static SqlExpression not(final SqlExpression expression) {
        return new SqlExpression() {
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

    public static SqlExpression function(final String name, final SqlExpression argument) {
        return new SqlExpression() {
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
    public static SqlExpression allOf(SqlExpression[] conditions) {
        return new ExpressionGroup(AND, " and ", conditions);
    }

    public static SqlExpression multiply(SqlExpression left, SqlExpression right) {
        return new ExpressionGroup(MULTIPLICATION, " * ", left, right);
    }

    public static SqlExpression divide(SqlExpression left, SqlExpression right) {
        return new ExpressionGroup(MULTIPLICATION, " / ", left, right);
    }

    public final SqlExpression and(SqlExpression other) {
        return new ExpressionGroup(AND, " and ", this, other);
    }

    public final SqlExpression or(SqlExpression other) {
        return new ExpressionGroup(OR, " or ", this, other);
    }

    public final SqlExpression eq(SqlExpression value) {
        return new ExpressionGroup(COMPARISON, " = ", this, value);
    }

    public final SqlExpression eq(long value) {
        return eq(JsonValue.ofLong(value));
    }

    public final SqlExpression eq(String value) {
        // A null string compares with "is null", since "= null" matches no row.
        return value == null ? isNull() : eq(JsonValue.ofString(value));
    }

    public final SqlExpression eq(Long value) {
        // A null number compares with "is null", since "= null" matches no row.
        return value == null ? isNull() : eq(value.longValue());
    }

    public final SqlExpression notEq(SqlExpression value) {
        return new ExpressionGroup(COMPARISON, " != ", this, value);
    }

    public final SqlExpression notEq(long value) {
        return notEq(JsonValue.ofLong(value));
    }

    /**
     * A nullable id, null included: "is not", which, unlike "!=", holds between a null column and a
     * number, and between a number and null.
     */
    public final SqlExpression notEq(Long value) {
        return new ExpressionGroup(COMPARISON, " is not ", this, JsonValue.ofNumber(value));
    }

    public final SqlExpression gt(long value) {
        return new ExpressionGroup(COMPARISON, " > ", this, JsonValue.ofLong(value));
    }

    public final SqlExpression lessThan(long value) {
        return new ExpressionGroup(COMPARISON, " < ", this, JsonValue.ofLong(value));
    }

    public final SqlExpression atLeast(long value) {
        return new ExpressionGroup(COMPARISON, " >= ", this, JsonValue.ofLong(value));
    }

    public final SqlExpression atMost(long value) {
        return new ExpressionGroup(COMPARISON, " <= ", this, JsonValue.ofLong(value));
    }

    public final SqlExpression between(long from, long to) {
        return atLeast(from).and(atMost(to));
    }

    /** Between two values or expressions, both ends included, such as fractional bounds. */
    public final SqlExpression between(SqlExpression from, SqlExpression to) {
        return new ExpressionGroup(COMPARISON, " >= ", this, from)
                .and(new ExpressionGroup(COMPARISON, " <= ", this, to));
    }

    public final SqlExpression isNull() {
        return postfix(" is null");
    }

    public final SqlExpression isNotNull() {
        return postfix(" is not null");
    }

    public final SqlExpression in(long... values) {
        SqlExpression[] items = new SqlExpression[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = JsonValue.ofLong(values[i]);
        }
        return in(new ExpressionGroup(Integer.MAX_VALUE, ", ", items));
    }

    public final SqlExpression in(Collection<? extends Number> values) {
        SqlExpression[] items = new SqlExpression[values.size()];
        int i = 0;
        for (Number value : values) {
            items[i++] = JsonValue.ofNumber(value);
        }
        return in(new ExpressionGroup(Integer.MAX_VALUE, ", ", items));
    }

    /** "this in (select ...)" for a query that selects one column. */
    public final SqlExpression in(final BuildableObject list) {
        final SqlExpression left = this;
        return new SqlExpression() {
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
    public final SqlExpression hasFlags(int required, int excluded) {
        return bitAnd(required | excluded).eq(required);
    }

    public final SqlExpression bitAnd(long mask) {
        return new ExpressionGroup(BITWISE, " & ", this, JsonValue.ofLong(mask));
    }

    public final SqlExpression bitOr(long mask) {
        return new ExpressionGroup(BITWISE, " | ", this, JsonValue.ofLong(mask));
    }

    public final SqlExpression plus(long value) {
        return new ExpressionGroup(ADDITION, " + ", this, JsonValue.ofLong(value));
    }

    public final OrderByClause asc() {
        return new OrderByClause(this).asc();
    }

    public final OrderByClause desc() {
        return new OrderByClause(this).desc();
    }

    public final SqlExpression postfix(final String operator) {
        final SqlExpression left = this;
        return new SqlExpression() {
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
