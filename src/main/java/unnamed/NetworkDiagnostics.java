/*
 * Reports network diagnostics titled Network, with two entries: the active network's type name and
 * the JVM's system HTTP proxy.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDiagnostics implements CodecSource {
    public final Context context;

    public NetworkDiagnostics(Context context) {
        this.context = context;
    }

    @Override
    public CodecReport createReport() {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Null when there is no active network, and the null is put into the report as is.
        String type = networkInfo != null ? networkInfo.getTypeName() : null;

        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        String proxy = "no proxy";
        if (!NullSafeStrings.isEmpty(proxyHost)) {
            // Port is appended even when unset, giving host:null. An empty or absent host keeps
            // the no proxy text.
            proxy = proxyHost + ":" + proxyPort;
        }

        return new CodecReport()
                .put("current network", type)
                .put("system proxy", proxy);
    }

    @Override
    public String getTitle() {
        return "Network";
    }

}
