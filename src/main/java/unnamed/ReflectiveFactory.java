package unnamed;

/**
 * A {@link Factory} implementation that can create a new instance of the given {@code type} with a
 * no argument constructor.
 *
 * @param <T> The type of the object to be created.
 */
public class ReflectiveFactory<T> implements Factory<T>
{

    public Class<? extends T> type;

    public ReflectiveFactory(Class<? extends T> type)
    {
        this.type = type;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException
    {
        // This needs an accessible no-argument constructor. Any checked exception thrown by that
        // constructor propagates even though create() does not declare it.
        return type.newInstance();
    }
}
