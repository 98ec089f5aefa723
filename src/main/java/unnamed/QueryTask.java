package unnamed;

import android.content.Context;

import java.io.IOException;

public class QueryTask extends ApiTask<Void> {

    public final String query;
    public final SessionApi service;

    public QueryTask(Context context, Listener listener, String query) {
        super(context, listener);

        this.query = query;
        this.service = (SessionApi) ApiProvider.getApi();
    }

    @Override
    public void doWork() {
        try {
            // This task is passed as the callback. Exceptions thrown by the call go to deliverError
            // instead of escaping doWork.
            service.update(query, this);
        } catch (IOException | ResultException e) {
            deliverError(e);
        }
    }


}
