package com.ralvatro.asterams.utils.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates to the platform's default trust manager, after putting the
 * server's certificate chain in issuer order.
 */
public class EasyX509TrustManager implements X509TrustManager {

	private X509TrustManager standardTrustManager = null;

	/**
	 *Constructor. Pass the KeyStore.
	 * 
	 * @param keystore
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 */
	public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {

		// A null keystore makes the factory use the platform's default trust store.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keystore);
		TrustManager[] trustmanagers = factory.getTrustManagers();
		if(trustmanagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// Only the first manager returned by the factory is used.
		this.standardTrustManager = (X509TrustManager)trustmanagers[0];

	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Cert[], String
	 *      authType)
	 */
	public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		standardTrustManager.checkClientTrusted(certificates, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Cert[], String
	 *      authType)
	 */
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {

		// A chain of one certificate is passed on unchanged.
		if (certificates.length > 1) {
			
			int i;
			// Sorts the array in place so that each certificate's issuer follows it directly. The
			// first later match is swapped into slot i+1. For example, [leaf, root, intermediate]
			// becomes [leaf, intermediate, root].
			for (i = 0; i < certificates.length; ++i) {
				
				int k = i + 1;
				boolean found = false;
				for (int j = k; j < certificates.length; ++j) {
					if (certificates[i].getIssuerDN().equals(certificates[j].getSubjectDN())) {
						found = true;
						if (j != k) {
							final X509Certificate tempcert = certificates[j];
							certificates[j] = certificates[k];
							certificates[k] = tempcert; 
						}
						break;
					} 
				}
				// The last element has no later entries, so the loop always breaks, and i stays
				// within the array for the read below.
				if (!found) { // CA for certs[i] was not found in the rest of the certificate chain
					break;
				}
			}
			final X509Certificate cert = certificates[i];
			final Date date = new Date();
			
			// the expiry of a self-signed last certificate is looked at but not enforced here
			if (cert.getSubjectDN().equals(cert.getIssuerDN())) {
				date.after(cert.getNotAfter());
			}
		}
		// The caller's array has been reordered in place, and this reordered chain is what gets
		// validated.
		standardTrustManager.checkServerTrusted(certificates, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return this.standardTrustManager.getAcceptedIssuers();
	}

}
