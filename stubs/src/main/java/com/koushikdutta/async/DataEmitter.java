// Stand-in for AndroidAsync (com.koushikdutta.async): the classes and methods SocketClient uses, under the library's
// public names. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Data emitter: what hands received data to a data callback.
package com.koushikdutta.async;

public interface DataEmitter {
}
