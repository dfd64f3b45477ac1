// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// A pending connect that can be cancelled.
package com.koushikdutta.async.b;

public interface a_2 {

    /** Cancels: closes the connection this connect made, or stops it from being made. */
    boolean b();
}
