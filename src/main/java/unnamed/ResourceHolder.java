/*
 * Ties a value's lifetime to a retain count and keeps a ValueSink in step with it. dispatch syncs
 * the value with the sink and then passes the sink to each child Module. The first retain resets
 * the children and the last release finishes them.
 */
package unnamed;

public class ResourceHolder<T>
{
    public ResourceHolder()
    {
    }

    public ResourceHolder(T value)
    {
        this.value = value;
    }

    // Deletes the value once nothing retains it, otherwise saves it when missing or dirty.
    public void dispatch(ValueSink sink)
    {
        if (retainCount == 0 && value != null) {
            sink.delete(value);
            value = null;
        } else if (retainCount != 0) {
            if (value == null || dirty) {
                // prepareValue is the hook that builds or updates the value; its result is both
                // stored and saved.
                sink.save(value = prepareValue(value));
            }
        }
        // dirty is cleared on every dispatch, even when nothing was saved.
        dirty = false;
        if (children != null)
            for (Module p : children) {
                p.apply(sink);
            }
    }

    public void retain()
    {
        retainCount++;
        // Only the change from zero to one retain resets the children; later retains just count.
        if (retainCount == 1)
        {
            if (children != null) {
                for (Module p : children) {
                    p.reset();
                }
            }
        }
    }

    public void markDirty()
    {
        dirty = true;
    }

    public T prepareValue(T value)
    {
        return value;
    }
    public void release()
    {
        retainCount--;
        // Only the release that brings the count to zero finishes the children.
        if (retainCount == 0)
        {
            if (children != null)
                for (Module p: children)
                    p.finish();
        }
    }

    public int retainCount = 0;

    public T value = null;
    public boolean dirty = false;

    public Module[] children = null;
}
