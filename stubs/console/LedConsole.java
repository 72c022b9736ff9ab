/*
 * Stand-in for the LED console, the server that drives the light installations and is not rebuilt
 * here. It answers the app's queries at /MyLed-Console/queryServlet?com.eb.mobbingProject.DB_QUERY=
 * from what it is sent, keeps the likes and the islands' queues while it runs, and serves the news
 * and the beacon activities from the data files beside it, with the news images under
 * /MyLed-Console/.
 *
 * Run from the project's root: java stubs/console/LedConsole.java [port [data folder]]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LedConsole {

    static final String CONTEXT = "/MyLed-Console/";
    static final String QUERY = "com.eb.mobbingProject.DB_QUERY";
    static final String PREFIX = "com.eb.mobbingProject.";
    /** How long one scene plays on an island. */
    static final long SCENE_MILLIS = 90_000;
    static final Pattern JSON_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)\"?");

    final Path data;
    /** Per scenario and totem, "scenario/totem", its likes. */
    final Map<String, Integer> likes = new HashMap<>();
    /** Per island, the time when its queue is empty. */
    final Map<String, Long> islandBusyUntil = new HashMap<>();

    LedConsole(Path data) {
        this.data = data.toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        LedConsole console = new LedConsole(Paths.get(args.length > 1 ? args[1] : "stubs/console"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CONTEXT, console::handle);
        server.start();
        System.out.println("LED console on http://127.0.0.1:" + port + CONTEXT);
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            if (path.equals("queryServlet")) {
                Map<String, String> params = fields(exchange);
                String reply = answer(params.getOrDefault(QUERY, ""), params);
                send(exchange, reply == null ? 400 : 200, "application/json",
                        (reply == null ? "{\"error\":\"unknown query\"}" : reply).getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = data.resolve(path).normalize();
                if (file.startsWith(data) && Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        } finally {
            exchange.close();
        }
    }

    synchronized String answer(String function, Map<String, String> params) throws IOException {
        switch (function.startsWith(PREFIX) ? function.substring(PREFIX.length()) : "") {
            case "TOTEM_LIKES":
                return "{\"likeCount\":" + likes.getOrDefault(params.get("scenario") + "/" + params.get("totemId"), 0) + "}";
            case "NEW_LIKE_VALUE": {
                int likeNumber = Integer.parseInt(params.get("likeNumber"));
                likes.put(params.get("scenarioId") + "/" + params.get("totemId"), likeNumber);
                return "{\"success\":\"1\",\"newLikeValue\":" + likeNumber + "}";
            }
            case "WAIT_FOR_QUEUE":
                return "{\"timeToWait\":" + secondsUntil(islandBusyUntil.getOrDefault(params.get("islandId"), 0L)) + "}";
            case "EXECUTE_SCENARIO": {
                long start = Math.max(System.currentTimeMillis(),
                        islandBusyUntil.getOrDefault(params.get("islandId"), 0L));
                islandBusyUntil.put(params.get("islandId"), start + SCENE_MILLIS);
                return "{\"success\":1,\"timeToWait\":" + secondsUntil(start) + "}";
            }
            case "NEWS":
                return "{\"responseType\":\"" + function + "\",\"news\":" + read("news.json") + "}";
            case "BEACON_ACTIVITIES":
                return "{\"responseType\":\"" + function + "\",\"activities\":" + read("beacon_activities.json") + "}";
            default:
                return null;
        }
    }

    static long secondsUntil(long time) {
        return Math.max(0, (time - System.currentTimeMillis() + 999) / 1000);
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    /** The query string's parameters, then the fields of a JSON body. */
    static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        try (InputStream in = exchange.getRequestBody()) {
            Matcher m = JSON_FIELD.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                fields.putIfAbsent(m.group(1), m.group(2).trim());
            }
        }
        return fields;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
