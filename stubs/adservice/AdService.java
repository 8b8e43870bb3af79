/*
 * Replacement for the maker's ad service at http://adservice.example/prank_adservice/, which can't
 * be had here: a small working server on 127.0.0.1 port 80 (stubs/hosts points the app's host at it).
 * The three list requests answer with that list's apps in the catalogue, other than the requesting
 * package, or success 0 when none are left; the count requests count clicks per clicked package and
 * ad type, and installs per package, and answer with the new count; icons/ holds the catalogue's
 * icons. The catalogue is read anew for each list request. Each request is printed with its fields.
 *
 * Start from the project's root: java stubs/adservice/AdService.java [catalogue file]
 */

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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdService {
    static final String BASE = "/prank_adservice/";
    static final Path HOME = Paths.get("stubs/adservice");
    static final Map<String, String> LISTS = Map.of(
            "getad.php", "start", "getadexit.php", "exit", "getadinterstitial.php", "interstitial");
    static final Map<String, Integer> counts = new ConcurrentHashMap<>();
    static Path catalogue;

    public static void main(String[] args) throws IOException {
        catalogue = args.length > 0 ? Paths.get(args[0]) : HOME.resolve("catalogue.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext(BASE, AdService::serve);
        server.start();
        System.out.println("ad service on http://127.0.0.1" + BASE + " with " + catalogue);
    }

    static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println(exchange.getRequestMethod() + " " + name + " " + fields);
        String type = "application/json";
        byte[] body;
        if (LISTS.containsKey(name)) {
            body = list(LISTS.get(name), fields.get("packagename"));
        } else if (name.equals("updatecount.php")) {
            body = count("click " + fields.get("clickedpackagename") + " " + fields.get("adtype"), fields);
        } else if (name.equals("updatedownloadcount.php")) {
            body = count("install " + fields.get("packagename"), fields);
        } else if (name.startsWith("icons/") && Files.isRegularFile(HOME.resolve(name))) {
            type = "image/png";
            body = Files.readAllBytes(HOME.resolve(name));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Catalogue lines are list|app name|package|icon URL|description. */
    static byte[] list(String list, String requester) throws IOException {
        StringBuilder data = new StringBuilder();
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            String[] app = line.split("\\|", -1);
            if (line.startsWith("#") || app.length < 5 || !app[0].equals(list) || app[2].equals(requester)) {
                continue;
            }
            data.append(data.length() == 0 ? "" : ",")
                    .append("{\"app_name\":").append(quote(app[1]))
                    .append(",\"package_name\":").append(quote(app[2]))
                    .append(",\"app_icon\":").append(quote(app[3]))
                    .append(app[4].isEmpty() ? "" : ",\"app_desc\":" + quote(app[4]))
                    .append('}');
        }
        String answer = data.length() == 0 ? "{\"success\":0,\"data\":[]}" : "{\"success\":1,\"data\":[" + data + "]}";
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] count(String key, Map<String, String> fields) {
        StringBuilder answer = new StringBuilder("{\"success\":1");
        fields.forEach((field, value) -> answer.append(',').append(quote(field)).append(':').append(quote(value)));
        answer.append(",\"count\":").append(counts.merge(key, 1, Integer::sum)).append('}');
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
