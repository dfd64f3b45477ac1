// Stand-in for AndroidAsync (com.koushikdutta.async): the classes and methods SocketClient uses, under the library's
// public names. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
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

    private final List<AsyncSocket> sockets = new ArrayList<>();

    /** The shared server. */
    public static AsyncServer getDefault() {
        return instance;
    }

    /** Connects to address; the callback gets the socket or the failure. */
    public com.koushikdutta.async.future.Cancellable connectSocket(final InetSocketAddress address, final com.koushikdutta.async.callback.ConnectCallback callback) {
        final Socket socket = new Socket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AsyncSocket connected;
                try {
                    socket.connect(address, CONNECT_TIMEOUT_MILLIS);
                    connected = new AsyncSocket(AsyncServer.this, socket);
                    synchronized (sockets) {
                        sockets.add(connected);
                    }
                } catch (IOException ex) {
                    callback.onConnectCompleted(ex, null);
                    return;
                }
                callback.onConnectCompleted(null, connected);
            }
        }, "AsyncServer-connect").start();
        return new com.koushikdutta.async.future.Cancellable() {
            @Override
            public boolean cancel() {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                return true;
            }
        };
    }

    /** Stops: closes every socket it opened. */
    public void stop() {
        List<AsyncSocket> open;
        synchronized (sockets) {
            open = new ArrayList<>(sockets);
        }
        for (AsyncSocket socket : open) {
            socket.close();
        }
    }

    void replace(AsyncSocket socket, AsyncSocket wrapper) {
        synchronized (sockets) {
            sockets.remove(socket);
            sockets.add(wrapper);
        }
    }

    void forget(AsyncSocket socket) {
        synchronized (sockets) {
            sockets.remove(socket);
        }
    }
}
