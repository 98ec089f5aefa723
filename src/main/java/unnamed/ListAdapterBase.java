package unnamed;

/**
 * The base of list adapters. Its one subclass, DefaultListAdapter, adds nothing, and no code
 * calls either, so it declares no members.
 */
public class ListAdapterBase {
}
