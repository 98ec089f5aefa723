package unnamed;

/**
 * The root of a tree of routes. When a parent detaches a root route, the root keeps its own child
 * route, since its host rebuilds the children from the host's entries (see
 * BaseRouteFragment.detachChild).
 */
public class RootRouteFragment extends BaseRouteFragment {
}
