/*
 * STAND-IN (not part of the product): one small HTTP server on 127.0.0.1 standing in for the outside
 * services the app talks to — the VOD server (API at /api/placeholder), the file host (update.json, the
 * update APK, poster images, play media, the voice indexes under /lucene/ served by LuceneRoute), the
 * sign-in/licence endpoint (get=login: ALWAYS refuses), card billing (get=pay: ALWAYS unpaid) and the
 * translation service (/translate, from a glossary). With System property "vod.server" set (start() does
 * it), OKHttpUtils sends every request for a host ending in ".example" here, same path and query.
 *
 * Routes (any host):
 *   /api/...?get=category            {"code":0,"msg":"ok","data":{"category":[{"id","pid","name","sort"}]}}
 *                                    (parents pid 0 first, then each parent's kinds; names "中文/English")
 *   /api/...?get=tag                 {"code":0,"msg":"ok","data":{"area":[{"id","name","sort"}],"language":[...]}}
 *   /api/...?get=list                filters category (a kind id or a parent id; 0/empty = all), letter (prefix
 *                                    of the pinyin initials, any case), title (substring), area, language, year
 *                                    (equal); page (from 1), number (page size) ->
 *                                    {"code":0,"msg":"ok","data":{"totalCount":N,"list":[{"id","title","img"}]}}
 *   /api/...?get=detail&id=          {"code":0,"msg":"ok","data":{"detail":{"title","area","language","year",
 *                                    "director","actor","content","img","long","url"}}}; url is one absolute
 *                                    url on the media host for one episode, else an array of relative paths
 *   /api/...?get=login | get=pay     {"code":<non-zero>,"msg":"<refusal>"} — never a success
 *   /static/ug2ydw78/20284/update.json   the file updateFile (stubs/data/update.json, which lists this app's
 *                                    own version 1 with the APK on the file host, so no update is offered)
 *   /static/apk/vod-update.apk       stubs/data/vod-update.apk (a stand-in file, not a real APK)
 *   /static/img/*                    a small PNG;  /media/*  a few bytes (the player is a stand-in)
 *   /translate?tl=&q=                {"text":...}: each line of q looked up in stubs/data/glossary.json
 *                                    (Chinese -> English), unknown lines unchanged
 *   /lucene/*                        LuceneRoute (voice indexes built from the catalogue)
 *
 * Catalogue format (stubs/data/catalogue.json, read relative to the working directory):
 *   {"categories":[{"id":1,"name":"电影/Movies","sort":1,
 *                   "kinds":[{"id":11,"name":"动作片/Action","sort":1}, ...]}, ...],
 *    "areas":[{"id":1,"name":"大陆/Mainland China","sort":1}, ...],
 *    "languages":[{"id":1,"name":"普通话/Mandarin","sort":1}, ...],
 *    "movies":[{"id":2001,"kind":21,"title":"西游记","letter":"xyj","area":"大陆","language":"普通话",
 *               "year":"1986","long":45,"episodes":45,"director":"...","actor":"...","content":"..."}, ...]}
 *   kind = a sub kind id; letter = pinyin initials of the title (written by hand); area/language = the
 *   Chinese part of an areas/languages name; long = minutes; episodes = number of play urls;
 *   director/actor/content are optional ("" when missing). Movies are listed in file order.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final File DATA_DIR = new File("stubs/data");
    public static final String MEDIA_HOST = "http://media.vod.example";
    public static final String LOGIN_REFUSED = "Sign-in refused: this device has no active subscription.";
    public static final String PAY_REFUSED = "Card not paid: the card was not accepted.";
    // a 1x1 PNG for every poster
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    /** The update data served; start() sets it back to stubs/data/update.json, a test may list another. */
    public static File updateFile;
    private static HttpServer server;
    private static String address;
    private static JsonObject catalogue;
    private static Map<String, String> glossary;
    private static final Map<Integer, Integer> kindParent = new HashMap<>();

    public static synchronized String start() {
        updateFile = new File(DATA_DIR, "update.json");
        if (server != null) {
            return address;
        }
        try {
            catalogue = JsonParser.parseString(read("catalogue.json")).getAsJsonObject();
            glossary = new Gson().fromJson(read("glossary.json"), new TypeToken<Map<String, String>>() {
            }.getType());
            for (final JsonElement c : catalogue.getAsJsonArray("categories")) {
                for (final JsonElement k : c.getAsJsonObject().getAsJsonArray("kinds")) {
                    kindParent.put(k.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject().get("id").getAsInt());
                }
            }
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/api/", StubServer::api);
            s.createContext("/static/ug2ydw78/20284/update.json", ex -> send(ex, "application/json",
                    Files.readAllBytes(updateFile.toPath())));
            s.createContext("/static/apk/", ex -> send(ex, "application/vnd.android.package-archive",
                    Files.readAllBytes(new File(DATA_DIR, "vod-update.apk").toPath())));
            s.createContext("/static/img/", ex -> send(ex, "image/png", Base64.getDecoder().decode(PNG)));
            s.createContext("/media/", ex -> send(ex, "video/mp4", "stand-in media".getBytes(StandardCharsets.UTF_8)));
            s.createContext("/translate", StubServer::translate);
            s.createContext("/lucene/", new LuceneRoute(new File(DATA_DIR, "catalogue.json")));
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
            address = "http://127.0.0.1:" + s.getAddress().getPort();
            System.setProperty("vod.server", address);
            return address;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static HttpServer server() {
        return server;
    }

    public static void main(final String[] args) {
        System.out.println(start());
    }

    private static void api(final HttpExchange ex) throws IOException {
        final Map<String, String> q = query(ex);
        final JsonObject answer = new JsonObject();
        final JsonObject data = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        switch (q.getOrDefault("get", "")) {
            case "category": {
                final JsonArray list = new JsonArray();
                final JsonArray cats = catalogue.getAsJsonArray("categories");
                for (final JsonElement c : cats) {
                    list.add(kind(c.getAsJsonObject(), 0));
                }
                for (final JsonElement c : cats) {
                    for (final JsonElement k : c.getAsJsonObject().getAsJsonArray("kinds")) {
                        list.add(kind(k.getAsJsonObject(), c.getAsJsonObject().get("id").getAsInt()));
                    }
                }
                data.add("category", list);
                break;
            }
            case "tag":
                data.add("area", catalogue.get("areas"));
                data.add("language", catalogue.get("languages"));
                break;
            case "list": {
                final int category = q.containsKey("category") ? Integer.parseInt(q.get("category")) : 0;
                final String letter = q.getOrDefault("letter", "").toLowerCase();
                final JsonArray found = new JsonArray();
                for (final JsonElement e : catalogue.getAsJsonArray("movies")) {
                    final JsonObject m = e.getAsJsonObject();
                    final int kind = m.get("kind").getAsInt();
                    if ((category == 0 || category == kind || category == kindParent.getOrDefault(kind, -1))
                            && str(m, "letter").startsWith(letter)
                            && str(m, "title").contains(q.getOrDefault("title", ""))
                            && matches(q, m, "area") && matches(q, m, "language") && matches(q, m, "year")) {
                        final JsonObject item = new JsonObject();
                        item.add("id", m.get("id"));
                        item.add("title", m.get("title"));
                        item.addProperty("img", "/static/img/" + m.get("id").getAsInt() + ".png");
                        found.add(item);
                    }
                }
                final int number = Integer.parseInt(q.getOrDefault("number", "10"));
                final int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * number;
                final JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < found.size() && i < from + number; i++) {
                    page.add(found.get(i));
                }
                data.addProperty("totalCount", found.size());
                data.add("list", page);
                break;
            }
            case "detail": {
                JsonObject m = null;
                for (final JsonElement e : catalogue.getAsJsonArray("movies")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(q.get("id"))) {
                        m = e.getAsJsonObject();
                        break;
                    }
                }
                if (m == null) {
                    answer.addProperty("code", 404);
                    answer.addProperty("msg", "no such movie");
                    answer.remove("data");
                    break;
                }
                final JsonObject d = new JsonObject();
                for (final String key : new String[]{"title", "area", "language", "year", "director", "actor", "content"}) {
                    d.addProperty(key, str(m, key));
                }
                final int id = m.get("id").getAsInt();
                d.addProperty("img", "/static/img/" + id + ".png");
                d.add("long", m.get("long"));
                final int episodes = m.get("episodes").getAsInt();
                if (episodes == 1) {
                    d.addProperty("url", MEDIA_HOST + "/media/" + id + ".mp4");
                } else {
                    final JsonArray urls = new JsonArray();
                    for (int i = 1; i <= episodes; i++) {
                        urls.add("/media/" + id + "/" + i + ".mp4");
                    }
                    d.add("url", urls);
                }
                data.add("detail", d);
                break;
            }
            case "login":
                refuse(answer, 401, LOGIN_REFUSED);
                break;
            case "pay":
                refuse(answer, 402, PAY_REFUSED);
                break;
            default:
                refuse(answer, 400, "unknown request");
                break;
        }
        send(ex, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void translate(final HttpExchange ex) throws IOException {
        final String[] lines = query(ex).getOrDefault("q", "").split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            lines[i] = glossary.getOrDefault(lines[i], lines[i]);
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("text", String.join("\n", lines));
        send(ex, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject kind(final JsonObject k, final int pid) {
        final JsonObject o = new JsonObject();
        o.add("id", k.get("id"));
        o.addProperty("pid", pid);
        o.add("name", k.get("name"));
        o.add("sort", k.get("sort"));
        return o;
    }

    private static void refuse(final JsonObject answer, final int code, final String msg) {
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.remove("data");
    }

    private static boolean matches(final Map<String, String> q, final JsonObject m, final String key) {
        final String v = q.getOrDefault(key, "");
        return v.isEmpty() || v.equals(str(m, key));
    }

    private static String str(final JsonObject o, final String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> query(final HttpExchange ex) throws IOException {
        final Map<String, String> q = new HashMap<>();
        final String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (final String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static void send(final HttpExchange ex, final String type, final byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(final String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8);
    }
}
