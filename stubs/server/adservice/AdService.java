package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad service, which can't be had: it serves the promoted apps listed in a data
 * file (a JSON array) and the files beside it (the icons), and counts the download and click
 * posts it gets. It listens on localhost at the port of the app's ads_service_url setting.
 */
public class AdService implements HttpHandler {
    public static final int PORT = 18089;
    private final Path appsFile;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private HttpServer server;

    public AdService(Path appsFile) {
        this.appsFile = appsFile;
    }

    public static void main(String[] args) throws IOException {
        new AdService(Paths.get(args.length > 0 ? args[0] : "stubs/server/apps.json")).start();
    }

    public AdService start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int downloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public int clicks(String packageName) {
        return clicks.getOrDefault(packageName, 0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] answer;
        if (path.equals("/getad.php")) {
            // No apps listed is no success.
            String apps = Files.readString(appsFile).trim();
            answer = (apps.matches("\\[\\s*]") ? "{\"success\":0,\"data\":[]}"
                    : "{\"success\":1,\"data\":" + apps + "}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/updatedownloadcount.php")) {
            downloads.merge(form.get("packagename"), 1, Integer::sum);
            answer = "{\"success\":1}".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/updatecount.php")) {
            clicks.merge(form.get("clickedpackagename"), 1, Integer::sum);
            answer = "{\"success\":1}".getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = appsFile.resolveSibling(path.substring(1));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            answer = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
