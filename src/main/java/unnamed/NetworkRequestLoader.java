/*
 * Opens a NetworkRequest for key through SessionApi on the task's work step and keeps it for
 * getRequest. IOException and ResultException failures go to deliverError and leave request null.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

public class NetworkRequestLoader extends ApiTask<Void> {

    public String key;
    public NetworkRequest request;

    public NetworkRequestLoader(Context context, ApiTask.Listener callback, String key) {
        super(context, callback);
        this.key = key;
    }

    @Override
    public void doWork() {
        try {
            request = ((SessionApi) ApiProvider.getApi()).open(key, this);
        } catch (IOException | ResultException ioException) {
            deliverError(ioException);
        }
    }

    public NetworkRequest getRequest() {
        return request;
    }
}
