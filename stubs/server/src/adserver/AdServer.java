// Stand-in for the ad SDK's servers (sdkDomain and statisDomain): the configs, the ad pull session and the event upload, on this machine.
package adserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

/**
 * Answers the ad SDK on 127.0.0.1. The configs carry the platforms' app ids and the new-user rule;
 * a pull session streams the ad units of the asked type (frames of a JSON header and a gzipped
 * base64 JSON body: session, sdk, api, end); uploaded events are kept. Its base URL goes into
 * GemLinkAdConfig's sdkDomain and statisDomain, or into the setting {@link #SETTING}.
 */
public class AdServer {
    /** The system property the app reads for the ad server's base URL. */
    public static final String SETTING = "netacc.adserver";

    /** Days a new user sees no ads (adPubCnt countdown.new_show). */
    public volatile int newUserDays = 0;
    /** The ad units: platform, unit id, price (-1 bids), level and timeout, of each ad type. */
    public final List<JsonObject> units = Collections.synchronizedList(new ArrayList<>());
    /** Every uploaded event, in order. */
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    /** Every pull request, in order. */
    public final List<JsonObject> pulls = Collections.synchronizedList(new ArrayList<>());

    private final Gson gson = new Gson();
    private final AtomicLong sessions = new AtomicLong();
    private HttpServer http;

    public AdServer() {
        // rewarded video (type 9), interstitial (2), splash (4) and native (1) on both platforms
        for (int type : new int[]{9, 2, 4, 1}) {
            units.add(unit(type, 31, "csj_" + type + "_1", 300, 1));
            units.add(unit(type, 17, "gdt_" + type + "_1", 200, 1));
        }
    }

    public static JsonObject unit(int type, int plat, String adId, int price, int level) {
        JsonObject unit = new JsonObject();
        unit.addProperty("type", type);
        unit.addProperty("ad_plat", plat);
        unit.addProperty("ad_id", adId);
        unit.addProperty("price", price);
        unit.addProperty("level", level);
        unit.addProperty("out_time", 3000);
        return unit;
    }

    /** Starts on its own port (0 picks a free one). */
    public static AdServer start(int port) throws IOException {
        AdServer server = new AdServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ad-server");
            t.setDaemon(true);
            return t;
        }));
        server.addTo(server.http);
        server.http.start();
        return server;
    }

    /** Adds the ad server's paths to a running server. */
    public void addTo(HttpServer server) {
        server.createContext("/adSdkService/", this::handle);
        server.createContext("/adStatisService/", this::handle);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject request = parse(readAll(ex.getRequestBody()));
        try {
            if (path.endsWith("/adSdk/pullAd")) {
                pull(ex, request);
                return;
            }
            JsonObject data = new JsonObject();
            if (path.endsWith("/adSdk/autoPubCnt")) {
                data.addProperty("bi_app_id", "10001");
            } else if (path.endsWith("/adSdk/adPubCnt/v1")) {
                JsonObject countdown = new JsonObject();
                countdown.addProperty("new_show", newUserDays);
                countdown.addProperty("insert_time", 5);
                countdown.addProperty("splash_time", 5000);
                data.add("countdown", countdown);
            } else if (path.endsWith("/adSdk/adStaticCnt/v1")) {
                JsonObject appIds = new JsonObject();
                for (String plat : new String[]{"31", "85", "124"}) appIds.addProperty(plat, "5001121");
                for (String plat : new String[]{"17", "36", "86", "123"}) appIds.addProperty(plat, "1101152570");
                data.add("app_id", appIds);
                data.addProperty("customer_app_ids", "c1001,a2001");
            } else if (path.endsWith("/adStatisService/adSdkInfo")) {
                if (request.has("events")) {
                    request.getAsJsonArray("events").forEach(e -> events.add(e.getAsJsonObject()));
                }
                data.addProperty("received", request.has("events") ? request.getAsJsonArray("events").size() : 0);
            } else {
                send(ex, 404, "{\"code\":0,\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject out = new JsonObject();
            out.addProperty("code", 1);
            out.add("data", data);
            send(ex, 200, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** One pull session: the session settings, the platform units of the asked type, no api ads, end. */
    private void pull(HttpExchange ex, JsonObject request) throws IOException {
        pulls.add(request);
        int type = request.has("ad_type_value") ? request.get("ad_type_value").getAsInt() : 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        JsonObject session = new JsonObject();
        session.addProperty("session_id", "s" + sessions.incrementAndGet());
        session.addProperty("tag", "A");
        session.addProperty("ty", "parallel");
        session.addProperty("pool_num", 2);
        session.addProperty("pool_time_out", 5000);
        session.addProperty("load_mode", "");
        session.addProperty("win_ratio", 100);
        frame(out, "session", session);
        JsonArray list = new JsonArray();
        synchronized (units) {
            for (JsonObject unit : units) {
                if (unit.get("type").getAsInt() == type) list.add(unit);
            }
        }
        JsonObject sdk = new JsonObject();
        sdk.add("list", list);
        frame(out, "sdk", sdk);
        JsonObject api = new JsonObject();
        api.add("list", new JsonArray());
        frame(out, "api", api);
        frame(out, "end", null);
        out.flush();
        send(ex, 200, stream.toByteArray());
        ex.close();
    }

    private void frame(DataOutputStream out, String op, JsonObject body) throws IOException {
        byte[] header = ("{\"op\":\"" + op + "\"}").getBytes(StandardCharsets.UTF_8);
        out.writeInt(header.length);
        out.write(header);
        if (body == null) {
            out.writeInt(0);
            return;
        }
        byte[] encoded = Base64.getEncoder().encode(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(encoded);
        }
        out.writeInt(zipped.size());
        out.write(zipped.toByteArray());
    }

    private JsonObject parse(byte[] body) {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
