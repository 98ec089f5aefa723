/*
 * Base for continuation-backed function objects that stores a fixed arity for FunctionBase, and
 * renders itself through KotlinReflection when it has no completion continuation, otherwise
 * through the continuation implementation's own toString.
 */
package unnamed;

public abstract class ArityLambda extends ContinuationImpl implements FunctionBase<Object> {
    public final int arity;

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        String renderLambdaToString;
        if (getCompletion() == null) {
            renderLambdaToString = KotlinReflection.renderLambdaToString(this);
        } else {
            renderLambdaToString = super.toString();
        }
        return renderLambdaToString;
    }

    public ArityLambda(int arity, Continuation<Object> continuation) {
        super(continuation);
        this.arity = arity;
    }
}
