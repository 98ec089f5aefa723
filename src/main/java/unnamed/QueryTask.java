package unnamed;

import android.content.Context;

import java.io.IOException;

public class QueryTask extends BaseTask<Void> {

    public final String query;
    public final SessionApi service;

    public QueryTask(Context context, Listener listener, String query) {
        super(context, listener);

        this.query = query;
        this.service = (SessionApi) ApiProvider.getApi();
    }

    @Override
    public void execute() {
        try {
            // This task is passed as the callback. Exceptions thrown by the call go to fail
            // instead of escaping execute.
            service.update(query, this);
        } catch (IOException | ResultException e) {
            fail(e);
        }
    }


}
