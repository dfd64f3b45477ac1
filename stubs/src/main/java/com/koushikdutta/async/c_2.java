// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// TLS over a connected socket: does the handshake (checking the host name with the verifier, when
// one is given) and hands the TLS socket, or the failure, to the handshake callback.
package com.koushikdutta.async;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;

public class c_2 {

    /** Handshake callback. */
    public interface a_2 {
        void a(Exception ex, b_2 socket);
    }

    /** The engine is made from a context that already holds the trust managers. */
    public static void a(e socket, String host, int port, SSLEngine engine, TrustManager[] trustManagers,
                         HostnameVerifier verifier, boolean clientMode, a_2 callback) {
        b_2 tls = new b_2(socket, engine);
        try {
            tls.handshake(clientMode);
            if (verifier != null && !verifier.verify(host, engine.getSession())) {
                throw new SSLPeerUnverifiedException("host name " + host + " does not match the certificate");
            }
        } catch (Exception ex) {
            tls.d();
            callback.a(ex, null);
            return;
        }
        callback.a(null, tls);
        tls.start();
    }
}
