package unnamed;

/**
 * A module that, when created with a {@code ResourceHolder}, appends itself to the
 * holder's children.
 */
public abstract class Module {
    public Module() {
    }

    /**
     * Appends this module by copying into an array one longer, keeping creation order; null
     * children count as empty.
     */
    public Module(ResourceHolder h) {
        Module[] children = h.children;
        int count = children != null ? children.length : 0;

        Module[] resultList = new Module[count + 1];
        if (children != null) {
            System.arraycopy(children, 0, resultList, 0, children.length);
        }

        resultList[count] = this;
        h.children = resultList;
    }

    public abstract void apply(ValueSink resolver);

    public abstract void reset();

    public abstract void finish();
}
