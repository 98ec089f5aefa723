package unnamed;

/**
 * The owner of a view model store.
 */
public interface ViewModelStoreProvider2 {

    /**
     * @return owned view model store
     */
    ViewModelStore getViewModelStore();
}
