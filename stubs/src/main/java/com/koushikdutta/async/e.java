// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// A connected TCP socket.
package com.koushikdutta.async;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class e {

    final AsyncServer server;
    final Socket socket;

    e(AsyncServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    /** Closes the socket. */
    public void d() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        server.forget(this);
    }

    /** Whether the socket is open. */
    public boolean g() {
        return !socket.isClosed();
    }

    /** The server that made this socket. */
    public AsyncServer k() {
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
