// The replacement of the app's servers on this machine: API, accounts, backup domains, feedback, statistics, push, log upload and the download CDN, answering from stubs/server/data.json, with the ad servers (adserver.AdServer) on the same port.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Serves every path the app calls, on 127.0.0.1, from the data file. The answers are computed from
 * each request (filters, pages, orders, searches); what is posted is kept in memory. Sign-in and
 * billing are plain stand-ins: any code the server sent signs in, and every order stays unpaid.
 * Start it with {@link #start(int)} (0 picks a free port), or {@link #startForApp()} to also point the
 * app's bases at it through the setting {@link #SETTING}.
 */
public class LocalServer {
    /** The system property the app reads where it chooses its base URLs. */
    public static final String SETTING = "netacc.server";
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    private static final int PAGE_SIZE = 20;

    /** A route: computes the answer of one path. A Reply is sent as is, anything else in the envelope. */
    interface Route {
        Object answer(Req req) throws Exception;
    }

    /** A raw answer: status, content type, headers and bytes. */
    static class Reply {
        int status = 200;
        String type;
        byte[] bytes;
        final Map<String, String> headers = new HashMap<>();

        Reply(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A request: method, path, headers and its parameters from the query and the body together. */
    public static class Req {
        public String method;
        public String path;
        public JsonObject params = new JsonObject();
        public Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(str(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }
    }

    /** The ad SDK's servers (stubs/server/src/adserver), on the same port. */
    public final AdServer ads = new AdServer();
    private static LocalServer forApp;
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** What each path received, in order; tests and the pages read it. */
    private final Map<String, List<Req>> received = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, String> codesByPhone = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> feedbacks = new ConcurrentHashMap<>();
    /** The VIP time records of each user (acctime/detail), newest first, by the user's veriStr. */
    private final Map<String, List<JsonObject>> consumeRecords = new ConcurrentHashMap<>();
    /** The acceleration time each user acquired (acctime/acquire), newest first, by the user's veriStr. */
    private final Map<String, List<JsonObject>> acquired = new ConcurrentHashMap<>();
    /** The coupons each user received, by the user's veriStr. */
    private final Map<String, List<JsonObject>> coupons = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();

    private LocalServer(JsonObject data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        ads.addTo(http);
        addApiRoutes();
        addAccountRoutes();
        addOtherServers();
    }

    public static LocalServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    public static LocalServer start(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        LocalServer server = new LocalServer(JsonParser.parseString(text).getAsJsonObject(), port);
        server.http.start();
        return server;
    }

    /**
     * The server of the app in this JVM: started on a free port the first time, with the app's setting
     * set to it; call before the app starts. It keeps running, because the app builds its URLs once.
     * The ad servers on the same port take the setting {@link AdServer#SETTING} (base URL less the slash).
     */
    public static synchronized LocalServer startForApp() throws IOException {
        if (forApp == null) {
            forApp = start(0);
            System.setProperty(SETTING, forApp.baseUrl());
        }
        return forApp;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Waits until the app's start has run its signed-out VIP time-out (the heartbeat's, 1.5 s after the
     * start), which would pause the time of a user who signs in before it; signed out, it asks nothing.
     */
    public void awaitStartUserInfo() throws InterruptedException {
        Thread.sleep(2000);
    }

    /** The requests a path received so far, oldest first. */
    public List<Req> received(String path) {
        return received.getOrDefault(path, Collections.emptyList());
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Server of the app at " + server.baseUrl() + " (set -D" + SETTING + "=" + server.baseUrl() + ")");
    }

    // ---- the API server: ApiUrls, the Retrofit services behind NetworkJsonHolder / ApiClient ----

    private void addApiRoutes() {
        routes.put("api/game/library/rank", r -> listOf(data.getAsJsonArray("ranks")));
        routes.put("api/game/category/list", r -> listOf(data.getAsJsonArray("categories")));
        routes.put("api/game/library/list", r -> listOf(page(rankedGames(r.str("pkg")), r.num("page", 0), r.num("pageSize", PAGE_SIZE), true)));
        routes.put("api/game/category/apps", r -> listOf(page(filter(g -> inCategory(g, r.num("categoryId", -1))),
                r.num("page", 0), r.num("pageSize", PAGE_SIZE), true)));
        routes.put("api/game/library/all", r -> listOf(items(rankedGames("hot"))));
        routes.put("api/game/library/search", r -> listOf(page(filter(g -> matches(g, r.str("key"))), r.num("position", 0), PAGE_SIZE, false)));
        routes.put("api/game/details", r -> details(game(r.str("gameId"))));
        routes.put("api/game/accelerable", this::accelerable);
        routes.put("api/game/download", this::gameDownloads);
        routes.put("apk/downloadnew", r -> downloadInfo(game(r.str("pkg"))));
        routes.put("api/proxy/regions", r -> regions(game(r.str("pkg"))));
        routes.put("api/proxy/nodes", r -> nodes(r.str("region"), usersByToken.get(token(r))));
        routes.put("api/proxy/pkgattr", this::pkgAttrs);
        routes.put("api/game/attrs", this::gameAttrs);
        routes.put("api/switch/common", r -> commonSwitch(r.str("cmd")));
        routes.put("api/switch/config", r -> data.get("configSwitch"));
        routes.put("api/game/accconfig", r -> accConfig(game(r.str("pkg"))));
        routes.put("api/app/update", this::update);
        routes.put("jifeng/user/anti-addic", this::antiAddiction);
        routes.put("jifeng/user/real-name", this::verifyRealName);
        routes.put("jifeng/user/adult", this::adult);
        routes.put("api/gms/info", this::googleAppInfo);
        routes.put("boost/specialips", r -> ips(data.getAsJsonArray("specialIps")));
        routes.put("apiservice/deloydload/iprecheck", this::ipPrecheck);
        routes.put("boost/reportacc", r -> encoded(stored(r)));
        routes.put("rank/boost-report", r -> stored(r));
        routes.put("api/event/upload", r -> stored(r));
        routes.put("rank/getrelation", this::relation);
        routes.put("push/get-boost-mpush-jar", r -> fileInfo("push.jar"));
        routes.put("pushsvc/message/pushid", r -> obj("pushId", md5(r.str("deviceId") + r.str("aid") + r.str("uid"))));
        // user and billing
        routes.put("boost/userinfo", r -> user(r));
        routes.put("boost/accstatus", this::accStatus);
        routes.put("api/banner/list", r -> listOf(banners()));
        routes.put("boost/update-userinfo", this::updateUser);
        routes.put("boost/modify-phone", this::modifyPhone);
        routes.put("app/jfuploadtoken", this::uploadToken);
        routes.put("boost/getinfo/getgoods", r -> listOf(data.getAsJsonArray("goods")));
        // The VIP page's goods of a type ("type" or "goodsType"; every type when neither is sent).
        routes.put("api/goods/vip/list", r -> {
            String type = r.str("type").isEmpty() ? r.str("goodsType") : r.str("type");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("goods")) {
                if (type.isEmpty() || e.getAsJsonObject().get("goodsType").getAsString().equals(type)) list.add(e);
            }
            JsonObject out = new JsonObject();
            out.add("vipList", list);
            return out;
        });
        routes.put("apiservice/boost/pay/order/create", this::createOrder);
        routes.put("boost/alipay/create", this::createOrder);
        routes.put("apiservice/boost/pay/order/status", this::orderStatus);
        routes.put("order/list", this::orderList);
        // An activity's VIP time (vipActs of the data file, seconds by actType), granted once, to a user who has had none.
        routes.put("api/goods/vip/act", r -> withUser(r, user -> {
            JsonElement seconds = data.getAsJsonObject("vipActs").get(r.str("actType"));
            if (seconds == null || user.get("vipEndTime").getAsLong() != 0) return error(409, "no VIP time to grant");
            user.addProperty("vipEndTime", System.currentTimeMillis() + seconds.getAsLong() * 1000);
            return obj("remainVipTime", seconds.getAsLong());
        }));
        routes.put("api/goods/vip/consume", r -> withUser(r, user -> consume(user, r.str("state"), r.num("operateClient", 0))));
        routes.put("api/goods/coupon/list", r -> withUser(r, this::couponList));
        routes.put("api/goods/video/progress", r -> withUser(r, user -> watchProgress(user, null)));
        routes.put("api/goods/video/report", r -> withUser(r, user -> watchProgress(user, r.str("transId"))));
        routes.put("api/goods/coupon/receive", r -> withUser(r, user -> receiveCoupons(user, r.num("actType", 0))));
        routes.put("api/goods/pay/channels", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("payChannels")) {
                if (e.getAsJsonObject().get("minVersion").getAsInt() <= r.num("version", 0)) list.add(e);
            }
            return list;
        });
        routes.put("pay/page", this::payPage);
        routes.put("acctime/detail", this::accTimeDetail);
        routes.put("acctime/acquire", r -> withUser(r, user -> accTimeAcquired(user, r)));
        // feedback server
        routes.put("app/jfuserfeedback", this::feedback);
        routes.put("boost/getfeedbackproxys", this::feedbackProxies);
        routes.put("dload/dloadbyid", this::feedbackProxies);
    }

    private List<JsonObject> games() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("games")) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> filter(Predicate<JsonObject> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : games()) if (p.test(g)) list.add(g);
        return list;
    }

    /** The games of a rank (its id or category): "hot" by heat, "new" by date, "free" the free ones by heat. */
    private List<JsonObject> rankedGames(String rank) {
        for (JsonElement e : data.getAsJsonArray("ranks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(rank)) rank = e.getAsJsonObject().get("category").getAsString();
        }
        List<JsonObject> list = "free".equals(rank) ? filter(g -> g.get("price").getAsFloat() == 0f) : games();
        Comparator<JsonObject> byHot = Comparator.comparingInt(g -> -g.get("hot").getAsInt());
        list.sort("new".equals(rank) ? Comparator.comparing((JsonObject g) -> g.get("date").getAsString()).reversed() : byHot);
        return list;
    }

    private static boolean inCategory(JsonObject g, int id) {
        for (JsonElement c : g.getAsJsonArray("categories")) if (c.getAsInt() == id) return true;
        return false;
    }

    private static boolean matches(JsonObject g, String key) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return false;
        String text = (g.get("name").getAsString() + " " + g.get("pkg").getAsString() + " " + g.get("desc").getAsString()
                + " " + g.get("tags")).toLowerCase(Locale.ROOT);
        return text.contains(k);
    }

    /** One page of items: by page number from 0 (the app's lists count pages from 0), or by position (the count already shown). */
    private JsonArray page(List<JsonObject> list, int pageOrPosition, int size, boolean byPage) {
        int from = byPage ? Math.max(pageOrPosition, 0) * size : Math.max(pageOrPosition, 0);
        List<JsonObject> sub = from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + size));
        JsonArray items = items(sub);
        for (int i = 0; i < items.size(); i++) items.get(i).getAsJsonObject().addProperty("rank_num", from + i + 1);
        return items;
    }

    private JsonArray items(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject g : list) {
            JsonObject it = new JsonObject();
            it.add("id", g.get("id"));
            it.add("pkg", g.get("pkg"));
            it.add("name", g.get("name"));
            it.add("desc", g.get("desc"));
            it.add("price", g.get("price"));
            it.add("star", g.get("star"));
            it.add("version", g.get("version"));
            it.addProperty("icon", baseUrl() + "files/" + g.get("pkg").getAsString() + ".png");
            it.addProperty("tag", String.join(",", strings(g.getAsJsonArray("tags"))));
            // 1: the app may download the game (0 would show it as not to be installed)
            it.addProperty("buttonStatus", 1);
            it.addProperty("buttonText", "Download");
            out.add(it);
        }
        return out;
    }

    /** A game by id or by package; null when unknown. */
    private JsonObject game(String idOrPkg) {
        for (JsonObject g : games()) {
            if (g.get("id").getAsString().equals(idOrPkg) || g.get("pkg").getAsString().equals(idOrPkg)) return g;
        }
        return null;
    }

    private Object details(JsonObject g) {
        if (g == null) return error(404, "no such game");
        JsonObject d = items(Collections.singletonList(g)).get(0).getAsJsonObject();
        d.addProperty("id", g.get("id").getAsString());
        d.add("pkgname", g.get("pkg"));
        d.addProperty("apksize", String.valueOf(g.get("size").getAsLong()));
        d.add("publisher", g.get("publisher"));
        d.add("developer", g.get("developer"));
        d.add("content", g.get("content"));
        d.addProperty("star", g.get("star").getAsString());
        d.addProperty("download", apkUrl(g));
        d.addProperty("video", g.has("video") ? baseUrl() + "files/" + g.get("video").getAsString() : "");
        d.add("tags", g.get("tags"));
        JsonArray formatTags = new JsonArray();
        for (String tag : strings(g.getAsJsonArray("tags"))) {
            JsonObject t = new JsonObject();
            t.addProperty("id", tag);
            t.addProperty("tag", tag);
            t.addProperty("pkg_cnt", String.valueOf(filter(o -> strings(o.getAsJsonArray("tags")).contains(tag)).size()));
            formatTags.add(t);
        }
        d.add("formatTag", formatTags);
        return d;
    }

    private String apkUrl(JsonObject g) {
        return baseUrl() + "files/" + g.get("pkg").getAsString() + ".apk";
    }

    private Object downloadInfo(JsonObject g) {
        if (g == null) return error(404, "no such game");
        JsonObject d = new JsonObject();
        d.add("pkg", g.get("pkg"));
        d.add("versionCode", g.get("versionCode"));
        d.add("versionName", g.get("version"));
        d.addProperty("url", apkUrl(g));
        d.add("size", g.get("size"));
        d.addProperty("md5", md5Hex(file(g.get("pkg").getAsString() + ".apk")));
        return d;
    }

    /** A banner for each of the three hottest games (shown only: no redirect). */
    private JsonArray banners() {
        JsonArray out = new JsonArray();
        for (JsonObject g : rankedGames("hot").subList(0, Math.min(3, games().size()))) {
            JsonObject b = new JsonObject();
            b.addProperty("id", g.get("id").getAsString());
            b.add("title", g.get("name"));
            b.addProperty("img", baseUrl() + "files/" + g.get("pkg").getAsString() + ".png");
            b.addProperty("redirect_type", 0);
            b.addProperty("redirect", "");
            out.add(b);
        }
        return out;
    }

    /** Download info of the asked packages ("pkgs" joined with "||" as GameInfoUtil.PkgInfoRequest sends them, or "pkgInfos"); unknown ones have ishas 0. */
    private Object gameDownloads(Req r) {
        List<String> pkgs = new ArrayList<>();
        for (String p : r.str("pkgs").split("\\|\\|")) if (!p.trim().isEmpty()) pkgs.add(p.trim());
        JsonElement infos = r.params.get("pkgInfos");
        if (pkgs.isEmpty() && infos != null && infos.isJsonArray()) {
            for (JsonElement e : infos.getAsJsonArray()) pkgs.add(e.getAsJsonObject().get("pkg").getAsString());
        }
        JsonArray out = new JsonArray();
        for (String pkg : pkgs) {
            JsonObject g = game(pkg);
            JsonObject d = new JsonObject();
            d.addProperty("pkg", pkg);
            d.addProperty("ishas", g == null ? 0 : 1);
            if (g != null) {
                d.add("length", g.get("size"));
                d.addProperty("md5", md5Hex(file(pkg + ".apk")));
                d.addProperty("url", apkUrl(g));
                d.add("ver", g.get("versionCode"));
                d.add("vn", g.get("version"));
                d.addProperty("online", 1);
                d.add("area", g.get("regions"));
            }
            out.add(d);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("pkgs", out);
        return wrapper;
    }

    private Object accelerable(Req r) {
        JsonArray out = new JsonArray();
        JsonElement infos = r.params.get("pkgInfos");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement e : infos.getAsJsonArray()) {
                JsonObject g = game(e.getAsJsonObject().get("pkg").getAsString());
                if (g == null) continue;
                JsonObject b = new JsonObject();
                b.add("pkg", g.get("pkg"));
                b.add("gameId", g.get("id"));
                b.addProperty("speed", 1);
                b.add("proxyCountryInfo", gson.toJsonTree(regions(g)));
                out.add(b);
            }
        }
        return listOf(out);
    }

    /** The regions of a game, split into common and VIP; every region for an unknown package. */
    private JsonObject regions(JsonObject g) {
        JsonArray common = new JsonArray();
        JsonArray vip = new JsonArray();
        List<String> names = g == null ? null : strings(g.getAsJsonArray("regions"));
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject reg = e.getAsJsonObject().deepCopy();
            if (names != null && !names.contains(reg.get("region").getAsString())) continue;
            reg.remove("port");
            (reg.get("isVip").getAsInt() == 1 ? vip : common).add(reg);
        }
        JsonObject out = new JsonObject();
        out.add("common", common);
        out.add("vip", vip);
        return out;
    }

    /**
     * The nodes of a region, all on this machine; a VIP region's only for a user with time left, as the
     * app counts it (VipTimeManager): VIP time that runs, or acquired time (speedEndTime, seconds).
     */
    private Object nodes(String region, JsonObject user) {
        for (JsonElement e : data.getAsJsonArray("regions")) {
            JsonObject reg = e.getAsJsonObject();
            if (!reg.get("region").getAsString().equals(region)) continue;
            boolean hasTime = user != null && (user.get("vipEndTime").getAsLong() > System.currentTimeMillis()
                    || user.get("speedEndTime").getAsLong() > 0);
            if (reg.get("isVip").getAsInt() == 1 && !hasTime) return error(403, "vip region");
            JsonObject out = new JsonObject();
            out.addProperty("region", region);
            int port = reg.get("port").getAsInt();
            out.add("gameNode", node(port));
            out.add("loginNode", node(port + 100));
            out.add("downNode", node(port + 200));
            return out;
        }
        return error(404, "no such region");
    }

    private static JsonObject node(int port) {
        JsonObject n = new JsonObject();
        n.addProperty("ip", "127.0.0.1");
        n.addProperty("port", port);
        n.addProperty("key", "aes-256-gcm");
        n.addProperty("up", md5("node" + port).substring(0, 12));
        n.addProperty("groupid", port % 100);
        return n;
    }

    private Object pkgAttrs(Req r) {
        JsonArray list = new JsonArray();
        JsonElement infos = r.params.get("pkgInfos");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement e : infos.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject a = new JsonObject();
                a.add("pkg", in.get("pkg"));
                a.addProperty("apkAttr", game(in.get("pkg").getAsString()) == null ? 0 : 1);
                a.addProperty("signCheckFail", in.has("sign") && !in.get("sign").getAsString().isEmpty() ? 0 : 1);
                list.add(a);
            }
        }
        return listOf(list);
    }

    /**
     * The attributes of the sent packages (pkgInfos: pkgname, pkgid): a known game accelerates in its
     * regions. No encInfo: the key the app decrypts it with is blank in its code.
     */
    private Object gameAttrs(Req r) {
        JsonArray pkgs = new JsonArray();
        JsonElement infos = r.params.get("pkgInfos");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement e : infos.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject g = game(str(in, "pkgname"));
                JsonObject a = new JsonObject();
                a.add("pkgid", in.get("pkgid"));
                a.add("pkg", in.get("pkgname"));
                a.addProperty("apkname", g == null ? str(in, "appname") : g.get("name").getAsString());
                a.addProperty("area", g == null ? "" : String.join(",", strings(g.getAsJsonArray("regions"))));
                a.addProperty("accelerate", g == null ? 0 : 1);
                a.addProperty("online", g == null ? 0 : 1);
                a.addProperty("gms", "0");
                pkgs.add(a);
            }
        }
        JsonObject out = new JsonObject();
        out.add("pkgs", pkgs);
        return out;
    }

    /** A switch: its JSON as a string; the China IP list also gets the file's URL and md5. */
    private Object commonSwitch(String cmd) {
        JsonElement s = data.getAsJsonObject("switches").get(cmd);
        if (s == null) return error(404, "no such switch");
        JsonObject json = s.getAsJsonObject().deepCopy();
        if (json.has("file")) {
            String name = json.remove("file").getAsString();
            json.addProperty("url", baseUrl() + "files/" + name);
            json.addProperty("md5", md5Hex(file(name)));
        }
        return obj("json", json.toString());
    }

    private Object accConfig(JsonObject g) {
        JsonArray bind = new JsonArray();
        if (g != null) {
            for (JsonObject o : games()) {
                if (o != g && o.get("publisher").equals(g.get("publisher"))) bind.add(o.get("pkg"));
            }
        }
        JsonObject out = new JsonObject();
        out.add("bindBoostList", bind);
        return out;
    }

    /** The update when the caller's version code (the device info's "vc" when the body has none) is lower, else no data. */
    private Object update(Req r) {
        JsonObject u = data.getAsJsonObject("update");
        int current = r.num("vercode", r.num("versionCode", r.num("vc", 0)));
        if (current >= u.get("vercode").getAsInt()) return null;
        JsonObject out = u.deepCopy();
        String name = out.remove("file").getAsString();
        out.addProperty("link", baseUrl() + "files/" + name);
        out.addProperty("size", file(name).length);
        out.addProperty("md5", md5Hex(file(name)));
        return out;
    }

    /** The signed-in user's real-name state: verified, and the age from the ID kept with the user. */
    private Object antiAddiction(Req r) {
        return withUser(r, user -> realNameInfo(str(user, "idNumber")));
    }

    /** Real name: an ID of 18 characters with a valid birth date is accepted and kept with the user. */
    private Object verifyRealName(Req r) {
        String id = r.str("idCard");
        if (r.str("name").isEmpty() || age(id) < 0) return error(400, "invalid name or id");
        JsonObject user = usersByToken.get(token(r));
        if (user != null) {
            user.addProperty("realUsername", r.str("name"));
            user.addProperty("idNumber", id);
            user.addProperty("isVerified", 1);
            user.addProperty("isAdult", age(id) >= 18 ? 1 : 0);
        }
        return realNameInfo(id);
    }

    private Object adult(Req r) {
        JsonObject user = usersByToken.get(token(r));
        String id = r.str("idCard").isEmpty() && user != null ? str(user, "idNumber") : r.str("idCard");
        return realNameInfo(id);
    }

    private static JsonObject realNameInfo(String idCard) {
        int age = age(idCard);
        JsonObject out = new JsonObject();
        out.addProperty("isVerified", age >= 0);
        out.addProperty("age", Math.max(age, 0));
        return out;
    }

    /** The age in years from the birth date in an 18-character ID; -1 when it has none. */
    private static int age(String id) {
        if (id == null || id.length() != 18) return -1;
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return java.time.Period.between(birth, java.time.LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The Google services packages for the device's ABI, with their download URLs. */
    private Object googleAppInfo(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("gms")) {
            JsonObject p = e.getAsJsonObject();
            if (!r.str("abi").isEmpty() && !strings(p.getAsJsonArray("abis")).contains(r.str("abi"))) continue;
            String name = p.get("packageName").getAsString() + ".apk";
            JsonObject d = new JsonObject();
            d.add("packageName", p.get("packageName"));
            d.add("versionName", p.get("versionName"));
            d.addProperty("size", file(name).length);
            d.addProperty("url", baseUrl() + "files/" + name);
            d.addProperty("md5", md5Hex(file(name)));
            list.add(d);
        }
        return listOf(list);
    }

    private static JsonObject ips(JsonArray list) {
        JsonObject out = new JsonObject();
        out.add("ips", list);
        return out;
    }

    /** Checks the lines sent for a game: each section gets the node of its city's region (NetUtils, encoded answer). */
    private Object ipPrecheck(Req r) {
        JsonObject out = new JsonObject();
        String[][] sections = {{"gameIpInfo", "game", "0"}, {"loginIpInfo", "login", "100"}, {"downloadIpInfo", "download", "200"}, {"specialIpInfo", "special", "0"}};
        for (String[] sec : sections) {
            JsonElement info = r.params.get(sec[0]);
            if (info == null || !info.isJsonObject()) continue;
            String city = str(info.getAsJsonObject(), "city");
            for (JsonElement e : data.getAsJsonArray("regions")) {
                JsonObject reg = e.getAsJsonObject();
                if (!city.equals(reg.get("region").getAsString()) && !city.equals(reg.get("name").getAsString())) continue;
                JsonObject node = node(reg.get("port").getAsInt() + Integer.parseInt(sec[2]));
                for (String k : new String[]{"port", "groupid"}) node.addProperty(k, node.get(k).getAsString());
                out.add(sec[1], node);
            }
        }
        return encoded(out);
    }

    /** The user's place among everyone who reported boost time, by total time. */
    private Object relation(Req r) {
        Map<String, Long> totals = new HashMap<>();
        for (Req rep : received("rank/boost-report")) {
            totals.merge(rep.str("uid"), (long) rep.num("time", 0), Long::sum);
        }
        long mine = totals.getOrDefault(r.str("uid"), 0L);
        int rank = 1;
        for (long t : totals.values()) if (t > mine) rank++;
        JsonObject out = new JsonObject();
        out.addProperty("rank", rank);
        out.addProperty("total", mine);
        out.addProperty("count", totals.size());
        return out;
    }

    private Object fileInfo(String name) {
        JsonObject out = new JsonObject();
        out.addProperty("url", baseUrl() + "files/" + name);
        out.addProperty("md5", md5Hex(file(name)));
        out.addProperty("size", file(name).length);
        return out;
    }

    private Object user(Req r) {
        JsonObject user = usersByToken.get(token(r));
        if (user == null) return error(401, "not signed in");
        JsonObject out = new JsonObject();
        out.add("userInfo", publicUser(user));
        return out;
    }

    /** State "1": the user's game runs on this device; "0": may it run here, not while it runs on another. */
    private Object accStatus(Req r) {
        JsonObject user = usersByToken.get(token(r));
        if (user == null) return error(401, "not signed in");
        String device = r.str("deviceId").isEmpty() ? r.str("aid") : r.str("deviceId");
        if ("1".equals(r.str("state"))) {
            user.addProperty("runningGame", r.str("gameId"));
            user.addProperty("runningDevice", device);
            return obj("gameId", r.str("gameId"));
        }
        if (user.has("runningDevice") && !str(user, "runningDevice").equals(device)) return error(409, "running on another device");
        return obj("gameId", r.str("gameId"));
    }

    private Object updateUser(Req r) {
        JsonObject user = usersByToken.get(token(r));
        if (user == null) return error(401, "not signed in");
        for (String key : new String[]{"nickName", "headIconUrl", "sex", "birthday"}) {
            if (r.params.has(key)) user.add(key, r.params.get(key));
        }
        return publicUser(user);
    }

    private Object modifyPhone(Req r) {
        JsonObject user = usersByToken.get(token(r));
        if (user == null) return error(401, "not signed in");
        String phone = r.str("phone");
        if (users.containsKey(phone)) return error(409, "phone in use");
        if (!codeOk(r)) return error(400, "wrong code");
        users.remove(str(user, "phoneNum"));
        user.addProperty("phoneNum", phone);
        users.put(phone, user);
        return publicUser(user);
    }

    /** An upload token: the file is then PUT or POSTed to "upload" and served from "domain" + its key. */
    private Object uploadToken(Req r) {
        String token = "up" + ids.incrementAndGet();
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("upload", baseUrl() + "upload/" + token);
        out.addProperty("domain", baseUrl() + "files/");
        return out;
    }

    /**
     * Creates an order for goods from the data file, with the charge of its pay type (1 Alipay, 2 WeChat,
     * 5 mini program, 6 H5 page) and less a usable coupon whose threshold the price reaches; the order
     * stays unpaid (billing stand-in), so the coupon stays unused. It is the order of the token's user.
     */
    private Object createOrder(Req r) {
        String goodsId = r.str("goodsId").isEmpty() ? r.str("id") : r.str("goodsId");
        JsonObject goods = null;
        for (JsonElement e : data.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) goods = e.getAsJsonObject();
        }
        if (goods == null) return error(404, "no such goods");
        int count = Math.max(1, r.num("count", 1));
        float price = goods.get("price").getAsFloat() * count;
        JsonObject coupon = coupon(r.str("couponId"));
        if (coupon != null && usable(coupon) && price >= coupon.get("threshold").getAsFloat()) {
            price = Math.max(0f, price - coupon.get("amount").getAsFloat());
        }
        int payType = r.num("payType", 1);
        String orderNo = "o" + ids.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderNo);
        order.addProperty("outTradeNo", orderNo);
        order.addProperty("goodsId", goodsId);
        order.add("title", goods.get("title"));
        order.addProperty("count", count);
        order.addProperty("actualPrice", price);
        order.addProperty("couponId", coupon == null ? "" : r.str("couponId"));
        order.addProperty("payType", payType);
        order.addProperty("uid", r.str("uid"));
        JsonObject user = usersByToken.get(token(r));
        order.addProperty("veriStr", user == null ? "" : str(user, "veriStr"));
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("isPay", 0);
        orders.put(orderNo, order);
        JsonObject charge = order.deepCopy();
        if (payType == 2) {
            charge.addProperty("appid", "local-app");
            charge.addProperty("partnerid", "local-partner");
            charge.addProperty("prepayid", "prepay-" + orderNo);
            charge.addProperty("package", "Sign=WXPay");
            charge.addProperty("noncestr", md5(orderNo).substring(0, 16));
            charge.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            charge.addProperty("sign", md5(orderNo + "sign"));
        } else if (payType == 5) {
            charge.addProperty("toWxAppId", "local-applet");
            charge.addProperty("toWxGhId", "gh_" + orderNo);
            charge.addProperty("toWxPath", "pages/pay?orderNo=" + orderNo);
        } else if (payType == 6) {
            charge.addProperty("toUrl", baseUrl() + "pay/page?orderNo=" + orderNo);
        } else {
            charge.addProperty("appPayRequest", "out_trade_no=" + orderNo + "&total_amount=" + order.get("actualPrice").getAsString());
        }
        return charge;
    }

    /** The pay state of an order: always unpaid here. */
    private Object orderStatus(Req r) {
        String no = !r.str("orderNo").isEmpty() ? r.str("orderNo") : !r.str("outTradeNo").isEmpty() ? r.str("outTradeNo") : r.str("orderId");
        JsonObject order = orders.get(no);
        if (order == null) return error(404, "no such order");
        JsonObject out = new JsonObject();
        out.add("orderId", order.get("orderId"));
        out.add("isPay", order.get("isPay"));
        out.add("paysuccess", order.get("isPay"));
        out.addProperty("shipOk", 0);
        out.addProperty("ismoney", 0);
        out.addProperty("paymoney", 0);
        out.addProperty("payTime", "");
        out.addProperty("paytime", 0);
        return out;
    }

    /** The H5 pay page of an order: it only shows the order, which stays unpaid. */
    private Reply payPage(Req r) {
        JsonObject order = orders.get(r.str("orderNo"));
        String text = "<html><body><h3>" + (order == null ? "No such order" : "Order " + r.str("orderNo") + ": "
                + order.get("title").getAsString() + ", " + order.get("actualPrice").getAsString() + ", unpaid") + "</h3></body></html>";
        return new Reply("text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The signed-in user's orders, newest first, from position; type 1 paid only, 2 unpaid only, else all. */
    private Object orderList(Req r) {
        JsonObject user = usersByToken.get(token(r));
        if (user == null) return error(401, "not signed in");
        int type = r.num("type", 0);
        List<JsonObject> list = new ArrayList<>();
        synchronized (orders) {
            for (JsonObject o : orders.values()) {
                int paid = o.get("isPay").getAsInt();
                if (str(o, "veriStr").equals(str(user, "veriStr")) && (type == 0 || (type == 1) == (paid == 1))) list.add(0, o);
            }
        }
        int from = Math.min(list.size(), Math.max(0, r.num("position", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject o : list.subList(from, Math.min(list.size(), from + PAGE_SIZE))) out.add(o);
        JsonObject page = listOf(out);
        page.addProperty("total", list.size());
        return page;
    }

    /**
     * Pauses or restores the consumption of the user's VIP time. Each restore opens a record of the
     * time detail and the next pause closes it with its duration and the VIP time left.
     */
    private Object consume(JsonObject user, String state, int client) {
        if (!state.equals("pause") && !state.equals("restore")) return error(400, "bad state");
        List<JsonObject> records = consumeRecords.computeIfAbsent(str(user, "veriStr"), k -> Collections.synchronizedList(new ArrayList<>()));
        JsonObject open = records.isEmpty() || !str(records.get(0), "pauseDate").isEmpty() ? null : records.get(0);
        String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String clientName = client == 0 ? "PC" : "Phone";
        if (state.equals("restore") && open == null) {
            JsonObject rec = new JsonObject();
            rec.addProperty("id", ids.incrementAndGet());
            rec.addProperty("restoreDate", now);
            rec.addProperty("restoreClient", client);
            rec.addProperty("restoreClientName", clientName);
            rec.addProperty("pauseDate", "");
            rec.addProperty("pauseClient", 0);
            rec.addProperty("pauseClientName", "");
            rec.addProperty("restoreTime", System.currentTimeMillis());
            records.add(0, rec);
        } else if (state.equals("pause") && open != null) {
            open.addProperty("pauseDate", now);
            open.addProperty("pauseClient", client);
            open.addProperty("pauseClientName", clientName);
            open.addProperty("duration", (System.currentTimeMillis() - open.get("restoreTime").getAsLong()) / 1000);
            open.addProperty("remainVipTime", Math.max(0L, user.get("vipEndTime").getAsLong() - System.currentTimeMillis()) / 1000);
        }
        user.addProperty("consumeVipStatus", state.equals("restore") ? 1 : 0);
        return obj("consumeVipStatus", user.get("consumeVipStatus").getAsInt());
    }

    /** The user's VIP time records, newest first, a page at a time from page 0; an open one counts up to now. */
    private Object accTimeDetail(Req r) {
        JsonObject user = usersByToken.get(token(r));
        if (user == null) return error(401, "not signed in");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rec : consumeRecords.getOrDefault(str(user, "veriStr"), Collections.emptyList())) {
            JsonObject o = rec.deepCopy();
            if (str(o, "pauseDate").isEmpty()) {
                o.addProperty("duration", (System.currentTimeMillis() - o.get("restoreTime").getAsLong()) / 1000);
                o.addProperty("remainVipTime", Math.max(0L, user.get("vipEndTime").getAsLong() - System.currentTimeMillis()) / 1000);
            }
            list.add(o);
        }
        return pageFrom0(r, list);
    }

    /** The acceleration time the user acquired (watched videos), newest first, a page at a time from page 0. */
    private Object accTimeAcquired(JsonObject user, Req r) {
        return pageFrom0(r, new ArrayList<>(acquired.getOrDefault(str(user, "veriStr"), Collections.emptyList())));
    }

    private static JsonObject pageFrom0(Req r, List<JsonObject> list) {
        JsonArray out = new JsonArray();
        int size = r.num("pageSize", PAGE_SIZE), from = Math.max(0, r.num("page", 0)) * size;
        for (JsonObject o : list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size))) out.add(o);
        JsonObject page = listOf(out);
        page.addProperty("total", list.size());
        return page;
    }

    private Object withUser(Req r, java.util.function.Function<JsonObject, Object> answer) {
        JsonObject user = usersByToken.get(token(r));
        return user == null ? error(401, "not signed in") : answer.apply(user);
    }

    private final Map<String, Map<String, Integer>> watched = new java.util.concurrent.ConcurrentHashMap<>();

    /** The watch-video tasks of the data file with the user's counts; a transId counts one video toward the first open task. */
    private synchronized Object watchProgress(JsonObject user, String transId) {
        Map<String, Integer> counts = watched.computeIfAbsent(str(user, "veriStr"), k -> new HashMap<>());
        JsonArray tasks = data.getAsJsonArray("watchTasks");
        boolean counted = transId == null || transId.isEmpty() || counts.containsKey("t:" + transId);
        JsonArray list = new JsonArray();
        int total = 0;
        long rewardSeconds = 0;
        String type = null;
        for (JsonElement e : tasks) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            String key = t.get("task_type").getAsString();
            int n = counts.getOrDefault(key, 0);
            int max = t.get("max_count").getAsInt();
            if (!counted && n < max) {
                counts.put(key, ++n);
                counts.put("t:" + transId, 1);
                counted = true;
                // the video's reward: speed time for the user, listed as acquired time (newest first)
                long minutes = t.get("reward_minutes").getAsLong();
                user.addProperty("speedEndTime", user.get("speedEndTime").getAsLong() + minutes * 60);
                JsonObject rec = obj("get_type_str", str(t, "task_name"));
                rec.addProperty("get_time_num", minutes);
                rec.addProperty("get_time_unit", "minute");
                rec.addProperty("created_at", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                acquired.computeIfAbsent(str(user, "veriStr"), k -> Collections.synchronizedList(new ArrayList<>())).add(0, rec);
            }
            if (type == null && n < max) type = key;
            t.addProperty("watch_count", n);
            list.add(t);
            total += n;
            rewardSeconds += n * t.get("reward_minutes").getAsLong() * 60;
        }
        JsonObject out = new JsonObject();
        out.addProperty("watch_num", total);
        out.addProperty("watch_type", type);
        out.addProperty("remain_speed_seconds", rewardSeconds);
        out.add("task_list", list);
        out.add("pop_info", new JsonArray());
        return out;
    }

    /** The user's coupons, newest first, and how many of them can still be used. */
    private Object couponList(JsonObject user) {
        JsonArray list = new JsonArray();
        int usable = 0;
        for (JsonObject c : coupons.getOrDefault(str(user, "veriStr"), Collections.emptyList())) {
            list.add(c);
            if (usable(c)) usable++;
        }
        JsonObject out = new JsonObject();
        out.add("couponBeans", list);
        out.addProperty("usableNum", usable);
        return out;
    }

    /** Gives the user the coupons of an activity from the data file, each once; answers the user's coupons. */
    private Object receiveCoupons(JsonObject user, int actType) {
        List<JsonObject> mine = coupons.computeIfAbsent(str(user, "veriStr"), k -> Collections.synchronizedList(new ArrayList<>()));
        JsonArray templates = data.getAsJsonArray("coupons");
        for (int i = 0; i < templates.size(); i++) {
            JsonObject t = templates.get(i).getAsJsonObject();
            String key = actType + ":" + i;
            if (t.get("actType").getAsInt() != actType || mine.stream().anyMatch(c -> str(c, "key").equals(key))) continue;
            JsonObject c = t.deepCopy();
            long now = System.currentTimeMillis();
            c.addProperty("id", "c" + ids.incrementAndGet());
            c.addProperty("key", key);
            c.addProperty("startTime", now);
            c.addProperty("endTime", now + c.remove("validDays").getAsLong() * 24 * 3600 * 1000);
            c.addProperty("status", 0);
            mine.add(0, c);
        }
        return couponList(user);
    }

    private JsonObject coupon(String id) {
        for (List<JsonObject> list : coupons.values()) {
            for (JsonObject c : list) if (str(c, "id").equals(id)) return c;
        }
        return null;
    }

    /** Not used and not expired. */
    private static boolean usable(JsonObject c) {
        return c.get("status").getAsInt() == 0 && c.get("endTime").getAsLong() > System.currentTimeMillis();
    }

    private Object feedback(Req r) {
        String id = "f" + ids.incrementAndGet();
        JsonObject fb = r.params.deepCopy();
        fb.addProperty("id", id);
        feedbacks.put(id, fb);
        // The feedback server's success code is 1.
        JsonObject out = ok(obj("id", id));
        out.addProperty("code", 1);
        return raw(out);
    }

    /** The proxy a feedback carried, for the debug proxy dialog (NetUtils, encoded answer). */
    private Object feedbackProxies(Req r) {
        JsonObject fb = feedbacks.get(r.str("id").isEmpty() ? r.str("ipid") : r.str("id"));
        if (fb == null) return encoded(error(404, "no such feedback").body);
        JsonObject proxy = new JsonObject();
        for (String k : new String[]{"ip", "port", "key", "pwd"}) proxy.addProperty(k, str(fb, k));
        return encoded(proxy);
    }

    // ---- the account server (ApiConfig.apiBaseUrl): a plain sign-in stand-in ----

    private void addAccountRoutes() {
        routes.put("account/code/send", r -> {
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codesByPhone.put(r.str("phone"), code);
            return obj("code", code);
        });
        // Signs in (and up) with the phone's code; a password, when given, is set too.
        // With no code (the password page) it signs in with the password.
        routes.put("account/login/code", r -> r.str("code").isEmpty() ? passwordSignIn(r)
                : codeOk(r) ? signIn(userOf(r.str("phone"), true), r.str("password")) : error(400, "wrong code"));
        // Sets the password (sign-up and reset) with the phone's code, or with none for the signed-in user's
        // own phone.
        routes.put("account/password/reset", r -> {
            JsonObject own = usersByToken.get(token(r));
            boolean ok = r.str("code").isEmpty() ? own != null && str(own, "phoneNum").equals(r.str("phone")) : codeOk(r);
            return ok ? signIn(userOf(r.str("phone"), true), r.str("password")) : error(400, "wrong code");
        });
        routes.put("account/login/password", this::passwordSignIn);
        // The code page (page 10) sends the phone as uid and the code just sent to it as password: it signs in (and up).
        routes.put("account/login/uid", r -> {
            if (codesByPhone.remove(r.str("uid"), r.str("password"))) return signIn(userOf(r.str("uid"), true), null).get("userInfo");
            JsonObject user = null;
            for (JsonObject u : users.values()) if (str(u, "veriStr").equals(r.str("uid"))) user = u;
            if (user == null || !md5(r.str("password")).equals(str(user, "pwd"))) return error(400, "wrong account or password");
            return signIn(user, null).get("userInfo");
        });
        routes.put("account/phone/check", r -> {
            JsonObject user = userOf(r.str("phone"), false);
            JsonObject out = obj("registered", user == null ? 0 : 1);
            out.addProperty("isSetPwd", user == null ? 0 : user.get("isSetPwd").getAsInt());
            return out;
        });
        routes.put("account/phone/real", r -> {
            JsonObject user = usersByToken.get(token(r));
            return user == null ? error(401, "not signed in") : obj("realPhone", str(user, "phoneNum"));
        });
        routes.put("account/token", r -> {
            JsonObject user = usersByToken.get(token(r));
            if (user == null) return error(401, "not signed in");
            JsonObject info = signIn(user, null).getAsJsonObject("userInfo");
            JsonObject out = obj("token", str(info, "token"));
            out.add("expire", info.get("expire"));
            return out;
        });
        routes.put("account/heartbeat", r -> {
            JsonObject user = usersByToken.get(token(r));
            return user == null ? error(401, "not signed in") : publicUser(user);
        });
        routes.put("account/destroy", r -> {
            JsonObject user = usersByToken.get(token(r));
            if (user == null) return error(401, "not signed in");
            if (!codeOk(r)) return error(400, "wrong code");
            users.remove(str(user, "phoneNum"));
            usersByToken.values().removeIf(u -> u == user);
            return obj("veriStr", str(user, "veriStr"));
        });
    }

    /** Sign-in with the password: answer 4 for an unknown account, 5 for a wrong password (LoginPresenter's codes). */
    private Object passwordSignIn(Req r) {
        JsonObject user = userOf(r.str("phone"), false);
        if (user == null) return error(4, "no such account");
        return md5(r.str("password")).equals(str(user, "pwd")) ? signIn(user, null) : error(5, "wrong password");
    }

    private boolean codeOk(Req r) {
        // A code serves once; a wrong one leaves it for the next try.
        return !r.str("code").isEmpty() && codesByPhone.remove(r.str("phone"), r.str("code"));
    }

    /** The user of a phone; a new one (not VIP) when create is set and the phone has none. */
    private JsonObject userOf(String phone, boolean create) {
        if (!create || users.containsKey(phone)) return users.get(phone);
        JsonObject user = new JsonObject();
        long id = ids.incrementAndGet();
        user.addProperty("veriStr", id);
        user.addProperty("userName", phone);
        user.addProperty("vip", 0);
        user.addProperty("rid", id);
        user.addProperty("nickName", "user" + id);
        user.addProperty("sex", 0);
        user.addProperty("birthday", "");
        user.addProperty("headIconUrl", "");
        user.addProperty("vipEndTime", 0);
        user.addProperty("unPauseVipEndTime", 0);
        user.addProperty("speedEndTime", 0);
        user.addProperty("phoneNum", phone);
        user.addProperty("isSetPwd", 0);
        user.addProperty("openId", "");
        user.addProperty("wxNickname", "");
        user.addProperty("isVerified", 0);
        user.addProperty("idNumber", "");
        user.addProperty("realUsername", "");
        user.addProperty("isAdult", 0);
        user.addProperty("registerTime", java.time.LocalDate.now().toString());
        users.put(phone, user);
        return user;
    }

    /** Hands out a new token for the user, setting the password when one is given: {"userInfo": ...}. */
    private JsonObject signIn(JsonObject user, String password) {
        if (password != null && !password.isEmpty()) {
            user.addProperty("pwd", md5(password));
            user.addProperty("isSetPwd", 1);
        }
        String token = md5(str(user, "phoneNum") + System.nanoTime() + random.nextLong());
        usersByToken.put(token, user);
        JsonObject info = publicUser(user);
        info.addProperty("token", token);
        info.addProperty("expire", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        JsonObject out = new JsonObject();
        out.add("userInfo", info);
        return out;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("pwd");
        // kept as the VIP end (ms), the app reads the seconds left
        out.addProperty("vipEndTime", Math.max(0L, user.get("vipEndTime").getAsLong() - System.currentTimeMillis()) / 1000);
        return out;
    }

    private static String token(Req r) {
        for (String h : new String[]{"token", "authorization", "x-token"}) {
            String v = r.header(h).replaceFirst("^Bearer ", "");
            if (!v.isEmpty()) return v;
        }
        return r.str("token");
    }

    // ---- backup domains, statistics, log upload, push pull, ads, probes, uploads and the CDN ----

    private void addOtherServers() {
        // The backup of a domain from the data file; none known gives an empty backup_domain.
        routes.put("backup/domain/v1", r -> {
            JsonObject backups = data.getAsJsonObject("backupDomains");
            JsonObject out = new JsonObject();
            out.addProperty("backup_domain", backups.has(r.str("domain")) ? backups.get(r.str("domain")).getAsString() : "");
            out.addProperty("flag", backups.has(r.str("domain")) ? 1 : 0);
            return out;
        });
        routes.put("dm.json", r -> raw(obj("dm", new URL(baseUrl()).getHost())));
        for (String p : new String[]{"functiondata.php", "userdata.php", "newuser.php", "multiaddata.php", "daBehaveCount.php", "uploadlog.php"}) {
            routes.put(p, r -> raw(obj("result", received(p).size())));
        }
        routes.put("pushsvc/message/pull", this::pushPull);
        routes.put("ping", r -> new Reply("text/plain", "pong".getBytes(StandardCharsets.UTF_8)));
        routes.put("wx/miniprogram/config", this::miniPrograms);
        // The web pages (ApiConfig.webBaseUrl): each page's text from the data file.
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            routes.put(page.getKey(), r -> new Reply("text/html; charset=utf-8", ("<html><body><p>" + page.getValue().getAsString()
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        }
        routes.put("do_not_delete/noc.gif", r -> new Reply("image/gif", Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==")));
    }

    /** The push messages newer than msgId whose show time covers now, oldest first. */
    private Object pushPull(Req r) {
        long after = Long.parseLong(r.str("msgId").isEmpty() ? "0" : r.str("msgId"));
        long now = System.currentTimeMillis();
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("push")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsLong() > after && m.get("startTime").getAsLong() <= now && now < m.get("endTime").getAsLong()) {
                items.add(m);
            }
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        return raw(ok(page));
    }

    /** The mini programs of the asked keys; this service's success code is 1. */
    private Object miniPrograms(Req r) {
        JsonElement keys = r.params.get("key");
        List<String> wanted = keys != null && keys.isJsonArray() ? strings(keys.getAsJsonArray()) : Collections.emptyList();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("miniPrograms")) {
            if (wanted.contains(e.getAsJsonObject().get("key").getAsString())) list.add(e);
        }
        JsonObject out = ok(listOf(list));
        out.addProperty("code", 1);
        return raw(out);
    }

    /** The bytes of a file: text or Base64 bytes (a game's video) from the data file, an upload, a game's icon, or generated bytes of a game's or file's size. */
    private byte[] file(String name) {
        JsonObject f = data.getAsJsonObject("files").getAsJsonObject(name);
        if (f != null && f.has("text")) return f.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        if (f != null && f.has("base64")) return Base64.getDecoder().decode(f.get("base64").getAsString());
        if (name.startsWith("upload-") && uploads.containsKey(name.substring(7))) return uploads.get(name.substring(7));
        long size = f != null ? f.get("size").getAsLong() : -1;
        String stem = name.replaceFirst("\\.(apk|png)$", "");
        JsonObject g = game(stem);
        if (g != null && name.endsWith(".png")) return icon(name.hashCode() & 0xffffff);
        if (g != null) size = g.get("size").getAsLong();
        if (size < 0) return null;
        byte[] bytes = new byte[(int) size];
        new Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }

    /** A plain icon: a 96-pixel PNG of one colour. */
    private static byte[] icon(int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A file with Range support: 206 with Content-Range for "bytes=a-b", "bytes=a-" and "bytes=-n". */
    private Reply download(HttpExchange ex, String name) {
        byte[] all = file(name);
        if (all == null) return null;
        Reply reply = new Reply(name.endsWith(".txt") ? "text/plain" : "application/octet-stream", all);
        reply.headers.put("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            long len = all.length, start, end;
            if (se[0].isEmpty()) {
                start = Math.max(0, len - Long.parseLong(se[1]));
                end = len - 1;
            } else {
                start = Long.parseLong(se[0]);
                end = se[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(se[1]));
            }
            if (start >= len || start > end) {
                reply.status = 416;
                reply.bytes = new byte[0];
                reply.headers.put("Content-Range", "bytes */" + len);
                return reply;
            }
            reply.status = 206;
            reply.bytes = java.util.Arrays.copyOfRange(all, (int) start, (int) end + 1);
            reply.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        return reply;
    }

    // ---- the HTTP side ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = read(ex);
            received.computeIfAbsent(req.path, k -> Collections.synchronizedList(new ArrayList<>())).add(req);
            Reply reply;
            if (req.path.startsWith("files/")) {
                reply = download(ex, req.path.substring(6));
            } else if (req.path.startsWith("upload/")) {
                uploads.put(req.path.substring(7), req.body);
                JsonObject stored = obj("key", "upload-" + req.path.substring(7));
                stored.addProperty("url", baseUrl() + "files/" + stored.get("key").getAsString());
                reply = json(ok(stored));
            } else {
                Route route = routes.get(req.path);
                Object answer = route == null ? null : route.answer(req);
                reply = route == null ? null : answer instanceof Reply ? (Reply) answer
                        : json(answer instanceof Failure ? ((Failure) answer).body : ok(answer));
                // "Not signed in" is HTTP 401, which the app's error processor (CommonErrorProcessor) acts on.
                if (answer instanceof Failure && ((Failure) answer).body.get("code").getAsInt() == 401) reply.status = 401;
            }
            if (reply == null) {
                reply = json(error(404, "no route for " + req.path).body);
                reply.status = 404;
            }
            send(ex, reply);
        } catch (Exception e) {
            Reply reply = json(error(500, String.valueOf(e)).body);
            reply.status = 500;
            send(ex, reply);
        }
    }

    private void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.bytes.length));
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.bytes.length == 0 ? -1 : reply.bytes.length);
        if (!head && reply.bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.bytes);
            }
        }
        ex.close();
    }

    private Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
        addForm(req.params, ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            req.body = buf.toByteArray();
        }
        String type = req.header("content-type");
        String text = new String(req.body, StandardCharsets.UTF_8).trim();
        JsonObject body = jsonObject(text);
        if (type.startsWith("multipart/")) {
            addMultipart(req.params, text, type);
        } else if (body == null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(req.params, text);
        } else if (!text.isEmpty()) {
            if (body == null) {
                // A body the app sent encoded as Base64 JSON.
                try {
                    body = jsonObject(new String(Base64.getDecoder().decode(text.replaceAll("\\s", "")), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (body != null) body.entrySet().forEach(e -> req.params.add(e.getKey(), e.getValue()));
        }
        // The device info the app's header interceptor sends fills what the request itself leaves out.
        JsonObject device = jsonObject(URLDecoder.decode(req.header("deviceInfo"), "UTF-8"));
        if (device != null) device.entrySet().forEach(e -> {
            if (!req.params.has(e.getKey())) req.params.add(e.getKey(), e.getValue());
        });
        return req;
    }

    private static JsonObject jsonObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void addForm(JsonObject params, String form) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The text fields of a multipart body; a file part is kept as its length. */
    private static void addMultipart(JsonObject params, String text, String type) {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String name = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            String value = part.substring(split + 4).replaceFirst("\r\n$", "");
            if (head.contains("filename=")) params.addProperty(name, value.length());
            else params.addProperty(name, value);
        }
    }

    // ---- answers ----

    /** An error answer of the envelope. */
    static class Failure {
        final JsonObject body = new JsonObject();
    }

    private static Failure error(int code, String msg) {
        Failure f = new Failure();
        f.body.addProperty("code", code);
        f.body.addProperty("msg", msg);
        f.body.add("data", null);
        return f;
    }

    /** The envelope of the API server: code 0 is success. */
    private JsonObject ok(Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "success");
        out.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return out;
    }

    private Object stored(Req r) {
        return obj("count", received(r.path).size());
    }

    /** The answer of a NetUtils call: the envelope as Base64 text (the app xors it with an empty key). */
    private Reply encoded(Object data) {
        JsonObject body = data instanceof JsonObject && ((JsonObject) data).has("code") ? (JsonObject) data : ok(data);
        return new Reply("text/plain", Base64.getEncoder().encode(body.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static Reply raw(JsonObject o) {
        return json(o);
    }

    private static Reply json(JsonObject o) {
        return new Reply("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) for (JsonElement e : array) list.add(e.getAsString());
        return list;
    }

    private static String md5(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] bytes) {
        if (bytes == null) return "";
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
