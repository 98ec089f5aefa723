package unnamed;

/**
 * Adds a refresh() request on top of BasePresenter.
 */
public interface Refreshable extends BasePresenter {
    public void refresh();
}
