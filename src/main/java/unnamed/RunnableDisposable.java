package unnamed;

/**
 * Disposable that runs the wrapped {@link Runnable} when it is disposed.
 */
public final class RunnableDisposable extends ReferenceDisposable<Runnable>
{
	private static final long serialVersionUID = -8219729196779211169L;
	
	public RunnableDisposable(Runnable runnable)
	{
		super(runnable);
	}
	
	/**
	 * Disposing runs the wrapped runnable; when that happens is up to ReferenceDisposable.
	 */
	@Override
	public void onDisposed(Runnable value)
	{
		value.run();
	}
	
	@Override
	public String toString()
	{
		return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
	}
}
