/*
 * Renders SQL sub-expressions joined by one separator, skipping null entries, and wraps in
 * parentheses any child whose precedence is lower than the group's own.
 */
package unnamed;

public final class ExpressionGroup extends SqlExpression {
    public final int precedence;
    public final String separator;
    public final SqlExpression[] children;

    public ExpressionGroup(int precedence, String separator, SqlExpression... children) {
        this.precedence = precedence;
        this.separator = separator;
        this.children = children;
    }

    @Override
    public int getPrecedence() {
        return precedence;
    }

    @Override
    public void build(SqlBuilder sb) {
        int preparedCount = 0;
        for (SqlExpression child : children) {
            if (child != null) {
                // Counting only non-null children keeps nulls from leaving stray separators.
                if (preparedCount != 0)
                    sb.append(separator);

                // Equal precedence is not wrapped: a group of 2 wraps a child of 1 but not a child
                // of 2.
                boolean wrapped = precedence > child.getPrecedence();
                sb.appendIf(wrapped, "(");
                sb.apply(child);
                sb.appendIf(wrapped, ")");

                ++preparedCount;
            }
        }
    }
}
