/*
 * Network exception built from one SSLException, passed to the parent constructor.
 */
package unnamed;

import javax.net.ssl.SSLException;

public class SslFailureException extends NetworkException {

    private static final long serialVersionUID = 1L;

    public SslFailureException(SSLException e) {
        super(e);
    }
}
