/*
 * SSLSocketFactory that creates sockets from a TLS context whose only trust manager is a shared
 * X509TrustMng, and limits every SSL socket it creates to TLSv1.2. Each createSocket overload
 * forwards to the wrapped factory and then applies that protocol list, while the cipher-suite
 * queries pass straight through.
 */
package com.zt.reqtool.two.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslFactory extends SSLSocketFactory {

    private static final String TAG = SslFactory.class.getName();
    private static final String[] mSslList;
    private SSLSocketFactory mSslFactory;
    /**
     * One instance, created once in the static block, is shared by every factory.
     */
    private static final X509TrustManager mTrustMng;

    static {
        // The only protocol enabled on created sockets, so a server that cannot negotiate TLSv1.2
        // fails the handshake.
        mSslList = new String[]{"TLSv1.2"};
        mTrustMng = new X509TrustMng();
    }

    /**
     * Initialises the context with no key managers, so no client certificate is offered, and uses
     * a fresh SecureRandom.
     */
    public SslFactory() {
        try {
            TrustManager[] tTrustMng = new TrustManager[]{mTrustMng};
            SSLContext tSslContext = SSLContext.getInstance("TLS");
            tSslContext.init(null, tTrustMng, new SecureRandom());
            mSslFactory = tSslContext.getSocketFactory();
        } catch (Throwable sException) {
        }
    }

    /**
     * Plain sockets pass through unchanged; only SSLSocket instances get the protocol list.
     */
    private static void setEnabledProtol(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(mSslList);
        }
    }

    public String[] getDefaultCipherSuites() {
        return mSslFactory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return mSslFactory.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket; isAutoClose decides whether closing the TLS
     * socket also closes pSocket.
     */
    public Socket createSocket(Socket pSocket, String pHost, int pPort, boolean isAutoClose) throws IOException {
        Socket tSocket = mSslFactory.createSocket(pSocket, pHost, pPort, isAutoClose);
        setEnabledProtol(tSocket);
        return tSocket;
    }

    public Socket createSocket(String pHost, int pPort) throws IOException, UnknownHostException {
        Socket tSocket = mSslFactory.createSocket(pHost, pPort);
        setEnabledProtol(tSocket);
        return tSocket;
    }

    public Socket createSocket(String pHost, int pPort, InetAddress pLocalAddress, int pLocalPort) throws IOException, UnknownHostException {
        Socket tSocket = mSslFactory.createSocket(pHost, pPort, pLocalAddress, pLocalPort);
        setEnabledProtol(tSocket);
        return tSocket;
    }

    public Socket createSocket(InetAddress pInetAddress, int pPort) throws IOException {
        Socket tSocket = mSslFactory.createSocket(pInetAddress, pPort);
        setEnabledProtol(tSocket);
        return tSocket;
    }

    public Socket createSocket(InetAddress pInetAddress, int pPort, InetAddress pLocalAddress, int pLocalPort) throws IOException {
        Socket tSocket = mSslFactory.createSocket(pInetAddress, pPort, pLocalAddress, pLocalPort);
        setEnabledProtol(tSocket);
        return tSocket;
    }
}
