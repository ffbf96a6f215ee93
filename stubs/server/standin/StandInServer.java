package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.math.BigInteger;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stand-in for the app's server: one HTTPS server on this machine that answers every placeholder
 * host by path (/android/v1.module/action). The JVM's https proxy settings point the app's
 * unchanged URLs at it; it acts as the tunnelling proxy and serves the tunnelled requests with a
 * certificate from its own CA, which it puts in the JVM's trust store.
 *
 * Its data lives in memory, loaded from the seed files in stubs/seed at start; what a request
 * writes changes what later requests read. Text-message codes are logged where a phone would get
 * them. Payments stay unpaid unless a test marks an order paid.
 */
public class StandInServer {

    public interface Route {
        Object answer(Req req) throws Exception;
    }

    private static StandInServer instance;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    /** Keeps null fields: the app reads some keys that may hold null. */
    final Gson gson = new GsonBuilder().serializeNulls().create();
    JsonObject data;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private String lastCode;
    private File trustStore;

    /** Starts the server once for this JVM and points the https proxy and trust store at it. */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            instance = new StandInServer();
            instance.listen();
        }
        instance.pointAtThis();
        instance.reset();
        return instance;
    }

    private StandInServer() {
        ShellRoutes.register(this);
        SupportRoutes.register(this);
        ProfileRoutes.register(this);
        AccountRoutes.register(this);
        AudioRoutes.register(this);
        CourseRoutes.register(this);
        LiveRoutes.register(this);
        TeacherRoutes.register(this);
        TeacherPageRoutes.register(this);
        ShortVideoRoutes.register(this);
        CommunityRoutes.register(this);
        MeRoutes.register(this);
        HomeRoutes.register(this);
    }

    void route(String action, Route route) {
        routes.put("/android/" + action, route);
    }

    private void listen() throws Exception {
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in CA").build();
        HeldCertificate.Builder host = new HeldCertificate.Builder().signedBy(ca).commonName("stand-in")
                .addSubjectAlternativeName("localhost");
        for (String name : new String[]{"*.example", "*.vendor.example", "*.service.example", "*.live-app.example",
                "*.videoapp.example", "*.shortclip.example"}) {
            host.addSubjectAlternativeName(name);
        }
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(host.build(), ca.certificate()).build();
        server.useHttps(serverCerts.sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse();
                }
                return serve(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stand-in-ca", ca.certificate());
        trustStore = File.createTempFile("stand-in-trust", ".p12");
        trustStore.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, "standin".toCharArray());
        }
    }

    /**
     * Points the JVM's https proxy and trust store here; again at each start, since each
     * Robolectric sandbox holds its own server.
     */
    private void pointAtThis() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    /** Reloads the seed: every seed file's top-level keys, and its images as uploads. */
    public synchronized void reset() throws IOException {
        data = new JsonObject();
        tokens.clear();
        codes.clear();
        lastCode = null;
        uploads.clear();
        File seed = new File("stubs/seed");
        File[] files = seed.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed files in " + seed.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File file : files) {
            JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                JsonElement held = data.get(entry.getKey());
                if (held != null && held.isJsonArray() && entry.getValue().isJsonArray()) {
                    // Tables that several seed files fill hold the rows of all.
                    held.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
                } else {
                    data.add(entry.getKey(), entry.getValue());
                }
            }
        }
        File[] images = new File(seed, "uploads").listFiles();
        if (images != null) {
            for (File image : images) {
                uploads.put("/uploads/" + image.getName(), Files.readAllBytes(image.toPath()));
            }
        }
    }

    private synchronized MockResponse serve(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        byte[] upload = uploads.get(path);
        if (upload != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                    .setBody(new Buffer().write(upload));
        }
        Route route = routes.get(path);
        if (route == null) {
            return new MockResponse().setResponseCode(404).setBody("{\"status\":404,\"msg\":\"no such path\"}");
        }
        try {
            Object answer = route.answer(new Req(this, request));
            String body = answer instanceof String ? (String) answer : gson.toJson((JsonElement) answer);
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody("{\"status\":500,\"msg\":\"" + e + "\"}");
        }
    }

    // ---- answers in the shapes the app reads ----

    static JsonObject status(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = status(200, "ok");
        reply.add("data", data);
        return reply;
    }

    static JsonObject refused() {
        return status(401, "please log in");
    }

    // ---- the data held ----

    JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    JsonObject find(String table, String key, String value) {
        for (JsonElement row : table(table)) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    int nextId(String table) {
        int max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, row.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    String newToken(int userId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, userId);
        return token;
    }

    /** A device's part: the code goes where a phone would show it. */
    String sendCode(String tel) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(tel, code);
        lastCode = code;
        System.out.println("code for " + tel + ": " + code);
        return code;
    }

    /** One page (from 1) of rows. */
    JsonArray page(JsonArray rows, int page, int size) {
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            part.add(rows.get(i));
        }
        return part;
    }

    String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /**
     * What the app hands to WeChat to pay an order. WeChat is not on this machine, so no payment
     * comes back: the order stays unpaid unless a test marks it paid.
     */
    JsonObject wechatPayRequest(String prepayId) throws Exception {
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
        pay.addProperty("partnerid", "stand-in");
        pay.addProperty("prepayid", prepayId);
        pay.addProperty("noncestr", Long.toHexString(random.nextLong()));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("package", "Sign=WXPay");
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, JsonElement> field : pay.entrySet()) {
            fields.append(field.getKey()).append('=').append(field.getValue().getAsString()).append('&');
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(fields.append("key=stand-in").toString().getBytes(StandardCharsets.UTF_8));
        pay.addProperty("sign", String.format("%032X", new BigInteger(1, digest)));
        return pay;
    }

    /** Every audio or video URL in the data: what the host must know how to play. */
    public synchronized List<String> mediaUrls() {
        List<String> urls = new ArrayList<>();
        collectMedia(data, urls);
        return urls;
    }

    private static void collectMedia(JsonElement element, List<String> urls) {
        if (element.isJsonObject()) {
            element.getAsJsonObject().entrySet().forEach(field -> collectMedia(field.getValue(), urls));
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(item -> collectMedia(item, urls));
        } else if (element.isJsonPrimitive() && element.getAsString().matches("https://.*\\.(wav|mp3|mp4)")) {
            urls.add(element.getAsString());
        }
    }

    /** A test's own call: the order with this prepay id is paid. */
    public synchronized void markPaid(String prepayId) {
        for (Map.Entry<String, JsonElement> table : data.entrySet()) {
            if (!table.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                JsonElement id = row.isJsonObject() ? row.getAsJsonObject().get("prepayid") : null;
                if (id != null && id.getAsString().equals(prepayId)) {
                    row.getAsJsonObject().addProperty("paid", true);
                }
            }
        }
    }

    /** A test's own sign-in: a token for the seeded user with this id. */
    public synchronized String tokenFor(int userId) {
        return newToken(userId);
    }

    /** The code most recently sent to a phone. */
    public synchronized String lastCode() {
        return lastCode;
    }

    /** A URL under which the server serves the stored bytes back. */
    String store(String name, byte[] bytes) {
        String path = "/uploads/" + System.nanoTime() + "-" + name;
        uploads.put(path, bytes);
        return "https://api.example" + path;
    }

    /** The data behind a path, for a test to read what the server now holds. */
    public synchronized JsonObject snapshot() {
        return data.deepCopy();
    }

    public static Map<String, String> query(HttpUrl url) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            values.put(name, url.queryParameter(name));
        }
        return values;
    }
}
