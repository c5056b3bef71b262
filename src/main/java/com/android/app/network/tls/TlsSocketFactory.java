/*
 * Wraps the platform's default HTTPS socket factory and enables TLS 1.0, 1.1 and 1.2 on every SSL
 * socket it creates. Each createSocket overload forwards to the delegate and passes the result
 * through enableTlsProtocols, while cipher suite queries go straight to the delegate.
 */
package com.android.app.network.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
	 
    private static final String[] protocols = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};
 
    final SSLSocketFactory delegate;
 
    public TlsSocketFactory() {
        // Captured once at construction, so later changes to the default factory do not affect
        // this instance.
        delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }
 
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }
 
    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
 
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }
 
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }
 
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }
 
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }
 
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
 
    /**
     * Non-SSL sockets pass through unchanged. setEnabledProtocols throws IllegalArgumentException
     * if the platform lacks any of the listed protocols.
     */
    private Socket enableTlsProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(protocols);
        }
        return socket;
    }
}
