package unnamed;

import com.facebook.GraphRequest;

/**
 * A stream that is told which request it is writing for, to report progress per request.
 */
public interface RequestAwareStream {

    void setCurrentRequest(GraphRequest request);
}
