// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Writes all bytes to a socket, then calls the completed callback.
package com.koushikdutta.async;

import java.io.IOException;

public class n {

    public static void a(e sink, byte[] bytes, com.koushikdutta.async.a.a_2 callback) {
        try {
            sink.send(bytes);
        } catch (IOException ex) {
            callback.a(ex);
            return;
        }
        callback.a(null);
    }
}
