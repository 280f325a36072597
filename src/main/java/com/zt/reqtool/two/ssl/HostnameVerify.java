/*
 * Hostname verifier that hands every check to the platform default verifier, read when the class
 * loads, and returns its decision unchanged.
 */
package com.zt.reqtool.two.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerify implements HostnameVerifier {

    // platform verifier captured before this class may be installed as the default
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
