// Stand-in for the game-record board server that TweetTask posts to (a game's server is not
// rebuilt here). It keeps each record posted to /misc/regist_tweet.php (form fields kifu, black,
// white), answers <response><result id="N"/></response> with a new id, and shows a kept record at
// /bbs/board/?key=N. Start: java stubs/boardserver/BoardServer.java [port]  (default 8080)
package boardserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BoardServer {
    public final Map<String, Map<String, String>> records = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BoardServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/misc/regist_tweet.php", this::regist);
        server.createContext("/bbs/board/", this::view);
        server.start();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void regist(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) { reply(ex, 405, ""); return; }
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (form.get("kifu") == null) { reply(ex, 400, "<response/>"); return; }
        String id = String.valueOf(records.size() + 1);
        records.put(id, form);
        reply(ex, 200, "<response><result id=\"" + id + "\"/></response>");
    }

    private void view(HttpExchange ex) throws IOException {
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        Map<String, String> r = records.get(q.get("key"));
        if (r == null) { reply(ex, 404, "not found"); return; }
        reply(ex, 200, r.get("black") + " - " + r.get("white") + "\n" + r.get("kifu"));
    }

    // The app writes the form without escaping, so a value runs to the next "&name=".
    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String part : s.split("&(?=[a-z]+=)")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(part.substring(0, i), part.substring(i + 1));
        }
        if (m.containsKey("key")) m.put("key", URLDecoder.decode(m.get("key"), StandardCharsets.UTF_8));
        return m;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    public static void main(String[] args) throws IOException {
        BoardServer s = new BoardServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("board server on http://127.0.0.1:" + s.getPort());
    }
}
