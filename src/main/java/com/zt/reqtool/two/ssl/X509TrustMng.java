/*
 * A trust manager that hands every check to the platform default, plus a helper that installs
 * process-wide HTTPS defaults.
 */
package com.zt.reqtool.two.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates by handing on to the platform's default trust manager.
 */
public class X509TrustMng implements X509TrustManager {

    private final X509TrustManager mDefault;

    public X509TrustMng() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default certificate store.
            factory.init((KeyStore) null);
            // Takes the first manager the factory returns as the X509 one.
            mDefault = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a failed init surfaces as an unchecked IllegalStateException
            // from the constructor.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes SslFactory and HostnameVerify the defaults of every HttpsURLConnection.
     */
    public static void installSslDefaults() {
        // Affects connections opened after this call, not ones already created.
        HttpsURLConnection.setDefaultSSLSocketFactory(new SslFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerify());
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mDefault.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the default manager rejects the chain, which fails the
        // handshake.
        mDefault.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mDefault.getAcceptedIssuers();
    }
}
