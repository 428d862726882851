/*
 * Each createSocket overload forwards its arguments unchanged to delegate and passes the returned
 * socket through enableTls12. Cipher-suite queries are answered by delegate as is, so only the
 * protocol list differs from the wrapped factory.
 */
package com.alvabex.tv.plugin.library.common.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory and enables only TLS 1.2 on the sockets it creates.
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * This one array is shared by every socket the factory configures, so changing it affects all
     * later sockets.
     */
    private static final String[] enabledProtocols = {"TLSv1.2"};

    final SSLSocketFactory delegate;

    public Tls12SocketFactory(final SSLSocketFactory base) {
        this.delegate = base;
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
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(
            InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls12(Socket socket) {
        // A socket that is not an SSLSocket is returned untouched. setEnabledProtocols replaces
        // the protocol list, so versions such as TLSv1.1 or TLSv1.3 stop being offered even where
        // the platform supports them.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }
}
