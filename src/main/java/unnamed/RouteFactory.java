package unnamed;

/**
 * Routes to the screens that show a drive item list's waiting actions.
 */
public final class RouteFactory {

    private RouteFactory() {
    }

    /**
     * The text card editor for the action: a new card where an item was dropped (3) is written in
     * the editor's mode 1, the card an item was dropped on (4) in its mode 2.
     */
    public static FragmentRoute create(Action action) {
        return FragmentRoute.of(TextCardEditorFragment.newInstance(action.type == 3 ? 1 : 2, action.args));
    }
}
