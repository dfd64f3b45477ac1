// Stand-in for AndroidAsync (com.koushikdutta.async): the classes and methods SocketClient uses, under the library's
// public names. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// A pending connect that can be cancelled.
package com.koushikdutta.async.future;

public interface Cancellable {

    /** Cancels: closes the connection this connect made, or stops it from being made. */
    boolean cancel();
}
