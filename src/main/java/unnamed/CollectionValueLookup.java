/*
 * Reads a value from an item through the inherited accessor on the view type's class, with no
 * receiver; the last super argument is 0 only for TypedHandler types.
 */
package unnamed;

public class CollectionValueLookup extends ReflectiveMemberBase {

    public CollectionValueLookup(TypeDescriptor viewType, String name, String value) {
        super(BaseCallable.NO_RECEIVER
                , ((ViewTypeProvider) viewType).getViewClass()
                , name, value, !(viewType instanceof TypedHandler) ? 1 : 0);
    }

    @Override
    public Object get(Object item) {
        return getAccessor().call(item);
    }

}
