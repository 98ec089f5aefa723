package unnamed;

/**
 * Three layers a view can belong to: the parent, an obstruction or the view underneath.
 */
public enum ViewLayer {
    PARENT_VIEW,

    OBSTRUCTION_VIEW,

    UNDERLYING_VIEW
}
