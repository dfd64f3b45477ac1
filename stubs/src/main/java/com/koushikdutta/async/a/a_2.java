// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Completed callback: a(null) on success, a(exception) on failure.
package com.koushikdutta.async.a;

public interface a_2 {
    void a(Exception ex);
}
