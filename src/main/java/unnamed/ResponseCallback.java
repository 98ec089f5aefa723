package unnamed;

import java.io.IOException;

/**
 * The answer to a call sent in the background: exactly one of the two methods is called, on the
 * call's own thread.
 */
public interface ResponseCallback {

    void onFailure(HttpRequest request, IOException e);

    void onResponse(HttpResponse response);
}
