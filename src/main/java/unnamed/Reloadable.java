/*
 * Presenter contract that adds a refresh request to BasePresenter.
 */
package unnamed;

public interface Reloadable extends BasePresenter {

    void refresh();
}
