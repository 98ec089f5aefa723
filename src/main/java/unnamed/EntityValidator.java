/*
 * Casts its input to SharedData, marks it synced through SharedDataLoader, then returns that same
 * object.
 */
package unnamed;

public final class EntityValidator implements ThrowingFunction
{
    public static final EntityValidator INSTANCE = new EntityValidator();

    @Override
    public final Object apply(Object t)
        throws Exception
    {
        SharedData data = (SharedData)t;
        SharedDataLoader.markSynced(data);
        return data;
    }
}
