package unnamed;

import java.io.IOException;

public interface RequestInterceptor {
	
    /** Handles a request passing through the chain and returns its response. */
    HttpResponse intercept(Chain chain) throws IOException;
    
    /**
     * Gives access to the current request and its timeouts, and forwards a request onward through
     * proceed.
     */
    interface Chain {
        HttpRequest request();
        HttpResponse proceed(HttpRequest request) throws IOException;
        int connectTimeout();
        int readTimeout();
        int writeTimeout();
    }
}
