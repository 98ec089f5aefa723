package unnamed;

/**
 * The owner of a view model store.
 */
public interface ViewModelStoreOwner {

    /**
     * @return owned view model store
     */
    ViewModelStore getViewModelStore();
}
