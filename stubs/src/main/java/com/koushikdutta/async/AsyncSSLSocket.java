// Stand-in for AndroidAsync (com.koushikdutta.async): the classes and methods SocketClient uses, under the library's
// public names. A plain java.net socket client with TLS through javax.net.ssl.SSLEngine.
// A TLS socket over a connected socket. After the handshake, start() tells the writable callback
// once and reads on its own thread, handing the decrypted bytes to the data callback. When the
// other side ends the connection (or reading fails), the end callback and then the closed
// callback are told; closing it here (close()) tells neither.
package com.koushikdutta.async;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

public class AsyncSSLSocket extends AsyncSocket implements DataEmitter {

    private final SSLEngine engine;
    private ByteBuffer netIn;
    private ByteBuffer appIn;
    private final Object writeLock = new Object();
    private volatile boolean closedHere;
    private volatile boolean paused;
    private com.koushikdutta.async.callback.WritableCallback writableCallback;
    private com.koushikdutta.async.callback.DataCallback dataCallback;
    private com.koushikdutta.async.callback.CompletedCallback closedCallback;
    private com.koushikdutta.async.callback.CompletedCallback endCallback;

    AsyncSSLSocket(AsyncSocket raw, SSLEngine engine) {
        super(raw.server, raw.socket);
        server.replace(raw, this);
        this.engine = engine;
        netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
    }

    /** Sets the writable callback. */
    public void setWriteableCallback(com.koushikdutta.async.callback.WritableCallback callback) {
        writableCallback = callback;
    }

    /** Sets the data callback. */
    public void setDataCallback(com.koushikdutta.async.callback.DataCallback callback) {
        dataCallback = callback;
    }

    /** Sets the closed callback. */
    public void setClosedCallback(com.koushikdutta.async.callback.CompletedCallback callback) {
        closedCallback = callback;
    }

    /** Sets the end callback. */
    public void setEndCallback(com.koushikdutta.async.callback.CompletedCallback callback) {
        endCallback = callback;
    }

    @Override
    public void close() {
        closedHere = true;
        super.close();
    }

    /** Pauses handing on received data. */
    public void pause() {
        paused = true;
    }

    /** Resumes handing on received data. */
    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    /** Whether handing on data is paused. */
    public boolean isPaused() {
        return paused;
    }

    void handshake(boolean clientMode) throws IOException {
        engine.setUseClientMode(clientMode);
        engine.beginHandshake();
        SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
        while (status != SSLEngineResult.HandshakeStatus.FINISHED
                && status != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
            step(status);
            status = engine.getHandshakeStatus();
        }
    }

    private void step(SSLEngineResult.HandshakeStatus status) throws IOException {
        if (status == SSLEngineResult.HandshakeStatus.NEED_TASK) {
            Runnable task;
            while ((task = engine.getDelegatedTask()) != null) {
                task.run();
            }
        } else if (status == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
            send(new byte[0]);
        } else if (status == SSLEngineResult.HandshakeStatus.NEED_UNWRAP && unwrap() < 0) {
            throw new EOFException("connection closed during the TLS handshake");
        }
    }

    /** Encrypts and sends bytes (none: a handshake message). */
    @Override
    void send(byte[] bytes) throws IOException {
        synchronized (writeLock) {
            ByteBuffer src = ByteBuffer.wrap(bytes);
            ByteBuffer netOut = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
            while (true) {
                SSLEngineResult result = engine.wrap(src, netOut);
                if (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
                    netOut = ByteBuffer.allocate(netOut.capacity() * 2);
                    continue;
                }
                if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
                    throw new SSLException("TLS session closed");
                }
                netOut.flip();
                super.send(toArray(netOut));
                netOut.clear();
                if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                    step(SSLEngineResult.HandshakeStatus.NEED_TASK);
                }
                if (!src.hasRemaining()) {
                    break;
                }
            }
        }
    }

    /** One unwrap step, reading from the socket when more is needed: the bytes decrypted, or -1 at the end. */
    private int unwrap() throws IOException {
        netIn.flip();
        SSLEngineResult result = engine.unwrap(netIn, appIn);
        netIn.compact();
        switch (result.getStatus()) {
            case BUFFER_UNDERFLOW:
                if (!netIn.hasRemaining()) {
                    ByteBuffer bigger = ByteBuffer.allocate(netIn.capacity() * 2);
                    netIn.flip();
                    bigger.put(netIn);
                    netIn = bigger;
                }
                InputStream in = input();
                int n = in.read(netIn.array(), netIn.position(), netIn.remaining());
                if (n < 0) {
                    return -1;
                }
                netIn.position(netIn.position() + n);
                return 0;
            case BUFFER_OVERFLOW:
                ByteBuffer bigger = ByteBuffer.allocate(appIn.capacity() * 2);
                appIn.flip();
                bigger.put(appIn);
                appIn = bigger;
                return 0;
            case CLOSED:
                return -1;
            default:
                return result.bytesProduced();
        }
    }

    void start() {
        if (writableCallback != null) {
            writableCallback.onWriteable();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "AsyncSSLSocket-read").start();
    }

    private void read() {
        Exception failure = null;
        try {
            while (true) {
                if (unwrap() < 0) {
                    break;
                }
                SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
                if (status == SSLEngineResult.HandshakeStatus.NEED_TASK || status == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                    step(status);
                }
                if (appIn.position() > 0) {
                    appIn.flip();
                    byte[] bytes = toArray(appIn);
                    appIn.clear();
                    waitWhilePaused();
                    if (dataCallback != null) {
                        dataCallback.onDataAvailable(this, new ByteBufferList(bytes));
                    }
                }
            }
        } catch (Exception ex) {
            failure = ex;
        }
        if (closedHere) {
            return;
        }
        super.close();
        if (endCallback != null) {
            endCallback.onCompleted(failure);
        }
        if (closedCallback != null) {
            closedCallback.onCompleted(failure);
        }
    }

    private synchronized void waitWhilePaused() throws InterruptedException {
        while (paused) {
            wait();
        }
    }

    private static byte[] toArray(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
