// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Data callback: bytes arrived from an emitter.
package com.koushikdutta.async.a;

public interface c {
    void a(com.koushikdutta.async.i emitter, com.koushikdutta.async.g data);
}
