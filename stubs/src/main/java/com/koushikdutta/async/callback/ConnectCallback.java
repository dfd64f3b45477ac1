// Stand-in for AndroidAsync (com.koushikdutta.async): the classes and methods SocketClient uses, under the library's
// public names. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Connect callback.
package com.koushikdutta.async.callback;

public interface ConnectCallback {
    void onConnectCompleted(Exception ex, com.koushikdutta.async.AsyncSocket socket);
}
