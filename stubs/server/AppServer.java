/*
 * Stand-in for the app's web server, which can't be had here: a small working replacement of its
 * check_update.php and feedback.php, on the JDK's built-in HTTP server, listening on 127.0.0.1.
 * Both take a POSTed form and answer {"success":"true"|"false","reason":"..."}.
 *
 * Start: java stubs/server/AppServer.java [port] [newest version] [feedback file]
 * (defaults 18931, 1.1, feedback.txt); the app is pointed at it with -Dlinks.base=http://127.0.0.1:PORT/
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class AppServer {

    final String newestVersion;
    final Path feedbackFile;
    HttpServer server;

    public AppServer(String newestVersion, Path feedbackFile) {
        this.newestVersion = newestVersion;
        this.feedbackFile = feedbackFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18931;
        AppServer appServer = new AppServer(args.length > 1 ? args[1] : "1.1",
                Paths.get(args.length > 2 ? args[2] : "feedback.txt"));
        appServer.start(port);
        System.out.println("Listening on http://127.0.0.1:" + port + "/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/check_update.php", exchange -> reply(exchange, checkUpdate(form(exchange))));
        server.createContext("/feedback.php", exchange -> reply(exchange, feedback(form(exchange))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    String checkUpdate(Map<String, String> form) {
        String cver = form.get("cver");
        if (cver == null || cver.isEmpty()) return json(false, "No version given.");
        if (compareVersions(newestVersion, cver) > 0)
            return json(true, "Version " + newestVersion + " is available.");
        return json(true, "You have the latest version.");
    }

    String feedback(Map<String, String> form) throws IOException {
        String type = form.getOrDefault("type", "");
        String msg = form.getOrDefault("msg", "");
        String contact = form.getOrDefault("contact", "");
        if (!type.equals("1") && !type.equals("2")) return json(false, "Unknown feedback type.");
        if (msg.length() < 11) return json(false, "Feedback is too short.");
        if (contact.length() < 5) return json(false, "Contact is too short.");
        String line = type + "\t" + contact.replaceAll("\\s", " ") + "\t" + msg.replaceAll("\\s", " ") + "\n";
        synchronized (this) {
            Files.write(feedbackFile, line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return json(true, "Thanks for your feedback.");
    }

    /** Compares dotted version numbers part by part, a missing part counting as 0. */
    static int compareVersions(String a, String b) {
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? parsePart(as[i]) : 0, y = i < bs.length ? parsePart(bs[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    static String json(boolean success, String reason) {
        return "{\"success\":\"" + success + "\",\"reason\":\"" + reason.replace("\"", "\\\"") + "\"}";
    }

    static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
