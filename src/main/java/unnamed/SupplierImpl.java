package unnamed;

/**
 * A reference to a function, made for a function reference expression; it can be called and
 * reflected on like the function itself.
 */
public abstract class SupplierImpl extends BaseCallable implements CompositeSupplier {

    public SupplierImpl(Object receiver, Class ownerClass, String name, String signature, boolean isTopLevel) {
        super(receiver, ownerClass, name, signature, isTopLevel);
    }
}
