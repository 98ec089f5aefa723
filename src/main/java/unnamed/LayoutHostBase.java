package unnamed;

/**
 * The base of layout hosts. Its one subclass, DefaultLayoutHost, adds nothing, and no code calls
 * either, so it declares no members.
 */
public class LayoutHostBase {
}
