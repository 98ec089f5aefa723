package unnamed;

/**
 * Concrete subclass that adds no behaviour to ListAdapterBase.
 */
public class DefaultListAdapter extends ListAdapterBase {
}
