/*
 * Keeps one TLS connection to the API host, logs in with a token packet, sends heartbeats and
 * forwards business packets to registered listeners. start clears the disconnected flag, calls
 * connectToServer and starts a reconnect task that polls every 10 seconds until an open socket is
 * stored. When TCP connects, onConnectCompleted loads a PKCS12 client key store and runs the
 * handshake; on success the socket goes into a field that every task reads. The end callback
 * clears that field and restarts reconnecting unless disconnect set the flag.
 */
package com.evrinor.web.connection;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.beltebex.lib.until.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.AsyncSSLSocketWrapper;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.Util;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.util.DeviceUtil;
import com.evrinor.web.socket.model.DataInfo;
import com.evrinor.web.socket.model.Packet;
import com.evrinor.web.socket.model.Packet.PacketType;
import com.evrinor.web.socket.model.TokenInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SocketClient extends BaseSocketClient {

    /**
     * Holds the socket after a successful handshake and is null before one or after the connection
     * ends; the reconnect, heartbeat and refresh tasks decide whether to loop by polling it.
     */
    protected com.koushikdutta.async.AsyncSSLSocket socket;
    private static SocketClient instance;
    RefreshUiTask refreshTask;
    ReconnectTask reconnectTask;
    /**
     * Set by disconnect and read in the end callback; while true, a closed connection does not
     * start a new reconnect task.
     */
    private volatile boolean disconnected;
    private ArrayList<ConnectionListener> listeners = new ArrayList<>();

    /**
     * contains uses equals, so registering the same listener twice leaves a single entry.
     */
    public void addListener(ConnectionListener observer) {
        System.out.println("listeners.contains(observer):" + listeners.contains(observer));
        if (!listeners.contains(observer)) {
            listeners.add(observer);
        }
        System.out.println("listeners.size:" + listeners.size());

    }

    public void removeListener(ConnectionListener observer) {
        System.out.println("listeners.contains(observer):" + listeners.contains(observer));
        if (listeners.contains(observer)) {
            listeners.remove(observer);
        }
    }

    private SocketClient() {

    }

    /**
     * start is called on getInstance(), not on this object, so after disconnect has cleared the
     * singleton a fresh client is created and connected.
     */
    public void connectAsync() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                SocketClient.getInstance().start();
                return null;
            }

        }.execute();
    }

    /**
     * The flag is cleared before connecting so this connection's end callback may restart
     * reconnects; the reconnect task starts at once and stops on its own when an open socket
     * appears.
     */
    public void start() {
        disconnected = false;
        connectToServer();
        startReconnectTask();
    }

    public void connectToServer() {
        String[] ipSplitStr = WebApplication.getInstance().getApiHost()
                .replace("https://", "").split(":");

        if (WebApplication.getInstance().getApiHost().contains("http://")) {
            ipSplitStr = WebApplication.getInstance().getApiHost()
                    .replace("http://", "").split(":");
        }

        Log.i(TAG, "ipSplitStr:" + WebApplication.getInstance().getApiHost());
        // The port in the API URL is ignored; every host uses 5312 except the one matched below.
        int port = 5312;
        // this host listens on a different socket port
        if (ipSplitStr[0].contains("203.0.113.10")) {
            port = 3558;
        }

        Log.i(TAG, "this.host:" + ipSplitStr[0] + "|" + port);

        super.connect(ipSplitStr[0], port);
    }

    public synchronized static SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }

        return instance;
    }

    @Override
    protected void onConnectCompleted(Exception ex, AsyncSocket socket)
            throws NoSuchAlgorithmException {
        // A connect error is only logged; the method does not return here and goes on to the TLS
        // setup.
        if (ex != null) {
            Log.i(TAG, "handleConnectCompleted ex:" + ex.getLocalizedMessage());
        }
        Log.i(TAG, "handleConnectCompleted!");


        // The same one-element array is given to the SSLContext and to the handshake, so both
        // check the server certificate against the system trust store.
        TrustManager[] tms = new TrustManager[]{createTrustManager()};

        // This call sits outside the try, so a NoSuchAlgorithmException propagates to
        // BaseSocketClient's callback, which wraps it in a RuntimeException.
        SSLContext context = SSLContext.getInstance("SSL");
        try {
            // 服务器端需要验证的客户端证书，其实就是客户端的keystore

            KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
            // One password both opens the key store and recovers its private keys in
            // keyManagerFactory.init.
            char[] clientPwd = "keystore-password-placeholder".toCharArray();

            InputStream clientIs = WebApplication.getInstance().getAssets().open("I77Socket.pfx");

            clientKeyStore.load(clientIs, clientPwd);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, clientPwd);
            // The key managers present the client certificate from the PKCS12 file to the server
            // during the handshake.
            context.init(keyManagerFactory.getKeyManagers(), tms,
                    new SecureRandom());


            SSLEngine engine = context.createSSLEngine();

            // Wraps the connected plain socket using the stored host and port for the
            // browser-compatible hostname check; the true argument runs the engine in client mode.
            AsyncSSLSocketWrapper.handshake(socket, host, port, engine, tms, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER,
                    true, new AsyncSSLSocketWrapper.HandshakeCallback() {
                        @Override
                        public void onHandshakeCompleted(Exception ex, com.koushikdutta.async.AsyncSSLSocket socket) {
                            if (ex != null) {
                                // A failed handshake is only logged; the reconnect loop, which
                                // runs while no socket is open, tries again.
                                Log.i(TAG, "handshake ex:" + ex.getLocalizedMessage());
                                return;
                            }

                            // Stored before any callback is set, so the reconnect loop sees an
                            // open socket and ends, and a heartbeat started below finds it.
                            SocketClient.this.socket = socket;

                            socket.setWriteableCallback(new com.koushikdutta.async.callback.WritableCallback() {
                                @Override
                                public void onWriteable() {
                                    Log.i(TAG, "onWriteable!!");
                                    // Nothing is sent and no heartbeat starts unless a saved token
                                    // exists; each time onWriteable fires with a token, a new
                                    // token packet is sent and another HeartbeatTask is started.
                                    if (AppPreferences.getToken(WebApplication.getInstance()) != null) {
                                        Log.i(TAG, "getToken!!" + AppPreferences.getToken(WebApplication.getInstance()).getToken());
                                        Packet p = new Packet();

                                        TokenInfo info = new TokenInfo();
                                        info.setToken(AppPreferences.getToken(WebApplication.getInstance()).getToken());
                                        info.setTerminalType("3");
                                        info.setUUID(DeviceUtil.getUuid(WebApplication.getInstance()));
                                        info.setTerminalModel(android.os.Build.MODEL);
                                        info.setTerminalManufactor(android.os.Build.MANUFACTURER);
                                        PackageInfo appInfo = null;
                                        // If the package lookup fails the app version stays unset,
                                        // but the packet is still sent.
                                        try {
                                            appInfo = CommonUtils.getPackageInfo(WebApplication.getInstance());
                                            info.setAppVersion(appInfo.versionName);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The TokenInfo goes out as Gson JSON text inside a CLIENT
                                        // packet.
                                        p.setPacketStrData(PacketType.CLIENT, new Gson().toJson(info));

                                        sendBytes(socket, p.getBytePacket());
                                        startHeartbeat();
                                    }
                                }
                            });

                            socket.setDataCallback(new com.koushikdutta.async.callback.DataCallback() {
                                // The start of a packet whose end has not arrived yet.
                                private final ByteArrayOutputStream restBytes = new ByteArrayOutputStream();

                                @Override
                                public void onDataAvailable(com.koushikdutta.async.DataEmitter emitter, ByteBufferList bb) {
                                    Log.i(TAG, "|[Client] Received Message");

                                    byte[] allBytes = bb.getAllByteArray();

                                    Log.i(TAG, "|[Client] Received Message allBytes size：" + allBytes.length);

                                    // One read can carry several packets and end inside one, so the
                                    // bytes kept from the last read go first, the buffer is split,
                                    // each whole packet is dispatched in order and the rest is kept.
                                    restBytes.write(allBytes, 0, allBytes.length);
                                    allBytes = restBytes.toByteArray();
                                    // Reset before getPackets because that call writes the
                                    // leftover tail into this same stream; e.g. 3 kept bytes plus
                                    // 20 new give 23, and if one 15-byte packet is complete the
                                    // other 8 bytes are kept.
                                    restBytes.reset();
                                    List<Packet> ps = Packet.getPackets(allBytes, restBytes);
                                    for (Packet p : ps) {
                                        dispatchPacket(p);
                                    }

                                }
                            });

                            // Only logs; the reconnect decision is made in the end callback.
                            socket.setClosedCallback(new com.koushikdutta.async.callback.CompletedCallback() {
                                @Override
                                public void onCompleted(Exception ex) {
                                    if (ex != null) {
                                        Log.i(TAG, "setEndCallback ex:" + ex.getLocalizedMessage());
                                    } else {
                                        Log.i(TAG, "[Client] Successfully closed connection");
                                    }
                                }
                            });

                            socket.setEndCallback(new com.koushikdutta.async.callback.CompletedCallback() {

                                @Override
                                public void onCompleted(Exception ex) {
                                    if (ex != null) {
                                        Log.i(TAG, "setEndCallback ex:" + ex.getLocalizedMessage());
                                    }

                                    // Clearing the field lets the reconnect task's next tick see
                                    // no socket, cancel the pending connect and open a new one.
                                    if (SocketClient.this.socket != null) {
                                        SocketClient.this.socket.close();
                                        SocketClient.this.socket = null;
                                    }
                                    // socket here is the handshake's parameter, not the field that
                                    // was just set to null.
                                    Log.i(TAG, "[Client] Successfully end connection" + "| socket:" + (socket != null ? socket.isOpen() : ""));
                                    if (!disconnected) {
                                        startReconnectTask();
                                    }
                                }
                            });

                        }
                    });
        } catch (Exception e1) {
            Log.i(TAG, "new FileInputStream fail");
        }
    }

    public void pauseSocket() {
        if (socket != null) {
            socket.pause();
        }
    }

    public void resumeSocket() {
        if (socket != null && socket.isPaused()) {
            socket.resume();
        }
    }

    /**
     * Only BUSINESS packets are handled; every other type is only logged.
     */
    private void dispatchPacket(Packet p) {
        Log.i(TAG, "|[Client] Received Message " + p.getPacketStrData() + "|" + p.getType());
        if (p.getType() == PacketType.BUSINESS) {
            // A generic Map parse makes Gson return numbers as Double, so a Type of 2 arrives as
            // 2.0 and Float.valueOf("2.0") == 2 holds.
            Type responseType = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            HashMap<String, Object> data = (HashMap<String, Object>) new Gson()
                    .fromJson(p.getPacketStrData(), responseType);
            DataInfo dataInfo = null;
            Log.i(TAG, "Type:" + data.get("Type"));

            // Type 2 calls applyStatusBarForSdk on each listener; a missing or different Type goes
            // to Data decoding instead.
            if (data.containsKey("Type")
                    && Float.valueOf(data.get("Type").toString()) == 2) {
                Log.i(TAG, "type:" + data.get("Type"));
                if (this.listeners != null && this.listeners.size() > 0) {
                    for (ConnectionListener observer : this.listeners) {
                        observer.applyStatusBarForSdk();
                    }
                }
            } else {

                if (data.containsKey("Data")) {
                    Log.i(TAG, "Data:" + data.get("Data"));
                    // After the generic parse, Data holds Gson's own map type rather than a
                    // DataInfo, which is why it is turned back into text first.
                    Type responseType1 = new TypeToken<DataInfo>() {
                    }.getType();
                    // Data is written back to JSON from the parsed map and decoded from that
                    // text.
                    dataInfo = (DataInfo) new Gson().fromJson(
                            new Gson().toJson(data.get("Data")), responseType1);
                }

                // A packet without Data, or whose Data decodes to null, reaches no listener.
                if (dataInfo != null) {

                    if (this.listeners != null && this.listeners.size() > 0) {
                        for (ConnectionListener observer : this.listeners) {
                            observer.onDataReceived(dataInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag is set first so the end callback fired by closing does not restart reconnecting;
     * both tasks are cancelled with interruption.
     */
    public void disconnect() {
        disconnected = true;
        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }

        if (reconnectTask != null) {
            reconnectTask.cancel(true);
            reconnectTask = null;
        }

        // Closing, and clearing the singleton so the next getInstance builds a new client, happen
        // only when an open socket exists.
        if (this.socket != null && this.socket.isOpen()) {
            this.socket.getServer().stop();

            if (this.socket != null) {
                this.socket.close();
            }
            this.socket = null;
            instance = null;
        }
    }

    private void startHeartbeat() {
        HeartbeatTask task = new HeartbeatTask();
        task.execute();
    }

    /**
     * Cancelling the previous task keeps a single reconnect loop running; each new task gets its
     * own cached thread pool.
     */
    private void startReconnectTask() {
        if (reconnectTask != null) {
            reconnectTask.cancel(true);
        }

        reconnectTask = new ReconnectTask();
        reconnectTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class ReconnectTask extends cn.com.beltebex.lib.until.AsyncTask<Void, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // The loop ends once an open socket is stored; every 10,000 ms it publishes progress
            // so the reconnect work runs in onProgressUpdate, and an interrupt is only printed
            // while the loop keeps going.
            while (SocketClient.this.socket == null || !SocketClient.this.socket.isOpen()) {

                try {
                    Thread.sleep(1000 * 10);
                    publishProgress(true);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);

            // Checked again because the socket may have opened during the sleep; with no socket
            // the pending connect is cancelled and a new one made, while a closed socket is
            // resumed instead.
            if (SocketClient.this.socket == null || !SocketClient.this.socket.isOpen()) {
                try {
                    if (SocketClient.this.socket == null) {

                        serverSocket.cancel();
                        connectToServer();
                    } else {
                        Log.i(TAG, "socket.isOpen()：" + SocketClient.this.socket.isOpen());
                        Log.i(TAG, "socket.resume!");
                        SocketClient.this.socket.resume();
                    }
                } catch (Exception ex) {
                }
            }
        }

    }

    /**
     * While no open socket exists, every 10 seconds each listener gets three updates of types
     * TABBAR, NEWSTAFF and SYSTEMMSG; one DataInfo object is reused and retyped between calls, so
     * a listener that keeps it sees only the last type.
     */
    private class RefreshUiTask extends cn.com.beltebex.lib.until.AsyncTask<Void, Boolean, Boolean> {
        SocketClient owner;

        @Override
        protected Boolean doInBackground(Void... params) {
            while (owner.socket == null || !owner.socket.isOpen()) {

                try {
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                publishProgress(true);

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);

            if (owner.socket == null || !owner.socket.isOpen()) {
                if (owner.listeners != null && owner.listeners.size() > 0) {
                    Log.i(TAG, "refresh UI!!!");
                    for (ConnectionListener observer : owner.listeners) {
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.setType(DataInfo.TYPE_TABBAR);
                        observer.onDataReceived(dataInfo);

                        dataInfo.setType(DataInfo.TYPE_NEWSTAFF);
                        observer.onDataReceived(dataInfo);

                        dataInfo.setType(DataInfo.TYPE_SYSTEMMSG);
                        observer.onDataReceived(dataInfo);
                    }
                }

            }
        }

    }

    /**
     * Runs only while an open socket is stored and ends when the field is null or the socket
     * closes; each tick sleeps 10 seconds first.
     */
    private class HeartbeatTask extends cn.com.beltebex.lib.until.AsyncTask<Void, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            while (SocketClient.this.socket != null && SocketClient.this.socket.isOpen()) {

                try {
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                publishProgress(true);

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);

            // Checked again after the sleep so no beat goes to a socket that closed meanwhile; the
            // BEAT packet carries an empty string.
            if (SocketClient.this.socket != null && SocketClient.this.socket.isOpen()) {

                Packet p = new Packet();
                p.setPacketStrData(PacketType.BEAT, "");

                sendBytes(SocketClient.this.socket, p.getBytePacket());
            }
        }

    }

    /**
     * writeAll queues the whole array asynchronously; the outcome is only logged, and a failed
     * write is not retried.
     */
    private void sendBytes(com.koushikdutta.async.AsyncSSLSocket socket, byte[] bytes) {
        Util.writeAll(socket, bytes, new com.koushikdutta.async.callback.CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                if (ex != null) {
                    Log.i(TAG, "ex:" + ex.getLocalizedMessage());
                } else {
                    Log.i(TAG, "[Client] Successfully wrote message");
                }
            }
        });
    }

    /**
     * dispatchPacket calls onDataReceived for decoded business data and applyStatusBarForSdk for
     * Type 2 packets; RefreshUiTask also calls onDataReceived.
     */
    public interface ConnectionListener {
        public void onDataReceived(DataInfo response);

        public void applyStatusBarForSdk();
    }
}
