// Stand-in for AndroidAsync (com.koushikdutta.async) under the shrunk names SocketClient uses; the served
// AndroidAsync has none of them. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// Opens sockets; each connect runs on its own thread and answers through the connect callback.
package com.koushikdutta.async;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class AsyncServer {

    private static final AsyncServer instance = new AsyncServer();
    private static final int CONNECT_TIMEOUT_MILLIS = 30000;

    private final List<e> sockets = new ArrayList<>();

    /** The shared server. */
    public static AsyncServer a() {
        return instance;
    }

    /** Connects to address; the callback gets the socket or the failure. */
    public com.koushikdutta.async.b.a_2 a(final InetSocketAddress address, final com.koushikdutta.async.a.b_2 callback) {
        final Socket socket = new Socket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                e connected;
                try {
                    socket.connect(address, CONNECT_TIMEOUT_MILLIS);
                    connected = new e(AsyncServer.this, socket);
                    synchronized (sockets) {
                        sockets.add(connected);
                    }
                } catch (IOException ex) {
                    callback.a(ex, null);
                    return;
                }
                callback.a(null, connected);
            }
        }, "AsyncServer-connect").start();
        return new com.koushikdutta.async.b.a_2() {
            @Override
            public boolean b() {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                return true;
            }
        };
    }

    /** Stops: closes every socket it opened. */
    public void b() {
        List<e> open;
        synchronized (sockets) {
            open = new ArrayList<>(sockets);
        }
        for (e socket : open) {
            socket.d();
        }
    }

    void replace(e socket, e wrapper) {
        synchronized (sockets) {
            sockets.remove(socket);
            sockets.add(wrapper);
        }
    }

    void forget(e socket) {
        synchronized (sockets) {
            sockets.remove(socket);
        }
    }
}
