package unnamed;

/**
 * The selection actions of the favorites screen.
 */
public final class FavoritesActionsController extends MediaActionsController {

    public FavoritesActionsController(TabletFavoritesFragment fragment) {
        super(fragment);
    }
}
