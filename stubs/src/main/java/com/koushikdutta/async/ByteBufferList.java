// Stand-in for AndroidAsync (com.koushikdutta.async): the classes and methods SocketClient uses, under the library's
// public names. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Received bytes.
package com.koushikdutta.async;

public class ByteBufferList {

    private final byte[] bytes;

    public ByteBufferList(byte[] bytes) {
        this.bytes = bytes;
    }

    /** All the bytes. */
    public byte[] getAllByteArray() {
        return bytes;
    }
}
