// Stand-in for AndroidAsync (com.koushikdutta.async): the classes and methods SocketClient uses, under the library's
// public names. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// A connected TCP socket.
package com.koushikdutta.async;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class AsyncSocket {

    final AsyncServer server;
    final Socket socket;

    AsyncSocket(AsyncServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    /** Closes the socket. */
    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        server.forget(this);
    }

    /** Whether the socket is open. */
    public boolean isOpen() {
        return !socket.isClosed();
    }

    /** The server that made this socket. */
    public AsyncServer getServer() {
        return server;
    }

    /** Sends bytes as they are. */
    void send(byte[] bytes) throws IOException {
        socket.getOutputStream().write(bytes);
        socket.getOutputStream().flush();
    }

    InputStream input() throws IOException {
        return socket.getInputStream();
    }
}
