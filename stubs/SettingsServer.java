/*
 * Stand-in for the app's settings and activation server, which can't be had here: a small working
 * replacement written from the app's own calls (app.api.callback.ApiService), plain JDK, listening
 * on 127.0.0.1. Start: java stubs/SettingsServer.java [port] [latest-version]
 *
 * - upload: stores the posted config under a new download key and answers it.
 * - download: answers the config stored under the posted download_key, or message_id 1.
 * - update_check: answers the latest version the server was started with.
 * - done_activation: the activation (licence) check; this stand-in always refuses (message_id 2).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsServer {
    private final HttpServer server;
    private final String latestVersion;
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public SettingsServer(int port, String latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body;
        if (path.endsWith("/upload")) {
            String config = form.get("config");
            if (config == null || !config.trim().startsWith("<config>")) {
                body = result("1", "invalid request", "");
            } else {
                String key = newKey();
                configs.put(key, config);
                body = result("0", "ok", "<download_key>" + key + "</download_key>");
            }
        } else if (path.endsWith("/download")) {
            String config = configs.get(form.getOrDefault("download_key", ""));
            if (config == null) {
                body = result("1", "unknown download key", "");
            } else {
                String inner = config.trim();
                inner = inner.substring("<config>".length(), inner.length() - "</config>".length());
                body = result("0", "ok", inner);
            }
        } else if (path.endsWith("/update_check")) {
            body = result("0", "ok", "<latest_version>" + latestVersion + "</latest_version>");
        } else if (path.endsWith("/done_activation")) {
            body = result("2", "activation refused", "");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String newKey() {
        String key;
        do {
            key = String.format("%08d", random.nextInt(100_000_000));
        } while (configs.containsKey(key));
        return key;
    }

    private static String result(String messageId, String message, String children) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><message_id>" + messageId
                + "</message_id><message>" + message + "</message>" + children + "</result>";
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

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String latest = args.length > 1 ? args[1] : "1.0.0";
        new SettingsServer(port, latest).start();
        System.out.println("SettingsServer on http://127.0.0.1:" + port + "/ (latest version " + latest + ")");
    }
}
