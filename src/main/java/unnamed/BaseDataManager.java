package unnamed;

import android.os.Bundle;

/**
 * Reports the end of share operations on the app's event bus, which dataSource is set to.
 */
public abstract class BaseDataManager {
    public EventOwner dataSource;

    /**
     * The bundle describes the finished operation; it goes out with a ShareFinish event.
     */
    public void completeOperation(Bundle operation) {
        dataSource.dispatch(AppAction.ShareFinish, operation);
    }
}
