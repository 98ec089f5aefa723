/*
 * Holder that binds a single Model item through BaseHolder.
 */
package unnamed;

public class ModelViewHolder extends BaseHolder<Model> {
    public ModelViewHolder(Model item) {
        super(item);
    }
}
