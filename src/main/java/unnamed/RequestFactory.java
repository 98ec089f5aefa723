/*
 * Submits a new AccountInfoRefresher to the shared SyncManager and returns its SyncResult.
 */
package unnamed;

public class RequestFactory {

    public SyncResult create() {
        return SyncManager.getInstance().submit(new AccountInfoRefresher());
    }

}
