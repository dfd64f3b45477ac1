/*
 * Stands in for the merchant backend the app is a client of (no machine here reaches it): the
 * HTTP API under /api/<Controller>/<Action> that HttpApiClient posts to, the Qiniu upload the app's
 * image uploaders use, and the TLS socket SocketClient connects to (BackendSocket). A plain
 * in-memory server on 127.0.0.1: it keeps what the app posts per controller, each record owned by
 * the shop and account that posted it (or by the shop or account it is posted for, as a friend
 * request or an assist invitation), and answers from it: lists hold the signed-in shop's or
 * account's records (a buyer reads what a shop shares of its price list, and is logged as its
 * viewer), statistics and counts are computed from them, and flags the backend decides (module
 * permissions, profit display) live on the shop's record, with a new shop's defaults.
 * Reference data the app only reads (app settings, latest app version, bank catalogue) comes from
 * the resource standin/backend/reference.txt. Records the backend itself makes (dividends, trade
 * flows, invitees, ...) are stored through addRecord.
 *
 * Run alone: java -cp stubs/target/classes:<gson jar> standin.backend.BackendServer <port> [socket port]
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** Paths whose answer the app reads as a list (BaseEntry<ArrayList<..>>), lower case. */
    private static final Set<String> LIST_PATHS = new HashSet<>(Arrays.asList((
            "account/login activity/getindexmenu activity/getlist activity/getshopmenu ad/getadtemplates "
            + "allinpaypos/getoperatorlogs allinpaypos/getposmachines area/getchildsbyareacode "
            + "assistincredential/inviteelist assistincredential/invitelist card/getcardsbyuser cardpurse/getcards "
            + "cashaccount/banks cashaccount/getlist chanpaybank/getbranchs complaint/getcomplainttypes "
            + "complaint/getrecords creditcard/bank dividend/dividendlist dividend/getdividendtypes dividend/getstat "
            + "fictitious/getflowinglist fictitious/getrechargeactivitylist friendinvitelink/getlist "
            + "friendlog/getfriendlogs friendv2/getcommonlyfriends friendv2/getfriends friendv2/getgroupstatistics "
            + "friendv2/getpricefriend friendv2/list help/list invite/getgrandchildrenlist "
            + "invite/getimmediateaccountlist invite/getimmediateshoplist invite/getinactiveshoplist merchant/getmchs "
            + "offlinepay/getordervouchers offlinepay/getuservouchers onlinefile/getfiles onlinefile/toimgage "
            + "openignorepush/getlist order/combininglist order/getpaymentsflowlist order/orderlist "
            + "orderv2/getlist4payfriend orderv2/getlist4seller orderv2/getpayfriendstatistic4unpaid "
            + "orderv2/getstaffstatistic4unpaid orderv2/getviewlogs pay/bills pricecustomer/getcustomerlogs "
            + "pricecustomer/getcustomers pricecustomer/getgrouppricetypes pricecustomer/getgroups "
            + "pricecustomer/getmygroups priceproduct/getcategorys priceproduct/getproductlist priceproduct/getproducts "
            + "priceproduct/getskusv2 priceproduct/getskutags priceproduct/getviewlogs priceproduct/search "
            + "pricetag/gettags pricetype/getpricetags pricetype/getpricetypelist product/getlist push/getmessages "
            + "push/getmessagesbycategory push/getmsggroups receiptcard/getcashiercards receiptcard/getlist "
            + "receiptsbonus/getlist redpacket/flows shop/getflowauths shop/getmodules shop/getpushsettings "
            + "shop/getstaffs shop/getsubmittedusers shop/getusers shopagent/getagents tradeflow/getchannelstat "
            + "tradeflow/getflows tradeflow/getreceivables tradeflowv2/getexternalflows tradeflowv2/getexternalflowsstat "
            + "tradeflowv2/getflows tradeflowv2/getflowsstat tradeflowv2/getflowswithstat tradeflowv2/getlastmonthsstat "
            + "tradeflowv2/getpayhistory tradeflowv2/getsubscenes user/employeelist withdraw/getlist "
            + "withdraw/getwithdrawchannels withdrawcard/getlist withdrawcard/getlist4mch").split(" ")));

    /** Paths whose answer the app reads as one value, lower case, with the value's kind. */
    private static final Map<String, String> SCALAR_PATHS = new HashMap<>();

    static {
        for (String s : ("account/getaccountmessage=s ad/getadurl=s allinpaypos/getcompanyname=s "
            + "assistincredential/newinviteecount=n chanpaybank/getbranchname=s credentials/geturl=s "
            + "friendlog/getunreadlogcnt=n friendv2/getimportfriendurl=s merchant/getbalance=n onlinefile/getmpcode=s "
            + "paychannel/barcodepaystatus=n priceproduct/havingunion=b priceproduct/lastupdatepricetime=s priceshare/getpricepermission=n "
            + "pricesnapshot/getlatesttimemode=n pricesnapshot/update=s promotions/getrewardpromotions=s "
            + "receiptcard/getstaffqrcodecommissionscheme=n server/unixtimestamp=n shop/getshopcommissionschemev2=n "
            + "shop/gettradeflowauth=n shop/ismarketingdealer=b shop/uploadcredentialsv2=s shopagent/cashback=s "
            + "sms/sendsms=s user/check=s wxopen/getmpcode=s").split(" ")) {
            String[] kv = s.split("=");
            SCALAR_PATHS.put(kv[0], kv[1]);
        }
    }

    /** Form fields HttpApiClient.signParams adds to every request (with a token it also adds token and UserId). */
    private static final Set<String> SIGN_FIELDS = new HashSet<>(Arrays.asList("data", "sign", "terminal", "version"));
    /** Fields that carry an SMS code or its serial: checked, not stored. */
    private static final Set<String> CODE_FIELDS = new HashSet<>(Arrays.asList("smscode", "verifycode", "newsmscode", "smssn", "newsmssn"));
    /** Id fields that name the owner of a record rather than the record itself. */
    private static final Set<String> OWNER_KEYS = new HashSet<>(Arrays.asList("shopid", "userid", "accountid"));
    private static final String[] WRITE_VERBS = {"add", "create", "save", "set", "edit", "bind", "upload", "update",
            "modify", "change", "apply", "invite", "agree", "confirm", "mark", "sort", "audit", "open", "draw", "cash",
            "pay", "resend", "order", "unified", "promotion", "upgrade", "idauth", "wechat", "to", "cancel", "clear"};
    private static final String[] NEW_RECORD_VERBS = {"add", "create", "save", "bind", "upload", "apply", "invite", "modify"};
    /** Controllers whose records go by an id field of their own that looks like an owner's (a cash account's AccountId). */
    private static final Map<String, String> RECORD_ID_KEYS = new HashMap<>();

    static {
        RECORD_ID_KEYS.put("cashaccount", "AccountId");
    }

    /**
     * Red dots (AccountRedType / ShopRedType names): the controllers (and record kind) whose records
     * made since the dot was last cleared are its count.
     */
    private static final String[][] RED_DOTS = {
            {"MenuFriend", "friendlog", null}, {"NewMsg", "push", null}, {"ActCenter", "activity", null},
            {"TradeFlow", "tradeflow tradeflowv2", null}, {"MenuOrder", "order orderv2", null},
            {"MenuDevidend", "dividend", null}, {"MenuHome", "receiptsbonus", null},
            {"PriceCustomerApply", "pricecustomer", "customer"}, {"PriceProudctViewLog_NewOpenId", "priceproduct", "viewlog"},
            {"NewStaff", "shop", "user"}};
    private static final String[] DELETE_VERBS = {"delete", "del", "remove"};
    private static final String WRONG_CODE = "验证码错误";
    private static final String NO_SHOP = "店铺不存在";
    private static final String NO_ORDER = "账单不存在";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Records per controller (lower case), oldest first. Each keeps its kind (noun of the action that made it) in "_kind". */
    private final Map<String, List<JsonObject>> store = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Issued tokens: token -> Token fields (Token, UserId, ShopId, AccountId). */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    /** Reference data from reference.txt, "group.key" -> value, in the file's order. */
    private final Map<String, String> reference = new LinkedHashMap<>();
    private long nextId = 10001;
    private BackendSocket socket;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("reference.txt")) {
            for (String line : new String(readAll(in), StandardCharsets.UTF_8).split("\r?\n")) {
                int eq = line.indexOf('=');
                if (!line.startsWith("#") && eq > 0) reference.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        // the picture the app shows for a product without pictures (setting "unimg")
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        files.put("unimg.png", png.toByteArray());
        // the card purse's poster template (a receipt code's poster is drawn on it)
        png.reset();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 500, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        files.put("cardpurse-template.png", png.toByteArray());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handleApi);
        http.createContext("/upload", this::handleUpload);
        http.createContext("/files/", this::handleFile);
        http.setExecutor(executor);
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Stores a record the backend itself makes (a dividend, a trade flow, an invitee, ...) for the
     * account of this mobile and its first shop, as a record of the controller with this kind (the
     * noun of the app's list action, e.g. "dividend" for /Dividend/DividendList). Fields come in
     * name/value pairs. Returns the record's id.
     */
    public synchronized long addRecord(String mobile, String controller, String kind, Object... fieldsAndValues) {
        JsonObject account = findAccount(mobile);
        if (account == null) throw new IllegalArgumentException("no account for " + mobile);
        JsonObject shop = shopsOf(account).get(0);
        JsonObject record = newRecord(controller.toLowerCase(), kind);
        record.addProperty("_shop", str(shop, "ShopId"));
        record.addProperty("_account", str(account, "AccountId"));
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
            Object v = fieldsAndValues[i + 1];
            record.add((String) fieldsAndValues[i], v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : value(v.toString()));
        }
        changed(controller.toLowerCase(), record, false);
        return record.get("Id").getAsLong();
    }

    /** The stored records of a controller that the account holds or posted, as the JSON the app would read, oldest first. */
    public synchronized List<String> records(String mobile, String controller) {
        JsonObject account = findAccount(mobile);
        List<String> out = new ArrayList<>();
        for (JsonObject r : records(controller.toLowerCase())) {
            if (account != null && (eq(r, "_account", str(account, "AccountId")) || eq(r, "_from_account", str(account, "AccountId")))) out.add(gson.toJson(output(r)));
        }
        return out;
    }

    /** The last code "sent" to this mobile by SMS or voice, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public void stop() {
        if (socket != null) socket.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) server.startSocket(Integer.parseInt(args[1]));
        System.out.println("backend stand-in at " + server.url());
    }

    /** Starts the TLS socket SocketClient connects to, on 127.0.0.1 at the port (0 = any free port); returns the port. */
    public synchronized int startSocket(int port) throws Exception {
        if (socket == null) socket = new BackendSocket(this, port);
        return socket.port();
    }

    /** Whether an app signed in as this mobile's account holds the socket open (its token packet received). */
    public synchronized boolean socketSignedIn(String mobile) {
        JsonObject account = findAccount(mobile);
        return socket != null && account != null && socket.signedIn(str(account, "AccountId"));
    }

    // ---------------------------------------------------------------- HTTP

    private void handleApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String[] parts = path.split("/");
        Map<String, String> form = new LinkedHashMap<>();
        byte[][] file = new byte[1][];
        boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseUrlEncoded(query, form, false);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(body, contentType, form, file);
        } else if (post && body.length > 0) {
            // HttpApiClient URL-encodes each value but "data" itself before the form body encodes it again.
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form, true);
        }
        JsonObject answer;
        if (parts.length < 2) {
            answer = fail("接口不存在");
        } else {
            try {
                synchronized (this) {
                    answer = answer(parts[0], parts[1], form, file[0]);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = fail("服务器错误：" + e);
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /*
     * Upload address of the Qiniu stand-in (what /qiniu/gettoken hands out):
     *   Uptoken = "<random>:<upload url>", the upload url being <url()>/upload, Domain = <url()>/files/.
     *   POST <url()>/upload, multipart/form-data with fields "token" (the Uptoken), "key" (the file name
     *   the app chose) and "file" (the bytes). Answer 200 {"key":"<key>","hash":"<md5 hex>"}; a token
     *   this server did not issue gets 401 {"error":"bad token"}.
     *   The file is then served at GET <url()>/files/<key>, i.e. Domain + key.
     */
    private void handleUpload(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        byte[][] file = new byte[1][];
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.startsWith("multipart/")) parseMultipart(body, contentType, form, file);
        JsonObject answer = new JsonObject();
        synchronized (this) {
            // Missing file and unknown token both get 401 bad token here, while Qiniu answers a
            // form without a file with a 400 error. Tokens here never lapse; a Qiniu token stops
            // working at its put policy's deadline.
            if (!uploadTokens.contains(form.get("token")) || file[0] == null) {
                answer.addProperty("error", "bad token");
                send(exchange, 401, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = form.get("key");
            // With no key and no save key in its policy, Qiniu names the file by its hash. Here
            // the key is the MD5 hex of the file's Base64 text, followed by the clock in
            // nanoseconds.
            if (key == null || key.isEmpty()) key = md5(Base64.getEncoder().encodeToString(file[0])) + System.nanoTime();
            files.put(key, file[0]);
            answer.addProperty("key", key);
            // Qiniu's hash is its own SHA-1 based etag of the file's bytes, not this MD5 hex of
            // their Base64 text.
            answer.addProperty("hash", md5(Base64.getEncoder().encodeToString(file[0])));
        }
        send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A stored file by its key. A picture asked for with an image style after its key ("_w640": that
     * width, "_320x320": within that box) is the picture scaled so.
     */
    private void handleFile(HttpExchange exchange) throws IOException {
        String key = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(key);
            java.util.regex.Matcher style = java.util.regex.Pattern.compile("(.+)_(?:w(\\d+)|(\\d+)x(\\d+))").matcher(key);
            if (bytes == null && style.matches() && files.containsKey(style.group(1))) {
                bytes = styled(files.get(style.group(1)), style.group(2) != null ? Integer.parseInt(style.group(2)) : Integer.parseInt(style.group(3)),
                        style.group(2) != null ? Integer.MAX_VALUE : Integer.parseInt(style.group(4)));
            }
        }
        if (bytes == null) send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, guessType(bytes), bytes);
    }

    /** The picture scaled to the width, or within the box when both sides are given; null when it is no picture. */
    private static byte[] styled(byte[] picture, int width, int height) throws IOException {
        java.awt.image.BufferedImage source = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture));
        if (source == null) return null;
        double scale = Math.min(width / (double) source.getWidth(), height / (double) source.getHeight());
        int w = Math.max(1, (int) Math.round(source.getWidth() * scale)), h = Math.max(1, (int) Math.round(source.getHeight() * scale));
        java.awt.image.BufferedImage scaled = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = scaled.createGraphics();
        g.drawImage(source, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(scaled, "png", png);
        return png.toByteArray();
    }

    // ---------------------------------------------------------------- answers

    private JsonObject answer(String controllerName, String actionName, Map<String, String> form, byte[] file) {
        String controller = controllerName.toLowerCase();
        String action = actionName.toLowerCase();
        String path = controller + "/" + action;
        JsonObject session = sessions.get(form.get("token"));
        Map<String, String> params = appParams(form, session);

        // SMS and voice codes: sending stores a fresh code for the mobile, any posted code is checked against it.
        if (action.startsWith("send") && (action.contains("sms") || action.contains("code"))) {
            String mobile = firstNonEmpty(param(params, "mobile"), session == null ? null : str(account(session), "Mobile"));
            if (mobile == null) return fail("手机号不能为空");
            smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
            return ok(scalarOrNull(path, null));
        }
        for (String codeKey : new String[]{"smsCode", "verifyCode", "newSmsCode"}) {
            String code = param(params, codeKey);
            if (code == null) continue;
            String mobile = codeKey.startsWith("new") ? param(params, "newMobile") : param(params, "mobile");
            if (mobile == null && session != null) mobile = str(account(session), "Mobile");
            if (mobile == null || !code.equals(smsCodes.get(mobile))) return fail(WRONG_CODE);
        }

        // A buyer's read of what another shop shares (a /PriceShare/ read naming the shop) is answered
        // from that shop's records; it subscribes the buyer to the shop and logs the view for the shop.
        JsonObject sharing = controller.equals("priceshare") && session != null && isRead(action) ? shopById(param(params, "shopId")) : null;
        if (sharing != null && !eq(sharing, "ShopId", str(session, "ShopId"))) {
            viewShare(sharing, action, params, session);
            session = shopSession(sharing, session);
        }

        switch (path) {
            case "server/unixtimestamp":
                return ok(new JsonPrimitive(System.currentTimeMillis() / 1000));
            case "systemsettings/getappsettings": {
                JsonObject settings = new JsonObject();
                settings.addProperty("domain", url());
                for (Map.Entry<String, String> e : referenceGroup("setting").entrySet()) settings.addProperty(e.getKey(), e.getValue());
                return ok(settings);
            }
            case "appversion/getlatestbytermialtype": {
                JsonObject version = new JsonObject();
                for (Map.Entry<String, String> e : referenceGroup("version").entrySet()) version.addProperty(e.getKey(), e.getValue());
                version.addProperty("SystemTime", System.currentTimeMillis() / 1000);
                return ok(version);
            }
            case "cashaccount/banks":
            case "creditcard/bank": {
                JsonArray banks = new JsonArray();
                int n = 0;
                for (Map.Entry<String, String> e : referenceGroup("bank").entrySet()) {
                    String[] bank = e.getValue().split("\\|");
                    JsonObject b = new JsonObject();
                    if (path.equals("cashaccount/banks")) {
                        b.addProperty("Id", ++n);
                        b.addProperty("BankCode", e.getKey());
                        b.addProperty("BankName", bank[0]);
                    } else {
                        b.addProperty("bankcode", e.getKey());
                        b.addProperty("name", bank[0]);
                        b.addProperty("shortName", bank[1]);
                    }
                    banks.add(b);
                }
                return ok(banks);
            }
            // The region and bank branch catalogues the card forms' pickers read.
            case "area/getchildsbyareacode": {
                JsonArray areas = new JsonArray();
                int n = 0;
                for (Map.Entry<String, String> e : referenceGroup("area").entrySet()) {
                    String[] area = e.getValue().split("\\|", -1);
                    if (!area[2].equals(firstNonEmpty(param(params, "parentCode"), ""))) continue;
                    JsonObject a = new JsonObject();
                    a.addProperty("AreaCode", e.getKey());
                    a.addProperty("AreaName", area[0]);
                    a.addProperty("ShortName", area[1]);
                    a.addProperty("ParentCode", area[2]);
                    a.addProperty("OrderNum", ++n);
                    areas.add(a);
                }
                return ok(areas);
            }
            case "chanpaybank/getbranchs":
            case "chanpaybank/getbranchname": {
                JsonArray branches = new JsonArray();
                for (Map.Entry<String, String> e : referenceGroup("branch").entrySet()) {
                    String[] branch = e.getValue().split("\\|");
                    if (action.equals("getbranchname") && e.getKey().equals(param(params, "branchNo"))) return ok(new JsonPrimitive(branch[2]));
                    if (!branch[0].equals(param(params, "bankCode")) || !branch[1].equals(param(params, "cityCode"))) continue;
                    JsonObject b = new JsonObject();
                    b.addProperty("Id", e.getKey());
                    b.addProperty("BranchCode", e.getKey());
                    b.addProperty("BankCode", branch[0]);
                    b.addProperty("CityCode", branch[1]);
                    b.addProperty("Name", branch[2]);
                    b.addProperty("ShortName", branch[3]);
                    branches.add(b);
                }
                return action.equals("getbranchname") ? generic(controller, action, path, params, session, file) : ok(branches);
            }
            case "safety/getbankcardinfo": {
                String cardNo = firstNonEmpty(param(params, "bankCardNo"), "").replace(" ", "");
                for (Map.Entry<String, String> e : referenceGroup("bank").entrySet()) {
                    String[] bank = e.getValue().split("\\|");
                    for (String prefix : bank[2].split(" ")) {
                        if (cardNo.startsWith(prefix)) {
                            JsonObject b = new JsonObject();
                            b.addProperty("BankCode", e.getKey());
                            b.addProperty("BankName", bank[0]);
                            b.addProperty("CardName", bank[1] + "借记卡");
                            b.addProperty("CardNumLength", String.valueOf(cardNo.length()));
                            b.addProperty("CardType", firstNonEmpty(param(params, "cardType"), "1"));
                            return ok(b);
                        }
                    }
                }
                return fail("无法识别该银行卡");
            }
            case "qiniu/gettoken": {
                // A Qiniu upload token has three colon-separated parts: access key, signature and
                // encoded put policy. This one is random hex followed by the upload url.
                String token = randomHex(16) + ":" + url() + "/upload";
                uploadTokens.add(token);
                JsonObject t = new JsonObject();
                t.addProperty("Uptoken", token);
                t.addProperty("Domain", url() + "/files/");
                return ok(t);
            }
            case "account/login":
            case "user/login": {
                String mobile = firstNonEmpty(param(params, "loginName"), param(params, "mobile"));
                if (mobile == null) return fail("手机号不能为空");
                JsonObject account = findAccount(mobile);
                String password = param(params, "password");
                // Only an account whose password was set (register, set or update password) logs in by password.
                if (account == null || password == null || !password.equals(str(account, "Password"))) {
                    return fail("用户名或密码错误");
                }
                if (path.equals("account/login")) return ok(shopList(account, null));
                return shopsOf(account).isEmpty() ? fail(NO_SHOP) : ok(issueToken(shopsOf(account).get(0)));
            }
            case "account/loginorregister": {
                String mobile = param(params, "mobile");
                if (mobile == null) return fail("手机号不能为空");
                if (param(params, "smsCode") == null) return fail(WRONG_CODE);
                JsonObject account = findAccount(mobile);
                JsonObject info = new JsonObject();
                if (account != null) {
                    info.addProperty("IsNewUser", 0);
                    info.add("Login", shopList(account, null));
                } else {
                    account = createAccount(mobile);
                    info.addProperty("IsNewUser", 1);
                    info.add("Reg", issueToken(shopsOf(account).get(0)));
                }
                return ok(info);
            }
            case "user/register":
            case "user/loginbysms": {
                String mobile = param(params, "mobile");
                if (mobile == null) return fail("手机号不能为空");
                JsonObject account = findAccount(mobile);
                if (account != null && path.equals("user/register")) return fail("该手机号已注册");
                if (account == null) {
                    account = createAccount(mobile);
                    if (param(params, "userName") != null) account.addProperty("Name", param(params, "userName"));
                    if (param(params, "password") != null) account.addProperty("Password", param(params, "password"));
                }
                return shopsOf(account).isEmpty() ? fail(NO_SHOP) : ok(issueToken(shopsOf(account).get(0)));
            }
            case "account/loginshop": {
                for (JsonObject shop : records("shop")) {
                    if ("shop".equals(str(shop, "_kind")) && eq(shop, "ShopId", param(params, "shopId"))
                            && eq(shop, "UserId", param(params, "userId")) && eq(shop, "Code", param(params, "code"))) {
                        return ok(issueToken(shop));
                    }
                }
                // a shop the account works in as approved staff: signed in as that staff member
                JsonObject shop = shopById(param(params, "shopId"));
                JsonObject member = shop == null || !eq(shop, "Code", param(params, "code")) ? new JsonObject() : userOf(shop, param(params, "userId"));
                if (member.size() > 0 && member != shop && (int) number(member, "Status") == 1) return ok(issueToken(member));
                return fail(NO_SHOP);
            }
            case "account/loginbytoken": {
                JsonObject known = sessions.get(param(params, "token"));
                return known == null ? fail("登录已失效，请重新登录") : ok(known.deepCopy());
            }
            case "account/getuser":
            case "user/get2": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                JsonObject user = shop == null ? new JsonObject() : shopOutput(shop, session);
                copyInto(output(account(session)), user);
                user.addProperty("UserId", Long.parseLong(str(session, "UserId")));
                // the permission codes the signed-in user holds in the shop
                JsonElement codes = shop == null ? null : userOf(shop, str(session, "UserId")).get("PermissionCodes");
                user.add("PermissionCodes", codes == null ? new JsonArray() : codes.deepCopy());
                // a staff member's role in the shop
                if (shop != null && userOf(shop, str(session, "UserId")) != shop) asMember(user, userOf(shop, str(session, "UserId")));
                user.addProperty("IDName", str(account(session), "IdName"));
                user.addProperty("IDStatus", str(account(session), "IdNumber") == null ? 0 : 1);
                return ok(user);
            }
            case "shop/getshop": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(firstNonEmpty(param(params, "shopId"), str(session, "ShopId")));
                return shop == null ? fail(NO_SHOP) : ok(shopOutput(shop, session));
            }
            // An application to join a shop (a scanned shop's QR) is the shop's, made by the
            // signed-in user and pending (Status 0) until the boss approves it (/Shop/AuditUser).
            case "shop/adduser": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(param(params, "shopId"));
                if (shop == null) return fail(NO_SHOP);
                JsonObject staff = newRecord("shop", "user");
                staff.addProperty("_shop", str(shop, "ShopId"));
                staff.addProperty("_account", str(shop, "AccountId"));
                staff.addProperty("ShopId", Long.parseLong(str(shop, "ShopId")));
                staff.addProperty("UserId", Long.parseLong(str(session, "UserId")));
                staff.addProperty("AccountId", Long.parseLong(str(session, "AccountId")));
                staff.addProperty("Mobile", str(account(session), "Mobile"));
                staff.addProperty("Name", str(account(session), "Name"));
                staff.addProperty("IsBoss", 0);
                staff.addProperty("Status", 0);
                staff.addProperty("JoinTime", now());
                changed("shop", staff, false);
                return ok(output(staff));
            }
            // The invitation a shop's staff code opens: the shop named by id, share id (SId) or its
            // account, the inviting account (else the shop's boss), and where the signed-in user stands
            // with it (-2 not applied, else the application's status; 1 for the shop's own user).
            case "shop/getinvitestaffinfo": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(param(params, "shopId"));
                for (JsonObject s : records("shop")) if (shop == null && "shop".equals(str(s, "_kind")) && eq(s, "SId", param(params, "shopSid"))) shop = s;
                JsonObject owner = param(params, "accountId") == null ? null : accountById(param(params, "accountId"));
                if (shop == null && owner != null && !shopsOf(owner).isEmpty()) shop = shopsOf(owner).get(0);
                if (shop == null) return fail(NO_SHOP);
                JsonObject member = userOf(shop, str(session, "UserId"));
                JsonObject invite = new JsonObject();
                invite.add("ShopId", shop.get("ShopId"));
                invite.add("ShopSid", shop.get("SId"));
                invite.add("ShopName", shop.get("ShopName"));
                invite.add("ShopLogoName", shop.get("ShopName"));
                invite.add("ShopLogo", shop.get("Logo"));
                invite.add("UserName", owner == null ? shop.get("Name") : owner.get("Name"));
                invite.addProperty("Status", member.size() == 0 ? -2 : member == shop ? 1 : (int) number(member, "Status"));
                return ok(invite);
            }
            case "shop/audituser": {
                if (session == null) return fail("请先登录");
                for (JsonObject r : owned(session, "shop", "user")) {
                    if (eq(r, "UserId", param(params, "userId"))) r.addProperty("Status", 1);
                }
                return ok(JsonNull.INSTANCE);
            }
            // The shop's users: its boss and the approved staff (GetUsers), the staff alone (GetStaffs, whom the
            // shop can be handed to), or the applications still waiting (GetSubmittedUsers).
            case "shop/getusers":
            case "shop/getstaffs":
            case "shop/getsubmittedusers": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(firstNonEmpty(param(params, "shopId"), str(session, "ShopId")));
                if (shop == null) return fail(NO_SHOP);
                JsonArray users = new JsonArray();
                if (action.equals("getusers")) users.add(output(shop));
                for (JsonObject r : staffOf(shop)) {
                    if ((int) number(r, "Status") == (action.equals("getsubmittedusers") ? 0 : 1)) users.add(output(r));
                }
                return ok(users);
            }
            // A staff member leaves the shop (the boss removes them), or is made vice-admin (IsBoss 2) or not.
            case "shop/deleteuser":
            case "shop/setviceboss": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(firstNonEmpty(param(params, "shopId"), str(session, "ShopId")));
                JsonObject staff = shop == null ? new JsonObject() : userOf(shop, param(params, "userId"));
                if (staff.size() == 0 || staff == shop) return fail("员工不存在");
                if (action.equals("deleteuser")) records("shop").remove(staff);
                else staff.addProperty("IsBoss", "1".equals(param(params, "isViceBoss")) ? 2 : 0);
                changed("shop", staff, action.equals("deleteuser"));
                return ok(JsonNull.INSTANCE);
            }
            // The boss hands the shop to one of its staff (with the code sent to the boss, checked above): that
            // staff member becomes the shop's boss, and the former boss one of its staff.
            case "shop/updateboss": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(firstNonEmpty(param(params, "shopId"), str(session, "ShopId")));
                if (shop == null || !eq(shop, "UserId", str(session, "UserId"))) return fail(NO_SHOP);
                JsonObject staff = userOf(shop, param(params, "newBossUserId"));
                if (staff.size() == 0 || staff == shop || (int) number(staff, "Status") != 1) return fail("员工不存在");
                for (String key : new String[]{"UserId", "AccountId", "Name", "Mobile", "PermissionCodes"}) {
                    JsonElement boss = shop.remove(key), member = staff.remove(key);
                    if (member != null) shop.add(key, member);
                    if (boss != null) staff.add(key, boss);
                }
                staff.addProperty("IsBoss", 0);
                changed("shop", staff, false);
                return ok(JsonNull.INSTANCE);
            }
            // What flows a shop user may see: the shop's (type 1) and each other user's (type 3, by user id),
            // on for the boss, for staff as the boss set them (/Shop/UpdateFlowAuthStatus).
            case "shop/getflowauths":
            case "shop/updateflowauthstatus": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                JsonObject user = shop == null ? new JsonObject() : userOf(shop, param(params, "staffUserId"));
                if (user.size() == 0) return fail("员工不存在");
                if (!user.has("_flowAuths")) user.add("_flowAuths", new JsonObject());
                JsonObject set = user.getAsJsonObject("_flowAuths");
                if (action.equals("updateflowauthstatus")) {
                    set.addProperty(param(params, "type") + ":" + firstNonEmpty(param(params, "id"), ""), firstNonEmpty(param(params, "status"), "0"));
                    changed("userpermission", user, false);
                    return ok(JsonNull.INSTANCE);
                }
                JsonArray auths = new JsonArray();
                auths.add(flowAuth(user == shop, set, 1, "", "门店收款"));
                List<JsonObject> others = new ArrayList<>(staffOf(shop));
                others.add(0, shop);
                for (JsonObject other : others) {
                    if (other != user && (other == shop || (int) number(other, "Status") == 1)) {
                        auths.add(flowAuth(user == shop, set, 3, str(other, "UserId"), str(other, "Name")));
                    }
                }
                return ok(auths);
            }
            case "shop/getuserdetail": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(firstNonEmpty(param(params, "shopId"), str(session, "ShopId")));
                JsonObject user = shop == null ? new JsonObject() : userOf(shop, param(params, "userId"));
                return user.size() == 0 ? fail("员工不存在") : ok(output(user));
            }
            // A shop's staff invitation: a page address that names the shop (its SId) and the inviting account.
            case "shop/getinvitestaffqrcode": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(firstNonEmpty(param(params, "shopId"), str(session, "ShopId")));
                if (shop == null) return fail(NO_SHOP);
                JsonObject qr = new JsonObject();
                qr.addProperty("ShopName", str(shop, "ShopName"));
                qr.addProperty("ShopStatus", (int) number(shop, "Status"));
                qr.addProperty("ShopLogo", str(shop, "Logo"));
                qr.addProperty("ShareTitle", str(account(session), "Name") + "邀请你加入" + str(shop, "ShopName"));
                qr.addProperty("ShareContent", str(shop, "ShopName"));
                qr.addProperty("ShareUrl", url() + "/invite/staff?sid=" + str(shop, "SId") + "&accountId=" + str(session, "AccountId"));
                return ok(qr);
            }
            // A scanned code is read back: a staff invitation names its shop and the inviting account;
            // an account's invitation (/Invite/GetShareInfo's address) names the account and its first shop.
            case "qrcode/getqrcodeinfo": {
                String code = firstNonEmpty(param(params, "url"), "");
                JsonObject inviting = code.startsWith(url() + "/invite?code=") ? inviterByCode(code.substring(code.indexOf('=') + 1)) : null;
                if (inviting != null) {
                    JsonObject info = new JsonObject();
                    info.add("AccountId", inviting.get("AccountId"));
                    info.add("ShopId", shopsOf(inviting).get(0).get("ShopId"));
                    return ok(info);
                }
                Map<String, String> query = new LinkedHashMap<>();
                if (code.startsWith(url() + "/invite/staff?")) {
                    for (String pair : code.substring(code.indexOf('?') + 1).split("&")) query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
                }
                JsonObject shop = null;
                for (JsonObject s : records("shop")) if ("shop".equals(str(s, "_kind")) && eq(s, "SId", query.get("sid"))) shop = s;
                if (shop == null) return fail("无效的二维码");
                JsonObject info = new JsonObject();
                info.addProperty("ShopId", Long.parseLong(str(shop, "ShopId")));
                info.addProperty("ShopSid", str(shop, "SId"));
                info.addProperty("AccountId", Long.parseLong(query.get("accountId")));
                return ok(info);
            }
            // The signed-in account withdraws its application to the shop.
            case "shop/canceluser": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(param(params, "shopId"));
                JsonObject application = shop == null ? new JsonObject() : userOf(shop, str(session, "UserId"));
                if (application.size() == 0 || application == shop) return fail("未申请加入该店铺");
                records("shop").remove(application);
                changed("shop", application, true);
                return ok(JsonNull.INSTANCE);
            }
            case "account/getaccount": {
                if (session == null) return fail("请先登录");
                JsonObject center = new JsonObject();
                center.add("Account", output(account(session)));
                center.add("Shops", shopList(account(session), session));
                return ok(center);
            }
            case "account/updatepassword": {
                if (session == null) return fail("请先登录");
                if (param(params, "password") == null) return fail("密码不能为空");
                account(session).addProperty("Password", param(params, "password"));
                return ok(JsonNull.INSTANCE);
            }
            // The inviter a new account names: another account's invite code or mobile, or a shop's code
            // (as /User/CheckInviterCode). The account becomes the inviter's invitee: the backend makes
            // the inviter's records of it (the account, its shops) and, for the inviter's own inviter,
            // grandchildren records.
            case "account/addinviter": {
                if (session == null) return fail("请先登录");
                JsonObject inviter = inviterByCode(firstNonEmpty(param(params, "inviterCode"), ""));
                JsonObject invitee = account(session);
                if (inviter == null || eq(inviter, "AccountId", str(invitee, "AccountId"))) return fail("邀请码不存在");
                if (str(invitee, "InviterAccountId") != null) return fail("已绑定邀请人");
                invitee.addProperty("InviterAccountId", str(inviter, "AccountId"));
                addInvitee(inviter, invitee, "immediate");
                JsonObject grand = accountById(str(inviter, "InviterAccountId"));
                if (grand != null) addInvitee(grand, invitee, "grandchildren");
                return generic(controller, action, path, params, session, file);
            }
            case "account/getreddotcount": {
                if (session == null) return fail("请先登录");
                JsonObject dots = new JsonObject();
                for (String[] dot : RED_DOTS) {
                    if (!dot[0].equals("NewStaff")) dots.addProperty(dot[0], redDotCount(dot[0], account(session), session));
                }
                return ok(dots);
            }
            case "account/clearreddot":
            case "shop/clearreddot": {
                // Clears the count of one dot: records made so far are seen. The record's own fields stay as they are.
                if (session == null) return fail("请先登录");
                JsonObject owner = controller.equals("shop") ? shopById(firstNonEmpty(param(params, "shopId"), str(session, "ShopId"))) : account(session);
                if (owner == null) return fail(NO_SHOP);
                seenDots(owner).addProperty(firstNonEmpty(param(params, "type"), ""), nextId);
                return ok(JsonNull.INSTANCE);
            }
            case "account/clearusermsgdot": {
                // One message read: its red dot goes, the message stays.
                if (session == null) return fail("请先登录");
                for (JsonObject message : owned(session, "push", null)) {
                    if (eq(message, "Id", param(params, "messageId"))) message.addProperty("Read", 1);
                }
                return ok(JsonNull.INSTANCE);
            }
            // The account's own withdrawable balance (yuan): its dividends less what it has cashed
            // back (/profit/CashBack) from a balance of the same type.
            case "profit/balance": {
                if (session == null) return fail("请先登录");
                double balance = 0;
                for (JsonObject d : owned(session, "dividend", "dividend")) balance += number(d, "AfterTaxDividend", "Dividend");
                for (JsonObject c : owned(session, "profit", null)) if (eq(c, "Type", param(params, "type"))) balance -= number(c, "Amount");
                JsonObject info = new JsonObject();
                info.addProperty("Balance", Double.parseDouble(money(balance)));
                return ok(info);
            }
            case "statistics/getprofitstatistics":
                return session == null ? fail("请先登录") : ok(profitStatistics(session));
            case "statistics/getstatistics":
                return session == null ? fail("请先登录") : ok(statistics(session));
            case "statistics/getmicrostatistics": {
                if (session == null) return fail("请先登录");
                double amount = 0;
                int count = 0;
                Set<String> guests = new HashSet<>();
                for (JsonObject order : owned(session, "orderv2 order", null)) {
                    if (!today().equals(dayOf(order))) continue;
                    amount += number(order, "Amount", "TotalAmount");
                    count++;
                    String guest = firstNonEmpty(str(order, "PayFriendId"), str(order, "PayFriendName"));
                    if (guest != null) guests.add(guest);
                }
                JsonObject micro = new JsonObject();
                micro.addProperty("TodayAmount", money(amount));
                micro.addProperty("TodayOrderCount", String.valueOf(count));
                micro.addProperty("TodayGuestCount", String.valueOf(guests.size()));
                return ok(micro);
            }
            case "tradeflow/getreceivablestat":
                return session == null ? fail("请先登录") : ok(receivableStat(session));
            case "priceproduct/getviewlogstatistics": {
                if (session == null) return fail("请先登录");
                int total = 0, today = 0, yesterday = 0, month = 0;
                for (JsonObject log : owned(session, "priceproduct", "viewlog")) {
                    if (!eq(log, "_shop", str(session, "ShopId"))) continue;
                    String day = dayOf(log);
                    total++;
                    if (today().equals(day)) today++;
                    if (day(-1).equals(day)) yesterday++;
                    if (day != null && day.startsWith(today().substring(0, 7))) month++;
                }
                JsonObject views = new JsonObject();
                views.addProperty("TotalOpenCount", total);
                views.addProperty("TodayOpenCount", today);
                views.addProperty("YesterdayOpenCount", yesterday);
                views.addProperty("MonthOpenCount", month);
                return ok(views);
            }
            case "priceproduct/getopendetail4viewlog": {
                // A viewer as the viewer page reads it, from the viewer's latest view log: the
                // WeChat nickname, the account's name, mobile and shop, and the customer (with
                // group) that the viewer's account is of the shop or that the shop added for the viewer.
                if (session == null) return fail("请先登录");
                JsonObject log = null;
                for (JsonObject r : owned(session, controller, "viewlog")) if (eq(r, "ViewerOpenId", param(params, "viewerOpenId"))) log = r;
                if (log == null) return fail("访问记录不存在");
                JsonObject viewer = new JsonObject();
                viewer.addProperty("OpenNickname", str(log, "ViewerOpenName"));
                viewer.addProperty("ViewerName", str(log, "ViewerName"));
                viewer.addProperty("ViewerAvatar", str(log, "ViewerAvatar"));
                viewer.addProperty("ShopName", str(log, "ViewerShopName"));
                for (String key : new String[]{"FriendId", "FriendName", "GroupGUID", "GroupName"}) viewer.addProperty(key, str(log, key));
                for (JsonObject a : records("account")) if (eq(a, "AccountId", str(log, "ViewerAccountId"))) viewer.addProperty("Mobile", str(a, "Mobile"));
                for (JsonObject c : owned(session, "pricecustomer", "customer")) {
                    if (!eq(c, "AccountId", str(log, "ViewerAccountId"))) continue;
                    JsonObject customer = priceCustomerOutput(session, c);
                    viewer.addProperty("FriendId", str(customer, "Id"));
                    viewer.addProperty("FriendName", firstNonEmpty(str(customer, "RemarkName"), str(customer, "Name")));
                    viewer.addProperty("Mobile", firstNonEmpty(str(customer, "Mobile"), str(viewer, "Mobile")));
                    viewer.addProperty("GroupGUID", str(customer, "GroupGUID"));
                    viewer.addProperty("GroupName", str(customer, "GroupName"));
                }
                for (JsonObject f : owned(session, "friendv2", "friend")) {
                    if (!eq(f, "OpenId", str(log, "ViewerOpenId"))) continue;
                    viewer.add("FriendId", f.get("FriendId"));
                    viewer.add("GroupName", withGroupName(session, output(f)).get("GroupName"));
                }
                return ok(viewer);
            }
            // The price list's products. Categories are reference data (no screen adds one); a product
            // keeps its categories with their names ("first level/second level"). A product's SKUs are
            // records of kind "sku": each keeps its prices (PriceJson: per price type, PriceTypeId being
            // the price type's Guid), tags and state; a removed SKU keeps its prices without a SkuNo
            // until it is saved again. Lists answer each SKU's price of the asked price type.
            case "priceproduct/getcategorys":
                return ok(priceCategories());
            case "priceproduct/addproduct":
            case "priceproduct/updateproduct": {
                if (session == null) return fail("请先登录");
                Map<String, String> productParams = new LinkedHashMap<>(params);
                String categorys = productParams.remove("categorys");
                JsonObject answer = generic(controller, action, path, productParams, session, file);
                if (!"1".equals(str(answer, "status"))) return answer;
                JsonObject product = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                if (categorys != null || action.equals("addproduct")) product.add("Categorys", priceCategoryRefs(categorys));
                // pictures and content are kept as the JSON text the app reads them as
                for (String key : new String[]{"Preview", "Content"}) {
                    if (product.has(key) && !product.get(key).isJsonPrimitive() && !product.get(key).isJsonNull()) product.addProperty(key, product.get(key).toString());
                }
                if (action.equals("addproduct")) {
                    JsonObject sku = newRecord(controller, "sku");
                    own(sku, session);
                    sku.addProperty("SkuNo", str(sku, "Id"));
                    sku.addProperty("PGuid", str(product, "Guid"));
                    sku.addProperty("PId", str(product, "Id"));
                    sku.addProperty("Text", "");
                    sku.addProperty("Properties", "");
                    sku.addProperty("Tags", "[]");
                    sku.addProperty("State", 2);
                    sku.addProperty("PriceJson", postedPrices(str(product, "PriceJson")).toString());
                    sku.addProperty("UpdateTime", now());
                    product.remove("PriceJson");
                    changed(controller, sku, false);
                }
                return ok(priceProductOutput(session, product, null));
            }
            case "priceproduct/getproductlist":
            case "priceproduct/getproducts":
            case "priceproduct/search": {
                // Filters: state, category ("-1" none; a first level takes in its second levels), name,
                // and the price of the asked price type between minPrice and maxPrice; newest first.
                if (session == null) return fail("请先登录");
                String category = param(params, "category"), keyword = param(params, "keyword"), state = param(params, "state");
                String minPrice = param(params, "minPrice"), maxPrice = param(params, "maxPrice");
                List<JsonObject> products = owned(session, controller, "product");
                List<JsonObject> list = new ArrayList<>();
                for (int i = products.size() - 1; i >= 0; i--) {
                    JsonObject p = products.get(i);
                    if (state != null && !eq(p, "State", state)) continue;
                    if (keyword != null && !(firstNonEmpty(str(p, "Name"), "") + firstNonEmpty(str(p, "Describe"), "")).contains(keyword)) continue;
                    if (category != null && !inPriceCategory(p, category)) continue;
                    JsonObject out = priceProductOutput(session, p, param(params, "priceType"));
                    if (minPrice != null && number(out, "MaxPrice") < Double.parseDouble(minPrice)) continue;
                    if (maxPrice != null && number(out, "MinPrice") > Double.parseDouble(maxPrice)) continue;
                    list.add(out);
                }
                JsonArray array = new JsonArray();
                for (JsonObject p : page(list, params)) array.add(p);
                return ok(array);
            }
            case "priceproduct/getproductdetail":
            case "priceproduct/getproductext":
            case "priceproduct/getshareprice": {
                if (session == null) return fail("请先登录");
                JsonObject product = priceProduct(session, param(params, "pGuid"));
                if (product == null) return fail("商品不存在");
                JsonObject detail = priceProductOutput(session, product, null);
                if (action.equals("getproductext")) {
                    JsonObject ext = new JsonObject();
                    ext.add("Categorys", detail.get("Categorys"));
                    ext.add("Specs", new JsonArray());
                    return ok(ext);
                }
                if (action.equals("getshareprice")) {
                    JsonObject share = new JsonObject();
                    share.add("MinPrice", detail.get("MinPrice"));
                    share.add("MaxPrice", detail.get("MaxPrice"));
                    JsonArray skus = detail.getAsJsonArray("Skus");
                    share.add("PriceTag", skus.size() == 1 ? skus.get(0).getAsJsonObject().get("PriceTag") : JsonNull.INSTANCE);
                    return ok(share);
                }
                // the detail's price rows are its SKUs with all their prices
                JsonArray prices = new JsonArray();
                for (JsonObject sku : productSkus(session, product, false)) prices.add(skuOutput(session, sku));
                detail.add("Prices", prices);
                detail.add("Specs", new JsonArray());
                detail.add("Tags", new JsonArray());
                return ok(detail);
            }
            case "priceproduct/getskusv2": {
                // The product's SKUs; with allSpecs also the removed ones (no SkuNo), to be restored.
                if (session == null) return fail("请先登录");
                JsonObject product = priceProduct(session, param(params, "pGuid"));
                if (product == null) return fail("商品不存在");
                JsonArray skus = new JsonArray();
                for (JsonObject sku : productSkus(session, product, "true".equals(param(params, "allSpecs")))) skus.add(skuOutput(session, sku));
                return ok(skus);
            }
            case "priceproduct/savesku": {
                // Each posted SKU: the one of its SkuNo, else the product's removed SKU of the same
                // properties (restored under a SkuNo again), else a new one; its prices are the posted ones.
                if (session == null) return fail("请先登录");
                JsonObject product = null;
                for (JsonObject p : owned(session, controller, "product")) if (eq(p, "Id", param(params, "pId"))) product = p;
                if (product == null) return fail("商品不存在");
                for (JsonElement e : value(firstNonEmpty(param(params, "skus"), "[]")).getAsJsonArray()) {
                    JsonObject posted = e.getAsJsonObject();
                    JsonObject sku = null;
                    for (JsonObject s : productSkus(session, product, true)) {
                        if (str(posted, "SkuNo") != null && !str(posted, "SkuNo").isEmpty() ? eq(s, "SkuNo", str(posted, "SkuNo"))
                                : firstNonEmpty(str(s, "SkuNo"), "").isEmpty() && firstNonEmpty(str(s, "Properties"), "").equals(firstNonEmpty(str(posted, "Properties"), ""))) sku = s;
                    }
                    if (sku == null) {
                        sku = newRecord(controller, "sku");
                        own(sku, session);
                        sku.addProperty("PGuid", str(product, "Guid"));
                        sku.addProperty("PId", str(product, "Id"));
                        sku.addProperty("Tags", "[]");
                        sku.addProperty("State", 2);
                    }
                    sku.addProperty("SkuNo", str(sku, "Id"));
                    sku.addProperty("Text", firstNonEmpty(str(posted, "Text"), ""));
                    sku.addProperty("Properties", firstNonEmpty(str(posted, "Properties"), ""));
                    sku.addProperty("PriceJson", postedPrices(posted.has("PriceJson") ? posted.get("PriceJson").toString() : "[]").toString());
                    sku.addProperty("UpdateTime", now());
                    changed(controller, sku, false);
                }
                return ok(JsonNull.INSTANCE);
            }
            case "priceproduct/removesku":
            case "priceproduct/setskuprice":
            case "priceproduct/setskutag":
            case "priceproduct/setskustate": {
                if (session == null) return fail("请先登录");
                JsonObject sku = null;
                for (JsonObject s : owned(session, controller, "sku")) if (eq(s, "SkuNo", param(params, "skuNo"))) sku = s;
                if (sku == null) return fail("规格不存在");
                if (action.equals("removesku")) {
                    sku.addProperty("SkuNo", "");
                } else if (action.equals("setskutag")) {
                    sku.addProperty("Tags", firstNonEmpty(param(params, "tags"), "[]"));
                } else if (action.equals("setskustate")) {
                    sku.addProperty("State", Integer.parseInt(firstNonEmpty(param(params, "state"), "2")));
                } else {
                    // one price type's price, or a price tag shown instead of it
                    JsonArray prices = value(firstNonEmpty(str(sku, "PriceJson"), "[]")).getAsJsonArray();
                    JsonObject price = null;
                    for (JsonElement p : prices) if (eq(p.getAsJsonObject(), "PriceTypeId", param(params, "priceId"))) price = p.getAsJsonObject();
                    if (price == null) {
                        price = new JsonObject();
                        price.addProperty("PriceTypeId", param(params, "priceId"));
                        prices.add(price);
                    }
                    String tag = param(params, "tagGuid");
                    price.addProperty("PriceTypeName", param(params, "priceName"));
                    if (tag == null || !price.has("Price")) price.addProperty("Price", tag == null ? firstNonEmpty(param(params, "price"), "0") : "0");
                    price.addProperty("PriceTagGuid", tag == null ? "" : tag);
                    price.addProperty("PriceTag", tag == null ? "" : reference.get("pricetag." + tag));
                    sku.addProperty("PriceJson", prices.toString());
                }
                sku.addProperty("UpdateTime", now());
                changed(controller, sku, false);
                return ok(JsonNull.INSTANCE);
            }
            case "priceproduct/getskutags":
                return ok(gson.toJsonTree(new ArrayList<>(referenceGroup("skutag").values())));
            case "pricetype/getpricetags": {
                JsonArray tags = new JsonArray();
                int n = 0;
                for (Map.Entry<String, String> e : referenceGroup("pricetag").entrySet()) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("Id", String.valueOf(++n));
                    tag.addProperty("Guid", e.getKey());
                    tag.addProperty("Text", e.getValue());
                    tag.addProperty("SortNo", String.valueOf(n));
                    tags.add(tag);
                }
                return ok(tags);
            }
            // Customer groups (kind "group": GroupGUID, GroupName, its price types in order, IsDefault),
            // listed in their sort order with the count of customers in each; the customers are the
            // backend's records of kind "customer" and the shop's friends, each in a group by its GroupGUID.
            case "pricecustomer/addgroup": {
                if (session == null) return fail("请先登录");
                if (param(params, "name") == null) return fail("请输入客户组名称");
                JsonObject group = newRecord(controller, "group");
                own(group, session);
                group.addProperty("GroupGUID", str(group, "Guid"));
                group.addProperty("GroupName", param(params, "name"));
                group.addProperty("SupplierShopId", Long.parseLong(str(session, "ShopId")));
                group.addProperty("IsDefault", 0);
                group.addProperty("ATime", now());
                group.add("PriceTypes", value(firstNonEmpty(param(params, "priceTypes"), "[]")));
                changed(controller, group, false);
                return ok(priceGroupOutput(session, group));
            }
            case "pricecustomer/getgroups":
            case "pricecustomer/getmygroups":
            case "friendv2/getgroupstatistics": {
                if (session == null) return fail("请先登录");
                JsonArray groups = new JsonArray();
                for (JsonObject group : priceGroups(session)) groups.add(priceGroupOutput(session, group));
                return ok(groups);
            }
            case "pricecustomer/getgroupdetail":
            case "pricecustomer/getgrouppricetypes":
            case "pricecustomer/updategroupname":
            case "pricecustomer/updatepricetypes4sort":
            case "pricecustomer/updatepricetypes":
            case "pricecustomer/delgroup": {
                if (session == null) return fail("请先登录");
                JsonObject group = null;
                for (JsonObject g : priceGroups(session)) if (eq(g, "GroupGUID", param(params, "groupGuid"))) group = g;
                if (group == null) return fail("客户组不存在");
                if (action.equals("getgroupdetail")) return ok(priceGroupOutput(session, group));
                if (action.equals("getgrouppricetypes")) return ok(priceGroupOutput(session, group).get("PriceTypes"));
                if (action.equals("updategroupname")) {
                    if (param(params, "name") == null) return fail("请输入客户组名称");
                    group.addProperty("GroupName", param(params, "name"));
                } else if (action.equals("updatepricetypes4sort")) {
                    group.add("PriceTypes", value(firstNonEmpty(param(params, "priceTypes"), "[]")));
                } else if (action.equals("updatepricetypes")) {
                    // one price type on (status 1, at the end) or off for the group
                    JsonArray types = new JsonArray();
                    for (JsonElement t : group.getAsJsonArray("PriceTypes")) if (!t.getAsString().equals(param(params, "priceType"))) types.add(t);
                    if ("1".equals(param(params, "status"))) types.add(param(params, "priceType"));
                    group.add("PriceTypes", types);
                } else {
                    // the group's customers go over to the group named for them
                    String target = param(params, "targetGroupGuid");
                    for (JsonObject member : groupMembers(session, group)) if (target != null) member.addProperty("GroupGUID", target);
                    records(controller).remove(group);
                    changed(controller, group, true);
                    return ok(JsonNull.INSTANCE);
                }
                group.addProperty("UpdateTime", now());
                changed(controller, group, false);
                return ok(JsonNull.INSTANCE);
            }
            case "pricecustomer/updategroupsortno": {
                // the groups in the posted order
                if (session == null) return fail("请先登录");
                int n = 0;
                for (JsonElement guid : value(firstNonEmpty(param(params, "sortedGroupGuids"), "[]")).getAsJsonArray()) {
                    for (JsonObject g : priceGroups(session)) if (eq(g, "GroupGUID", guid.getAsString())) g.addProperty("SortNo", ++n);
                }
                return ok(JsonNull.INSTANCE);
            }
            case "pricecustomer/getcustomers": {
                if (session == null) return fail("请先登录");
                JsonArray customers = new JsonArray();
                for (JsonObject c : owned(session, controller, "customer")) {
                    if (param(params, "groupGuid") == null || eq(c, "GroupGUID", param(params, "groupGuid"))) customers.add(priceCustomerOutput(session, c));
                }
                return ok(customers);
            }
            case "pricecustomer/getcustomerdetail": {
                if (session == null) return fail("请先登录");
                for (JsonObject c : owned(session, controller, "customer")) if (eq(c, "AccountId", param(params, "accountId"))) return ok(priceCustomerOutput(session, c));
                return fail("客户不存在");
            }
            // A customer moved to another of the shop's groups: the posted id names the customer.
            case "pricecustomer/updatecustomergroup": {
                if (session == null) return fail("请先登录");
                boolean groupKnown = false;
                for (JsonObject g : priceGroups(session)) if (eq(g, "GroupGUID", param(params, "groupGuid"))) groupKnown = true;
                if (!groupKnown) return fail("客户组不存在");
                for (JsonObject c : owned(session, controller, "customer")) {
                    if (eq(c, "Id", param(params, "id"))) {
                        c.addProperty("GroupGUID", param(params, "groupGuid"));
                        c.addProperty("UpdateTime", now());
                        return ok(priceCustomerOutput(session, c));
                    }
                }
                return fail("客户不存在");
            }
            // Sharing the price list: open to all (state 1) or to customers only (0), new customers
            // then going into the default group that is posted with it.
            case "priceshare/setpricepermission": {
                if (session == null) return fail("请先登录");
                List<JsonObject> kept = owned(session, controller, "pricepermission");
                JsonObject permission = kept.isEmpty() ? newRecord(controller, "pricepermission") : kept.get(0);
                own(permission, session);
                permission.addProperty("State", Integer.parseInt(firstNonEmpty(param(params, "state"), "0")));
                permission.addProperty("UpdateTime", now());
                String defaultGroup = param(params, "defaultGroupGuid");
                if (defaultGroup != null) {
                    for (JsonObject g : priceGroups(session)) g.addProperty("IsDefault", eq(g, "GroupGUID", defaultGroup) ? 1 : 0);
                }
                changed(controller, permission, false);
                return ok(JsonNull.INSTANCE);
            }
            case "priceshare/getpricepermission": {
                if (session == null) return fail("请先登录");
                List<JsonObject> kept = owned(session, controller, "pricepermission");
                return ok(new JsonPrimitive(kept.isEmpty() ? 0 : (int) number(kept.get(0), "State")));
            }
            case "priceshare/lastupdatepricetime": {
                // When the shop last published its price list, else when its snapshot was made, else now.
                String shopId = param(params, "shopId"), time = "";
                for (JsonObject r : records("pricesnapshot")) {
                    if (eq(r, "_shop", shopId) && eq(r, "_kind", "pricesnapshot") && firstNonEmpty(str(r, "UpdateTime"), "").compareTo(time) > 0) time = str(r, "UpdateTime");
                }
                for (JsonObject r : records("priceshare")) {
                    if ("snapshot".equals(str(r, "_kind")) && (eq(r, "ShopId", shopId) || eq(r, "_shop", shopId))
                            && firstNonEmpty(str(r, "CreateTime"), "").compareTo(time) > 0) time = str(r, "CreateTime");
                }
                return ok(new JsonPrimitive(time.isEmpty() ? now() : time));
            }
            case "pricesnapshot/update":
            case "pricesnapshot/setlatesttimemode": {
                // The shop's publish and its time mode are each its one record of their own kind, kept
                // apart. Publishing: besides the publish itself, what buyers read of the shop (/PriceShare/)
                // is made anew from its products on the shelf.
                if (session == null) return fail("请先登录");
                String kind = noun(controller, action);
                List<JsonObject> kept = owned(session, controller, kind);
                JsonObject record = kept.isEmpty() ? newRecord(controller, kind) : kept.get(0);
                own(record, session);
                record.addProperty("UpdateTime", now());
                if (param(params, "mode") != null) record.addProperty("Mode", param(params, "mode"));
                changed(controller, record, false);
                if (action.equals("update")) publishPriceList(session);
                return ok(scalarOrNull(path, null));
            }
            case "pricesnapshot/getlatestversion": {
                // The price list's publish state. A publish (/PriceSnapshot/Update) is done at once here, so none
                // runs; the list has new changes when a product, category or SKU was written after the last publish.
                if (session == null) return fail("请先登录");
                String published = "", written = "";
                for (JsonObject r : owned(session, "pricesnapshot", "pricesnapshot")) {
                    if (firstNonEmpty(str(r, "UpdateTime"), str(r, "CreateTime")).compareTo(published) > 0) published = firstNonEmpty(str(r, "UpdateTime"), str(r, "CreateTime"));
                }
                for (JsonObject r : owned(session, "priceproduct", null)) {
                    String time = firstNonEmpty(str(r, "UpdateTime"), str(r, "CreateTime"));
                    if (!eq(r, "_kind", "viewlog") && time.compareTo(written) > 0) written = time;
                }
                JsonObject version = new JsonObject();
                version.addProperty("SnapshotTask", false);
                version.addProperty("NewChange", written.compareTo(published) > 0);
                version.addProperty("SnapshotTime", published.isEmpty() ? null : published);
                // a price list never written counts as written now
                version.addProperty("LastUpdateTime", written.isEmpty() ? (published.isEmpty() ? now() : published) : written);
                version.addProperty("LastUpdateUser", str(userOf(shopOf(session), str(session, "UserId")), "Name"));
                return ok(version);
            }
            case "tradeflow/getdetail":
            case "tradeflowv2/getflowdetail": {
                // A flow's detail goes by its flow number.
                if (session == null) return fail("请先登录");
                for (JsonObject flow : owned(session, "tradeflow tradeflowv2", null)) {
                    if (eq(flow, "FlowNo", param(params, "flowNo"))) return ok(output(flow));
                }
                return fail("流水不存在");
            }
            case "tradeflowv2/getflowswithstat": {
                // The shop's flows (of the merchant when named) paid in the posted days, newest first; each
                // carries its month's income (FlowType 1) and outlay (-1) over them (the month headers read it).
                if (session == null) return fail("请先登录");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject flow : owned(session, controller, "flow")) {
                    if (eq(flow, "_kind", "flow") && filterMatches(flow, idParams(params))
                            && inPeriod(firstNonEmpty(str(flow, "PayTime"), str(flow, "CreateTime")), param(params, "start"), param(params, "end"))) {
                        list.add(flow);
                    }
                }
                list.sort((a, b) -> firstNonEmpty(str(b, "PayTime"), str(b, "CreateTime")).compareTo(firstNonEmpty(str(a, "PayTime"), str(a, "CreateTime"))));
                JsonArray rows = new JsonArray();
                for (JsonObject flow : page(list, params)) {
                    String month = firstNonEmpty(str(flow, "PayTime"), str(flow, "CreateTime")).substring(0, 7);
                    double income = 0, outlay = 0;
                    for (JsonObject other : list) {
                        if (!firstNonEmpty(str(other, "PayTime"), str(other, "CreateTime")).startsWith(month)) continue;
                        if (number(other, "FlowType") > 0) income += number(other, "Amount");
                        else if (number(other, "FlowType") < 0) outlay += number(other, "Amount");
                    }
                    JsonObject row = output(flow);
                    row.addProperty("TotalIncome", money(income));
                    row.addProperty("TotalOutlay", money(outlay));
                    rows.add(row);
                }
                return ok(rows);
            }
            case "tradeflowv2/statistic": {
                // The flow statistics page: today's income and its count, this month's income and outlay, and
                // this month's third-party (external) flows' income and outlay.
                if (session == null) return fail("请先登录");
                double[] today = new double[3], month = new double[3], external = new double[3];
                for (JsonObject flow : owned(session, controller, "flow")) {
                    String day = dayOf(flow);
                    if (day == null || !day.startsWith(today().substring(0, 7))) continue;
                    List<double[]> sums = new ArrayList<>();
                    if (eq(flow, "_kind", "externalflow")) sums.add(external);
                    else if (eq(flow, "_kind", "flow")) sums.add(month);
                    if (eq(flow, "_kind", "flow") && today().equals(day)) sums.add(today);
                    for (double[] sum : sums) {
                        if (number(flow, "FlowType") > 0) {
                            sum[0] += number(flow, "Amount");
                            sum[1]++;
                        } else if (number(flow, "FlowType") < 0) {
                            sum[2] += number(flow, "Amount");
                        }
                    }
                }
                JsonObject stat = new JsonObject();
                stat.add("Today", flowStatistic(today));
                stat.add("Month", flowStatistic(month));
                stat.add("Thirdparty", flowStatistic(external));
                return ok(stat);
            }
            case "wxopen/getmpcode": {
                // The mini program code the app shows for a page (type) and its scene (data): here a QR
                // code of the two, stored as a picture and answered by its address.
                String scene = firstNonEmpty(param(params, "type"), "") + ":" + firstNonEmpty(param(params, "data"), "");
                try {
                    com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                            .encode(scene, com.google.zxing.BarcodeFormat.QR_CODE, 120, 120);
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(),
                            java.awt.image.BufferedImage.TYPE_INT_RGB);
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(image, "png", png);
                    String key = randomHex(8) + ".png";
                    files.put(key, png.toByteArray());
                    return ok(new JsonPrimitive(url() + "/files/" + key));
                } catch (com.google.zxing.WriterException | IOException e) {
                    return fail("小程序码生成失败");
                }
            }
            case "receiptsbonus/drawbonus": {
                // Drawing a bonus marks it drawn (status 2) and read, and answers it with its amount.
                if (session == null) return fail("请先登录");
                for (JsonObject bonus : owned(session, "receiptsbonus", null)) {
                    if (eq(bonus, "Id", param(params, "id"))) {
                        bonus.addProperty("Status", 2);
                        bonus.addProperty("Read", 1);
                        return ok(output(bonus));
                    }
                }
                return fail("红包不存在");
            }
            case "receiptsbonus/getunread": {
                if (session == null) return fail("请先登录");
                JsonObject unread = new JsonObject();
                JsonObject last = null;
                int count = 0;
                for (JsonObject bonus : owned(session, "receiptsbonus", null)) {
                    if (number(bonus, "Read") == 0) {
                        count++;
                        last = bonus;
                    }
                }
                unread.addProperty("Count", count);
                unread.add("Last", last == null ? JsonNull.INSTANCE : output(last));
                return ok(unread);
            }
            case "dividend/dividendlist": {
                // The shop's dividends of the posted app (2, the shop's own, when a dividend names none),
                // action type, promotion and days, newest first; each carries its day's totals over them
                // (the list's day headers read them from the day's first dividend).
                if (session == null) return fail("请先登录");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject d : owned(session, "dividend", "dividend")) {
                    if (firstNonEmpty(str(d, "AppId"), "2").equals(firstNonEmpty(param(params, "appId"), "2"))
                            && in(d, "ActionType", param(params, "actionType")) && in(d, "PromotionId", param(params, "promotionId"))
                            && inPeriod(firstNonEmpty(str(d, "Time"), str(d, "CreateTime")), param(params, "startDate"), param(params, "endDate"))) {
                        list.add(d);
                    }
                }
                list.sort((a, b) -> firstNonEmpty(str(b, "Time"), str(b, "CreateTime")).compareTo(firstNonEmpty(str(a, "Time"), str(a, "CreateTime"))));
                JsonArray rows = new JsonArray();
                for (JsonObject d : page(list, params)) {
                    double afterTax = 0, dividend = 0;
                    int count = 0;
                    for (JsonObject other : list) {
                        if (dayOf(other) == null || !dayOf(other).equals(dayOf(d))) continue;
                        afterTax += number(other, "AfterTaxDividend", "Dividend");
                        dividend += number(other, "Dividend", "AfterTaxDividend");
                        count++;
                    }
                    JsonObject row = output(d);
                    row.addProperty("TotalAfterTaxDividend", afterTax);
                    row.addProperty("TotalDividend", dividend);
                    row.addProperty("TotalCount", count);
                    rows.add(row);
                }
                return ok(rows);
            }
            case "dividend/getstat": {
                // One line per day: the day's dividends added up.
                if (session == null) return fail("请先登录");
                Map<String, double[]> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
                for (JsonObject d : owned(session, "dividend", "dividend")) {
                    String day = dayOf(d);
                    if (day == null) continue;
                    double[] sum = days.computeIfAbsent(day, k -> new double[2]);
                    sum[0] += number(d, "AfterTaxDividend", "Dividend");
                    sum[1]++;
                }
                JsonArray stats = new JsonArray();
                for (Map.Entry<String, double[]> e : days.entrySet()) {
                    JsonObject stat = new JsonObject();
                    stat.addProperty("Date", e.getKey());
                    stat.addProperty("TotalProfit", e.getValue()[0]);
                    stat.addProperty("TotalCount", String.valueOf((int) e.getValue()[1]));
                    stats.add(stat);
                }
                return ok(stats);
            }
            // Order receivables and a day's trade flows, added up from the records the shop holds.
            case "orderv2/getpayfriendstatistic4unpaid":
            case "orderv2/getstaffstatistic4unpaid": {
                // The unpaid orders added up per paying friend (or per staff member), most unpaid first;
                // the ratio is each one's share of all that is unpaid, in percent.
                if (session == null) return fail("请先登录");
                boolean byFriend = action.contains("payfriend");
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                double allUnpaid = 0;
                for (JsonObject order : owned(session, "orderv2", null)) {
                    double unpaid = number(order, "UnpaidAmount");
                    if (unpaid <= 0 || !in(order, "StaffId", param(params, "userIds"))) continue;
                    String id = byFriend ? firstNonEmpty(str(order, "PayFriendId"), str(order, "PayFriendName")) : str(order, "StaffId");
                    JsonObject g = groups.computeIfAbsent(firstNonEmpty(id, ""), k -> new JsonObject());
                    g.addProperty(byFriend ? "FriendId" : "UserId", id);
                    g.addProperty(byFriend ? "FriendName" : "UserName", str(order, byFriend ? "PayFriendName" : "StaffName"));
                    g.addProperty("Count", number(g, "Count") + 1);
                    g.addProperty("Amount", number(g, "Amount") + unpaid);
                    g.addProperty("TotalAmount", number(g, "TotalAmount") + number(order, "Amount"));
                    allUnpaid += unpaid;
                }
                List<JsonObject> sorted = new ArrayList<>(groups.values());
                sorted.sort((a, b) -> Double.compare(number(b, "Amount"), number(a, "Amount")));
                JsonArray stats = new JsonArray();
                int limit = param(params, "limit") == null ? sorted.size() : Integer.parseInt(param(params, "limit"));
                for (JsonObject g : sorted.subList(0, Math.min(limit, sorted.size()))) {
                    double unpaid = number(g, "Amount");
                    g.addProperty("Count", (int) number(g, "Count"));
                    g.addProperty("UnpaidRatio", allUnpaid == 0 ? 0 : unpaid * 100 / allUnpaid);
                    g.addProperty("UnpaidAmount", money(unpaid));
                    g.addProperty("PaidAmount", money(number(g, "TotalAmount") - unpaid));
                    g.addProperty("Amount", money(unpaid));
                    g.addProperty("TotalAmount", money(number(g, "TotalAmount")));
                    stats.add(g);
                }
                return ok(stats);
            }
            case "orderv2/gettotalstatistic4unpaid": {
                if (session == null) return fail("请先登录");
                double total = 0, unpaidOrders = 0, unpaid = 0;
                int count = 0, unpaidCount = 0;
                for (JsonObject order : owned(session, "orderv2", null)) {
                    if (!in(order, "StaffId", param(params, "userIds"))) continue;
                    double amount = number(order, "Amount");
                    total += amount;
                    count++;
                    if (number(order, "UnpaidAmount") > 0) {
                        unpaidOrders += amount;
                        unpaid += number(order, "UnpaidAmount");
                        unpaidCount++;
                    }
                }
                JsonObject stat = new JsonObject();
                stat.addProperty("TotalAmount", money(total));
                stat.addProperty("TotalCount", count);
                stat.addProperty("Amount", money(unpaidOrders));
                stat.addProperty("Count", unpaidCount);
                stat.addProperty("UnpaidAmount", money(unpaid));
                return ok(stat);
            }
            case "orderv2/getstatistic4payfriend": {
                // One paying friend's bills: what they came to, paid and still owe, and the owed share of all that is owed.
                if (session == null) return fail("请先登录");
                double total = 0, paid = 0, unpaid = 0, allUnpaid = 0;
                int count = 0;
                JsonObject stat = new JsonObject();
                for (JsonObject order : owned(session, "orderv2", null)) {
                    allUnpaid += number(order, "UnpaidAmount");
                    if (!eq(order, "PayFriendId", param(params, "friendId"))) continue;
                    stat.addProperty("FriendName", str(order, "PayFriendName"));
                    total += number(order, "Amount");
                    paid += number(order, "PaidAmount");
                    unpaid += number(order, "UnpaidAmount");
                    if (number(order, "UnpaidAmount") > 0) count++;
                }
                stat.addProperty("FriendId", param(params, "friendId"));
                stat.addProperty("Count", count);
                stat.addProperty("Amount", total);
                stat.addProperty("TotalAmount", total);
                stat.addProperty("TotalPaidAmount", paid);
                stat.addProperty("PaidAmount", money(paid));
                stat.addProperty("UnpaidAmount", unpaid);
                stat.addProperty("UnpaidRatio", money(allUnpaid == 0 ? 0 : unpaid * 100 / allUnpaid));
                stat.addProperty("OverdueDays", 0);
                return ok(stat);
            }
            case "orderv2/gettotalstatistic":
            case "orderv2/getstatistic4day":
            case "orderv2/getstatistic4month":
            case "orderv2/getstatistic4year": {
                // The bills made in the posted period (a day, "yyyy-MM" or "yyyy"): their amount, what was paid
                // and their count, in all and split by how they were made: through a receipt card (a store's
                // code, FromType 3 or 4) or by a staff member. Type 1 takes the store bills (of one card when
                // named), type 2 the staff ones (of one member when named). Per day of a month, per month of a
                // year (newest first), per card and per staff member of a day, each with its share of the amount.
                if (session == null) return fail("请先登录");
                String period = firstNonEmpty(param(params, "date"), "");
                String type = firstNonEmpty(param(params, "type"), "0");
                double[] all = new double[4], cards = new double[4], staffs = new double[4];
                Map<String, double[]> byDate = new java.util.TreeMap<>(Collections.reverseOrder());
                Map<String, double[]> byCard = new LinkedHashMap<>(), byStaff = new LinkedHashMap<>();
                Map<String, String> names = new HashMap<>();
                for (JsonObject order : owned(session, "orderv2", null)) {
                    String time = firstNonEmpty(str(order, "CreateTime"), "");
                    boolean byCode = number(order, "FromType") == 3 || number(order, "FromType") == 4;
                    if (!time.startsWith(period) || type.equals("1") && !byCode || type.equals("2") && byCode
                            || !in(order, "ReceiptCardId", param(params, "receiptCardId")) || !in(order, "StaffId", param(params, "userId"))) continue;
                    String card = "card:" + firstNonEmpty(str(order, "ReceiptCardId"), ""), staff = "staff:" + firstNonEmpty(str(order, "StaffId"), "");
                    names.put(card, str(order, "ReceiptCardName"));
                    names.put(staff, str(order, "StaffName"));
                    String date = time.substring(0, action.equals("getstatistic4year") ? 7 : 10);
                    for (double[] sum : new double[][]{all, byCode ? cards : staffs, byDate.computeIfAbsent(date, k -> new double[4]),
                            (byCode ? byCard : byStaff).computeIfAbsent(byCode ? card : staff, k -> new double[4])}) {
                        sum[0]++;
                        sum[1] += number(order, "Amount");
                        sum[2] += number(order, "PaidAmount");
                        sum[3] += number(order, "UnpaidAmount");
                    }
                }
                JsonObject stat = new JsonObject();
                stat.addProperty("TotalAmount", money(all[1]));
                stat.addProperty("TotalPaidAmount", money(all[2]));
                stat.addProperty("TotalCount", (int) all[0]);
                if (action.equals("gettotalstatistic")) {
                    stat.addProperty("ReceiptCardAmount", money(cards[1]));
                    stat.addProperty("ReceiptCardCount", (int) cards[0]);
                    stat.addProperty("StaffAmount", money(staffs[1]));
                    stat.addProperty("StaffCount", (int) staffs[0]);
                } else if (action.equals("getstatistic4day")) {
                    stat.add("ReceiptCards", statisticItems(byCard, names, all[1]));
                    stat.add("Staffs", statisticItems(byStaff, names, all[1]));
                } else {
                    stat.add("Items", statisticItems(byDate, null, all[1]));
                }
                return ok(stat);
            }
            case "tradeflow/getdaystat": {
                // The day comes as "year-month-day", unpadded; one group per channel of that day's flows.
                if (session == null) return fail("请先登录");
                String[] ymd = firstNonEmpty(param(params, "date"), "").split("-");
                if (ymd.length != 3) return fail("日期不正确");
                String day = String.format("%s-%02d-%02d", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
                Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
                double amount = 0, commission = 0;
                int bills = 0;
                for (JsonObject flow : owned(session, "tradeflow", null)) {
                    if (!day.equals(dayOf(flow))) continue;
                    double a = number(flow, "Amount", "TotalAmount"), c = number(flow, "Commission");
                    amount += a;
                    commission += c;
                    bills++;
                    String name = firstNonEmpty(str(flow, "ChannelName"), "");
                    JsonObject g = groups.computeIfAbsent(name, k -> new JsonObject());
                    g.addProperty("GroupId", firstNonEmpty(str(flow, "ChannelGroupId"), ""));
                    g.addProperty("GroupName", name);
                    g.addProperty("Activity", firstNonEmpty(str(flow, "Activity"), "0"));
                    g.addProperty("BillCount", (g.has("BillCount") ? g.get("BillCount").getAsInt() : 0) + 1);
                    g.addProperty("TotalAmount", money((g.has("TotalAmount") ? g.get("TotalAmount").getAsDouble() : 0) + a));
                    g.addProperty("Commission", money((g.has("Commission") ? g.get("Commission").getAsDouble() : 0) + c));
                    g.addProperty("GetAmount", money(g.get("TotalAmount").getAsDouble() - g.get("Commission").getAsDouble()));
                    // the channel's fee rate, from what its flows were charged, and the account, bank,
                    // card and arrival its flows were settled by
                    g.addProperty("CommissionRate", money(g.get("TotalAmount").getAsDouble() == 0 ? 0
                            : g.get("Commission").getAsDouble() * 100 / g.get("TotalAmount").getAsDouble()) + "%");
                    g.addProperty("AccountName", firstNonEmpty(str(flow, "AccountName"), str(g, "AccountName")));
                    g.addProperty("BankName", firstNonEmpty(firstNonEmpty(str(flow, "BankName"), str(flow, "SettleBankName")), str(g, "BankName")));
                    g.addProperty("CardNo", firstNonEmpty(firstNonEmpty(str(flow, "CardNo"), str(flow, "SettleCard")), str(g, "CardNo")));
                    g.addProperty("ArriveType", firstNonEmpty(str(flow, "ArriveType"), str(g, "ArriveType")));
                }
                JsonObject total = new JsonObject();
                total.addProperty("BillCount", String.valueOf(bills));
                total.addProperty("TotalAmount", money(amount));
                total.addProperty("Commission", money(commission));
                total.addProperty("GetAmount", money(amount - commission));
                JsonArray list = new JsonArray();
                for (JsonObject g : groups.values()) list.add(g);
                JsonObject stat = new JsonObject();
                stat.add("Groups", list);
                stat.add("Total", total);
                return ok(stat);
            }
            case "tradeflow/getmonthstat":
            case "tradeflow/getyearstat":
            case "tradeflow/getstaffyearstat": {
                // One line per day of a month, per month of a year, or per staff member of a year, over the
                // shop's flows (of one staff member when named), and the total.
                if (session == null) return fail("请先登录");
                boolean byMonth = action.equals("getyearstat"), byStaff = action.equals("getstaffyearstat");
                String period = byMonth || byStaff ? param(params, "year")
                        : String.format("%s-%02d", param(params, "year"), Integer.parseInt(firstNonEmpty(param(params, "month"), "0")));
                String staffId = param(params, "staffId");
                Map<String, double[]> lines = new java.util.TreeMap<>();
                Map<String, String> staffNames = new HashMap<>();
                double[] total = new double[3];
                for (JsonObject flow : owned(session, "tradeflow", null)) {
                    String day = dayOf(flow);
                    if (day == null || !day.startsWith(period) || (staffId != null && !staffId.equals(str(flow, "StaffId")))) continue;
                    String key = byStaff ? firstNonEmpty(str(flow, "StaffId"), "") : byMonth ? day.substring(5, 7) + "月" : day.substring(8) + "日";
                    if (byStaff) staffNames.put(key, str(flow, "StaffName"));
                    for (double[] sum : new double[][]{lines.computeIfAbsent(key, k -> new double[3]), total}) {
                        sum[0]++;
                        sum[1] += number(flow, "Amount", "TotalAmount");
                        sum[2] += number(flow, "Commission");
                    }
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, double[]> e : lines.entrySet()) {
                    JsonObject line = statLine(e.getValue());
                    if (byStaff) {
                        line.addProperty("GroupId", e.getKey());
                        line.addProperty("GroupName", staffNames.get(e.getKey()));
                    } else {
                        line.addProperty("Date", e.getKey());
                    }
                    list.add(line);
                }
                JsonObject stat = new JsonObject();
                stat.add(byStaff ? "Staffs" : byMonth ? "Months" : "Days", list);
                stat.add("Total", statLine(total));
                return ok(stat);
            }
            case "userpermission/getmodelpermission": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                if (shop == null) return fail(NO_SHOP);
                JsonObject shopPermission = new JsonObject();
                for (String flag : new String[]{"CollectionModuleStatus", "PriceModuleStatus", "CredentialsStatus", "KeyboardCloudModuleStatus"}) {
                    shopPermission.addProperty(flag, (int) number(shop, flag));
                }
                JsonObject user = userOf(shop, str(session, "UserId"));
                JsonObject userPermission = new JsonObject();
                userPermission.addProperty("CollectionPermission", (int) number(user, "CollectionPermission"));
                userPermission.addProperty("PricePermission", (int) number(user, "PricePermission"));
                JsonObject permission = new JsonObject();
                permission.add("ShopPermission", shopPermission);
                permission.add("UserPermission", userPermission);
                return ok(permission);
            }
            case "userpermission/getbasicpermissionbyuser": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                if (shop == null) return fail(NO_SHOP);
                JsonObject user = userOf(shop, firstNonEmpty(param(params, "userId"), str(session, "UserId")));
                JsonObject permission = new JsonObject();
                permission.addProperty("UserId", (long) number(user, "UserId"));
                permission.addProperty("Name", str(user, "Name"));
                permission.addProperty("IsBoss", (int) number(user, "IsBoss"));
                permission.addProperty("PricePermission", (int) number(user, "PricePermission"));
                permission.addProperty("CollectionPermission", (int) number(user, "CollectionPermission"));
                return ok(permission);
            }
            case "shop/openkeyboardcloud": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(firstNonEmpty(param(params, "shopId"), str(session, "ShopId")));
                if (shop == null) return fail(NO_SHOP);
                shop.addProperty("KeyboardCloudModuleStatus", 1);
                changed("userpermission", shop, false);
                return ok(JsonNull.INSTANCE);
            }
            case "shop/applymodule": {
                // Opens the module of this type for the shop: one module record per type, status 1.
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                String type = param(params, "type");
                if (shop == null) return fail(NO_SHOP);
                if (type == null) return fail("模块类型不能为空");
                JsonObject module = null;
                for (JsonObject r : owned(session, "shop", "module")) if (eq(r, "ModuleType", type) && eq(r, "ShopId", str(shop, "ShopId"))) module = r;
                if (module == null) {
                    module = newRecord("shop", "module");
                    own(module, session);
                    module.addProperty("ShopId", Long.parseLong(str(shop, "ShopId")));
                    module.addProperty("ModuleType", Integer.parseInt(type));
                }
                module.addProperty("Status", 1);
                module.addProperty("OpenTime", now());
                module.addProperty("CloseTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                        new java.util.Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
                // module type 1 is the price system (ManagerActivity's closed-module notice)
                if (type.equals("1")) shop.addProperty("PriceModuleStatus", 1);
                changed("userpermission", shop, false);
                return ok(JsonNull.INSTANCE);
            }
            case "shop/getmodules": {
                // The shop's module of each kind in reference.txt: the one applied for, else not opened (-2).
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                if (shop == null) return fail(NO_SHOP);
                JsonArray modules = new JsonArray();
                for (String type : referenceGroup("module").keySet()) {
                    JsonObject module = new JsonObject();
                    module.addProperty("ShopId", Long.parseLong(str(shop, "ShopId")));
                    module.addProperty("ModuleType", Integer.parseInt(type));
                    module.addProperty("Status", -2);
                    for (JsonObject r : owned(session, "shop", "module")) if (eq(r, "ModuleType", type) && eq(r, "ShopId", str(shop, "ShopId"))) module = output(r);
                    modules.add(module);
                }
                return ok(modules);
            }
            case "onlinefile/addfile":
            case "onlinefile/updatefile": {
                // A file keeps the name of the account that added it; a file posted as "name.ext" is
                // listed as "name" with the extension as its FileTypeDat.
                JsonObject answer = generic(controller, action, path, params, session, file);
                JsonObject added = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                if (action.equals("addfile")) added.addProperty("CreatorName", str(account(session), "Name"));
                String name = firstNonEmpty(str(added, "Name"), "");
                if (name.lastIndexOf('.') > 0 && !eq(added, "FileType", "0")) {
                    if (str(added, "FileTypeDat") == null) added.addProperty("FileTypeDat", name.substring(name.lastIndexOf('.') + 1));
                    added.addProperty("Name", name.substring(0, name.lastIndexOf('.')));
                }
                answer.add("data", output(added));
                return answer;
            }
            case "onlinefile/getfiles": {
                // The files of the folder posted (none: the top level) in the status posted and of the
                // types posted, newest first, a page at a time; a file is shown from its own address.
                String parent = firstNonEmpty(param(params, "parentGuid"), "");
                String status = param(params, "status");
                Set<String> types = param(params, "types") == null ? null : split(param(params, "types"));
                List<JsonObject> files = owned(session, controller, null);
                List<JsonObject> list = new ArrayList<>();
                for (int i = files.size() - 1; i >= 0; i--) {
                    JsonObject f = files.get(i);
                    if (parent.equals(firstNonEmpty(str(f, "ParentGuid"), "")) && (status == null || status.equals(firstNonEmpty(str(f, "Status"), "1")))
                            && (types == null || types.contains(str(f, "FileType")))) list.add(f);
                    if (str(f, "Url") != null) f.addProperty("ShowUrl", str(f, "Url"));
                }
                return ok(outputList(page(list, params)));
            }
            case "onlinefile/movefile": {
                // The file goes into the folder posted (none: the top level); a file of the same name
                // and type there is replaced by it.
                if (session == null) return fail("请先登录");
                List<JsonObject> files = owned(session, controller, null);
                JsonObject moved = byId(files, firstNonEmpty(param(params, "guid"), ""));
                if (moved == null) return fail("文件不存在");
                String parent = firstNonEmpty(param(params, "newParentGuid"), "");
                for (JsonObject f : files) {
                    if (f != moved && parent.equals(firstNonEmpty(str(f, "ParentGuid"), "")) && eq(f, "Name", str(moved, "Name"))
                            && eq(f, "FileType", str(moved, "FileType"))) {
                        records(controller).remove(f);
                        changed(controller, f, true);
                    }
                }
                moved.addProperty("ParentGuid", parent);
                moved.addProperty("UpdateTime", now());
                changed(controller, moved, false);
                return ok(JsonNull.INSTANCE);
            }
            case "onlinefile/getfilestatus": {
                // A stored file is indexed for search at once.
                JsonArray states = new JsonArray();
                String posted = param(params, "guids");
                Set<String> guids = posted == null ? new HashSet<>() : split(posted);
                for (JsonObject r : owned(session, "onlinefile", null)) {
                    if (!guids.contains(str(r, "Guid"))) continue;
                    JsonObject state = new JsonObject();
                    state.addProperty("Guid", str(r, "Guid"));
                    state.addProperty("SearchStatus", 1);
                    states.add(state);
                }
                return ok(states);
            }
            case "onlinefile/getsheetimage": {
                // The picture of a spreadsheet's sheet is rendered by the backend:
                // a record addRecord(mobile, "SheetImage", "sheetimage", "FileGuid", guid, "SheetId", id, "Url", url).
                if (session == null) return fail("请先登录");
                for (JsonObject r : owned(session, "sheetimage", null)) {
                    if (eq(r, "FileGuid", param(params, "fileGuid")) && eq(r, "SheetId", param(params, "sheetId"))) return ok(new JsonPrimitive(str(r, "Url")));
                }
                // (a sheet the backend can't render: the screen shows the data of the answer)
                JsonObject none = fail("该工作表暂无图片");
                none.addProperty("data", "该工作表暂无图片");
                return none;
            }
            case "quickreplycategory/reset": {
                // Back to the default categories: the shop's own ones are dropped.
                if (session == null) return fail("请先登录");
                List<JsonObject> own = owned(session, "quickreplycategory", null);
                records("quickreplycategory").removeAll(own);
                for (JsonObject r : own) changed("quickreplycategory", r, true);
                return ok(JsonNull.INSTANCE);
            }
            case "user/checkinvitercode": {
                // An inviter code is an account's invite code, a shop's code or an account's mobile.
                String code = param(params, "inviterCode");
                return code != null && inviterByCode(code) != null ? ok(new JsonPrimitive(1)) : fail("邀请码不存在");
            }
            // The account's invitation: its invite code, a sign-up page with the code, and the share
            // texts and platforms of reference "share".
            case "invite/getshareinfo": {
                if (session == null) return fail("请先登录");
                JsonObject account = account(session);
                String code = str(account, "InviteCode");
                String name = firstNonEmpty(str(account, "IdName"), str(account, "Name"));
                JsonObject share = new JsonObject();
                share.addProperty("Name", name);
                share.addProperty("Avatar", str(account, "Avatar"));
                share.addProperty("InviteCode", code);
                try {
                    share.addProperty("Title", java.net.URLEncoder.encode(reference.get("share.title").replace("{name}", name), "UTF-8"));
                    share.addProperty("Content", java.net.URLEncoder.encode(reference.get("share.content").replace("{code}", code), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                share.addProperty("ShareUrl", url() + "/invite?code=" + code);
                JsonArray platforms = new JsonArray();
                for (String p : reference.get("share.platform").split(" ")) platforms.add(p);
                share.add("Platform", platforms);
                return ok(share);
            }
            // Message centre: the messages are records the backend makes (addRecord "push",
            // kind "message", with CategoryId, TemplateId, Title, Params); a group per category holds the
            // last message and the count not yet read, names from reference.txt; a category's page holds
            // its msgCnt latest messages before lastId, oldest first, and marks them read.
            case "push/getmsggroups": {
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                for (JsonObject m : owned(session, "push", "message")) {
                    String category = str(m, "CategoryId");
                    JsonObject g = groups.get(category);
                    if (g == null) {
                        g = new JsonObject();
                        g.addProperty("CategoryId", Integer.parseInt(category));
                        g.addProperty("CategoryName", reference.get("msgcategory." + category));
                        g.addProperty("UnreadCnt", 0);
                        groups.put(category, g);
                    }
                    g.addProperty("Content", str(m, "Title"));
                    g.addProperty("LastTime", str(m, "CreateTime"));
                    if (!m.has("_read")) g.addProperty("UnreadCnt", g.get("UnreadCnt").getAsInt() + 1);
                }
                JsonArray list = new JsonArray();
                for (JsonObject g : groups.values()) list.add(g);
                return ok(list);
            }
            case "push/getmessagesbycategory": {
                List<JsonObject> messages = owned(session, "push", "message");
                String lastId = param(params, "lastId");
                int count = Integer.parseInt(firstNonEmpty(param(params, "msgCnt"), "10"));
                JsonArray list = new JsonArray();
                for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
                    JsonObject m = messages.get(i);
                    if (!eq(m, "CategoryId", param(params, "categoryId"))
                            || lastId != null && m.get("Id").getAsLong() >= Long.parseLong(lastId)) continue;
                    m.addProperty("_read", true);
                    JsonObject out = output(m);
                    out.add("MessageId", m.get("Id"));
                    JsonArray older = new JsonArray();
                    older.add(out);
                    older.addAll(list);
                    list = older;
                }
                return ok(list);
            }
            case "friendv2/addintelnalfriend": {
                // An internal customer is a friend of the shop at once, going by its own id; it has no
                // shop of its own, so the name the shop typed is its shop name in the lists.
                JsonObject answer = generic(controller, action, path, params, session, file);
                JsonObject friend = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                friend.add("FriendId", friend.get("Id"));
                friend.addProperty("IsFriend", 1);
                friend.add("ShopName", friend.get("RemarkName"));
                answer.add("data", output(friend));
                return answer;
            }
            case "friendv2/addfriendbyopenid": {
                // A viewer added from its page is a friend of the shop at once, going by the viewer's
                // open id, under the name and in the group posted (a new one each time, as a confirmed request).
                if (session == null) return fail("请先登录");
                JsonObject friend = newRecord(controller, "friend");
                own(friend, session);
                friend.add("FriendId", friend.get("Id"));
                friend.addProperty("IsFriend", 1);
                for (String key : new String[]{"remarkName", "nickName", "openId", "logo", "groupGUID"}) friend.addProperty(capitalize(key), param(params, key));
                friend.add("ShopName", friend.get("RemarkName"));
                changed(controller, friend, false);
                return ok(output(friend));
            }
            case "friend/getfriendbymobile":
            case "friend/getfriendbyshopid": {
                // A shop looked up by its boss's mobile or by its id (a POS recommender): the shop, its boss and area.
                if (session == null) return fail("请先登录");
                JsonObject shop = null;
                if (param(params, "shopId") != null) {
                    shop = shopById(param(params, "shopId"));
                } else if (param(params, "mobile") != null && findAccount(param(params, "mobile")) != null) {
                    shop = shopsOf(findAccount(param(params, "mobile"))).get(0);
                }
                if (shop == null) return fail("用户不存在");
                JsonObject boss = null;
                for (JsonObject a : records("account")) if (eq(a, "AccountId", str(shop, "AccountId"))) boss = a;
                JsonObject friend = output(shop);
                friend.addProperty("UserName", firstNonEmpty(str(boss, "IdName"), str(boss, "Name")));
                friend.addProperty("Mobile", str(boss, "Mobile"));
                friend.addProperty("AreaName", firstNonEmpty(str(shop, "AreaName"), str(shop, "Area")));
                return ok(friend);
            }
            case "friendv2/updatefriendremark": {
                // Renaming a customer renames it in the lists too, as the name given when it was
                // added or confirmed is. The answer carries no data: the rename screen reads the
                // data of its answer as a list row.
                JsonObject answer = generic(controller, action, path, params, session, file);
                JsonObject friend = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                friend.add("ShopName", friend.get("RemarkName"));
                answer.add("data", JsonNull.INSTANCE);
                return answer;
            }
            // A customer's detail: the shop's friend by its id, or a request to the shop by its log id,
            // a friend once confirmed (IsFriend, LogStatus 1); it goes by the name the shop gave it,
            // else by its shop's name, and names the group it is in.
            case "friendv2/getshopdetail": {
                if (session == null) return fail("请先登录");
                JsonObject detail = null;
                if (param(params, "logId") != null) {
                    for (JsonObject log : owned(session, "friendlog", "log")) {
                        if (!eq(log, "LogId", param(params, "logId"))) continue;
                        detail = output(log);
                        int status = (int) number(log, "Status");
                        detail.addProperty("LogStatus", status);
                        detail.addProperty("IsFriend", status == 1 ? 1 : 0);
                        if (log.has("RemarkShopName")) detail.add("RemarkName", log.get("RemarkShopName"));
                    }
                } else {
                    for (JsonObject friend : owned(session, controller, null)) if (eq(friend, "FriendId", param(params, "friendId"))) detail = output(friend);
                }
                if (detail == null) return fail("客户不存在");
                if (str(detail, "RemarkName") == null) detail.add("RemarkName", detail.get("ShopName"));
                return ok(withGroupName(session, detail));
            }
            case "friendv2/updatefriendgroup": {
                // The customer named (by its friend id, or by the request it came from) goes into the group posted.
                if (session == null) return fail("请先登录");
                JsonObject log = null;
                for (JsonObject r : owned(session, "friendlog", "log")) if (eq(r, "LogId", param(params, "logId"))) log = r;
                for (JsonObject friend : owned(session, controller, null)) {
                    if (eq(friend, "FriendId", param(params, "friendId")) || log != null && eq(friend, "FriendShopId", str(log, "ShopId"))) {
                        friend.addProperty("GroupGUID", param(params, "groupGUID"));
                        friend.addProperty("UpdateTime", now());
                        changed(controller, friend, false);
                        return ok(JsonNull.INSTANCE);
                    }
                }
                return fail("客户不存在");
            }
            case "friendv2/getpricefriend": {
                JsonObject answer = generic(controller, action, path, params, session, file);
                for (JsonElement friend : answer.getAsJsonArray("data")) withGroupName(session, friend.getAsJsonObject());
                return answer;
            }
            case "friendlog/updateremarkshopname": {
                // The name the shop gives a request's shop. The answer carries no data: the rename
                // screen reads the data of its answer as a list row.
                if (session == null) return fail("请先登录");
                for (JsonObject log : owned(session, controller, "log")) {
                    if (!eq(log, "LogId", param(params, "logId"))) continue;
                    log.addProperty("RemarkShopName", param(params, "remarkShopName"));
                    changed(controller, log, false);
                    return ok(JsonNull.INSTANCE);
                }
                return fail("申请记录不存在");
            }
            // A friend request (AddLog) is the shop's it names (shopId): kept for that shop, pending
            // (Status 0), with who asks (the requester's shop, user and name) as the shop's request list reads it.
            case "friendlog/addlog": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(param(params, "shopId"));
                if (shop == null) return fail(NO_SHOP);
                JsonObject from = shopOf(session), requester = account(session);
                JsonObject log = newRecord(controller, "log");
                own(log, session);
                log.addProperty("LogId", str(log, "Id"));
                log.addProperty("Remark", param(params, "remark"));
                log.addProperty("Status", 0);
                log.addProperty("AddTime", str(log, "CreateTime"));
                log.addProperty("BindNickName", str(requester, "Name"));
                log.add("BindLogo", requester.get("Avatar"));
                log.add("ShopId", from.get("ShopId"));
                log.add("ShopName", from.get("ShopName"));
                log.add("MerchantType", from.get("MerchantType"));
                log.add("CredentialsStatus", from.get("CredentialsStatus"));
                log.addProperty("UserId", Long.parseLong(str(session, "UserId")));
                log.addProperty("UserName", str(requester, "Name"));
                log.addProperty("Mobile", str(requester, "Mobile"));
                log.add("OwnerShopId", shop.get("ShopId"));
                addressTo(log, shop, null);
                changed(controller, log, false);
                return ok(output(log));
            }
            // Confirming a request: the log is added (Status 1) by the signed-in user, and the requester
            // becomes a friend of the shop under the confirmed name, in the group posted.
            case "friendlog/confirmlog": {
                if (session == null) return fail("请先登录");
                JsonObject log = null;
                for (JsonObject r : owned(session, controller, "log")) if (eq(r, "LogId", param(params, "logId"))) log = r;
                if (log == null) return fail("申请记录不存在");
                log.addProperty("Status", 1);
                log.addProperty("ConfirmTime", now());
                log.addProperty("ConfirmUserId", str(session, "UserId"));
                log.addProperty("ConfirmUserName", str(account(session), "Name"));
                log.addProperty("GroupGUID", param(params, "groupGUID"));
                changed(controller, log, false);
                JsonObject friend = newRecord("friendv2", "friend");
                own(friend, session);
                friend.add("FriendId", friend.get("Id"));
                friend.addProperty("IsFriend", 1);
                friend.add("ShopName", log.has("RemarkShopName") ? log.get("RemarkShopName") : log.get("ShopName"));
                for (String key : new String[]{"RemarkShopName", "BindNickName", "BindLogo", "UserId", "UserName", "Mobile", "GroupGUID"}) {
                    if (log.has(key)) friend.add(key.equals("RemarkShopName") ? "RemarkName" : key, log.get(key).deepCopy());
                }
                friend.add("FriendShopId", log.get("ShopId"));
                changed("friendv2", friend, false);
                return ok(output(log));
            }
            case "friendinvitelink/addlink": {
                // Each AddLink makes a new link (the group it names is no link of its own); a link keeps
                // when it was made (ATime) and by whom (the account's mobile).
                Map<String, String> linkParams = new LinkedHashMap<>(params);
                String group = linkParams.remove("groupGuid");
                JsonObject answer = generic(controller, action, path, linkParams, session, file);
                JsonObject link = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                link.addProperty("GroupGuid", group);
                link.addProperty("ATime", str(link, "CreateTime"));
                link.addProperty("CreateUserName", str(account(session), "Mobile"));
                answer.add("data", output(link));
                return answer;
            }
            // Collecting payments.
            case "paychannel/barcodepaystatus": {
                // 1 when the shop may take a payer's code: its BarcodePayStatus flag.
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                if (shop == null) return fail(NO_SHOP);
                return ok(scalar(path, shop.get("BarcodePayStatus")));
            }
            case "order/getsaleamountlimit": {
                // The amounts a bill may have: the shop's limits.
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                if (shop == null) return fail(NO_SHOP);
                JsonObject limit = new JsonObject();
                limit.add("MinAmount", shop.get("SaleMinAmount"));
                limit.add("MaxAmount", shop.get("SaleMaxAmount"));
                limit.addProperty("ErrorText", "金额需在" + str(shop, "SaleMinAmount") + "至" + str(shop, "SaleMaxAmount") + "元之间");
                return ok(limit);
            }
            case "collectionchannel/getrates": {
                // The collection fee texts (reference data).
                JsonObject rates = new JsonObject();
                for (Map.Entry<String, String> e : referenceGroup("rates").entrySet()) rates.addProperty(e.getKey(), e.getValue());
                return ok(rates);
            }
            case "orderv2/create": {
                // A new bill: its own id and guid as OrderId/OrderGuid unless it names them, unpaid, a pay
                // link from its guid; a blank commission scheme is the default scheme 1 (the payee pays the fee).
                JsonObject answer = generic(controller, action, path, params, session, file);
                JsonObject order = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                order.addProperty("OrderId", firstNonEmpty(str(order, "OrderId"), str(order, "Id")));
                order.addProperty("OrderGuid", firstNonEmpty(str(order, "OrderGuid"), str(order, "Guid")));
                if (!order.has("PayStatus")) order.addProperty("PayStatus", 0);
                // The payer has not opened a new bill yet (the seller's bill list reads it).
                if (!order.has("HasViewLog")) order.addProperty("HasViewLog", "0");
                order.addProperty("ShareUrl", url() + "/pay/order?guid=" + str(order, "Guid"));
                if (firstNonEmpty(str(order, "CommissionScheme"), null) == null) order.addProperty("CommissionScheme", 1);
                // A sale (销售) billed by the signed-in user (账单收款, FromType 1) for the shop, with no bills
                // (payments) yet: what it has been paid, still owes and its status follow from its bills.
                if (session != null) {
                    JsonObject user = userOf(shopOf(session), str(session, "UserId"));
                    order.addProperty("StaffId", str(session, "UserId"));
                    order.addProperty("StaffName", str(user, "Name"));
                    order.addProperty("Creator", str(user, "Name"));
                    order.addProperty("PayeeShopId", str(session, "ShopId"));
                    order.addProperty("PayeeShopName", str(shopOf(session), "ShopName"));
                }
                order.addProperty("TypeName", "销售");
                order.addProperty("FromType", 1);
                order.addProperty("EditVersion", 1);
                order.addProperty("ViewLogCount", 0);
                // no delivery note or pictures yet (/Order/EditLogistics adds them)
                if (!order.has("Logistics")) order.addProperty("Logistics", "");
                if (!order.has("LogisticsPictures")) order.add("LogisticsPictures", new JsonArray());
                billed(order, session);
                // the answer's Amount (the pay code's and the amount pad's) is what the bill asks, less the discount
                JsonObject created = output(order);
                created.addProperty("Amount", number(order, "UnpaidAmount"));
                return ok(created);
            }
            case "orderv2/update": {
                // An edited bill takes the posted fields, its next edit version and what follows from them.
                if (session == null) return fail("请先登录");
                JsonObject order = ownOrder(session, param(params, "orderId"));
                if (order == null) return fail(NO_ORDER);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (!e.getKey().equalsIgnoreCase("orderId") && !e.getKey().equalsIgnoreCase("editVersion")) order.add(capitalize(e.getKey()), value(e.getValue()));
                }
                if (param(params, "reducedAmount") == null) order.addProperty("ReducedAmount", 0);
                order.addProperty("EditVersion", (int) number(order, "EditVersion") + 1);
                order.addProperty("UpdateTime", now());
                billed(order, session);
                changed(controller, order, false);
                return ok(JsonNull.INSTANCE);
            }
            case "orderv2/getdetail":
            case "orderv2/getdetail4seller": {
                if (session == null) return fail("请先登录");
                JsonObject order = ownOrder(session, param(params, "orderId"));
                return order == null ? fail(NO_ORDER) : ok(output(order));
            }
            case "orderv2/getlist4seller":
            case "orderv2/getlist4payfriend": {
                // The shop's bills newest first, of the posted staff (userIds), statuses, paying friends,
                // ways made (fromTypes), read state and creation time range; each carries its month's
                // totals over the listed bills (the list's month headers read them from its first bill).
                if (session == null) return fail("请先登录");
                List<JsonObject> list = new ArrayList<>();
                List<JsonObject> mine = owned(session, "orderv2", null);
                for (int i = mine.size() - 1; i >= 0; i--) {
                    JsonObject o = mine.get(i);
                    if (in(o, "StaffId", param(params, "userIds")) && in(o, "Status", param(params, "status"))
                            && in(o, "PayFriendId", firstNonEmpty(param(params, "payFriendIds"), param(params, "friendId")))
                            && in(o, "FromType", param(params, "fromTypes")) && in(o, "HasViewLog", param(params, "hasViewLog"))
                            && inPeriod(str(o, "CreateTime"), param(params, "startTime"), param(params, "endTime"))) {
                        list.add(o);
                    }
                }
                JsonArray rows = new JsonArray();
                for (JsonObject o : page(list, params)) {
                    String month = firstNonEmpty(str(o, "CreateTime"), "").substring(0, 7);
                    double amount = 0, paid = 0, reduced = 0;
                    for (JsonObject other : list) {
                        if (!firstNonEmpty(str(other, "CreateTime"), "").startsWith(month)) continue;
                        amount += number(other, "Amount");
                        paid += number(other, "PaidAmount");
                        reduced += number(other, "ReducedAmount");
                    }
                    JsonObject row = output(o);
                    row.addProperty("Month", month);
                    row.addProperty("MonthAmount", money(amount));
                    row.addProperty("MonthPaidAmount", money(paid));
                    row.addProperty("MonthReducedAmount", money(reduced));
                    rows.add(row);
                }
                return ok(rows);
            }
            case "orderv2/payoffline":
            case "orderv2/updateoffline": {
                // An offline receipt is a bill of the order (PayType 0, recorded by hand: PayStatus 2) of
                // the posted amount, day, note and voucher pictures; an edit replaces the named bill's.
                // It may not be more than the order still owes; "finish" also sets the order complete.
                if (session == null) return fail("请先登录");
                JsonObject order = ownOrder(session, param(params, "orderId"));
                if (order == null) return fail(NO_ORDER);
                JsonObject bill = action.equals("updateoffline") ? billOf(order, param(params, "billId")) : null;
                if (action.equals("updateoffline") && bill == null) return fail("收款记录不存在");
                if (param(params, "reducedAmount") != null) order.addProperty("ReducedAmount", number(params, "reducedAmount"));
                long cents = Math.round(number(params, "amount") * 100);
                long owed = Math.round((number(order, "UnpaidAmount") + (bill == null ? 0 : number(bill, "Amount"))) * 100);
                if (cents <= 0) return fail("请输入本次收款金额");
                if (cents > owed) return fail("收款金额不能大于未收金额");
                if (bill == null) {
                    bill = new JsonObject();
                    bill.addProperty("BillId", String.valueOf(nextId++));
                    bill.addProperty("ATime", now());
                    bills(order).add(bill);
                }
                JsonObject user = userOf(shopOf(session), str(session, "UserId"));
                bill.addProperty("PayType", 0);
                bill.addProperty("PayStatus", 2);
                bill.addProperty("PayChannel", "线下收款");
                bill.addProperty("Amount", cents / 100.0);
                bill.addProperty("PayTime", firstNonEmpty(param(params, "payTime"), today()));
                bill.addProperty("Remark", param(params, "remark"));
                bill.addProperty("PayOperator", str(user, "Name"));
                JsonArray vouchers = new JsonArray();
                String urls = param(params, "urls");
                if (urls != null) {
                    JsonObject voucher = new JsonObject();
                    voucher.addProperty("Id", String.valueOf(nextId++));
                    voucher.addProperty("OrderId", str(order, "OrderId"));
                    voucher.addProperty("AddTime", now());
                    voucher.addProperty("AddUser", str(user, "Name"));
                    voucher.addProperty("AddUserId", str(session, "UserId"));
                    JsonArray images = new JsonArray();
                    for (String u : urls.split(",")) {
                        JsonObject image = new JsonObject();
                        image.addProperty("Id", String.valueOf(nextId++));
                        image.addProperty("VoucherId", str(voucher, "Id"));
                        image.addProperty("Url", u.trim());
                        images.add(image);
                    }
                    voucher.add("Images", images);
                    vouchers.add(voucher);
                }
                bill.add("Vouchers", vouchers);
                bill.addProperty("VouchersCnt", vouchers.size());
                if ("1".equals(param(params, "finish"))) completed(order, session);
                billed(order, session);
                changed(controller, order, false);
                return ok(JsonNull.INSTANCE);
            }
            case "orderv2/canceloffline":
            case "orderv2/updatecompletestatus":
            case "orderv2/cancelcompletestatus":
            case "orderv2/updatereducedamount": {
                // An offline receipt taken back (its bill goes), the order set complete by hand (a bill of
                // PayType 2 says so) or that undone, or its reduction set: no more than it still owes with it.
                if (session == null) return fail("请先登录");
                JsonObject order = ownOrder(session, param(params, "orderId"));
                if (order == null) return fail(NO_ORDER);
                JsonArray bills = bills(order);
                if (action.equals("canceloffline")) {
                    JsonObject bill = billOf(order, param(params, "billId"));
                    if (bill == null || number(bill, "PayType") != 0) return fail("收款记录不存在");
                    bills.remove(bill);
                } else if (action.equals("updatecompletestatus")) {
                    if (number(order, "Status") == 1) return fail("账单已完成");
                    completed(order, session);
                } else if (action.equals("cancelcompletestatus")) {
                    for (JsonElement b : new ArrayList<>(bills.asList())) if (number(b.getAsJsonObject(), "PayType") == 2) bills.remove(b);
                } else {
                    double reduced = number(params, "reducedAmount");
                    if (reduced < 0 || Math.round(reduced * 100) > Math.round((number(order, "UnpaidAmount") + number(order, "ReducedAmount")) * 100)) {
                        return fail("优惠金额不能大于未收金额");
                    }
                    order.addProperty("ReducedAmount", reduced);
                }
                billed(order, session);
                changed(controller, order, false);
                return ok(JsonNull.INSTANCE);
            }
            case "payv2/unifiedorder": {
                // The payer's code (authCode) scanned for a bill of the shop: the payer's wallet pays
                // what the bill asks, the bill is paid and lists the payment. Any other order is one
                // the app pays itself: stored as asked, left unpaid.
                JsonObject bill = param(params, "authCode") == null ? null : ownOrder(session, param(params, "orderId"));
                JsonObject answer = generic(controller, action, path, params, session, file);
                if (bill == null) return answer;
                JsonObject pay = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                double amount = number(bill, "UnpaidAmount");
                pay.addProperty("Amount", money(amount));
                pay.addProperty("PayNo", str(pay, "Guid"));
                pay.addProperty("TradeNum", str(pay, "Id"));
                pay.addProperty("PayeeShopId", str(session, "ShopId"));
                pay.addProperty("Status", 1);
                JsonObject paid = new JsonObject();
                paid.addProperty("BillId", str(pay, "Id"));
                paid.addProperty("Amount", amount);
                paid.addProperty("PayStatus", 1);
                paid.addProperty("PayChannel", "付款码");
                paid.addProperty("PayTime", now());
                paid.addProperty("ATime", now());
                paid.addProperty("PayType", 1);
                bills(bill).add(paid);
                bill.addProperty("PayTime", now());
                billed(bill, session);
                changed("orderv2", bill, false);
                return ok(output(pay));
            }
            case "receiptcard/getcashiercards": {
                // The user's own pay codes, which the backend makes on first use: one where the payee
                // pays the fee (CommissionType 1, the default scheme, as for bills: the default card) and one where
                // the payer does (2); commissionScheme picks one. A posted customer (friendId) has codes of its own.
                if (session == null) return fail("请先登录");
                String friendId = firstNonEmpty(param(params, "friendId"), "");
                List<JsonObject> cards = new ArrayList<>();
                for (JsonObject card : owned(session, "cashiercard", null)) if (friendId.equals(firstNonEmpty(str(card, "FriendId"), ""))) cards.add(card);
                if (cards.isEmpty()) {
                    for (int type = 1; type <= 2; type++) {
                        JsonObject card = newRecord("cashiercard", "cashiercard");
                        own(card, session);
                        card.addProperty("FriendId", friendId);
                        card.addProperty("CommissionType", type);
                        card.addProperty("Title", type == 1 ? "收款方付手续费" : "付款方付手续费");
                        card.addProperty("ShopName", str(shopOf(session), "ShopName"));
                        card.addProperty("IsDefault", type == 1 ? 1 : 0);
                        card.addProperty("QrCodeUrl", url() + "/pay/cashier?guid=" + str(card, "Guid"));
                        cards.add(card);
                    }
                }
                List<JsonObject> picked = new ArrayList<>();
                String scheme = param(params, "commissionScheme");
                for (JsonObject card : cards) if (scheme == null || eq(card, "CommissionType", scheme)) picked.add(card);
                // A refresh issues the picked codes anew: their old addresses no longer pay, nor keep the fee scheme set for them.
                if ("true".equals(param(params, "refresh"))) {
                    for (JsonObject card : picked) {
                        card.remove("CommissionScheme");
                        card.addProperty("Guid", java.util.UUID.randomUUID().toString());
                        card.addProperty("QrCodeUrl", url() + "/pay/cashier?guid=" + str(card, "Guid"));
                    }
                }
                return ok(outputList(picked));
            }
            case "receiptcard/setdefaultcashiercard": {
                // The user's pay code of the posted commission type becomes the default, the others not.
                if (session == null) return fail("请先登录");
                for (JsonObject card : owned(session, "cashiercard", null)) {
                    card.addProperty("IsDefault", eq(card, "CommissionType", param(params, "commissionType")) ? 1 : 0);
                }
                return ok(JsonNull.INSTANCE);
            }
            case "receiptcard/getstaffqrcodecommissionscheme":
            case "receiptcard/setstaffqrcodecommissionscheme": {
                // The fee scheme of the user's pay code with the posted guid: the one set for it, else its CommissionType (1 the payee pays).
                if (session == null) return fail("请先登录");
                JsonObject card = byId(owned(session, "cashiercard", null), firstNonEmpty(param(params, "guid"), ""));
                if (card == null) return fail("收款码不存在");
                if (action.startsWith("set")) card.addProperty("CommissionScheme", param(params, "commissionScheme"));
                return ok(action.startsWith("set") ? JsonNull.INSTANCE : scalar(path, card.has("CommissionScheme") ? card.get("CommissionScheme") : card.get("CommissionType")));
            }
            case "receiptcard/modify": {
                // A card the payer's scan opens: a new card is in use (Status 1) and gets its pay address from its own guid.
                JsonObject answer = generic(controller, action, path, params, session, file);
                JsonElement data = answer.get("data");
                if (!data.isJsonObject() || data.getAsJsonObject().has("Url")) return answer;
                JsonObject card = byId(records(controller), str(data.getAsJsonObject(), "Id"));
                if (!card.has("Status")) card.addProperty("Status", 1);
                card.addProperty("CardGuid", str(card, "Guid"));
                card.addProperty("Url", url() + "/pay/receiptcard?guid=" + str(card, "Guid"));
                return ok(output(card));
            }
            // The red packet totals, added up from the account's red packet flows (FlowType 1 in, 2 spent).
            case "redpacket/stat": {
                if (session == null) return fail("请先登录");
                double total = 0, used = 0;
                for (JsonObject flow : owned(session, "redpacket", "flow")) {
                    if (number(flow, "FlowType") == 1) total += number(flow, "Amount");
                    else if (number(flow, "FlowType") == 2) used += number(flow, "Amount");
                }
                JsonObject stat = new JsonObject();
                stat.addProperty("Total", money(total));
                stat.addProperty("Used", money(used));
                stat.addProperty("Balance", money(total - used));
                return ok(stat);
            }
            // Coupons are stored by addRecord("coupon", ...) with State 1 usable, 2 used, 3 expired.
            case "coupon/getlist": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : owned(session, "coupon", null)) if (eq(r, "State", param(params, "state"))) list.add(r);
                return ok(outputList(page(list, params)));
            }
            case "coupon/getusablecoupons": {
                // Usable: unused coupons whose least trade amount the amount reaches; the other unused ones are disabled.
                double amount = Double.parseDouble(firstNonEmpty(param(params, "amount"), "0"));
                List<JsonObject> able = new ArrayList<>(), disable = new ArrayList<>();
                for (JsonObject r : owned(session, "coupon", null)) {
                    if (eq(r, "State", "1")) (number(r, "MinTradeAmount") <= amount ? able : disable).add(r);
                }
                JsonObject use = new JsonObject();
                use.add("Able", outputList(able));
                use.add("Disable", outputList(disable));
                return ok(use);
            }
            case "coupon/getnewcount": {
                int count = 0;
                for (JsonObject r : owned(session, "coupon", null)) if (eq(r, "State", "1")) count++;
                return ok(new JsonPrimitive(count));
            }
            // An inviter is looked up by mobile: the default (first) shop of that account.
            case "shop/getdefaultshopbymobile": {
                JsonObject account = findAccount(firstNonEmpty(param(params, "mobile"), ""));
                if (account == null || shopsOf(account).isEmpty()) return fail("该手机号未注册");
                return ok(output(shopsOf(account).get(0)));
            }
            // The business directory is everyone's: categories (ParentId 0 = first level) and listed businesses.
            case "businesscategory/getcategories": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : records("businesscategory")) {
                    if (firstNonEmpty(str(r, "ParentId"), "0").equals(firstNonEmpty(param(params, "parentId"), "0"))) list.add(r);
                }
                return ok(outputList(list));
            }
            case "businessshop/getlist":
            case "businessshop/getshops": {
                // Category 0 is every business, -1 the account's favourites, any other one its own
                // businesses; GetShops answers the first count of them.
                String category = firstNonEmpty(param(params, "categoryId"), "0");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : records("businessshop")) {
                    if (category.equals("0") || (category.equals("-1") ? collects(r, session) : eq(r, "BusinessCategory", category))) list.add(r);
                }
                if (action.equals("getshops")) list = list.subList(0, Math.min(list.size(), Integer.parseInt(firstNonEmpty(param(params, "count"), "0"))));
                else list = page(list, params);
                JsonArray shops = new JsonArray();
                for (JsonObject r : list) shops.add(business(r, session));
                return ok(shops);
            }
            case "businessshop/getdetail": {
                for (JsonObject r : records("businessshop")) {
                    if (!eq(r, "Id", param(params, "id"))) continue;
                    if (session != null) session.add("_business", r.get("Id"));
                    return ok(business(r, session));
                }
                return fail("商家不存在");
            }
            // A favourite is the signed-in account's: collecting (isCollect 1) or not marks the business for it.
            case "businessshop/collect": {
                if (session == null) return fail("请先登录");
                for (JsonObject r : records("businessshop")) {
                    if (!eq(r, "Id", param(params, "id"))) continue;
                    if (!r.has("_collectors")) r.add("_collectors", new JsonArray());
                    JsonArray collectors = r.getAsJsonArray("_collectors");
                    collectors.remove(new JsonPrimitive(str(session, "AccountId")));
                    if ("1".equals(param(params, "isCollect"))) collectors.add(str(session, "AccountId"));
                    return ok(JsonNull.INSTANCE);
                }
                return fail("商家不存在");
            }
            // A card's quota at a listed business (bCode) is the business's own limits: SingleQuota and
            // MinAmount a payment, DayNumber payments a card a day (less the card's payments there
            // today), on the business's PayChannelId.
            case "businessshop/getpayquota": {
                if (session == null) return fail("请先登录");
                JsonObject business = null;
                for (JsonObject r : records("businessshop")) if (eq(r, "BCode", param(params, "bCode"))) business = r;
                if (business == null) return fail("商家不存在");
                int used = 0;
                for (JsonObject pay : owned(session, "payv2", null)) {
                    if (eq(pay, "Merchantno", str(business, "BCode")) && eq(pay, "CardId", param(params, "cardId")) && today().equals(dayOf(pay))) used++;
                }
                JsonObject quota = new JsonObject();
                quota.add("PayChannelId", business.get("PayChannelId"));
                quota.addProperty("SingleQuota", number(business, "SingleQuota"));
                quota.addProperty("MinAmount", number(business, "MinAmount"));
                quota.addProperty("DayNumber", Math.max(0, (int) number(business, "DayNumber") - used));
                quota.addProperty("NeedCVV2", (int) number(business, "NeedCVV2"));
                quota.addProperty("AmountTips", "单笔" + money(number(business, "MinAmount")) + "-" + money(number(business, "SingleQuota")) + "元");
                quota.addProperty("ChannelTip", "单笔限额" + money(number(business, "SingleQuota")) + "元，今日还可支付" + quota.get("DayNumber").getAsInt() + "笔");
                return ok(quota);
            }
            // The signed-in shop's standing for the directory: its own status (1 an open shop).
            case "businessshop/getshopstatus": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                return shop == null ? fail(NO_SHOP) : ok(new JsonPrimitive((int) number(shop, "Status")));
            }
            // The red packet a paid purchase order earned (its NewRedPacketAmount) opens once,
            // into the shop's red packet flows; the answer is its amount.
            case "redpacket/open": {
                if (session == null) return fail("请先登录");
                JsonObject order = null;
                for (JsonObject r : owned(session, "order", null)) if (eq(r, "OrderId", param(params, "orderId"))) order = r;
                if (order == null || number(order, "NewRedPacketAmount") <= 0) return fail("红包不存在");
                if (number(order, "RedPacketOpened") == 1) return fail("红包已领取");
                order.addProperty("RedPacketOpened", 1);
                JsonObject flow = newRecord("redpacket", "redpacketflow");
                own(flow, session);
                flow.addProperty("ShopId", str(session, "ShopId"));
                flow.addProperty("OrderId", str(order, "OrderId"));
                flow.addProperty("PayNo", param(params, "payNo"));
                flow.addProperty("ATime", now());
                flow.addProperty("Amount", money(number(order, "NewRedPacketAmount")));
                changed("redpacket", flow, false);
                return ok(new JsonPrimitive(str(flow, "Amount")));
            }
            // A signed-in user may pay at the listed business last opened (GetDetail) within its
            // hours (UseTime "09:00-21:00", past midnight when it ends before it starts).
            case "businessshop/checkcanbuy": {
                if (session == null) return fail("请先登录");
                JsonObject business = byId(records("businessshop"), firstNonEmpty(str(session, "_business"), ""));
                if (business == null) return fail("商家不存在");
                String[] hours = firstNonEmpty(str(business, "UseTime"), "00:00-24:00").split("-");
                String time = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
                boolean open = hours[0].compareTo(hours[1]) <= 0 ? time.compareTo(hours[0]) >= 0 && time.compareTo(hours[1]) < 0
                        : time.compareTo(hours[0]) >= 0 || time.compareTo(hours[1]) < 0;
                return open ? ok(new JsonPrimitive(true)) : fail("商户营业时间为" + str(business, "UseTime"));
            }
            // A complaint keeps when it was filed (ATime).
            case "complaint/addrecord": {
                JsonObject answer = generic(controller, action, path, params, session, file);
                byId(records(controller), str(answer.getAsJsonObject("data"), "Id")).addProperty("ATime", now());
                return answer;
            }
            // The shop's withdrawal password (set after an SMS code when one is posted) and
            // withdrawals, which take the password and the channel's balance (in cents) into account.
            case "paybankcard/setpaypassword":
            case "syb/modifypassword": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                if (shop == null) return fail(NO_SHOP);
                String code = param(params, "idCode");
                if (code != null && !code.equals(smsCodes.get(firstNonEmpty(param(params, "mobile"), str(account(session), "Mobile"))))) return fail(WRONG_CODE);
                if (param(params, "password") == null) return fail("密码不能为空");
                shop.addProperty("PayPassword", param(params, "password"));
                shop.addProperty("WithdrawPwdStatus", 1);
                shop.addProperty("PayPwdStatus", 1);
                return ok(JsonNull.INSTANCE);
            }
            case "withdraw/apply": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopOf(session);
                if (shop == null) return fail(NO_SHOP);
                if (str(shop, "PayPassword") == null) return fail("请先设置提现密码");
                if (!str(shop, "PayPassword").equals(param(params, "password"))) return fail("提现密码错误");
                JsonObject channel = null;
                for (JsonObject c : owned(session, "withdraw", "withdrawchannel")) if (eq(c, "ChannelId", param(params, "payChannel"))) channel = c;
                if (channel == null) return fail("提现渠道不存在");
                long cents = Math.round(number(params, "amount") * 100);
                if (cents <= 0) return fail("请输入提现金额");
                if (cents > number(channel, "CashBalance")) return fail("可提现余额不足");
                channel.addProperty("CashBalance", (long) number(channel, "CashBalance") - cents);
                JsonObject order = newRecord("withdraw", "withdraworder");
                own(order, session);
                order.addProperty("Amount", cents / 100.0);
                order.addProperty("Commission", 0.0);
                order.addProperty("RealAmount", cents / 100.0);
                order.addProperty("ChannelName", str(channel, "CashTitle"));
                order.addProperty("ChannelCode", str(channel, "ChannelLabel"));
                order.addProperty("ChannelType", str(channel, "ChannelType"));
                order.addProperty("ArriveTime", now());
                // as the withdrawal orders list and the result screen read it: to the shop's card in use
                String cardNo = "", bank = "";
                for (JsonObject c : owned(session, "withdrawcard", null)) if (eq(c, "IsDefault", "1") && str(c, "AccountNo") != null) {
                    cardNo = str(c, "AccountNo");
                    bank = firstNonEmpty(str(c, "BankName"), "");
                }
                order.addProperty("FlowType", str(channel, "CashTitle"));
                order.addProperty("CardNo", cardNo.substring(Math.max(0, cardNo.length() - 4)));
                order.addProperty("BankCard", bank + "(尾号" + str(order, "CardNo") + ")");
                order.addProperty("FlowTime", now());
                order.addProperty("FlowAmount", money(cents / 100.0));
                order.addProperty("FlowStatus", 0);
                order.addProperty("FlowStatusTxt", "处理中");
                changed("withdraw", order, false);
                return ok(output(order));
            }
            case "withdraw/getlist": {
                // the withdrawal orders, newest first (the channels are kept under the same controller)
                List<JsonObject> orders = new ArrayList<>(owned(session, "withdraw", "withdraworder"));
                Collections.reverse(orders);
                return ok(outputList(page(orders, params)));
            }
            // A D0 sub-merchant's balance (yuan in its record) answered in cents, and
            // its withdrawal (amount in cents) taken from it and listed as a withdrawal flow.
            case "merchant/getmchbalance":
            case "withdraw/create": {
                if (session == null) return fail("请先登录");
                JsonObject mch = null;
                for (JsonObject m : owned(session, "merchant", "mch")) if (eq(m, "Id", param(params, "mchId"))) mch = m;
                if (mch == null) return fail("商户不存在");
                long balance = Math.round(number(mch, "Balance") * 100);
                if (action.equals("getmchbalance")) {
                    JsonObject info = new JsonObject();
                    info.addProperty("Balance", balance);
                    info.addProperty("Tips", "D0提现实时到账");
                    return ok(info);
                }
                long cents;
                try {
                    cents = Long.parseLong(firstNonEmpty(param(params, "amount"), "0"));
                } catch (NumberFormatException notAnAmount) {
                    cents = 0;
                }
                if (cents <= 0) return fail("请输入提现金额");
                if (cents > balance) return fail("可提现余额不足");
                mch.addProperty("Balance", (balance - cents) / 100.0);
                JsonObject order = newRecord("withdraw", "withdraworder");
                own(order, session);
                order.addProperty("FlowType", "D0提现");
                order.addProperty("CardNo", str(mch, "CardNo"));
                order.addProperty("FlowTime", now());
                order.addProperty("FlowAmount", money(cents / 100.0));
                order.addProperty("FlowStatus", 0);
                order.addProperty("FlowStatusTxt", "处理中");
                changed("withdraw", order, false);
                return ok(output(order));
            }
            // A scanned receipt code is known by its address's start (reference
            // "qrbrand"); a code's poster is drawn on the stand-in's template picture.
            case "cardpurse/analysis": {
                JsonObject info = new JsonObject();
                info.addProperty("Type", 0);
                String scanned = firstNonEmpty(param(params, "url"), "");
                for (Map.Entry<String, String> e : referenceGroup("qrbrand").entrySet()) {
                    if (!scanned.startsWith(e.getKey())) continue;
                    String[] brand = e.getValue().split("\\|");
                    String code = randomHex(4);
                    info.addProperty("Brand", brand[0]);
                    info.addProperty("Type", Integer.parseInt(brand[1]));
                    info.addProperty("Logo", url() + "/files/unimg.png");
                    info.addProperty("ShortCode", code);
                    info.addProperty("ShortUrl", url() + "/q/" + code);
                }
                return ok(info);
            }
            case "cardpurse/gettemplate": {
                JsonObject template = new JsonObject();
                template.addProperty("Type", param(params, "type"));
                template.addProperty("Brand", param(params, "brand"));
                template.addProperty("Template", url() + "/files/cardpurse-template.png");
                template.addProperty("TitleHeight", 60);
                template.addProperty("QRCodeHeight", 120);
                template.addProperty("QRCodeWidth", 200);
                return ok(template);
            }
            case "cardpurse/addcard":
                // the code is posted as one JSON object under "model": its fields are the card's
                for (Map.Entry<String, JsonElement> f : JsonParser.parseString(firstNonEmpty(param(params, "model"), "{}")).getAsJsonObject().entrySet()) {
                    params.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                }
                params.remove("model");
                // a code the analysis named by its short code keeps the short address made for it
                if (param(params, "shortCode") != null && param(params, "shortUrl") == null) params.put("ShortUrl", url() + "/q/" + param(params, "shortCode"));
                return generic(controller, action, path, params, session, file);
            case "cardpurse/parse": {
                // Pasted bank account text, one item per ";": the card number (digits), the bank
                // (a name from the bank catalogue) and the holder or company name.
                JsonObject card = new JsonObject();
                card.addProperty("Type", "1".equals(param(params, "type")) ? 11 : 12);
                // (posted as a plain form field named "data", the name the request signing also uses)
                for (String part : firstNonEmpty(param(params, "data"), firstNonEmpty(form.get("data"), "")).split(";")) {
                    String item = part.trim();
                    String digits = item.replace(" ", "");
                    if (digits.matches("\\d{12,19}")) {
                        card.addProperty("CardNo", digits);
                        continue;
                    }
                    for (Map.Entry<String, String> e : referenceGroup("bank").entrySet()) {
                        String[] bank = e.getValue().split("\\|");
                        if (!card.has("BankCode") && (item.contains(bank[0]) || item.contains(bank[1]))) {
                            card.addProperty("BankCode", e.getKey());
                            card.addProperty("BankName", bank[0]);
                            card.addProperty("OpeningBank", item);
                        }
                    }
                    if (!item.isEmpty() && !card.has("MerchantName") && !item.equals(str(card, "OpeningBank"))) card.addProperty("MerchantName", item);
                }
                if (!card.has("CardNo")) return fail("无法识别银行账户信息");
                return ok(card);
            }
            case "cardpurse/addbankcard":
            case "cardpurse/updatecard":
                // the account's holder or company name is the merchant name the card purse shows
                if (param(params, "accountName") != null) params.put("merchantName", param(params, "accountName"));
                return generic(controller, action, path, params, session, file);
            // A shop's withdrawal card is in the name of the account's checked identity (the add-card
            // form posts no holder); the shop's first card is its default.
            case "withdrawcard/add": {
                if (session == null) return fail("请先登录");
                if (param(params, "accountName") == null) {
                    if (str(account(session), "IdName") == null) return fail("请先完成实名认证");
                    params.put("accountName", str(account(session), "IdName"));
                }
                boolean hasDefault = false;
                for (JsonObject c : owned(session, "withdrawcard", null)) if (eq(c, "IsDefault", "1") && str(c, "MchId") == null) hasDefault = true;
                JsonObject answer = generic(controller, action, path, params, session, file);
                if (hasDefault || !answer.get("data").isJsonObject()) return answer;
                JsonObject card = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                card.addProperty("IsDefault", 1);
                return ok(output(card));
            }
            case "withdrawcard/setdefault": {
                // One default withdrawal card per shop: the named card.
                if (session == null) return fail("请先登录");
                JsonObject card = null;
                for (JsonObject c : owned(session, "withdrawcard", null)) if (eq(c, "Id", param(params, "cardId"))) card = c;
                if (card == null) return fail("结算卡不存在");
                for (JsonObject c : owned(session, "withdrawcard", null)) c.addProperty("IsDefault", c == card ? 1 : 0);
                return ok(JsonNull.INSTANCE);
            }
            case "withdrawcard/changecardbycardid": {
                // A sub-merchant's withdrawal card in use: the named one among that merchant's cards.
                if (session == null) return fail("请先登录");
                JsonObject card = null;
                for (JsonObject c : owned(session, "withdrawcard", null)) if (eq(c, "Id", param(params, "cardId"))) card = c;
                if (card == null) return fail("结算卡不存在");
                for (JsonObject c : owned(session, "withdrawcard", null)) if (eq(c, "MchId", str(card, "MchId"))) c.addProperty("IsDefault", c == card ? 1 : 0);
                return ok(JsonNull.INSTANCE);
            }
            // An agent's withdrawal card: its bank info record (by AgentShopId), none (null) when it has none.
            case "shopagent/getbankinfo": {
                if (session == null) return fail("请先登录");
                for (JsonObject r : owned(session, controller, "bankinfo")) if (eq(r, "AgentShopId", param(params, "agentShopId"))) return ok(output(r));
                return ok(JsonNull.INSTANCE);
            }
            // An agent's cash-back (yuan) is taken off its profit balance (cents) and listed among the
            // withdrawals, to the agent's card.
            case "shopagent/cashback": {
                if (session == null) return fail("请先登录");
                JsonObject agent = null;
                String cardNo = "";
                for (JsonObject r : owned(session, controller, null)) {
                    if (!eq(r, "AgentShopId", param(params, "agentShopId"))) continue;
                    if ("agent".equals(str(r, "_kind"))) agent = r;
                    else if (str(r, "AccountNo") != null) cardNo = str(r, "AccountNo");
                }
                if (agent == null) return fail("代理商不存在");
                long cents = Math.round(number(params, "amount") * 100);
                JsonObject profit = agent.getAsJsonObject("Profit");
                if (cents <= 0) return fail("请输入提现金额");
                if (cents > number(profit, "ProfitBalance")) return fail("可提现余额不足");
                profit.addProperty("ProfitBalance", (long) number(profit, "ProfitBalance") - cents);
                JsonObject order = newRecord("withdraw", "withdraworder");
                own(order, session);
                order.addProperty("FlowType", "代理商提现");
                order.addProperty("CardNo", cardNo.substring(Math.max(0, cardNo.length() - 4)));
                order.addProperty("FlowTime", now());
                order.addProperty("FlowAmount", money(cents / 100.0));
                order.addProperty("FlowStatus", 0);
                order.addProperty("FlowStatusTxt", "处理中");
                changed("withdraw", order, false);
                return ok(scalarOrNull(path, null));
            }
            case "withdrawcard/getdefault": {
                if (session == null) return fail("请先登录");
                for (JsonObject c : owned(session, "withdrawcard", null)) if (eq(c, "IsDefault", "1")) return ok(output(c));
                return ok(JsonNull.INSTANCE);
            }
            // The shop's bank card (its default withdrawal card) in the bank info form; none yet is null.
            case "bankcard/getbankinfobyshopid": {
                if (session == null) return fail("请先登录");
                for (JsonObject c : owned(session, "withdrawcard", null)) {
                    if (!eq(c, "IsDefault", "1") || str(c, "MchId") != null) continue;
                    JsonObject info = new JsonObject();
                    info.addProperty("bankid", str(c, "Id"));
                    info.addProperty("bankcode", str(c, "BankCode"));
                    info.addProperty("bankname", str(c, "BankName"));
                    info.addProperty("bankaccountno", str(c, "AccountNo"));
                    info.addProperty("bankaccountname", str(c, "AccountName"));
                    info.addProperty("branchno", str(c, "BranchNo"));
                    info.addProperty("BankBranch", str(c, "BankBranch"));
                    info.addProperty("Province", str(c, "Province"));
                    info.addProperty("City", str(c, "City"));
                    info.addProperty("createtime", str(c, "CreateTime"));
                    info.addProperty("isdeleted", 0);
                    return ok(info);
                }
                return ok(JsonNull.INSTANCE);
            }
            // A pay bank card is bound in the name of the account's real-name identity.
            case "paybankcard/bind":
                if (session != null && param(params, "accountName") == null) params.put("accountName", str(account(session), "IdName"));
                return generic(controller, action, path, params, session, file);
            // The small store's products go by ProGuid (their Guid); a list holds one shelf
            // status (1 on sale, -1 in the store room) and tells its whole count as page.total.
            case "product/getlist": {
                List<JsonObject> list = new ArrayList<>();
                List<JsonObject> mine = owned(session, "product", null);
                for (int i = mine.size() - 1; i >= 0; i--) {
                    JsonObject r = mine.get(i);
                    if (!r.has("ProGuid")) r.addProperty("ProGuid", str(r, "Guid"));
                    if (param(params, "status") == null || eq(r, "Status", param(params, "status"))) list.add(r);
                }
                JsonObject answer = ok(outputList(page(list, params)));
                JsonObject page = new JsonObject();
                page.addProperty("total", list.size());
                answer.add("page", page);
                return answer;
            }
            // The credentials of a bank card (bankid) or of the shop: one record, though the action ends in "s".
            case "credentials/getcredentials": {
                JsonObject found = null;
                for (JsonObject r : owned(session, "credentials", null)) if (filterMatches(r, idParams(params))) found = r;
                return ok(found == null ? new JsonObject() : output(found));
            }
            // The signed-in shop's credentials page: a page of the site that names the shop.
            case "credentials/geturl": {
                if (session == null) return fail("请先登录");
                return ok(new JsonPrimitive(url() + "/Credentials/Index.html?shopId=" + str(session, "ShopId")));
            }
            case "product/getdetail": {
                for (JsonObject r : owned(session, "product", null)) if (!r.has("ProGuid")) r.addProperty("ProGuid", str(r, "Guid"));
                return generic(controller, action, path, params, session, file);
            }
            case "product/updatestatus4many": {
                Set<String> guids = split(firstNonEmpty(param(params, "proGuids"), "[]"));
                for (JsonObject r : owned(session, "product", null)) {
                    if (guids.contains(str(r, "Guid"))) {
                        r.addProperty("Status", param(params, "status"));
                        changed(controller, r, false);
                    }
                }
                return ok(JsonNull.INSTANCE);
            }
            // A card's quota on a pay channel is the limits stored on that channel of
            // the shop; a channel the shop does not hold supports no card.
            case "paychannel/getpayquota": {
                if (session == null) return fail("请先登录");
                JsonObject quota = new JsonObject();
                quota.addProperty("IsSupported", 0);
                for (JsonObject c : owned(session, "paychannel", "paychannel")) {
                    if (eq(c, "PayChannelId", param(params, "payChannelId"))) {
                        quota.addProperty("IsSupported", 1);
                        quota.add("AmountLimits", c.get("AmountLimits"));
                        quota.add("NumberLimits", c.get("NumberLimits"));
                    }
                }
                return ok(quota);
            }
            case "card/getcardbycode": {
                // The counter card printed with the scanned code: the card bound under it, else the printed
                // card itself, known by its code and id (CardId) but of no shop yet.
                if (session == null) return fail("请先登录");
                for (JsonObject r : records("card")) if (eq(r, "ShortCode", param(params, "shortCode"))) return ok(output(r));
                JsonObject free = newRecord("card", "card");
                free.addProperty("CardId", str(free, "Id"));
                free.addProperty("ShortCode", param(params, "shortCode"));
                return ok(output(free));
            }
            case "card/setcard": {
                // A card goes by its printed code: binding another code stores another card of the shop.
                if (session == null) return fail("请先登录");
                JsonObject card = null;
                for (JsonObject r : records(controller)) if (eq(r, "ShortCode", param(params, "shortCode"))) card = r;
                if (card == null) {
                    card = newRecord(controller, "card");
                    card.addProperty("CardId", str(card, "Id"));
                }
                if (!card.has("_shop")) own(card, session);
                for (Map.Entry<String, String> e : params.entrySet()) card.addProperty(capitalize(e.getKey()), e.getValue());
                card.addProperty("UpdateTime", now());
                changed(controller, card, false);
                return ok(output(card));
            }
            case "order/editlogistics": {
                // A bill's delivery note and pictures, kept on the bill (/OrderV2) the order id names.
                JsonObject bill = session == null ? null : ownOrder(session, param(params, "orderId"));
                if (bill == null) return generic(controller, action, path, params, session, file);
                bill.addProperty("Logistics", firstNonEmpty(param(params, "logistics"), ""));
                bill.add("LogisticsPictures", value(firstNonEmpty(param(params, "pictures"), "[]")));
                changed("orderv2", bill, false);
                return ok(JsonNull.INSTANCE);
            }
            case "order/create": {
                // An order to the platform (or a collection): its own id as OrderId, its amount as text, unpaid.
                JsonObject answer = generic(controller, action, path, params, session, file);
                JsonObject order = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                order.addProperty("OrderId", str(order, "Id"));
                order.addProperty("OrderGuid", str(order, "Guid"));
                order.addProperty("txtAmount", money(number(order, "Amount")));
                order.addProperty("PayStatus", 0);
                return ok(output(order));
            }
            case "pay/promotionpayv2": {
                // A card payment of one of the shop's orders: through the order's pay channel, else the first
                // one the shop holds for its cards, with an SMS code unless a pay password is set. Nothing is
                // charged: the order stays unpaid.
                if (session == null) return fail("请先登录");
                JsonObject order = orderOf(session, param(params, "orderId"));
                if (order == null) return fail("订单不存在");
                List<JsonObject> channels = owned(session, "paychannel", "paychannel");
                String channel = firstNonEmpty(str(order, "PayChannelId"), channels.isEmpty() ? null : str(channels.get(0), "PayChannelId"));
                if (channel == null) return fail("该卡暂无可用支付通道");
                JsonObject answer = generic(controller, action, path, params, session, file);
                JsonObject pay = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                pay.addProperty("OrderId", str(order, "OrderId"));
                pay.addProperty("PayNo", str(pay, "Guid"));
                pay.addProperty("PayChannelId", channel);
                pay.addProperty("Amount", number(order, "Amount"));
                pay.addProperty("NeedVerifyCode", eq(shopOf(session), "PayPwdStatus", "1") ? 0 : 1);
                pay.addProperty("Status", 0);
                return ok(output(pay));
            }
            case "order/detail":
            case "order/combiningdetail": {
                // A bill made under /OrderV2/Create is read here too, by its id or guid (the payment code's status polling).
                if (session == null) return fail("请先登录");
                JsonObject bill = action.equals("detail") ? ownOrder(session, param(params, "orderId")) : null;
                if (bill != null) return ok(output(bill));
                // An order id the shop holds no order under is answered with the backend's error.
                for (JsonObject r : owned(session, "order", null)) if (matches(r, idParams(params))) return generic(controller, action, path, params, session, file);
                return fail("订单不存在");
            }
            case "payv2/alipay":
            case "payv2/upgradeorderpay": {
                // The order string the Alipay SDK is handed for one of the shop's orders to the platform: its
                // number, amount and product. Nothing is paid here; the order stays unpaid.
                if (session == null) return fail("请先登录");
                JsonObject order = null;
                for (JsonObject r : owned(session, "order allinpay", null)) {
                    if (eq(r, "OrderId", param(params, "orderId")) || eq(r, "Id", param(params, "orderId"))) order = r;
                }
                if (order == null) return fail("订单不存在");
                JsonObject pay = new JsonObject();
                pay.addProperty("OrderId", firstNonEmpty(str(order, "OrderId"), str(order, "Id")));
                pay.addProperty("Amount", number(order, "Amount"));
                pay.addProperty("Status", 0);
                // An Alipay app payment order string is signed and carries app_id, method and
                // biz_content among its fields. This one has only these three fields, unsigned.
                pay.addProperty("PayInfo", "out_trade_no=" + str(pay, "OrderId") + "&total_amount=" + money(number(order, "Amount"))
                        + "&subject=" + firstNonEmpty(str(order, "Product"), ""));
                return ok(pay);
            }
            case "payv2/unifiedpay":
                // No card is charged here: a card payment never completes.
                return fail("支付未完成");
            case "allinpaypos/applytoaudit": {
                // The application goes to audit: the shop's POS status is 1 (审核中) until the backend decides.
                if (session == null) return fail("请先登录");
                JsonObject answer = generic(controller, action, path, params, session, file);
                shopOf(session).addProperty("AllinpayPOSStatus", 1);
                return answer;
            }
            case "allinpaypos/bindmachine":
            case "allinpaypos/applytoreturn":
            case "allinpaypos/canceltoreturn": {
                // A machine activated by its S/N (named by its guid) is in use; one asked back (named by its
                // S/N) is being returned until the request is cancelled. Each step is in the operator log.
                if (session == null) return fail("请先登录");
                JsonObject machine = null;
                for (JsonObject r : owned(session, "allinpaypos", "posmachine")) {
                    if (eq(r, "Guid", param(params, "guid")) || eq(r, "GUID", param(params, "guid"))
                            || param(params, "guid") == null && eq(r, "MachineCode", param(params, "machineCode"))) machine = r;
                }
                if (machine == null) return fail("机具不存在");
                boolean back = action.equals("applytoreturn");
                if (action.equals("bindmachine")) machine.addProperty("MachineCode", param(params, "machineCode"));
                machine.addProperty("Status", back ? 2 : 1);
                machine.addProperty("StatusText", back ? "退还中" : "已激活");
                machine.addProperty("UpdateTime", now());
                JsonObject log = newRecord(controller, "operatorlog");
                own(log, session);
                log.addProperty("Type", back ? 2 : action.equals("bindmachine") ? 1 : 3);
                log.addProperty("TypeText", back ? "申请退还" : action.equals("bindmachine") ? "激活" : "取消退还");
                log.addProperty("Description", str(machine, "MachineName") + " " + str(machine, "MachineCode")
                        + (back ? " " + firstNonEmpty(param(params, "address"), "") : ""));
                log.addProperty("Operator", str(account(session), "Mobile"));
                log.addProperty("ATime", now());
                changed(controller, machine, false);
                return ok(output(machine));
            }
            case "allinpay/getdepositinfo": {
                // The deposit for the number of machines asked: the backend's deposit per machine times the number.
                if (session == null) return fail("请先登录");
                JsonObject deposit = deposit(param(params, "posNumber"));
                return deposit == null ? fail("请选择机具台数") : ok(deposit);
            }
            case "allinpay/createdepositorder": {
                // The deposit order for the machines: the deposit of the number asked, unpaid until the platform is paid.
                if (session == null) return fail("请先登录");
                JsonObject deposit = deposit(param(params, "posNumber"));
                if (deposit == null) return fail("请选择机具台数");
                JsonObject answer = generic(controller, action, path, params, session, file);
                JsonObject order = byId(records(controller), str(answer.getAsJsonObject("data"), "Id"));
                order.addProperty("OrderId", str(order, "Id"));
                order.addProperty("OrderGuid", str(order, "Guid"));
                order.addProperty("Amount", str(deposit, "TotalAmount"));
                order.addProperty("txtAmount", str(deposit, "TotalAmount"));
                order.addProperty("Product", "POS机押金 " + str(deposit, "Number") + "台");
                order.addProperty("PayStatus", 0);
                return ok(output(order));
            }
            case "allinpaypos/getinviter": {
                // The POS recommender the shop bound (AddInviter names the recommender's shop), or none yet.
                if (session == null) return fail("请先登录");
                List<JsonObject> bound = owned(session, "allinpaypos", "inviter");
                JsonObject inviter = bound.isEmpty() ? null : shopById(str(bound.get(bound.size() - 1), "InviterShopId"));
                if (inviter == null) return ok(JsonNull.INSTANCE);
                JsonObject info = new JsonObject();
                for (String key : new String[]{"ShopId", "UserId", "Name", "Mobile"}) info.add(key, inviter.get(key));
                return ok(info);
            }
            // A shop opened from the shop form (/Credentials/AddShop) is kept as the form's record
            // and becomes a new shop of the account under the posted name, of the merchant type the
            // form posted (companyType: 0 individual, 1 small, 2 enterprise), credentials still to be
            // filled in; the answer names it, so that the app switches into it.
            case "credentials/addshop": {
                if (session == null) return fail("请先登录");
                generic(controller, action, path, params, session, file);
                JsonObject shop = createShop(account(session), param(params, "shopName"), Integer.parseInt(firstNonEmpty(param(params, "companyType"), "1")));
                JsonObject made = new JsonObject();
                made.add("ShopId", shop.get("ShopId"));
                made.add("UserId", shop.get("UserId"));
                return ok(made);
            }
            // A shop's application deleted from its credential checklist takes the
            // signed-in account's shop away.
            case "shop/deleteshop": {
                if (session == null) return fail("请先登录");
                JsonObject shop = shopById(param(params, "shopId"));
                if (shop == null || !eq(shop, "AccountId", str(account(session), "AccountId"))) return fail(NO_SHOP);
                records("shop").remove(shop);
                changed(controller, shop, true);
                return ok(JsonNull.INSTANCE);
            }
            // The account a scanned code names, as a helper may serve it: it can be assisted while its first
            // shop's credentials are not approved and no request of this helper waits for it, and bound
            // to the helper while it has no inviter.
            case "assistincredential/getassistantinfo": {
                if (session == null) return fail("请先登录");
                JsonObject customer = accountById(param(params, "accountId"));
                if (customer == null) return fail("账号不存在");
                JsonObject shop = shopsOf(customer).get(0);
                boolean self = eq(customer, "AccountId", str(session, "AccountId")), waiting = false;
                for (JsonObject r : records(controller)) {
                    if (eq(r, "AccountId", str(customer, "AccountId")) && eq(r, "_from_account", str(session, "AccountId")) && eq(r, "Status", "0")) waiting = true;
                }
                JsonObject info = new JsonObject();
                info.add("ShopId", shop.get("ShopId"));
                info.add("AccountId", customer.get("AccountId"));
                info.add("Name", customer.get("Name"));
                info.add("Avatar", customer.get("Avatar"));
                info.addProperty("CanAssistInCredential", !self && !waiting && number(shop, "CredentialsStatus") != 1 ? 1 : 0);
                info.addProperty("CanBindRelation", !self && str(customer, "InviterAccountId") == null ? 1 : 0);
                return ok(info);
            }
            // A helper's assist invitation to an account (Invite, accountId) is that account's: it lists
            // it (InviteeList) with the helper (Helper*), pending (Status 0); the helper lists the accounts
            // it invited (InviteList) by their names. An account the backend does not know keeps it with the helper.
            case "assistincredential/invite": {
                if (session == null) return fail("请先登录");
                JsonObject invitee = accountById(param(params, "accountId"));
                if (invitee == null) return generic(controller, action, path, params, session, file);
                JsonObject helper = account(session);
                JsonObject shop = shopsOf(invitee).isEmpty() ? new JsonObject() : shopsOf(invitee).get(0);
                JsonObject invite = newRecord(controller, "invite");
                own(invite, session);
                invite.addProperty("Type", 1);
                invite.addProperty("Status", 0);
                invite.addProperty("ATime", str(invite, "CreateTime"));
                invite.add("HelperAccountId", helper.get("AccountId"));
                invite.add("HelperName", helper.get("Name"));
                invite.add("HelperAvatar", helper.get("Avatar"));
                invite.add("AccountId", invitee.get("AccountId"));
                invite.add("Name", invitee.get("Name"));
                invite.add("Avatar", invitee.get("Avatar"));
                invite.addProperty("ShopId", str(shop, "ShopId"));
                invite.add("CredentialStatus", shop.get("CredentialsStatus"));
                // an account without an inviter is bound to the helper as well
                if (str(invitee, "InviterAccountId") == null && !eq(invitee, "AccountId", str(helper, "AccountId"))) {
                    invitee.addProperty("InviterAccountId", str(helper, "AccountId"));
                    addInvitee(helper, invitee, "immediate");
                }
                addressTo(invite, null, invitee);
                changed(controller, invite, false);
                return ok(output(invite));
            }
            case "assistincredential/invitelist": {
                if (session == null) return fail("请先登录");
                List<JsonObject> list = new ArrayList<>();
                List<JsonObject> all = records(controller);
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject r = all.get(i);
                    boolean sent = eq(r, "_from_account", str(session, "AccountId"));
                    if (sent || owns(session, r) && !r.has("_from_account")) list.add(r);
                }
                JsonArray invites = outputList(page(list, params));
                // the helper's own rows go by the invited account, not by the helper
                for (JsonElement e : invites) for (String key : new String[]{"HelperAccountId", "HelperName", "HelperAvatar"}) e.getAsJsonObject().remove(key);
                return ok(invites);
            }
            // An account looked up by id (a scanned code): its name and avatar, with the signed-in
            // account's assist request of it when there is one, else no request (Id 0).
            case "account/getaccountbyaccountid": {
                JsonObject account = accountById(param(params, "accountId"));
                if (account == null) return fail("账号不存在");
                JsonObject request = null;
                for (JsonObject r : records("assistincredential")) {
                    if (eq(r, "AccountId", str(account, "AccountId")) && session != null && eq(r, "_from_account", str(session, "AccountId"))) request = r;
                }
                JsonObject answer = request == null ? new JsonObject() : output(request);
                if (request == null) answer.addProperty("Id", 0);
                answer.add("AccountId", account.get("AccountId"));
                answer.add("Name", account.get("Name"));
                answer.add("Avatar", account.get("Avatar"));
                return ok(answer);
            }
            // The customer agreeing to an assist request turns it to agreed (status 1).
            case "assistincredential/agree": {
                for (JsonObject r : records(controller)) if (eq(r, "Id", param(params, "id"))) r.addProperty("Status", 1);
                return generic(controller, action, path, params, session, file);
            }
            // The shop's one notice (kind "notice"): written or rewritten by ModifyNotice with who
            // wrote it and when, deleted by DelNotice; read by the shop, or by a buyer through the
            // shop's share id (sId). None is answered as no data.
            case "priceshopinfo/getnotice": {
                if (session == null) return fail("请先登录");
                JsonObject shop = param(params, "sId") == null ? shopOf(session) : null;
                for (JsonObject s : records("shop")) if (shop == null && "shop".equals(str(s, "_kind")) && eq(s, "SId", param(params, "sId"))) shop = s;
                for (JsonObject r : records(controller)) {
                    if (shop != null && "notice".equals(str(r, "_kind")) && eq(r, "_shop", str(shop, "ShopId"))) return ok(output(r));
                }
                return ok(JsonNull.INSTANCE);
            }
            case "priceshopinfo/modifynotice": {
                if (session == null) return fail("请先登录");
                if (param(params, "content") == null) return fail("请输入提醒内容");
                List<JsonObject> notices = owned(session, controller, "notice");
                JsonObject notice = notices.isEmpty() ? newRecord(controller, "notice") : notices.get(0);
                own(notice, session);
                notice.addProperty("Content", param(params, "content"));
                notice.addProperty("EditTime", now());
                notice.addProperty("Operator", str(userOf(shopOf(session), str(session, "UserId")), "Name"));
                changed(controller, notice, false);
                return ok(JsonNull.INSTANCE);
            }
            case "priceshopinfo/delnotice": {
                if (session == null) return fail("请先登录");
                List<JsonObject> notices = owned(session, controller, "notice");
                records(controller).removeAll(notices);
                for (JsonObject r : notices) changed(controller, r, true);
                return ok(JsonNull.INSTANCE);
            }
            // Each of the four shop info sections is kept in the shop's one info record under
            // the fields /PriceShopInfo/GetShopInfo answers (DescText/DescImages, Contact..., Collection..., AfterSale...).
            case "priceshopinfo/updatedescription":
            case "priceshopinfo/updatecontact":
            case "priceshopinfo/updatecollection":
            case "priceshopinfo/updateaftersale": {
                if (session == null) return fail("请先登录");
                String section = action.equals("updatedescription") ? "Desc" : action.equals("updatecontact") ? "Contact"
                        : action.equals("updatecollection") ? "Collection" : "AfterSale";
                List<JsonObject> infos = owned(session, controller, "shopinfo");
                JsonObject info = infos.isEmpty() ? null : infos.get(0);
                if (info == null) {
                    info = newRecord(controller, "shopinfo");
                    own(info, session);
                }
                info.addProperty(section + "Text", param(params, "text"));
                info.add(section + "Images", value(firstNonEmpty(param(params, "images"), "[]")));
                changed(controller, info, false);
                return ok(JsonNull.INSTANCE);
            }
            case "account/loginout":
            case "user/loginout":
                if (session != null) sessions.remove(str(session, "Token"));
                return ok(JsonNull.INSTANCE);
            default:
                return generic(controller, action, path, params, session, file);
        }
    }

    /** The general rule: writes store or merge a record, reads return the stored ones, deletes take them out. */
    private JsonObject generic(String controller, String action, String path, Map<String, String> params, JsonObject session, byte[] file) {
        List<JsonObject> all = records(controller);
        String noun = noun(controller, action);
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject r : all) if (relates(noun, str(r, "_kind"))) related.add(r);
        Map<String, String> ids = idParams(params);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : related) if (owns(session, r)) mine.add(r);

        if (startsWithAny(action, DELETE_VERBS)) {
            List<JsonObject> pool = related.isEmpty() ? all : related;
            List<JsonObject> gone = new ArrayList<>();
            for (JsonObject r : pool) if (matches(r, ids)) gone.add(r);
            // A delete that names no record removes the shop's one record of its kind (e.g. the shop's notice).
            if (gone.isEmpty() && !namesRecord(controller, ids) && mine.size() == 1) gone.addAll(mine);
            all.removeAll(gone);
            for (JsonObject r : gone) changed(controller, r, true);
            return ok(scalarOrNull(path, null));
        }
        if ((isRead(action) || LIST_PATHS.contains(path)) && file == null) {
            if (LIST_PATHS.contains(path) || (!SCALAR_PATHS.containsKey(path) && looksLikeList(action))) {
                List<JsonObject> list = new ArrayList<>();
                String keyword = keyword(params);
                for (int i = mine.size() - 1; i >= 0; i--) {
                    JsonObject r = mine.get(i);
                    if (filterMatches(r, ids) && (keyword == null || containsText(r, keyword))) list.add(r);
                }
                return ok(outputList(page(list, params)));
            }
            JsonObject found = find(controller, related, all, mine, ids, session);
            if (SCALAR_PATHS.containsKey(path)) {
                if (action.contains("count") || action.contains("cnt")) return ok(scalar(path, new JsonPrimitive(mine.size())));
                return ok(scalarOrNull(path, fieldNamedIn(found, action)));
            }
            return ok(found == null ? new JsonObject() : output(found));
        }

        if ((action.startsWith("sort") || action.equals("updateorder")) && reorder(all, related.isEmpty() ? all : related, params)) {
            return ok(scalarOrNull(path, null));
        }

        // A write: merge into the record it names (by id), or store a new one.
        // (a modify, add, ... that names no record adds one; a create always does: a second bill for the same customer is another bill)
        JsonObject record = action.startsWith("create") || startsWithAny(action, NEW_RECORD_VERBS) && !namesRecord(controller, ids) ? null : find(controller, related, all, mine, ids, session);
        if (record == null) {
            record = newRecord(controller, noun);
            own(record, session);
        }
        record.addProperty("UpdateTime", now());
        String ownIdKey = RECORD_ID_KEYS.get(controller);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase("id") || e.getKey().equalsIgnoreCase("guid") || e.getKey().equalsIgnoreCase(ownIdKey)
                    || CODE_FIELDS.contains(e.getKey().toLowerCase())) continue;
            JsonElement posted = value(e.getValue());
            // The record itself posted as one JSON object under its own name (e.g. "product" to AddProduct).
            if (posted.isJsonObject() && e.getKey().equalsIgnoreCase(noun)) {
                for (Map.Entry<String, JsonElement> f : posted.getAsJsonObject().entrySet()) record.add(capitalize(f.getKey()), f.getValue());
                continue;
            }
            record.add(capitalize(e.getKey()), posted);
            // "newMobile" etc. is the new value of "Mobile"
            if (e.getKey().matches("new[A-Z].*")) record.add(e.getKey().substring(3), value(e.getValue()));
        }
        String fileUrl = null;
        if (file != null) {
            String key = randomHex(8) + ".png";
            files.put(key, file);
            fileUrl = url() + "/files/" + key;
            record.addProperty("Url", fileUrl);
        }
        changed(controller, record, false);
        if (SCALAR_PATHS.containsKey(path)) return ok(scalarOrNull(path, fileUrl == null ? null : new JsonPrimitive(fileUrl)));
        return ok(output(record));
    }

    /**
     * A sort posts the ids in their new order, as a JSON or comma list or as a map of id and position
     * (either way round); lists then answer in that order.
     */
    private static boolean reorder(List<JsonObject> all, List<JsonObject> pool, Map<String, String> params) {
        for (String v : params.values()) {
            List<String> order = new ArrayList<>();
            try {
                JsonElement e = JsonParser.parseString(v);
                if (e.isJsonArray()) {
                    for (JsonElement x : e.getAsJsonArray()) order.add(x.getAsString());
                } else if (e.isJsonObject()) {
                    List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(e.getAsJsonObject().entrySet());
                    boolean keysAreIds = false;
                    for (Map.Entry<String, JsonElement> x : entries) if (byId(pool, x.getKey()) != null) keysAreIds = true;
                    final boolean byKey = keysAreIds;
                    entries.sort((a, b) -> Double.compare(
                            Double.parseDouble(byKey ? a.getValue().getAsString() : a.getKey()),
                            Double.parseDouble(byKey ? b.getValue().getAsString() : b.getKey())));
                    for (Map.Entry<String, JsonElement> x : entries) order.add(byKey ? x.getKey() : x.getValue().getAsString());
                } else {
                    continue;
                }
            } catch (RuntimeException notAnOrder) {
                if (!v.contains(",")) continue;
                order.addAll(Arrays.asList(v.split(",")));
            }
            List<JsonObject> sorted = new ArrayList<>();
            for (String id : order) {
                JsonObject r = byId(pool, id);
                if (r != null && !sorted.contains(r)) sorted.add(r);
            }
            if (sorted.isEmpty()) continue;
            all.removeAll(sorted);
            for (int i = sorted.size() - 1; i >= 0; i--) all.add(sorted.get(i));
            return true;
        }
        return false;
    }

    /** The POS deposit (PosDepositInfo) for a number of machines, from the deposit per machine; null unless a number from 1. */
    private JsonObject deposit(String posNumber) {
        int number;
        try {
            number = Integer.parseInt(posNumber);
        } catch (RuntimeException notANumber) {
            return null;
        }
        if (number < 1) return null;
        Map<String, String> pos = referenceGroup("pos");
        JsonObject deposit = new JsonObject();
        deposit.addProperty("Number", String.valueOf(number));
        deposit.addProperty("Amount", pos.get("deposit"));
        deposit.addProperty("TotalAmount", money(Double.parseDouble(pos.get("deposit")) * number));
        deposit.addProperty("Picture", pos.get("picture"));
        return deposit;
    }

    /** The session's bill (or order) with this order id, id or guid, or null. */
    private JsonObject orderOf(JsonObject session, String orderId) {
        for (JsonObject r : owned(session, "orderv2 order", null)) {
            if (eq(r, "OrderId", orderId) || eq(r, "Id", orderId) || eq(r, "OrderGuid", orderId)) return r;
        }
        return null;
    }

    private static JsonObject byId(List<JsonObject> records, String id) {
        for (JsonObject r : records) if (id.equals(str(r, "Id")) || id.equals(str(r, "Guid"))) return r;
        return null;
    }

    /** Tells the socket (when it runs) that a record of this controller changed. */
    private void changed(String controller, JsonObject record, boolean removed) {
        if (socket != null) socket.changed(controller, record, removed);
    }

    // ---------------------------------------------------------------- orders

    /** The session's bill (/OrderV2) with this order id or guid, or null. */
    private JsonObject ownOrder(JsonObject session, String orderId) {
        for (JsonObject r : owned(session, "orderv2", null)) if (eq(r, "OrderId", orderId) || eq(r, "OrderGuid", orderId)) return r;
        return null;
    }

    /** The order's bills (payments), none at first. */
    private static JsonArray bills(JsonObject order) {
        if (!order.has("Bills") || !order.get("Bills").isJsonArray()) order.add("Bills", new JsonArray());
        return order.getAsJsonArray("Bills");
    }

    /** The order's bill (payment) with this id, or null. */
    private static JsonObject billOf(JsonObject order, String billId) {
        for (JsonElement b : bills(order)) if (eq(b.getAsJsonObject(), "BillId", billId)) return b.getAsJsonObject();
        return null;
    }

    /** The order set complete by the signed-in user: a bill of PayType 2 without an amount. */
    private void completed(JsonObject order, JsonObject session) {
        JsonObject bill = new JsonObject();
        bill.addProperty("BillId", String.valueOf(nextId++));
        bill.addProperty("PayType", 2);
        bill.addProperty("PayStatus", 2);
        bill.addProperty("PayChannel", "设为完成");
        bill.addProperty("Amount", 0);
        bill.addProperty("ATime", now());
        bill.addProperty("PayOperator", str(userOf(shopOf(session), str(session, "UserId")), "Name"));
        bill.add("Vouchers", new JsonArray());
        bill.addProperty("VouchersCnt", 0);
        bills(order).add(bill);
    }

    /**
     * What follows for a bill from what it holds: the paying friend's name (from the shop's friend it
     * names), its commission scheme's name, what its bills paid, what it still owes after its
     * reduction (nothing once set complete), and its status: 0 unpaid, 4 partly paid, 1 complete
     * (paid up or set complete).
     */
    private void billed(JsonObject order, JsonObject session) {
        String friendId = str(order, "PayFriendId");
        for (JsonObject f : owned(session, "friendv2", null)) {
            if (friendId != null && (eq(f, "FriendId", friendId) || eq(f, "Id", friendId))) {
                order.addProperty("PayFriendName", firstNonEmpty(str(f, "ShopName"), firstNonEmpty(str(f, "RemarkName"), str(f, "Name"))));
            }
        }
        order.addProperty("CommissionSchemeName", eq(order, "CommissionScheme", "2") ? "付款方承担手续费" : "收款方承担手续费");
        double paid = 0;
        int vouchers = 0;
        boolean setComplete = false;
        for (JsonElement b : bills(order)) {
            JsonObject bill = b.getAsJsonObject();
            if (number(bill, "PayType") == 2) setComplete = true;
            else paid += number(bill, "Amount");
            vouchers += (int) number(bill, "VouchersCnt");
        }
        double unpaid = setComplete ? 0 : Math.max(0, number(order, "Amount") - number(order, "ReducedAmount") - paid);
        int status = setComplete || unpaid < 0.005 ? 1 : paid > 0 ? 4 : 0;
        order.addProperty("ReducedAmount", new java.math.BigDecimal(money(number(order, "ReducedAmount"))));
        order.addProperty("PaidAmount", new java.math.BigDecimal(money(paid)));
        order.addProperty("UnpaidAmount", new java.math.BigDecimal(money(unpaid)));
        order.addProperty("PayStatus", unpaid < 0.005 ? 1 : 0);
        order.addProperty("Status", status);
        order.addProperty("StatusText", status == 1 ? "已完成" : status == 4 ? "部分付款" : "未付款");
        order.addProperty("VouchersCnt", vouchers);
    }

    /** Statistics lines (StatisticItemInfo) from {count, amount, paid, unpaid} by key: a date, or a card or staff member named in names. */
    private static JsonArray statisticItems(Map<String, double[]> sums, Map<String, String> names, double total) {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            JsonObject item = new JsonObject();
            if (names == null) {
                item.addProperty("Date", e.getKey());
            } else {
                String id = e.getKey().substring(e.getKey().indexOf(':') + 1);
                if (id.matches("\\d+")) item.addProperty("Id", Long.parseLong(id));
                item.addProperty("Name", names.get(e.getKey()));
            }
            item.addProperty("Count", (int) e.getValue()[0]);
            item.addProperty("Amount", money(e.getValue()[1]));
            item.addProperty("PaidAmount", money(e.getValue()[2]));
            item.addProperty("UnpaidAmount", money(e.getValue()[3]));
            item.addProperty("AmountRatio", total == 0 ? 0 : e.getValue()[1] * 100 / total);
            items.add(item);
        }
        return items;
    }

    /** Whether the record's field is one of the posted values (comma separated); true when none is posted. */
    private static boolean in(JsonObject record, String key, String posted) {
        return posted == null || split(posted).contains(str(record, key));
    }

    /**
     * Whether the time ("yyyy-MM-dd HH:mm:ss") lies in the posted range; a bound of a day alone
     * ("yyyy-MM-dd") takes in that whole day. True when no bound is posted.
     */
    private static boolean inPeriod(String time, String start, String end) {
        if (start == null && end == null) return true;
        if (time == null) return false;
        if (start != null && time.substring(0, Math.min(time.length(), start.length())).compareTo(start) < 0) return false;
        return end == null || time.substring(0, Math.min(time.length(), end.length())).compareTo(end) <= 0;
    }

    /** A posted amount, 0 when absent or not a number. */
    private static double number(Map<String, String> params, String name) {
        try {
            return Double.parseDouble(firstNonEmpty(param(params, name), "0").trim());
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- statistics

    /** The home tab's profit header: the shop's dividends (app 2) and the micro-shop ones (other apps), invitee counts. */
    private JsonObject profitStatistics(JsonObject session) {
        double[] own = new double[3], micro = new double[3];
        for (JsonObject d : owned(session, "dividend", "dividend")) {
            double[] sums = firstNonEmpty(str(d, "AppId"), "2").equals("2") ? own : micro;
            addByDay(sums, d, number(d, "AfterTaxDividend", "Dividend"));
        }
        JsonObject shop = shopOf(session);
        JsonObject o = new JsonObject();
        o.addProperty("AccountCount", owned(session, "invite", "immediateaccount").size());
        o.addProperty("CompanyCount", owned(session, "invite", "immediateshop").size());
        o.addProperty("GrandChildrenCount", owned(session, "invite", "grandchildren").size());
        o.addProperty("TotalProfit", money(own[0]));
        o.addProperty("TodayProfit", money(own[1]));
        o.addProperty("YesterdayProfit", money(own[2]));
        o.addProperty("QuqumanTotalProfit", money(micro[0]));
        o.addProperty("QuqumanTodayProfit", money(micro[1]));
        o.addProperty("QuqumanYesterdayProfit", money(micro[2]));
        o.addProperty("ShowMicroShopProfit", shop != null && "true".equals(str(shop, "ShowMicroShopProfit")));
        return o;
    }

    /** The statistics tab: trade amounts, dividends less withdrawals, invitees and what the immediate ones paid. */
    private JsonObject statistics(JsonObject session) {
        double[] profit = new double[3];
        for (JsonObject d : owned(session, "dividend", "dividend")) addByDay(profit, d, number(d, "AfterTaxDividend", "Dividend"));
        double withdrawn = 0;
        for (JsonObject w : owned(session, "withdraw", null)) withdrawn += number(w, "Amount");
        double total = 0, month = 0;
        for (JsonObject f : owned(session, "tradeflow tradeflowv2", null)) {
            total += number(f, "Amount");
            if (dayOf(f) != null && dayOf(f).startsWith(today().substring(0, 7))) month += number(f, "Amount");
        }
        Set<String> children = new HashSet<>();
        List<JsonObject> immediate = owned(session, "invite", "immediateshop");
        for (JsonObject child : immediate) children.add(firstNonEmpty(str(child, "InviteeShopId"), str(child, "ShopId")));
        double childrenPaid = 0, childrenRecharged = 0;
        for (String controller : new String[]{"tradeflow", "tradeflowv2", "fictitious"}) {
            for (JsonObject f : records(controller)) {
                if (!children.contains(str(f, "_shop"))) continue;
                if (controller.equals("fictitious")) childrenRecharged += number(f, "Amount");
                else childrenPaid += number(f, "Amount");
            }
        }
        int grandchildren = owned(session, "invite", "grandchildren").size();
        int accounts = owned(session, "invite", "immediateaccount").size();
        JsonObject o = new JsonObject();
        o.addProperty("ActiveChildrenCount", String.valueOf(immediate.size()));
        o.addProperty("DifActiveChildrenCount", 0);
        o.addProperty("TotalAmount", money(total));
        o.addProperty("MonthAmount", money(month));
        o.addProperty("TotalProfit", money(profit[0]));
        o.addProperty("TodayProfit", money(profit[1]));
        o.addProperty("YesterdayProfit", money(profit[2]));
        o.addProperty("ProfitBalance", money(profit[0] - withdrawn));
        o.addProperty("ProfitChannel", money(profit[0]));
        o.addProperty("ImmediateChildrenPayAmount", money(childrenPaid));
        o.addProperty("ImmediateChildrenRechargeAmount", money(childrenRecharged));
        o.addProperty("ImmediateChildrenCount", String.valueOf(immediate.size() + accounts));
        o.addProperty("GrandchildrenCount", String.valueOf(grandchildren));
        o.addProperty("TotalChildrenCount", String.valueOf(immediate.size() + accounts + grandchildren));
        return o;
    }

    /** The home tab's takings: today's and this month's trade flows, rebates, and today's by staff and by store. */
    private JsonObject receivableStat(JsonObject session) {
        int todayCount = 0;
        double todayAmount = 0, monthAmount = 0, todayRebate = 0, totalRebate = 0;
        Map<String, JsonObject> staffs = new LinkedHashMap<>(), stores = new LinkedHashMap<>();
        for (JsonObject f : owned(session, "tradeflow tradeflowv2", null)) {
            String day = dayOf(f);
            double amount = number(f, "Amount");
            totalRebate += number(f, "Rebate");
            if (day != null && day.startsWith(today().substring(0, 7))) monthAmount += amount;
            if (!today().equals(day)) continue;
            todayCount++;
            todayAmount += amount;
            todayRebate += number(f, "Rebate");
            group(staffs, str(f, "StaffId"), str(f, "StaffName"), amount);
            group(stores, str(f, "StoreId"), str(f, "StoreName"), amount);
        }
        JsonObject o = new JsonObject();
        o.addProperty("TodayCount", todayCount);
        o.addProperty("TodayAmount", todayAmount);
        o.addProperty("MonthAmount", monthAmount);
        o.addProperty("TodayRebate", todayRebate);
        o.addProperty("TotalRebate", totalRebate);
        JsonArray staffList = new JsonArray(), storeList = new JsonArray();
        for (JsonObject g : staffs.values()) staffList.add(g);
        for (JsonObject g : stores.values()) storeList.add(g);
        o.add("Staffs", staffList);
        o.add("Stores", storeList);
        return o;
    }

    /** A flow statistics line (tradeflow.v2.Statistic) from {income, income count, outlay}. */
    private static JsonObject flowStatistic(double[] sum) {
        JsonObject stat = new JsonObject();
        stat.addProperty("Income", money(sum[0]));
        stat.addProperty("IncomeCount", String.valueOf((int) sum[1]));
        stat.addProperty("Outlay", money(sum[2]));
        return stat;
    }

    /** A statistics line: bills, amount, commission and what is left, from {count, amount, commission}. */
    private static JsonObject statLine(double[] sum) {
        JsonObject line = new JsonObject();
        line.addProperty("BillCount", String.valueOf((int) sum[0]));
        line.addProperty("TotalAmount", money(sum[1]));
        line.addProperty("Commission", money(sum[2]));
        line.addProperty("GetAmount", money(sum[1] - sum[2]));
        return line;
    }

    private static void group(Map<String, JsonObject> groups, String id, String name, double amount) {
        if (id == null) return;
        JsonObject g = groups.get(id);
        if (g == null) {
            g = new JsonObject();
            g.addProperty("GroupId", id);
            g.addProperty("GroupName", name);
            g.addProperty("BillCount", 0);
            g.addProperty("TotalAmount", 0);
            groups.put(id, g);
        }
        g.addProperty("BillCount", g.get("BillCount").getAsLong() + 1);
        g.addProperty("TotalAmount", g.get("TotalAmount").getAsDouble() + amount);
    }

    /** sums[0] += amount; sums[1] too when the record is of today, sums[2] when of yesterday. */
    private static void addByDay(double[] sums, JsonObject record, double amount) {
        sums[0] += amount;
        if (today().equals(dayOf(record))) sums[1] += amount;
        if (day(-1).equals(dayOf(record))) sums[2] += amount;
    }

    // ---------------------------------------------------------------- price list

    /** The category tree of the reference data: first levels, each with its second levels under Childrens. */
    private JsonArray priceCategories() {
        Map<String, JsonObject> byGuid = new LinkedHashMap<>();
        JsonArray roots = new JsonArray();
        int n = 0;
        for (Map.Entry<String, String> e : referenceGroup("pricecategory").entrySet()) {
            String[] c = e.getValue().split("\\|", -1);
            JsonObject category = new JsonObject();
            category.addProperty("Id", ++n);
            category.addProperty("Guid", e.getKey());
            category.addProperty("Name", c[0]);
            category.addProperty("Parents", c[1]);
            category.addProperty("Level", c[1].isEmpty() ? "1" : "2");
            category.addProperty("SortNo", String.valueOf(n));
            category.add("Childrens", new JsonArray());
            byGuid.put(e.getKey(), category);
            if (c[1].isEmpty()) roots.add(category);
            else byGuid.get(c[1]).getAsJsonArray("Childrens").add(category);
        }
        return roots;
    }

    /** The posted category guids (a JSON list) as the product answers them: Guid and "first level/second level" name. */
    private JsonArray priceCategoryRefs(String posted) {
        JsonArray refs = new JsonArray();
        JsonElement guids = value(firstNonEmpty(posted, "[]"));
        for (JsonElement g : guids.isJsonArray() ? guids.getAsJsonArray() : new JsonArray()) {
            String guid = g.getAsString();
            String category = reference.get("pricecategory." + guid);
            if (category == null) continue;
            String[] c = category.split("\\|", -1);
            JsonObject ref = new JsonObject();
            ref.addProperty("Guid", guid);
            ref.addProperty("Name", c[1].isEmpty() ? c[0] : reference.get("pricecategory." + c[1]).split("\\|")[0] + "/" + c[0]);
            refs.add(ref);
        }
        return refs;
    }

    /** Whether the product is in the category ("-1": in none), or in a second level of it. */
    private boolean inPriceCategory(JsonObject product, String category) {
        JsonArray refs = product.has("Categorys") ? product.getAsJsonArray("Categorys") : new JsonArray();
        if (category.equals("-1")) return refs.size() == 0;
        for (JsonElement ref : refs) {
            String guid = str(ref.getAsJsonObject(), "Guid");
            String parent = firstNonEmpty(reference.get("pricecategory." + guid), "|").split("\\|", -1)[1];
            if (category.equals(guid) || category.equals(parent)) return true;
        }
        return false;
    }

    private JsonObject priceProduct(JsonObject session, String guid) {
        for (JsonObject p : owned(session, "priceproduct", "product")) if (eq(p, "Guid", guid)) return p;
        return null;
    }

    /** The product's SKUs in the order made; removed ones (no SkuNo) only when asked. */
    private List<JsonObject> productSkus(JsonObject session, JsonObject product, boolean withRemoved) {
        List<JsonObject> skus = new ArrayList<>();
        for (JsonObject s : owned(session, "priceproduct", "sku")) {
            if (eq(s, "PGuid", str(product, "Guid")) && (withRemoved || !firstNonEmpty(str(s, "SkuNo"), "").isEmpty())) skus.add(s);
        }
        return skus;
    }

    /** Posted prices (Id, Name, Price, Tag, TagGuid per price type) as a SKU keeps them. */
    private static JsonArray postedPrices(String posted) {
        JsonArray prices = new JsonArray();
        JsonElement list = value(firstNonEmpty(posted, "[]"));
        if (!list.isJsonArray()) return prices;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            JsonObject price = new JsonObject();
            price.addProperty("PriceTypeId", str(p, "Id"));
            price.addProperty("PriceTypeName", str(p, "Name"));
            price.addProperty("Price", firstNonEmpty(str(p, "Price"), "0"));
            price.addProperty("PriceTag", firstNonEmpty(str(p, "Tag"), ""));
            price.addProperty("PriceTagGuid", firstNonEmpty(str(p, "TagGuid"), ""));
            prices.add(price);
        }
        return prices;
    }

    /** A SKU's prices, one per price type of the shop in the list's order, by the type's present name ("0" where none is kept). */
    private JsonArray skuPrices(JsonObject session, JsonObject sku) {
        JsonArray kept = value(firstNonEmpty(str(sku, "PriceJson"), "[]")).getAsJsonArray();
        JsonArray prices = new JsonArray();
        List<JsonObject> types = owned(session, "pricetype", "pricetype");
        for (int i = types.size() - 1; i >= 0; i--) {
            JsonObject type = types.get(i);
            JsonObject price = null;
            for (JsonElement p : kept) if (eq(p.getAsJsonObject(), "PriceTypeId", str(type, "Guid"))) price = p.getAsJsonObject().deepCopy();
            if (price == null) {
                price = new JsonObject();
                price.addProperty("PriceTypeId", str(type, "Guid"));
                price.addProperty("Price", "0");
                price.addProperty("PriceTag", "");
                price.addProperty("PriceTagGuid", "");
            }
            price.addProperty("PriceTypeName", str(type, "Name"));
            prices.add(price);
        }
        return prices;
    }

    /** A SKU as the app reads it: its prices as the JSON text of PriceJson. */
    private JsonObject skuOutput(JsonObject session, JsonObject sku) {
        JsonObject out = sku.deepCopy();
        out.addProperty("PriceJson", skuPrices(session, sku).toString());
        return output(out);
    }

    /**
     * A product as the lists read it: its SKUs, each with all its prices (Prices) and the price and
     * price tag of the asked price type (else the first one) as PriceJson and PriceTag; the least and
     * most of those prices; its cover (first picture).
     */
    private JsonObject priceProductOutput(JsonObject session, JsonObject product, String priceType) {
        JsonObject out = product.deepCopy();
        JsonArray skus = new JsonArray();
        double min = 0, max = 0;
        for (JsonObject sku : productSkus(session, product, false)) {
            JsonObject s = sku.deepCopy();
            JsonArray prices = skuPrices(session, sku);
            JsonObject chosen = null;
            for (JsonElement p : prices) {
                if (chosen == null && (priceType == null || eq(p.getAsJsonObject(), "PriceTypeId", priceType))) chosen = p.getAsJsonObject();
            }
            s.add("Prices", prices);
            s.addProperty("PriceJson", chosen == null ? "" : str(chosen, "Price"));
            s.addProperty("PriceTag", chosen == null ? "" : str(chosen, "PriceTag"));
            double price = chosen == null ? 0 : number(chosen, "Price");
            if (price > 0) {
                min = min == 0 ? price : Math.min(min, price);
                max = Math.max(max, price);
            }
            skus.add(output(s));
        }
        out.add("Skus", skus);
        out.addProperty("MinPrice", min);
        out.addProperty("MaxPrice", max);
        JsonElement preview = value(firstNonEmpty(str(product, "Preview"), "[]"));
        if (preview.isJsonArray() && preview.getAsJsonArray().size() > 0) out.add("Cover", preview.getAsJsonArray().get(0));
        return output(out);
    }

    /**
     * The shop's shared price list made from its products on the shelf: a category record per first
     * level they are in (its second levels they are in under Childrens), and a snapshot row per
     * product and category with each SKU's first price, price tag and first tag.
     */
    private void publishPriceList(JsonObject session) {
        List<JsonObject> old = new ArrayList<>(owned(session, "priceshare", "category"));
        old.addAll(owned(session, "priceshare", "snapshot"));
        records("priceshare").removeAll(old);
        for (JsonObject r : old) changed("priceshare", r, true);
        Map<String, JsonObject> roots = new HashMap<>();
        List<JsonObject> made = new ArrayList<>();
        for (JsonObject product : owned(session, "priceproduct", "product")) {
            if (!eq(product, "State", "2")) continue;
            JsonObject out = priceProductOutput(session, product, null);
            for (JsonElement ref : out.getAsJsonArray("Categorys")) {
                String guid = str(ref.getAsJsonObject(), "Guid");
                String[] category = reference.get("pricecategory." + guid).split("\\|", -1);
                String rootGuid = category[1].isEmpty() ? guid : category[1];
                JsonObject root = roots.get(rootGuid);
                if (root == null) {
                    root = newRecord("priceshare", "category");
                    own(root, session);
                    root.addProperty("ShopId", str(session, "ShopId"));
                    root.addProperty("Guid", rootGuid);
                    root.addProperty("Name", reference.get("pricecategory." + rootGuid).split("\\|")[0]);
                    root.add("Childrens", new JsonArray());
                    roots.put(rootGuid, root);
                    made.add(root);
                }
                boolean listed = category[1].isEmpty();
                for (JsonElement child : root.getAsJsonArray("Childrens")) listed |= eq(child.getAsJsonObject(), "Guid", guid);
                if (!listed) {
                    JsonObject child = new JsonObject();
                    child.addProperty("Guid", guid);
                    child.addProperty("Name", category[0]);
                    root.getAsJsonArray("Childrens").add(child);
                }
                JsonObject row = newRecord("priceshare", "snapshot");
                own(row, session);
                row.addProperty("ShopId", str(session, "ShopId"));
                row.addProperty("PId", str(product, "Id"));
                row.addProperty("PGuid", str(product, "Guid"));
                row.addProperty("ProductName", str(product, "Name"));
                row.addProperty("Describe", str(product, "Describe"));
                row.addProperty("CGuid", guid);
                row.addProperty("Category", category[0]);
                row.addProperty("RootCGuid", rootGuid);
                row.addProperty("RootCategory", str(root, "Name"));
                JsonArray skus = new JsonArray();
                for (JsonElement s : out.getAsJsonArray("Skus")) {
                    JsonObject sku = s.getAsJsonObject(), shared = new JsonObject();
                    JsonElement tags = value(firstNonEmpty(str(sku, "Tags"), "[]"));
                    shared.addProperty("PGuid", str(product, "Guid"));
                    shared.addProperty("SkuNo", str(sku, "SkuNo"));
                    shared.addProperty("Text", str(sku, "Text"));
                    shared.addProperty("MinPrice", number(sku, "PriceJson"));
                    shared.addProperty("PriceTag", str(sku, "PriceTag"));
                    shared.addProperty("SkuTag", tags.isJsonArray() && tags.getAsJsonArray().size() > 0 ? tags.getAsJsonArray().get(0).getAsString() : "");
                    skus.add(shared);
                }
                row.add("Skus", skus);
                made.add(row);
            }
        }
        for (JsonObject r : made) changed("priceshare", r, false);
    }

    /** The shop's customer groups in their sort order (by SortNo, else as made). */
    private List<JsonObject> priceGroups(JsonObject session) {
        List<JsonObject> groups = new ArrayList<>(owned(session, "pricecustomer", "group"));
        groups.sort((a, b) -> Double.compare(number(a, "SortNo"), number(b, "SortNo")));
        return groups;
    }

    /** The customers and friends of the shop in the group. */
    private List<JsonObject> groupMembers(JsonObject session, JsonObject group) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject r : owned(session, "pricecustomer friendv2", null)) {
            if (r != group && eq(r, "GroupGUID", str(group, "GroupGUID"))) members.add(r);
        }
        return members;
    }

    /** A group as the app reads it: its customer count and the shop's price types, the group's own first and on (Status 1). */
    private JsonObject priceGroupOutput(JsonObject session, JsonObject group) {
        JsonObject out = group.deepCopy();
        out.addProperty("Count", groupMembers(session, group).size());
        JsonArray chosen = group.has("PriceTypes") ? group.getAsJsonArray("PriceTypes") : new JsonArray();
        List<JsonObject> types = owned(session, "pricetype", "pricetype");
        JsonArray priceTypes = new JsonArray();
        for (JsonElement guid : chosen) {
            for (JsonObject t : types) {
                if (eq(t, "Guid", guid.getAsString())) {
                    JsonObject type = output(t);
                    type.addProperty("Status", 1);
                    priceTypes.add(type);
                }
            }
        }
        for (int i = types.size() - 1; i >= 0; i--) {
            if (chosen.contains(new JsonPrimitive(str(types.get(i), "Guid")))) continue;
            JsonObject type = output(types.get(i));
            type.addProperty("Status", 0);
            priceTypes.add(type);
        }
        out.add("PriceTypes", priceTypes);
        return output(out);
    }

    /** A customer with the name of the group it is in. */
    private JsonObject priceCustomerOutput(JsonObject session, JsonObject customer) {
        JsonObject out = customer.deepCopy();
        for (JsonObject g : priceGroups(session)) if (eq(g, "GroupGUID", str(customer, "GroupGUID"))) out.addProperty("GroupName", str(g, "GroupName"));
        return output(out);
    }

    /** A red dot's count: records of its controllers (and kind) that the owner's session may see, made since it was cleared. */
    private int redDotCount(String type, JsonObject owner, JsonObject session) {
        if (owner == null) return 0;
        JsonElement seen = seenDots(owner).get(type);
        long since = seen == null ? 0 : seen.getAsLong();
        for (String[] dot : RED_DOTS) {
            if (!dot[0].equals(type)) continue;
            int count = 0;
            for (JsonObject r : owned(session, dot[1], dot[2])) {
                if (r.has("Id") && r.get("Id").getAsLong() >= since && (!type.equals("NewStaff") || eq(r, "_shop", str(owner, "ShopId")))) count++;
            }
            return count;
        }
        return 0;
    }

    /** The hidden map of red dot -> first record id not yet seen, kept on the account or shop record. */
    private static JsonObject seenDots(JsonObject owner) {
        if (!owner.has("_seen")) owner.add("_seen", new JsonObject());
        return owner.getAsJsonObject("_seen");
    }

    /** Reference data of one group ("setting", "version", "bank"): key -> value, "{domain}" filled in. */
    private Map<String, String> referenceGroup(String group) {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : reference.entrySet()) {
            if (e.getKey().startsWith(group + ".")) values.put(e.getKey().substring(group.length() + 1), e.getValue().replace("{domain}", url()));
        }
        return values;
    }

    /** Whether the signed-in account keeps the listed business among its favourites. */
    private static boolean collects(JsonObject business, JsonObject session) {
        return session != null && business.has("_collectors")
                && business.getAsJsonArray("_collectors").contains(new JsonPrimitive(str(session, "AccountId")));
    }

    /** A listed business as the signed-in account sees it: IsCollect its own favourite mark. */
    private static JsonObject business(JsonObject record, JsonObject session) {
        JsonObject out = output(record);
        out.addProperty("IsCollect", collects(record, session) ? 1 : 0);
        return out;
    }

    /** The session's records of these controllers (space separated) whose kind contains the given one (any kind if null). */
    private List<JsonObject> owned(JsonObject session, String controllers, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (String controller : controllers.split(" ")) {
            for (JsonObject r : records(controller)) {
                String k = str(r, "_kind");
                if ((kind == null || (k != null && k.contains(kind))) && owns(session, r)) list.add(r);
            }
        }
        return list;
    }

    /**
     * Whether the record is the signed-in shop's or account's: the shop and account that stored it,
     * or for a record that keeps no owner (an account, a shop) its own ShopId/AccountId.
     */
    private static boolean owns(JsonObject session, JsonObject record) {
        if (session == null) return true;
        boolean stamped = record.has("_shop") || record.has("_account");
        String shop = stamped ? str(record, "_shop") : str(record, "ShopId");
        String account = stamped ? str(record, "_account") : str(record, "AccountId");
        return eq(session, "ShopId", shop) || eq(session, "AccountId", account);
    }

    /** The customer (as the app reads it) with the name of the shop's customer group its GroupGUID names. */
    private JsonObject withGroupName(JsonObject session, JsonObject customer) {
        for (JsonObject group : owned(session, "pricecustomer", "group")) {
            if (eq(group, "GroupGUID", str(customer, "GroupGUID"))) customer.add("GroupName", group.get("GroupName"));
        }
        return customer;
    }

    /**
     * Makes a record that one shop or account posts for another the named one's (the shop and its
     * account, or the account alone), keeping who posted it in _from_shop/_from_account.
     */
    private static void addressTo(JsonObject record, JsonObject shop, JsonObject account) {
        record.add("_from_shop", record.get("_shop"));
        record.add("_from_account", record.get("_account"));
        record.remove("_shop");
        if (shop != null) record.addProperty("_shop", str(shop, "ShopId"));
        record.addProperty("_account", str(shop != null ? shop : account, "AccountId"));
    }

    /** A session that reads as the shop (its boss), for the reads of what the shop shares; the caller's token stays. */
    private static JsonObject shopSession(JsonObject shop, JsonObject session) {
        JsonObject view = session.deepCopy();
        view.addProperty("ShopId", str(shop, "ShopId"));
        view.addProperty("AccountId", str(shop, "AccountId"));
        view.addProperty("UserId", str(shop, "UserId"));
        return view;
    }

    /**
     * A buyer opening a shop's shared price list: the shop becomes one of the buyer's subscribed
     * shops (kind "subscribeshop"), and the first page of its categories (a view of the cover) or of
     * a category's products (a view of the category) is logged as the shop's view log.
     */
    private void viewShare(JsonObject shop, String action, Map<String, String> params, JsonObject buyer) {
        String latest = "";
        for (String controller : new String[]{"pricesnapshot", "priceshare"}) {
            for (JsonObject r : records(controller)) {
                String time = firstNonEmpty(str(r, "UpdateTime"), firstNonEmpty(str(r, "CreateTime"), ""));
                if (eq(r, "_shop", str(shop, "ShopId")) && (controller.equals("pricesnapshot") || "snapshot".equals(str(r, "_kind"))) && time.compareTo(latest) > 0) latest = time;
            }
        }
        JsonObject subscription = null;
        for (JsonObject r : owned(buyer, "priceshare", "subscribeshop")) if (eq(r, "ShopId", str(shop, "ShopId"))) subscription = r;
        if (subscription == null) {
            subscription = newRecord("priceshare", "subscribeshop");
            own(subscription, buyer);
            subscription.addProperty("ShopId", str(shop, "ShopId"));
            subscription.addProperty("FriendStatus", 0);
        }
        subscription.add("SId", shop.get("SId"));
        subscription.add("ShopName", shop.get("ShopName"));
        subscription.add("LogoName", shop.get("ShopName"));
        subscription.add("Logo", shop.get("Logo"));
        subscription.add("Phone", shop.get("Mobile"));
        subscription.add("Address", shop.get("Address"));
        subscription.addProperty("LatestTime", latest.isEmpty() ? null : latest);

        String category = firstNonEmpty(param(params, "cguid"), param(params, "rootCGuid"));
        boolean cover = action.contains("categor");
        if (!cover && (category == null || !action.startsWith("getsnapshot")) || Integer.parseInt(firstNonEmpty(param(params, "pageIndex"), "1")) > 1) return;
        JsonObject viewer = account(buyer), viewerShop = shopOf(buyer);
        // the same view again in the same minute (a screen reloading) is the one view
        JsonObject last = null;
        for (JsonObject r : records("priceproduct")) {
            if ("viewlog".equals(str(r, "_kind")) && eq(r, "_shop", str(shop, "ShopId")) && eq(r, "ViewerAccountId", str(viewer, "AccountId"))) last = r;
        }
        if (last != null && eq(last, "Type", cover ? "0" : "1") && (cover || eq(last, "CateGuid", category))
                && str(last, "ViewTime").substring(0, 16).equals(now().substring(0, 16))) return;
        JsonObject log = newRecord("priceproduct", "viewlog");
        log.addProperty("_shop", str(shop, "ShopId"));
        log.addProperty("_account", str(shop, "AccountId"));
        log.addProperty("LogId", log.get("Id").getAsLong());
        log.addProperty("Type", cover ? 0 : 1);
        if (!cover) {
            log.addProperty("CateGuid", category);
            for (JsonObject c : records("priceshare")) {
                if (!"category".equals(str(c, "_kind")) || !eq(c, "_shop", str(shop, "ShopId"))) continue;
                if (eq(c, "Guid", category)) log.add("CateName", c.get("Name"));
                JsonElement children = c.get("Childrens");
                if (children != null && children.isJsonArray()) {
                    for (JsonElement child : children.getAsJsonArray()) if (eq(child.getAsJsonObject(), "Guid", category)) log.add("CateName", child.getAsJsonObject().get("Name"));
                }
            }
        }
        log.add("ViewerAccountId", viewer.get("AccountId"));
        log.add("ViewerName", viewer.get("Name"));
        log.add("ViewerOpenName", viewer.get("Name"));
        log.add("ViewerAvatar", viewer.get("Avatar"));
        // a viewer through the app without WeChat goes by its account id
        log.addProperty("ViewerOpenId", firstNonEmpty(str(viewer, "OpenId"), str(viewer, "AccountId")));
        log.addProperty("ViewerShopId", str(viewerShop, "ShopId"));
        log.addProperty("ViewerShopName", str(viewerShop, "ShopName"));
        log.addProperty("ViewTime", str(log, "CreateTime"));
        changed("priceproduct", log, false);
    }

    /** Marks the record as the session's shop's and account's. */
    private static void own(JsonObject record, JsonObject session) {
        if (session == null) return;
        record.addProperty("_shop", str(session, "ShopId"));
        record.addProperty("_account", str(session, "AccountId"));
    }

    /** A new record of the controller with an id, a guid and the time it was made. */
    private JsonObject newRecord(String controller, String kind) {
        JsonObject record = new JsonObject();
        long id = nextId++;
        record.addProperty("Id", id);
        record.addProperty("Guid", java.util.UUID.nameUUIDFromBytes(("" + id).getBytes(StandardCharsets.UTF_8)).toString());
        record.addProperty("CreateTime", now());
        record.addProperty("_kind", kind);
        if (RECORD_ID_KEYS.containsKey(controller)) record.addProperty(RECORD_ID_KEYS.get(controller), id);
        records(controller).add(record);
        return record;
    }

    /** The shop's user with this id: the boss from the shop record, else a staff record of the shop; empty if none. */
    private JsonObject userOf(JsonObject shop, String userId) {
        if (eq(shop, "UserId", userId)) return shop;
        for (JsonObject r : records("shop")) {
            String kind = str(r, "_kind");
            if (kind != null && kind.contains("user") && eq(r, "UserId", userId) && eq(r, "_shop", str(shop, "ShopId"))) return r;
        }
        return new JsonObject();
    }

    /** The shop's staff records (applications and members), oldest first. */
    private List<JsonObject> staffOf(JsonObject shop) {
        List<JsonObject> staff = new ArrayList<>();
        for (JsonObject r : records("shop")) {
            String kind = str(r, "_kind");
            if (kind != null && kind.contains("user") && eq(r, "_shop", str(shop, "ShopId"))) staff.add(r);
        }
        return staff;
    }

    /** One flow permission of a shop user: the boss holds them all, staff those set on (status "1"). */
    private static JsonObject flowAuth(boolean boss, JsonObject set, int type, String id, String name) {
        JsonObject auth = new JsonObject();
        auth.addProperty("Id", id);
        auth.addProperty("Type", type);
        auth.addProperty("Name", name);
        auth.addProperty("Status", boss || "1".equals(str(set, type + ":" + id)) ? 1 : 0);
        return auth;
    }

    /** The first of these fields that holds a number, else 0. */
    private static double number(JsonObject record, String... keys) {
        for (String key : keys) {
            String v = str(record, key);
            if (v == null) continue;
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException notANumber) {
                // try the next field
            }
        }
        return 0;
    }

    private static String money(double amount) {
        return new java.math.BigDecimal(amount).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** The day (yyyy-MM-dd) a record is of: its time, pay time or view time, else when it was stored. */
    private static String dayOf(JsonObject record) {
        for (String key : new String[]{"Time", "PayTime", "ViewTime", "Date", "CreateTime"}) {
            String v = str(record, key);
            if (v != null && v.length() >= 10) return v.substring(0, 10);
        }
        return null;
    }

    private static String today() {
        return day(0);
    }

    private static String day(int offset) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + offset * 24L * 3600 * 1000));
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject findAccount(String mobile) {
        for (JsonObject a : records("account")) if (mobile.equals(str(a, "Mobile"))) return a;
        return null;
    }

    /** Makes an account and its own shop (the account's user is the shop's boss) from the posted mobile. */
    private JsonObject createAccount(String mobile) {
        long accountId = nextId++;
        JsonObject account = new JsonObject();
        account.addProperty("Id", accountId);
        account.addProperty("AccountId", accountId);
        account.addProperty("Mobile", mobile);
        account.addProperty("Name", mobile);
        // the code others sign up with to become its invitees
        account.addProperty("InviteCode", randomHex(3).toUpperCase());
        account.addProperty("_kind", "account");
        records("account").add(account);
        // a shop made at registration is of the backend's default merchant type, 1
        createShop(account, mobile, 1);
        return account;
    }

    /** Makes a new shop of the account under this name and merchant type, the account's user its boss, with a new shop's defaults. */
    private JsonObject createShop(JsonObject account, String shopName, int merchantType) {
        long shopId = nextId++, userId = nextId++;
        JsonObject shop = new JsonObject();
        shop.addProperty("Id", shopId);
        shop.addProperty("ShopId", shopId);
        shop.addProperty("UserId", userId);
        shop.addProperty("AccountId", Long.parseLong(str(account, "AccountId")));
        shop.addProperty("Name", str(account, "Name"));
        shop.addProperty("ShopName", shopName);
        shop.addProperty("Mobile", str(account, "Mobile"));
        shop.addProperty("Code", randomHex(4));
        shop.addProperty("IsBoss", 1);
        shop.addProperty("MerchantType", merchantType);
        shop.addProperty("Status", 1);
        // The boss holds every permission code the app checks (4: customer search).
        JsonArray permissions = new JsonArray();
        permissions.add(4);
        shop.add("PermissionCodes", permissions);
        // What the backend decides for a new shop: collection and price list and barcode pay on, bills of 0.01 to 50000, keyboard cloud off
        // until its introduction is completed, credentials still to be filled in, own profits shown.
        shop.addProperty("CollectionModuleStatus", 1);
        shop.addProperty("PriceModuleStatus", 1);
        shop.addProperty("KeyboardCloudModuleStatus", 0);
        shop.addProperty("BarcodePayStatus", 1);
        shop.addProperty("SaleMinAmount", 0.01);
        shop.addProperty("SaleMaxAmount", 50000);
        shop.addProperty("CredentialsStatus", -2);
        shop.addProperty("ShowMicroShopProfit", false);
        shop.addProperty("CollectionPermission", 1);
        shop.addProperty("PricePermission", 1);
        // The shop's share id and small store product page; purchasing (RechargeStatus 1) stays off until the backend allows it.
        shop.addProperty("SId", randomHex(4));
        shop.addProperty("ProductsUrl", url() + "/shop/products?sid=" + str(shop, "SId"));
        // The shop's own pay address (QrCode), which a counter card bound to it shows as its code.
        shop.addProperty("QrCode", url() + "/pay/shop?code=" + str(shop, "Code"));
        shop.addProperty("_kind", "shop");
        records("shop").add(shop);
        return shop;
    }

    /** The account an inviter code names: its invite code, a shop's code or the account's mobile. */
    private JsonObject inviterByCode(String code) {
        if (code.isEmpty()) return null;
        for (JsonObject a : records("account")) if (code.equalsIgnoreCase(firstNonEmpty(str(a, "InviteCode"), ""))) return a;
        for (JsonObject shop : records("shop")) {
            if ("shop".equals(str(shop, "_kind")) && code.equals(str(shop, "Code"))) return accountById(str(shop, "AccountId"));
        }
        return findAccount(code);
    }

    /**
     * The inviter's records of an invitee ("immediate": the account and its shops; "grandchildren":
     * its shops), as the invite lists read them.
     */
    private void addInvitee(JsonObject inviter, JsonObject invitee, String kind) {
        List<JsonObject> shops = shopsOf(invitee);
        List<JsonObject> made = new ArrayList<>();
        if (kind.equals("immediate")) {
            JsonObject account = newRecord("invite", "immediateaccount");
            account.add("AccountId", invitee.get("AccountId"));
            account.add("Name", invitee.get("Name"));
            account.add("Mobile", invitee.get("Mobile"));
            account.add("Avatar", invitee.get("Avatar"));
            account.addProperty("ShopCount", shops.size());
            made.add(account);
        }
        for (JsonObject shop : shops) {
            JsonObject r = newRecord("invite", kind.equals("immediate") ? "immediateshop" : kind);
            r.add("ShopId", shop.get("ShopId"));
            r.add("InviteeShopId", shop.get("ShopId"));
            r.add("Name", shop.get("ShopName"));
            r.add("Logo", shop.get("LogoName"));
            r.add("MerchantType", shop.get("MerchantType"));
            r.add("Status", shop.get("Status"));
            r.add("Mobile", invitee.get("Mobile"));
            r.addProperty("HasTraded", 0);
            made.add(r);
        }
        for (JsonObject r : made) {
            r.addProperty("_shop", str(shopsOf(inviter).get(0), "ShopId"));
            r.addProperty("_account", str(inviter, "AccountId"));
            r.addProperty("Time", str(r, "CreateTime"));
            changed("invite", r, false);
        }
    }

    private List<JsonObject> shopsOf(JsonObject account) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject s : records("shop")) {
            if ("shop".equals(str(s, "_kind")) && eq(s, "AccountId", str(account, "AccountId"))) shops.add(s);
        }
        return shops;
    }

    private JsonObject issueToken(JsonObject shop) {
        JsonObject token = new JsonObject();
        token.addProperty("Token", randomHex(16));
        token.addProperty("UserId", str(shop, "UserId"));
        token.addProperty("ShopId", str(shop, "ShopId"));
        token.addProperty("AccountId", str(shop, "AccountId"));
        sessions.put(str(token, "Token"), token);
        return token.deepCopy();
    }

    private JsonObject accountById(String accountId) {
        for (JsonObject a : records("account")) if (eq(a, "AccountId", accountId)) return a;
        return null;
    }

    private JsonObject account(JsonObject session) {
        for (JsonObject a : records("account")) if (eq(a, "AccountId", str(session, "AccountId"))) return a;
        return new JsonObject();
    }

    private JsonObject shopOf(JsonObject session) {
        for (JsonObject s : records("shop")) {
            if ("shop".equals(str(s, "_kind")) && eq(s, "ShopId", str(session, "ShopId"))) return s;
        }
        return null;
    }

    /** The account's shops as the app lists them (a row goes by the shop's name), each with its red dot counts. */
    private JsonArray shopList(JsonObject account, JsonObject session) {
        JsonArray shops = new JsonArray();
        for (JsonObject shop : shopsOf(account)) {
            JsonObject out = shopOutput(shop, session);
            out.add("Name", shop.get("ShopName"));
            shops.add(out);
        }
        // the shops the account works in as approved staff, each as that staff member's
        for (JsonObject member : records("shop")) {
            String kind = str(member, "_kind");
            if (kind == null || !kind.contains("user") || !eq(member, "AccountId", str(account, "AccountId")) || (int) number(member, "Status") != 1) continue;
            JsonObject shop = shopById(str(member, "_shop"));
            if (shop == null) continue;
            JsonObject out = asMember(shopOutput(shop, session), member);
            out.add("Name", shop.get("ShopName"));
            shops.add(out);
        }
        return shops;
    }

    /** A shop answer as one of its staff sees it: that staff member's user id and role. */
    private static JsonObject asMember(JsonObject out, JsonObject member) {
        int role = (int) number(member, "IsBoss");
        out.add("UserId", member.get("UserId"));
        out.add("userId", member.get("UserId"));
        out.addProperty("IsBoss", role);
        out.addProperty("isBoss", role);
        out.addProperty("Flag", role == 2 ? "副管理员" : "员工");
        return out;
    }

    /**
     * A shop as the app reads it, with the count of staff who applied since the boss last looked,
     * the name its letter logo is drawn from (LogoName) and the user's role in it (Flag, the staff list's labels).
     */
    private JsonObject shopOutput(JsonObject shop, JsonObject session) {
        JsonObject out = output(shop);
        int newStaff = redDotCount("NewStaff", shop, session);
        out.addProperty("NewStaffCount", newStaff);
        out.addProperty("RedDotCount", newStaff);
        out.add("LogoName", shop.get("ShopName"));
        int role = (int) number(shop, "IsBoss");
        out.addProperty("Flag", role == 1 ? "管理员" : role == 2 ? "副管理员" : "员工");
        return out;
    }

    private JsonObject shopById(String shopId) {
        for (JsonObject s : records("shop")) {
            if ("shop".equals(str(s, "_kind")) && eq(s, "ShopId", shopId)) return s;
        }
        return null;
    }

    /** The session's own user (for the socket), or null. */
    synchronized JsonObject sessionOf(String token) {
        JsonObject s = sessions.get(token);
        return s == null ? null : s.deepCopy();
    }

    // ---------------------------------------------------------------- store helpers

    private List<JsonObject> records(String controller) {
        return store.computeIfAbsent(controller, k -> new ArrayList<>());
    }

    /**
     * The record a read or write without a list means: the one the ids name (none when they name one
     * that isn't stored); when they name none, the signed-in account or shop itself, else the
     * session's own latest record of the kind (a shop's notice), else of the controller (the price
     * list's shop info, which each Update* of PriceShopInfo fills in part), else none: never
     * another shop's or account's record.
     */
    private JsonObject find(String controller, List<JsonObject> related, List<JsonObject> all, List<JsonObject> mine,
                            Map<String, String> ids, JsonObject session) {
        List<JsonObject> pool = related.isEmpty() ? all : related;
        for (int i = pool.size() - 1; i >= 0; i--) if (matches(pool.get(i), ids)) return pool.get(i);
        if (namesRecord(controller, ids)) return null;
        if (session != null) {
            for (JsonObject r : all) {
                if (eq(r, "Id", str(session, "AccountId")) || eq(r, "Id", str(session, "ShopId"))) return r;
            }
        }
        for (int i = mine.size() - 1; i >= 0; i--) if (filterMatches(mine.get(i), ids)) return mine.get(i);
        for (int i = all.size() - 1; i >= 0; i--) if (session != null && owns(session, all.get(i)) && filterMatches(all.get(i), ids)) return all.get(i);
        return null;
    }

    /** True when the posted ids name this record: none contradicts it and one is its own id. */
    private static boolean matches(JsonObject record, Map<String, String> ids) {
        int hits = 0;
        for (Map.Entry<String, String> e : ids.entrySet()) {
            Set<String> values = split(e.getValue());
            String key = keyOf(record, e.getKey());
            if (key != null && !values.contains(str(record, key))) return false;
            if (values.contains(str(record, "Id")) || values.contains(str(record, "Guid"))) hits++;
            else if (key != null && !OWNER_KEYS.contains(e.getKey().toLowerCase())) hits++;
        }
        return hits > 0;
    }

    /**
     * True when an id other than the owner's (shop, user, account) or the parent's (the folder or
     * category a new record goes under) is posted: the request is about one record.
     */
    private static boolean namesRecord(String controller, Map<String, String> ids) {
        for (String k : ids.keySet()) {
            if (k.equalsIgnoreCase(RECORD_ID_KEYS.get(controller))) return true;
            if (!OWNER_KEYS.contains(k.toLowerCase()) && !k.toLowerCase().startsWith("parent")) return true;
        }
        return false;
    }

    /** List filter: a record stays unless it carries one of the posted ids with another value. */
    private static boolean filterMatches(JsonObject record, Map<String, String> ids) {
        for (Map.Entry<String, String> e : ids.entrySet()) {
            String key = keyOf(record, e.getKey());
            if (key != null && !split(e.getValue()).contains(str(record, key))) return false;
        }
        return true;
    }

    private static Map<String, String> idParams(Map<String, String> params) {
        Map<String, String> ids = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey().toLowerCase();
            String v = e.getValue();
            if ((k.endsWith("id") || k.endsWith("ids") || k.endsWith("guid") || k.endsWith("guids"))
                    && v != null && !v.isEmpty() && !v.equals("0") && !v.equals("-1")) {
                ids.put(e.getKey(), v);
            }
        }
        return ids;
    }

    private static Set<String> split(String value) {
        Set<String> values = new HashSet<>();
        String v = value.trim();
        if (v.startsWith("[")) {
            try {
                for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) values.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                return values;
            } catch (RuntimeException ignored) {
                // not a JSON array: fall through
            }
        }
        for (String s : v.split(",")) values.add(s.trim());
        return values;
    }

    private static String keyOf(JsonObject record, String name) {
        for (String k : record.keySet()) if (k.equalsIgnoreCase(name)) return k;
        return null;
    }

    /**
     * The noun of an action: "GetProductList" -> "product", "UpdateShopName" -> "shopname", "GetList" -> "";
     * a bare verb ("Add", "Update") means the controller's own entity.
     */
    static String noun(String controller, String action) {
        String n = action.toLowerCase();
        if (startsWithAny(n, WRITE_VERBS) && stripVerb(n, WRITE_VERBS).equals(n) || startsWithAny(n, DELETE_VERBS) && stripVerb(n, DELETE_VERBS).equals(n)) {
            return controller.replaceAll("v\\d+$", "");
        }
        for (String verb : new String[]{"get", "list", "search", "query"}) {
            if (n.startsWith(verb)) { n = n.substring(verb.length()); break; }
        }
        n = stripVerb(n, WRITE_VERBS);
        n = stripVerb(n, DELETE_VERBS);
        n = n.replaceAll("4\\w*$", "").replaceAll("v\\d+$", "").replace("list", "").replace("detail", "");
        if (n.endsWith("ies")) n = n.substring(0, n.length() - 3) + "y";
        else if (n.endsWith("s") && !n.endsWith("ss") && !n.endsWith("status")) n = n.substring(0, n.length() - 1);
        // a shop's staff are its users
        return n.replace("staff", "user").replace("employee", "user");
    }

    private static String stripVerb(String n, String[] verbs) {
        for (String verb : verbs) if (n.startsWith(verb) && n.length() > verb.length()) return n.substring(verb.length());
        return n;
    }

    private static boolean relates(String noun, String kind) {
        if (noun.isEmpty() || kind == null || kind.isEmpty()) return true;
        return kind.contains(noun) || noun.contains(kind);
    }

    private static boolean isRead(String action) {
        return action.startsWith("get") || action.startsWith("list") || action.startsWith("search") || action.startsWith("query")
                || action.startsWith("is") || action.startsWith("having") || action.startsWith("last") || action.startsWith("new")
                || action.contains("list") || action.endsWith("detail") || action.equals("bills") || action.equals("flows")
                || action.equals("bank") || action.equals("balance") || action.equals("limit") || action.equals("analysis")
                || action.equals("parse") || action.equals("cardaccess") || action.equals("share") || action.equals("gettemplate")
                || action.equals("check");
    }

    private static boolean looksLikeList(String action) {
        return action.contains("list") || action.startsWith("search")
                || (action.startsWith("get") && action.endsWith("s") && !action.endsWith("ss") && !action.endsWith("status")
                    && !action.endsWith("statistics"));
    }

    private static String keyword(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey().toLowerCase();
            if ((k.contains("keyword") || k.equals("key") || k.equals("searchkey")) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue();
            }
        }
        return null;
    }

    private static boolean containsText(JsonObject record, String text) {
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (!e.getKey().startsWith("_") && e.getValue().isJsonPrimitive() && e.getValue().getAsString().contains(text)) return true;
        }
        return false;
    }

    /** One page when the app pages (pageIndex from 1, pageSize), else the whole list. */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> params) {
        String index = param(params, "pageIndex"), size = param(params, "pageSize");
        if (index == null || size == null) return list;
        try {
            int i = Math.max(1, Integer.parseInt(index)), s = Integer.parseInt(size);
            if (s <= 0) return list;
            int from = Math.min(list.size(), (i - 1) * s);
            return list.subList(from, Math.min(list.size(), from + s));
        } catch (NumberFormatException e) {
            return list;
        }
    }

    /** The record's field whose name the action ends with or contains (GetPricePermission -> PricePermission / Permission). */
    private static JsonElement fieldNamedIn(JsonObject record, String action) {
        if (record == null) return null;
        String best = null;
        for (String k : record.keySet()) {
            String lk = k.toLowerCase();
            if (!k.startsWith("_") && !lk.equals("id") && action.contains(lk) && (best == null || lk.length() > best.length())) best = k;
        }
        return best == null ? null : record.get(best);
    }

    private static JsonElement scalarOrNull(String path, JsonElement value) {
        return SCALAR_PATHS.containsKey(path) ? scalar(path, value) : JsonNull.INSTANCE;
    }

    /** A value of the kind the app reads for this path; an absent value is the kind's empty value. */
    private static JsonElement scalar(String path, JsonElement value) {
        String kind = SCALAR_PATHS.get(path);
        if (value != null && value.isJsonPrimitive()) {
            if (!"n".equals(kind)) return value;
            try {
                return new JsonPrimitive(new java.math.BigDecimal(value.getAsString()));
            } catch (NumberFormatException ignored) {
                // fall through to the empty value
            }
        }
        return "n".equals(kind) ? new JsonPrimitive(0) : "b".equals(kind) ? new JsonPrimitive(false) : new JsonPrimitive("");
    }

    /** A record as the app reads it: hidden fields out, each field also under its lower-camel name (Gson maps by exact name). */
    private static JsonObject output(JsonObject record) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (e.getKey().startsWith("_") || e.getKey().equals("Password")) continue;
            out.add(e.getKey(), e.getValue().deepCopy());
        }
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(out.entrySet())) {
            String lower = Character.toLowerCase(e.getKey().charAt(0)) + e.getKey().substring(1);
            if (!out.has(lower)) out.add(lower, e.getValue().deepCopy());
        }
        return out;
    }

    private static JsonArray outputList(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject r : records) array.add(output(r));
        return array;
    }

    private static void copyInto(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) if (!e.getKey().startsWith("_")) to.add(e.getKey(), e.getValue().deepCopy());
    }

    /** A posted value: JSON arrays/objects the app sends as text stay JSON, everything else a string. */
    private static JsonElement value(String v) {
        if (v == null) return JsonNull.INSTANCE;
        String t = v.trim();
        if (t.startsWith("[") || t.startsWith("{")) {
            try {
                return JsonParser.parseString(t);
            } catch (RuntimeException ignored) {
                // plain text that starts with a bracket
            }
        }
        return new JsonPrimitive(v);
    }

    // ---------------------------------------------------------------- request parsing

    /** What the app itself posted: the decrypted "data" when it came signed, else the plain form without the signing fields. */
    private Map<String, String> appParams(Map<String, String> form, JsonObject session) {
        Map<String, String> params = new LinkedHashMap<>();
        String data = form.get("data");
        String token = form.get("token");
        if (data != null && !data.isEmpty() && token != null) {
            String userId = session != null ? str(session, "UserId") : form.get("UserId");
            String json = decrypt(token, userId == null ? "" : userId, data);
            try {
                JsonObject o = JsonParser.parseString(json).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonNull() ? null
                            : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                return params;
            } catch (RuntimeException notTheAppsJson) {
                // undecodable: fall back to the plain form below
            }
        }
        boolean signed = data != null;
        for (Map.Entry<String, String> e : form.entrySet()) {
            String k = e.getKey().toLowerCase();
            if (SIGN_FIELDS.contains(k) || (signed && (k.equals("token") || e.getKey().equals("UserId")))) continue;
            params.put(e.getKey(), e.getValue());
        }
        return params;
    }

    /** WebApplication.encrypt's counterpart: AES/CBC/PKCS5Padding, key/iv = first 16 hex chars of MD5(token)/MD5(userId). */
    static String decrypt(String token, String userId, String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(token).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(md5(userId).substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void parseUrlEncoded(String text, Map<String, String> into, boolean appEncoded) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (appEncoded && !k.equals("data")) v = URLDecoder.decode(v, "UTF-8");
            into.put(k, v);
        }
    }

    /** Multipart form: text fields into the map (app fields come URL-encoded, "data" and upload fields as is), the "file" part's bytes into file[0]. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> into, byte[][] file) throws IOException {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if ("file".equals(name) || fileName != null) {
                file[0] = content;
            } else if (name != null) {
                String v = new String(content, StandardCharsets.UTF_8);
                into.put(name, v);
            }
            pos = next;
        }
        // HttpApiClient.uploadMultipart URL-encodes each field but "data"; the upload stand-in sends them plain.
        if (into.containsKey("sign")) {
            for (Map.Entry<String, String> e : into.entrySet()) {
                if (!e.getKey().equals("data")) e.setValue(URLDecoder.decode(e.getValue(), "UTF-8"));
            }
        }
    }

    private static String headerValue(String headers, String attribute) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", "成功");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    /** A parameter by name, ignoring case; empty counts as absent. */
    private static String param(Map<String, String> params, String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null && !e.getValue().isEmpty()) return e.getValue();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    private static String firstNonEmpty(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    private static boolean startsWithAny(String s, String[] prefixes) {
        for (String p : prefixes) if (s.startsWith(p)) return true;
        return false;
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String guessType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
