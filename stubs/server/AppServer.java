// Stand-in for the app's own web server (outside service): answers the settings, weather, site, update,
// feedback and report requests on 127.0.0.1 from the data files in stubs/server/data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer {
    private final HttpServer http;
    private final File data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private AppServer(HttpServer http, File data) {
        this.http = http;
        this.data = data;
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one), serving from the data folder. */
    public static AppServer start(int port) throws IOException {
        File data = new File(System.getProperty("appserver.data", "stubs/server/data"));
        AppServer server = new AppServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), data);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Every request received, as "METHOD /path?query", oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        exchange.getRequestBody().readAllBytes();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        Map<String, String> params = parse(query);
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try {
            if (path.endsWith("/AppSettings.ashx")) {
                body = settings(params).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/site.aspx")) {
                type = "text/html; charset=utf-8";
                body = sitePage(params.getOrDefault("siteid", "")).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/feedback/hasmessage")) {
                JSONArray users = json("feedback.json").getJSONArray("hasmessage");
                boolean has = false;
                for (int i = 0; i < users.length(); i++) has |= users.getString(i).equals(params.get("userid"));
                body = ("{\"showfeedbackrot\":" + (has ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/update.zip")) {
                type = "application/zip";
                body = updateZip();
            } else {
                body = "ok".getBytes(StandardCharsets.UTF_8); // a report or click: recorded above
            }
        } catch (Exception e) {
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String settings(Map<String, String> params) throws Exception {
        switch (params.getOrDefault("type", "")) {
            case "27": // hot words
                return read("hotwords.json");
            case "40": { // preset sites, only when the caller's md5 differs
                String sites = read("sites.json");
                String md5 = md5(sites);
                if (md5.equals(params.get("md5"))) return "{}";
                return new JSONObject(sites).put("md5", md5).toString();
            }
            case "1919": // the caller's city, "area,city" or "city"
                return json("weather.json").getString("local");
            case "19":
                return weather(params);
            case "3": { // hot update, when newer than the caller's timestamp
                long timestamp = json("update.json").getLong("timestamp");
                if (Long.parseLong(params.getOrDefault("timestamp", "0")) >= timestamp) return "{}";
                return new JSONObject().put("url", baseUrl() + "/update.zip").put("timestamp", timestamp).toString();
            }
            default: // 7 (push opened), 5960 (app info) and others are only recorded
                return "{\"result\":1}";
        }
    }

    private String weather(Map<String, String> params) throws Exception {
        JSONObject cities = json("weather.json").getJSONObject("cities");
        String city = params.containsKey("area") && cities.has(params.get("area")) ? params.get("area")
                : params.getOrDefault("city", json("weather.json").getString("local"));
        if (!cities.has(city)) return "{\"status\":\"No result available\"}";
        JSONObject result = new JSONObject(cities.getJSONObject(city).toString()).put("currentCity", city);
        return new JSONObject().put("status", "success").put("results", new JSONArray().put(result)).toString();
    }

    private String sitePage(String added) throws Exception {
        JSONObject sites = new JSONObject(read("sites.json"));
        JSONArray titles = sites.getJSONArray("title");
        JSONArray urls = sites.getJSONArray("url");
        List<String> ids = List.of(added.split(","));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>添加网址</title></head><body><ul>");
        for (int i = 0; i < titles.length(); i++) {
            html.append("<li><a href=\"").append(urls.getString(i)).append("\">").append(titles.getString(i)).append("</a>")
                    .append(ids.contains(String.valueOf(i + 1)) ? " ✓" : "").append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private byte[] updateZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = new File(data, "update").listFiles();
            for (File file : files == null ? new File[0] : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private JSONObject json(String name) throws Exception {
        return new JSONObject(read(name));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
