/*
 * Stand-in for the app's web service (the real one can't be had): an HTTPS server on
 * 127.0.0.1:443 that answers every host name the app calls (a hosts file maps them here) from its
 * own data file, stubdata/data.json, and serves the placeholder image and tone its data links to.
 * Key: the PKCS12 store at -Dstub.keystore (default target/stub.p12), password "changeit".
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    // Fields of a promo card that only the card list (CardPromoModel) or only GetcardById
    // (CardPromoDetailsModel) carries.
    private static final List<String> LIST_ONLY = Arrays.asList("LanguageId", "AudibleBookId", "CardTypeId",
            "CorrectAnswerId", "Latitude", "Longitude", "CountryId", "ChoiceCount");
    private static final List<String> DETAILS_ONLY = Arrays.asList("LanguageTitle", "LanguageTitleAr", "AudibleTitle",
            "MCQList", "AnswerList");

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    // Kept JVM-wide: the server runs in the first sandbox that started it, while each Robolectric sandbox has its own copy of this class.
    @SuppressWarnings("unchecked")
    private static final List<Map<String, Object>> saved = (List<Map<String, Object>>) System.getProperties()
            .computeIfAbsent("stub.saved", k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    @SuppressWarnings("unchecked")
    private static final List<Map<String, Object>> devices = (List<Map<String, Object>>) System.getProperties()
            .computeIfAbsent("stub.devices", k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
    private static JsonObject data;
    private static HttpsServer server;

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println("Stand-in server listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        // Robolectric loads this class once per sandbox; the property tells that one server
        // already holds the port in this JVM.
        if (server != null || System.getProperty("stub.started") != null) {
            return;
        }
        try {
            data = new JsonParser().parse(new String(read("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            final HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.setProperty("stub.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** The SaveCardAnswer requests received so far: "Path", then each request key with its value as a String. */
    public static List<Map<String, Object>> savedAnswers() {
        return saved;
    }

    /** The PostDeviceInfo requests received so far: each request key with its value as a String. */
    public static List<Map<String, Object>> devices() {
        return devices;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("/media/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                body = media(name);
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                } else {
                    type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".gif") ? "image/gif" : "image/png";
                }
            } else {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JsonElement parsed = new JsonParser().parse(text);
                JsonObject req = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                String answer = answer(path, req);
                if (answer == null) {
                    status = 404;
                    answer = "";
                }
                body = ascii(answer).getBytes(StandardCharsets.US_ASCII);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to an API call, computed from the request; null for an unknown path. */
    private static String answer(String path, JsonObject req) {
        JsonArray result = new JsonArray();
        switch (path) {
            case "/api/Config/GetRemoteConfig":
                // Test hook: the system property stub.app_version, when set, replaces the served app_version.
                JsonObject config = data.getAsJsonObject("RemoteConfig").deepCopy();
                String version = System.getProperty("stub.app_version");
                if (version != null) config.addProperty("app_version", Long.parseLong(version));
                return gson.toJson(config);
            case "/api/Dua/GetDua":
                for (JsonElement c : list("Categories")) {
                    if (!matches(c, "AudibleBookId", req, "AudibleBookId")) continue;
                    JsonObject category = c.getAsJsonObject().deepCopy();
                    for (JsonElement verse : category.getAsJsonArray("Verse")) {
                        JsonArray recitations = new JsonArray();
                        for (JsonElement r : list("Recitations")) {
                            if (matches(r, "VerseId", verse.getAsJsonObject(), "Id")) recitations.add(r);
                        }
                        verse.getAsJsonObject().add("Recitation", recitations);
                    }
                    result.add(category);
                }
                return gson.toJson(result);
            case "/api/Recitations/GetReciter":
                for (JsonElement r : list("Reciters")) {
                    if (matches(r, "BookId", req, "AudibleBookId")) result.add(r);
                }
                return gson.toJson(result);
            case "/api/Recitations/GetRecitationsById":
                for (JsonElement r : list("Recitations")) {
                    if (matches(r, "AudibleBookId", req, "AudibleBookId") && matches(r, "ReciterId", req, "ReciterId")
                            && matches(r, "RecitationTypeId", req, "RecitationTypeId")) result.add(r);
                }
                return gson.toJson(result);
            case "/api/AudibleBook/GetcardsByLangId":
                for (JsonElement c : list("Cards")) {
                    if (matches(c, "AudibleBookId", req, "AudibleBookId") && matches(c, "LanguageId", req, "LangId")) result.add(c);
                }
                return gson.toJson(result);
            case "/api/AudibleBook/Getcards":
                for (JsonElement c : list("PromoCards")) {
                    if (matches(c, "AudibleBookId", req, "AudibleBookId") && matches(c, "LanguageId", req, "LangId")) {
                        result.add(without(c, DETAILS_ONLY));
                    }
                }
                return gson.toJson(result);
            case "/api/AudibleBook/GetcardById":
            case "/api/Cards/GetcardById":
                JsonObject card = promoCard(req);
                return card == null ? "" : gson.toJson(without(card, LIST_ONLY));
            case "/api/AudibleBook/SaveCardAnswer":
            case "/api/Cards/SaveCardAnswer":
                Map<String, Object> record = new LinkedHashMap<String, Object>();
                record.put("Path", path);
                for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                    record.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                saved.add(record);
                return promoCard(req) == null ? "0" : "1";
            case "/api/Device/PostDeviceInfo":
                Map<String, Object> device = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, JsonElement> e : req.entrySet()) device.put(e.getKey(), e.getValue().getAsString());
                devices.add(device);
                return "1";
            case "/api/Notification/GetBannerById":
                // DB: the banner of NotId, as {"web_url"}; DN and DR: the verse of VerseId with its recitations.
                String kind = req.has("Type") ? req.get("Type").getAsString() : "";
                if (kind.equals("DB")) {
                    for (JsonElement b : list("Banners")) {
                        if (req.has("NotId") && matches(b, "NotId", req, "NotId")) return gson.toJson(without(b, Arrays.asList("NotId")));
                    }
                } else if (kind.equals("DN") || kind.equals("DR")) {
                    for (JsonElement c : list("Categories")) {
                        for (JsonElement verse : c.getAsJsonObject().getAsJsonArray("Verse")) {
                            if (!req.has("VerseId") || !matches(verse, "Id", req, "VerseId")) continue;
                            JsonObject item = verse.getAsJsonObject().deepCopy();
                            for (JsonElement r : list("Recitations")) {
                                if (matches(r, "VerseId", item, "Id")) result.add(r);
                            }
                            item.add("Recitation", result);
                            return gson.toJson(item);
                        }
                    }
                }
                return "";
            default:
                return null;
        }
    }

    private static JsonObject promoCard(JsonObject req) {
        for (JsonElement c : list("PromoCards")) {
            if (req.has("CardId") && matches(c, "Id", req, "CardId")) return c.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** True when the request leaves the value out or gives the item's value (as a string or a number). */
    private static boolean matches(JsonElement item, String key, JsonObject req, String reqKey) {
        JsonElement wanted = req.get(reqKey);
        if (wanted == null || wanted.isJsonNull()) return true;
        JsonElement value = item.getAsJsonObject().get(key);
        return value != null && value.isJsonPrimitive() && value.getAsString().equals(wanted.getAsString());
    }

    private static JsonObject without(JsonElement item, List<String> keys) {
        JsonObject copy = item.getAsJsonObject().deepCopy();
        for (String key : keys) copy.remove(key);
        return copy;
    }

    /** JSON with every non-ASCII character escaped, so the reader's default charset does not matter. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c < 128) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    /** A media file by name, or the placeholder of its kind: every .png is the image, every .mp3 the tone, every .gif the banner. */
    private static byte[] media(String name) throws IOException {
        if (name.endsWith(".gif")) return read("media/banner.gif");
        if (!name.endsWith(".mp3") && !name.endsWith(".png")) return null;
        try {
            return read("media/" + name);
        } catch (IOException missing) {
            return read(name.endsWith(".mp3") ? "media/tone.mp3" : "media/thumb.png");
        }
    }

    /** A data file from the class path (stubdata/), or from stubs/data on disk. */
    private static byte[] read(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        if (in == null) in = new FileInputStream("stubs/data/" + name);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
