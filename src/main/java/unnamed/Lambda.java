package unnamed;

import java.io.Serializable;

/**
 * Base of the function objects made for lambdas; it renders itself by its function type.
 *
 * @param <R> the return type
 */
public abstract class Lambda<R> implements FunctionBase<R>, Serializable {

    public final int arity;

    public Lambda(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return arity;
    }

    @Override
    public String toString() {
        return KotlinReflection.renderLambdaToString(this);
    }
}
