// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Writable callback: the socket can take data.
package com.koushikdutta.async.a;

public interface e {
    void a();
}
