package unnamed;

/**
 * The free storage screen as its presenter drives it.
 */
public interface FreeStorageView {

    boolean isActive();

    void close();

    void setDeleteInfo(DeleteInfo deleteInfo);

    void setLoading(boolean isLoading);

    void setPresenter(Initializer initializer);
}
