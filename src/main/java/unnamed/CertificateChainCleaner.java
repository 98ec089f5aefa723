package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Turns the certificates a server presented into the chain that leads from its own certificate
 * to a trusted one, leaving out any that do not belong to it.
 */
public abstract class CertificateChainCleaner {

    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
