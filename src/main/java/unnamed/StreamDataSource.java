/*
 * A byte source is opened on a DataSpec, read in chunks into a caller's buffer and then closed,
 * and it reports its URI and response headers; a factory makes new sources.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface StreamDataSource {
    
    interface DataSourceFactory {

        
        StreamDataSource createDataSource();
    }

    
    void addTransferListener(TransferListener transferListener);

    
    long open(DataSpec dataSpec) throws IOException;

    
    Uri getUri();

    
    Map<String, List<String>> getResponseHeaders();

    
    void close() throws IOException;

    
    int read(byte[] buffer, int offset, int readLength) throws IOException;
}
