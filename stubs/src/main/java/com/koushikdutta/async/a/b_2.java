// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Connect callback.
package com.koushikdutta.async.a;

public interface b_2 {
    void a(Exception ex, com.koushikdutta.async.e socket);
}
