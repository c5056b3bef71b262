/*
 * Builds a TLS socket factory whose server check first requires every certificate in the chain to
 * be within its validity period, then hands the chain to the platform's default X509 trust manager
 * for path validation. createSslSocketFactory installs this class as the only trust manager and
 * passes no key managers, so no client certificate is offered.
 */
package com.android.app.network.tls;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ValidityTrustManager implements X509TrustManager {
	public static SSLSocketFactory createSslSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, new TrustManager[]{new ValidityTrustManager()}, new SecureRandom());
        return sc.getSocketFactory();
    }

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if(chain==null || chain.length==0)
			throw new CertificateException("CustomX509TrustManager: empty certificate chain");
		// A certificate that is expired or not yet valid fails here, with its message prefixed,
		// before the system check runs.
		for(X509Certificate cert:chain)
		{
			try {
				cert.checkValidity();
			} catch (CertificateException e) {
				throw new CertificateException("CustomX509TrustManager:"+e.getMessage());	
			}
		}
		// the chain must also lead to a root trusted by the system
		systemTrustManager().checkServerTrusted(chain, authType);
	}

	/**
	 * Initialises the default-algorithm factory with a null key store, which selects the system
	 * store, and returns the first X509 manager it offers. A new factory is built on every call.
	 */
	private static X509TrustManager systemTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager)
					return (X509TrustManager) manager;
			}
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("no system trust manager");
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
