/*
 * Tracks the selection of a path tree as timestamped PathState actions keyed by path. A path's
 * effective action combines its own stored action with those of its ancestors through
 * PathState.latest. computeState then reports the path as partially selected when a related stored
 * action of the opposite kind is at least as recent. Reading an item also writes its resolved
 * action back into the map, so queries change the stored state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionStateStore implements MediaCache {

    /**
     * Deselected state used whenever a path has no stored action.
     */
    public static final PathState DEFAULT_STATE = PathState.deselected();

    public final Map<String, PathState> actions = new HashMap<>();

    @Override
    public List<String> getIds() {
        List<String> ret = new ArrayList<>();
        // Iterates over a copy of the keys because isFullySelected calls getItem, which stores
        // actions and can add keys to the map.
        for (String uri : new ArrayList<>(actions.keySet())) {
            if (isFullySelected(uri)) {
                ret.add(uri);
            }
        }
        return ret;
    }

    public void clearActions() {
        actions.clear();
    }

    // Returns true as soon as any stored path is not deselected.
    @Override
    public boolean isEmpty() {
        for (String uri : actions.keySet()) {
            if (!isDeselected(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public TriStateSelection getItem(String productId) {
        // A null id is reported as deselected without resolving or storing anything.
        if (productId == null) {
            return TriStateSelection.DESELECTED;
        }
        PathState action = SelectionResolver.resolveAction(this, productId);
        // Caches the resolved action under the id, so later lookups of this path start from it.
        putAction(productId, action);
        return SelectionResolver.computeState(this, productId, action);
    }

    @Override
    public void putItem(String productId, SelectionState state) {
        putAction(productId, PathState.fromState(state));
    }

    @Override
    public boolean hasItem(String productId) {
        // Only full selection counts; a partially selected item returns false.
        return getItem(productId) == TriStateSelection.SELECTED;
    }

    @Override
    public List<String> getStaleIds() {
        List<String> ret = new ArrayList<>();
        for (String uri : actions.keySet()) {
            if (isPartiallySelected(uri)) {
                ret.add(uri);
            }
        }
        return ret;
    }

    public PathState getActionOr(String uri, PathState def) {
        PathState action = actions.get(uri);
        return action != null ? action : def;
    }

    public boolean isDeselected(String uri) {
        return getItem(uri) == TriStateSelection.DESELECTED;
    }

    public final boolean isActionable(String uri) {
        // A selected path whose parent is itself fully selected is excluded, so getIds and
        // getStaleIds do not list both a folder and the paths under it.
        String parent = FilePathUtil.parentPath(uri);
        TriStateSelection parentItem = getItem(parent);
        PathState action = SelectionResolver.resolveAction(this, uri);
        return action.getState() == SelectionState.SELECTED && parentItem != TriStateSelection.SELECTED;
    }

    public final boolean isFullySelected(String uri) {
        if (!isActionable(uri)) return false;
        // Falls back to the default state's timestamp when the path has no stored action of its
        // own.
        PathState action = getActionOr(uri, DEFAULT_STATE);
        return !SelectionResolver.hasDeselectedAncestor(this, action.getTimestamp(), uri);
    }

    public final boolean isPartiallySelected(String uri) {
        if (!isActionable(uri)) return false;
        PathState action = getActionOr(uri, DEFAULT_STATE);
        return SelectionResolver.hasDeselectedAncestor(this, action.getTimestamp(), uri);
    }

    public final void putAction(String uri, PathState action) {
        actions.put(uri, action);
    }

    @Override
    public String toString() {
        return String.format("Actions: %s", actions);
    }

    public static class SelectionResolver {

        public static final PathState DEFAULT_ACTION = defaultState();

        public static TriStateSelection computeState(SelectionStateStore store, String uri, PathState action) {
            switch (action.getState()) {
                case SELECTED:
                    // Selected becomes partially selected if a matching deselect action is at
                    // least as recent as this one.
                    return hasDeselectedAncestor(store, action.getTimestamp(), uri) ?
                        TriStateSelection.PARTIALLY_SELECTED : TriStateSelection.SELECTED;

                case DESELECTED:
                    // Likewise, deselected becomes partially selected when a matching select
                    // action is at least as recent.
                    return hasSelectedAncestor(store, action.getTimestamp(), uri) ?
                        TriStateSelection.PARTIALLY_SELECTED : TriStateSelection.DESELECTED;

                default:
                    return TriStateSelection.DESELECTED;
            }
        }

        public static PathState resolveAction(SelectionStateStore store, String uri) {
            PathState ancestor = resolveAncestorAction(store, uri);
            // Combines the path's own stored action (or the default) with the combined action of
            // all its ancestors.
            return PathState.latest(store.getActionOr(uri, defaultState()), ancestor);
        }

        public static PathState resolveAncestorAction(SelectionStateStore store, String uri) {
            // Recursion stops at the root with the default deselected action. For a path whose
            // parent P sits directly under the root R, the result combines P's stored action, R's
            // stored action and the default.
            if (FilePathUtil.isRootPath(uri)) return DEFAULT_ACTION;
            String parent = FilePathUtil.parentPath(uri);
            return PathState.latest(store.getActionOr(parent, DEFAULT_ACTION), resolveAncestorAction(store, parent));
        }

        public static boolean hasDeselectedAncestor(SelectionStateStore store, long time, String uri) {
            return hasMatchingAction(store, time, uri, SelectionState.DESELECTED);
        }

        public static boolean hasSelectedAncestor(SelectionStateStore store, long time, String uri) {
            return hasMatchingAction(store, time, uri, SelectionState.SELECTED);
        }

        public static boolean hasMatchingAction(SelectionStateStore store, long time, String uri, SelectionState state) {
            if (uri == null) return false;
            for (Map.Entry<String, PathState> entry : store.actions.entrySet()) {
                String ancestor = entry.getKey();
                PathState action = entry.getValue();
                if (FilePathUtil.isChildPath(uri, ancestor)
                    && matchesAction(action, state) && isEffectiveAt(action, time)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isEffectiveAt(PathState action, long time) {
            // An action counts only if it is stamped at or after the given time: with time 100,
            // actions at 100 or 150 count and one at 90 does not.
            return time <= action.getTimestamp();
        }

        public static boolean matchesAction(PathState action, SelectionState state) {
            return action.getState() == state;
        }
    }

    public static PathState defaultState() {
        return DEFAULT_STATE;
    }
}
