package unnamed;

import java.security.cert.X509Certificate;

/**
 * Finds, among the trusted root certificates, the one that issued and signed a certificate.
 */
public interface TrustRootFinder {
	/**
	 * Returns the trusted certificate that signed the given one, or null when none did.
	 */
	X509Certificate findTrustRoot(X509Certificate cert);
}
