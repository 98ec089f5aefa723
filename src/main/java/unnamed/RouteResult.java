package unnamed;

import android.os.Bundle;

/**
 * What a route hands back to the route that opened it: a result code and its data.
 */
public class RouteResult {

    public final int resultCode;
    public final Bundle data;

    public RouteResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
