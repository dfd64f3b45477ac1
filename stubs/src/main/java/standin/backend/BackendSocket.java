/*
 * Stands in for the merchant backend's TLS push socket that SocketClient connects to (the app takes
 * the host of its server address and port 5312). Accepts TLS connections that present the app's
 * client certificate (src/main/assets/I77Socket.pfx), reads the app's Packet frames (CLIENT with the
 * token, BEAT), and sends BUSINESS packets {"Type":1,"Data":{"Type":n,"DicParams":{..}}} when
 * matching data changes in BackendServer's store, only to the identified clients of the account or
 * shop the change concerns (the record's owner, or the shop, account or user it names).
 * Key material: resources standin/backend/socket-server.p12 (server key, CN/SAN 127.0.0.1) and
 * socket-client.cer (the app's client certificate, the only one accepted).
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

class BackendSocket {
    private static final char[] SERVER_PASSWORD = "standin".toCharArray();
    private static final byte CLIENT = 1, BUSINESS = 3;

    private final BackendServer server;
    private final SSLServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    BackendSocket(BackendServer server, int port) throws Exception {
        this.server = server;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendSocket.class.getResourceAsStream("socket-server.p12")) {
            keys.load(in, SERVER_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, SERVER_PASSWORD);
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        try (InputStream in = BackendSocket.class.getResourceAsStream("socket-client.cer")) {
            trusted.setCertificateEntry("app", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), random);
        serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket.setNeedClientAuth(true);
        trustServerCertificate(keys);
        Thread accept = new Thread(this::acceptLoop, "backend-socket");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Client c : clients) c.close();
    }

    /**
     * The app checks the server with the platform's default trust (BaseSocketClient.createTrustManager),
     * so on this JVM the stand-in's certificate becomes the default trust store, as installing the
     * stand-in's certificate on a device would.
     */
    private static void trustServerCertificate(KeyStore keys) throws Exception {
        Certificate cert = keys.getCertificate(keys.aliases().nextElement());
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("backend-standin", cert);
        File file = File.createTempFile("backend-standin-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, SERVER_PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(SERVER_PASSWORD));
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Client c = new Client(serverSocket.accept());
                clients.add(c);
                Thread t = new Thread(c::readLoop, "backend-socket-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (serverSocket.isClosed()) return;
            }
        }
    }

    /** A stored record of this controller changed (or was removed): tell the clients whose screens wait on it. */
    void changed(String controller, JsonObject record, boolean removed) {
        String kind = BackendServer.str(record, "_kind");
        int type;
        if (controller.equals("friendlog")) type = 5;
        else if (controller.startsWith("friend") && !controller.equals("friendinvitelink")) type = removed ? 7 : 6;
        else if (controller.equals("shop") && kind != null && (kind.contains("user") || kind.contains("staff"))) type = 3;
        else if (controller.contains("credentials") || controller.equals("allinpaypos")) type = 4;
        else if (controller.equals("tradeflow") || controller.startsWith("order") || controller.startsWith("pay")) type = 9;
        else if (controller.equals("offlinepay")) type = 10;
        else if (controller.equals("userpermission")) type = 16;
        else return;
        JsonObject params = new JsonObject();
        String userId = BackendServer.str(record, "UserId");
        if (userId != null && userId.matches("\\d{1,9}")) params.addProperty("UserId", Integer.parseInt(userId));
        JsonObject data = new JsonObject();
        data.addProperty("Type", type);
        data.add("DicParams", params);
        JsonObject business = new JsonObject();
        business.addProperty("Type", 1);
        business.add("Data", data);
        byte[] frame = frame(BUSINESS, business.toString());
        for (Client c : clients) if (c.token != null && concerns(record, server.sessionOf(c.token))) c.send(frame);
    }

    /** Whether a client identified with a session of this account is connected. */
    boolean signedIn(String accountId) {
        for (Client c : clients) {
            JsonObject session = c.token == null ? null : server.sessionOf(c.token);
            if (session != null && accountId.equals(BackendServer.str(session, "AccountId"))) return true;
        }
        return false;
    }

    /** Whether the change of this record is the business of the client signed in with this session. */
    private static boolean concerns(JsonObject record, JsonObject session) {
        if (session == null) return false;
        String shopId = BackendServer.str(session, "ShopId"), accountId = BackendServer.str(session, "AccountId");
        String userId = BackendServer.str(session, "UserId");
        return same(record, "_shop", shopId) || same(record, "_account", accountId) || same(record, "ShopId", shopId)
                || same(record, "AccountId", accountId) || same(record, "UserId", userId);
    }

    private static boolean same(JsonObject record, String key, String value) {
        return value != null && value.equals(BackendServer.str(record, key));
    }

    /** The app's Packet framing: length | 0x80 (126 + 2 bytes, 127 + 8 bytes), a 4-byte mask, then the masked type byte and UTF-8 text. */
    private byte[] frame(byte type, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        int len = body.length + 1;
        int head = len < 126 ? 1 : len < 65536 ? 3 : 9;
        byte[] out = new byte[head + 4 + len];
        if (head == 1) {
            out[0] = (byte) (len | 0x80);
        } else {
            out[0] = (byte) ((head == 3 ? 126 : 127) | 0x80);
            for (int i = 0; i < head - 1; i++) out[head - 1 - i] = (byte) (len >>> (8 * i));
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        System.arraycopy(mask, 0, out, head, 4);
        for (int i = 0; i < len; i++) {
            byte b = i == 0 ? type : body[i - 1];
            out[head + 4 + i] = (byte) (b ^ mask[i % 4]);
        }
        return out;
    }

    private class Client {
        private final Socket socket;
        private volatile String token;

        Client(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int first = in.readUnsignedByte() & 0x7f;
                    long len = first;
                    if (first == 126) len = in.readUnsignedShort();
                    else if (first == 127) len = in.readLong();
                    byte[] mask = new byte[4];
                    in.readFully(mask);
                    byte[] payload = new byte[(int) len];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                    if (payload.length > 0 && payload[0] == CLIENT) {
                        String json = new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8);
                        String t = BackendServer.str(com.google.gson.JsonParser.parseString(json).getAsJsonObject(), "Token");
                        if (server.sessionOf(t) != null) token = t;
                    }
                    // BEAT packets only keep the connection alive.
                }
            } catch (Exception e) {
                close();
            }
        }

        synchronized void send(byte[] frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
