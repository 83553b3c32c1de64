// Stand-in for the app's own HTTP JSON server (which cannot be had here): serves the paths the app's
// Tasks and pages call, on a free loopback port, from its own in-memory Store.
package com.baidu.zuowen.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ZuowenServer {

    /** Answers one path: returns the reply's data (any object Gson writes), or a Page. */
    public interface Handler {
        Object handle(Request request) throws Reply;
    }

    /** A failure reply: the envelope's status code and message (and data, for a success with its own message). */
    public static class Reply extends Exception {
        public final int code;
        final Object data;

        public Reply(int code, String msg) {
            this(code, msg, null);
        }

        public Reply(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A plain HTML page, for the paths that WebViews load (or other content, e.g. a posted picture). */
    public static class Page {
        final String type;
        final byte[] bytes;

        public Page(String title, String body) {
            this("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }

        public Page(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /**
     * The script of a page the app calls into: deviceBridge with the given functions (the app loads
     * javascript:deviceBridge.NAME(..)); call(method, args) sends a bridge event to the app as the WKH
     * protocol takes it (a prompt naming the method with its argument kinds, e.g. setReplyResult_N_S);
     * send(path, params, then) sends a request to this server with the page's bduss and did and hands
     * the reply's status to then; signedIn(method, args) first asks the app isUserLogin (which opens the login
     * where no user is signed in) and sends the event only if one is; more(method, [path, word]) sends the URL
     * of the list at path with the page's query (its word replaced where one is given) and more=1; onLoad runs once the
     * page has loaded.
     */
    static String script(String functions, String onLoad) {
        return "<script>function call(m,a){prompt(JSON.stringify({method:m,args:a||[],actionId:'0',callback:'void'}))}"
                + "function send(p,o,then){var q=new URLSearchParams(location.search),s=new URLSearchParams(o);"
                + "s.set('bduss',q.get('bduss')||'');s.set('did',q.get('did')||'');var x=new XMLHttpRequest();"
                + "x.onload=function(){then(JSON.parse(x.responseText).status)};x.open('GET',p+'?'+s);x.send()}"
                + "function signedIn(m,a){prompt(JSON.stringify({method:'isUserLogin',args:[],actionId:JSON.stringify([m,a]),"
                + "callback:'ifSignedIn'}))}function ifSignedIn(c,r){if(r=='1'){c=JSON.parse(c);call(c[0],c[1])}}"
                + "function more(m,a){var q=new URLSearchParams(location.search);if(a[1])q.set('word',a[1]);q.set('more',1);"
                + "call(m,[location.origin+a[0]+'?'+q])}"
                + "var deviceBridge={" + functions + "};onload=function(){" + onLoad + "}</script>";
    }

    /** An onclick attribute that sends the bridge event with these text arguments (e.g. previewImage_S). */
    static String tap(String method, String... args) {
        return onclick("call", method, args);
    }

    /** An onclick attribute for a tap that needs a user: where the page has none (uid null) it asks the app first. */
    static String tapSignedIn(Long uid, String method, String... args) {
        return onclick(uid == null ? "signedIn" : "call", method, args);
    }

    /** An onclick attribute that sends a "more" event (e.g. moreEssay_S) with the URL of the list at path for the word. */
    static String tapMore(String method, String path, String word) {
        return onclick("more", method, path, word);
    }

    private static String onclick(String function, String method, String... args) {
        return " onclick=\"" + function + "('" + method + "'," + ContentApi.html(GSON.toJson(args)) + ")\"";
    }

    public static final Gson GSON = new Gson();

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, Handler> prefixes = new HashMap<String, Handler>();
    private HttpServer http;

    public ZuowenServer() {
        ContentApi.register(this);
        ForumApi.register(this);
        UserApi.register(this);
        IndexApi.register(this);
        UpdateApi.register(this);
        // the statistics the app uploads (NLog: /ctj/app, the push client's KsTracker: /ctj/lcs, both
        // sent to the server setting): one record "k=v&k=v" a line, kept in table "stat"
        Handler stat = r -> {
            for (String line : r.body.split("\n")) {
                if (!line.isEmpty()) {
                    JsonObject record = new JsonObject();
                    for (String pair : line.split("&")) {
                        String[] kv = pair.split("=", 2);
                        record.addProperty(Request.decode(kv[0]), kv.length > 1 ? Request.decode(kv[1]) : "");
                    }
                    store.add("stat", record);
                }
            }
            return null;
        };
        route("/ctj/app", stat).route("/ctj/lcs", stat);
    }

    private static ZuowenServer shared;

    /**
     * The one server of this JVM, started on first use, with the system property zuowen.server
     * pointing the app at it (the app reads it once, so every test and the start share this one).
     */
    public static synchronized ZuowenServer shared() throws IOException {
        if (shared == null) {
            shared = new ZuowenServer().start();
            System.setProperty("zuowen.server", shared.url());
        }
        return shared;
    }

    public ZuowenServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** Serves every path that starts with the prefix (H5 pages with an id at the end). */
    public ZuowenServer routePrefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
        return this;
    }

    public ZuowenServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    /** The base URL to give the app through the system property zuowen.server (its name is in stubs/server/hosts). */
    public String url() {
        return "http://zuowen-stub.com:" + http.getAddress().getPort();
    }

    /** Loads made-up items into the store: {"table":[{...},...],...}. */
    public ZuowenServer load(InputStream in) throws IOException {
        JsonObject tables = GSON.fromJson(new String(readAll(in), StandardCharsets.UTF_8), JsonObject.class);
        for (Map.Entry<String, JsonElement> t : tables.entrySet()) {
            for (JsonElement item : t.getValue().getAsJsonArray()) {
                store.add(t.getKey(), item.getAsJsonObject());
            }
        }
        return this;
    }

    private void serve(HttpExchange ex) throws IOException {
        Request request = new Request(ex.getRequestURI().getRawPath(),
                ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), readAll(ex.getRequestBody()));
        Handler handler = routes.get(request.path);
        if (handler == null) {
            for (Map.Entry<String, Handler> p : prefixes.entrySet()) {
                if (request.path.startsWith(p.getKey())) {
                    handler = p.getValue();
                }
            }
        }
        if (handler == null) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        JsonObject status = new JsonObject();
        JsonObject reply = new JsonObject();
        try {
            Object data = handler.handle(request);
            if (data instanceof Page) {
                send(ex, 200, ((Page) data).type, ((Page) data).bytes);
                return;
            }
            status.addProperty("code", 0);
            status.addProperty("msg", "success");
            reply.add("status", status);
            reply.add("data", GSON.toJsonTree(data));
        } catch (Reply r) {
            status.addProperty("code", r.code);
            status.addProperty("msg", r.getMessage());
            reply.add("status", status);
            if (r.data != null) {
                reply.add("data", GSON.toJsonTree(r.data));
            }
        } catch (RuntimeException e) {
            status.addProperty("code", 3);
            status.addProperty("msg", "参数错误");
            reply.add("status", status);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString());
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
