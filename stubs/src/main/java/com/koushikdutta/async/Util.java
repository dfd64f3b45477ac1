// Stand-in for AndroidAsync (com.koushikdutta.async): the classes and methods SocketClient uses, under the library's
// public names. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Writes all bytes to a socket, then calls the completed callback.
package com.koushikdutta.async;

import java.io.IOException;

public class Util {

    public static void writeAll(AsyncSocket sink, byte[] bytes, com.koushikdutta.async.callback.CompletedCallback callback) {
        try {
            sink.send(bytes);
        } catch (IOException ex) {
            callback.onCompleted(ex);
            return;
        }
        callback.onCompleted(null);
    }
}
