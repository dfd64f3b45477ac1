// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Received bytes.
package com.koushikdutta.async;

public class g {

    private final byte[] bytes;

    public g(byte[] bytes) {
        this.bytes = bytes;
    }

    /** All the bytes. */
    public byte[] a() {
        return bytes;
    }
}
