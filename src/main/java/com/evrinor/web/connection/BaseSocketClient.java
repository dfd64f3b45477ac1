/*
 * Opens an asynchronous TCP connection through AndroidAsync's default AsyncServer and hands the
 * outcome to a subclass. connect stores host and port before calling openSocket, which reads them.
 * When the connection completes, the subclass's onConnectCompleted receives either the exception
 * or the socket. The host and port fields stay set so subclasses can reuse them, for example in a
 * TLS handshake, and createTrustManager gives them the platform's default X509 trust manager.
 */
package com.evrinor.web.connection;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;

import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class BaseSocketClient {
    /**
     * Log tag shared with subclasses, which log under the base class's simple name.
     */
    protected static String TAG = BaseSocketClient.class.getSimpleName();
    protected int port;
    protected String host;
    protected com.koushikdutta.async.future.Cancellable serverSocket;

    /**
     * Fields are assigned before openSocket because it builds the address from them.
     */
    public void connect(String host, int port) {
        this.host = host;
        this.port = port;
        openSocket();
    }

    protected void openSocket() {
        AsyncServer server = AsyncServer.getDefault();
        // The result is kept so a reconnect can call cancel() on it before opening a new connection.
        serverSocket = server.connectSocket(new InetSocketAddress(host, port),
                new com.koushikdutta.async.callback.ConnectCallback() {
                    @Override
                    public void onConnectCompleted(Exception ex, AsyncSocket socket) {
                        // ConnectCallback cannot throw checked exceptions, so a
                        // NoSuchAlgorithmException from the subclass is rethrown wrapped in a
                        // RuntimeException.
                        try {
                            BaseSocketClient.this.onConnectCompleted(ex, socket);
                        } catch (NoSuchAlgorithmException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    protected abstract void onConnectCompleted(Exception ex, AsyncSocket socket)
            throws NoSuchAlgorithmException;


    /**
     * Passing a null KeyStore makes the factory use the system's default trust store; the first
     * X509TrustManager found is returned, and a lookup failure or the lack of such a manager
     * becomes an IllegalStateException.
     */
    protected TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return tm;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }}
