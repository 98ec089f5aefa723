package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class BasicCertificateChainCleaner extends CertificateChainCleaner {
	public final TrustRootFinder trustRootFinder;

	public BasicCertificateChainCleaner(TrustRootFinder trustRootFinder) {
		this.trustRootFinder = trustRootFinder;
	} 

	/**
	 * Builds a chain starting at the first certificate of {@code chain} in which each certificate
	 * is signed by the next one, ending at a trusted certificate where possible.
	 */
	@Override
	public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
		// Working copy; matched signers are removed, so each chain certificate is used at most
		// once.
		Deque<Certificate> queue = new ArrayDeque<Certificate>(chain);
		List<Certificate> result = new ArrayList<Certificate>();
		// The leaf always stays first; an empty chain throws NoSuchElementException here.
		result.add(queue.removeFirst());
		boolean foundTrustedCertificate = false;

		// Caps the search at nine steps, so overlong or looping chains end in the "too long"
		// error.
		search: for (int i = 0; i < 9; i++) {
			X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

			// Prefer a trusted certificate that signed this one.
			X509Certificate trustedCert = trustRootFinder.findTrustRoot(toVerify);
			if (trustedCert != null) {
				// Append the trusted signing certificate unless it is the single certificate itself.
				if (result.size() > 1 || !toVerify.equals(trustedCert)) {
					result.add(trustedCert);
				}
				if (verifySignature(trustedCert, trustedCert)) {
					return result; // A self-signed trusted certificate ends the chain.
				}
				// Trusted but not self-signed: keep looking for its signer, and accept the chain
				// if none turns up.
				foundTrustedCertificate = true;
				continue;
			}

			// Find a certificate in the chain that signed the current one.
			for (Iterator<Certificate> iterator = queue.iterator(); iterator.hasNext(); ) {
				X509Certificate signingCert = (X509Certificate) iterator.next();
				if (verifySignature(toVerify, signingCert)) {
					iterator.remove();
					result.add(signingCert);
					continue search;
				}
			}

			// No signer among the trusted certificates or in the chain.
			// If a trusted certificate was already reached, the chain built so far is returned.
			if (foundTrustedCertificate) {
				return result;
			}

			throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
		}

		throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
	} 

	/**
	 * Returns true if {@code toVerify} was signed by {@code signingCert}.
	 */
	public final boolean verifySignature(X509Certificate toVerify, X509Certificate signingCert) {
		// The cheap name check runs first, skipping signature verification for certificates that
		// cannot match.
		if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
			return false;
		}
		try {
			toVerify.verify(signingCert.getPublicKey());
			return true;
		} catch (GeneralSecurityException verifyFailed) {
			return false;
		}
	} 

	@Override public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		return other instanceof BasicCertificateChainCleaner
				&& ((BasicCertificateChainCleaner) other).trustRootFinder.equals(trustRootFinder);
	} 

	@Override public int hashCode() {
		return trustRootFinder.hashCode();
	} 
}
