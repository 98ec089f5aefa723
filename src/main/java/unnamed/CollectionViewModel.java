/*
 * View model over ContextualTask items; it passes false to its base.
 */
package unnamed;

public final class CollectionViewModel extends ViewModelBase<ContextualTask>  {

    public CollectionViewModel() {
        super(false);
    }
}
