// Stand-in for AndroidAsync (com.koushikdutta.async): the classes and methods SocketClient uses, under the library's
// public names. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// TLS over a connected socket: does the handshake (checking the host name with the verifier, when
// one is given) and hands the TLS socket, or the failure, to the handshake callback.
package com.koushikdutta.async;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;

public class AsyncSSLSocketWrapper {

    /** Handshake callback. */
    public interface HandshakeCallback {
        void onHandshakeCompleted(Exception ex, AsyncSSLSocket socket);
    }

    /** The engine is made from a context that already holds the trust managers. */
    public static void handshake(AsyncSocket socket, String host, int port, SSLEngine engine, TrustManager[] trustManagers,
                         HostnameVerifier verifier, boolean clientMode, HandshakeCallback callback) {
        AsyncSSLSocket tls = new AsyncSSLSocket(socket, engine);
        try {
            tls.handshake(clientMode);
            if (verifier != null && !verifier.verify(host, engine.getSession())) {
                throw new SSLPeerUnverifiedException("host name " + host + " does not match the certificate");
            }
        } catch (Exception ex) {
            tls.close();
            callback.onHandshakeCompleted(ex, null);
            return;
        }
        callback.onHandshakeCompleted(null, tls);
        tls.start();
    }
}
