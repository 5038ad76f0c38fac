package com.cytaza.stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the app's backend, which can't be had here: serves the endpoints of the app's
 * ApiService from stubs/backend/data.json on 127.0.0.1, and keeps what the app sends (profile
 * pictures, purchase receipts, pub/sub events) in memory. Requests without a bearer token are refused.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.cytaza.stubbackend.StubBackend -Dexec.args=8080
 */
public class StubBackend {

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, byte[]> pictures = new HashMap<>();
    public final List<JsonObject> events = new ArrayList<>();
    public final List<JsonObject> receipts = new ArrayList<>();

    public StubBackend(int port) throws IOException {
        try (InputStream in = StubBackend.class.getResourceAsStream("/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = new StubBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend on " + backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/|/$", "").split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path[0].equals("pubsub")) {
            synchronized (events) {
                events.add(JsonParser.parseString(body).getAsJsonObject());
            }
            send(exchange, 200, "{}");
            return;
        }
        if (path[0].equals("terms")) {
            send(exchange, 200, "{\"terms\":\"" + data.get("terms").getAsString() + "\"}");
            return;
        }
        if (path[0].equals("pictures") || path[0].equals("media")) {
            byte[] picture = path[0].equals("media") ? mediaFile(path[1]) : pictures.get(path[1]);
            if (picture == null) {
                send(exchange, 404, "{}");
                return;
            }
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.close();
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.matches("Bearer (?!null$).+")) {
            send(exchange, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        JsonElement answer = route(String.join("/", path), path, query, body);
        if (answer == null) {
            send(exchange, 404, "{\"error\":\"not found\"}");
        } else {
            send(exchange, 200, answer.toString().replace("{base}", url()));
        }
    }

    private JsonElement route(String route, String[] path, Map<String, String> query, String body) {
        if (route.matches("v1/channels/\\d+")) {
            JsonObject channel = channel(Long.parseLong(path[2]));
            return channel == null ? null : envelope("channel", channel);
        }
        if (route.matches("v1/channels/\\d+/authors/\\d+/media")) {
            JsonObject channel = channel(Long.parseLong(path[2]));
            if (channel == null) {
                return null;
            }
            JsonObject copy = channel.deepCopy();
            JsonArray media = new JsonArray();
            for (JsonObject item : allMedia(channel)) {
                if (item.getAsJsonObject("author").get("id").getAsLong() == Long.parseLong(path[4])) {
                    media.add(item);
                }
            }
            copy.add("media", media);
            return envelope("channel", copy);
        }
        if (route.equals("v1/media/most-popular")) {
            List<JsonObject> media = new ArrayList<>();
            for (JsonElement channel : data.getAsJsonArray("channels")) {
                media.addAll(allMedia(channel.getAsJsonObject()));
            }
            media.sort((a, b) -> Long.compare(plays(b), plays(a)));
            JsonArray top = new JsonArray();
            media.stream().filter(m -> plays(m) > 0).limit(10).forEach(top::add);
            return envelope("meditations", top);
        }
        if (route.equals("v1/categories/covers")) {
            return envelope("covers", data.getAsJsonArray("categoryCovers"));
        }
        if (route.equals("v1/authors")) {
            List<String> ids = Arrays.asList(query.getOrDefault("ids", "").split(","));
            JsonArray authors = new JsonArray();
            for (JsonElement author : data.getAsJsonArray("authors")) {
                if (ids.contains(author.getAsJsonObject().get("id").getAsString())) {
                    authors.add(author);
                }
            }
            return envelope("authors", authors);
        }
        if (route.matches("v1/authors/\\d+")) {
            for (JsonElement author : data.getAsJsonArray("authors")) {
                if (author.getAsJsonObject().get("id").getAsString().equals(path[2])) {
                    return envelope("author", author);
                }
            }
            return null;
        }
        if (route.equals("v1/profile/avatar")) {
            String name = "avatar-" + (pictures.size() + 1) + ".png";
            pictures.put(name, Base64.getDecoder().decode(
                    JsonParser.parseString(body).getAsJsonObject().get("avatar").getAsString().replaceAll("\\s", "")));
            JsonObject profile = data.getAsJsonObject("profile");
            profile.addProperty("avatarUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/pictures/" + name);
            return profile;
        }
        if (route.equals("v1/purchases/receipts")) {
            JsonObject receipt = JsonParser.parseString(body).getAsJsonObject();
            synchronized (receipts) {
                receipts.add(receipt);
            }
            return receipt;
        }
        if (route.equals("v1/meditations/last-played")) {
            return lastPlayed(Integer.parseInt(query.getOrDefault("count", "10")));
        }
        return null;
    }

    /**
     * The last played meditations, newest first, with the totals of every play and the longest
     * run of days in a row with a play.
     */
    private JsonObject lastPlayed(int count) {
        JsonArray plays = data.getAsJsonArray("plays");
        List<JsonObject> sorted = new ArrayList<>();
        plays.forEach(p -> sorted.add(p.getAsJsonObject()));
        sorted.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        long totalDuration = 0;
        TreeSet<LocalDate> days = new TreeSet<>();
        JsonArray meditations = new JsonArray();
        for (JsonObject play : sorted) {
            totalDuration += play.get("duration").getAsLong();
            days.add(LocalDate.parse(play.get("date").getAsString()));
            JsonObject media = media(play.get("mediaId").getAsLong());
            if (media != null && meditations.size() < count) {
                meditations.add(media);
            }
        }
        int longest = 0;
        int run = 0;
        LocalDate previous = null;
        for (LocalDate day : days) {
            run = previous != null && previous.plusDays(1).equals(day) ? run + 1 : 1;
            longest = Math.max(longest, run);
            previous = day;
        }
        JsonObject analytics = new JsonObject();
        analytics.addProperty("totalDuration", totalDuration);
        analytics.addProperty("totalCount", sorted.size());
        analytics.addProperty("longestStreak", longest);
        JsonObject result = new JsonObject();
        result.add("meditations", meditations);
        result.add("meditationAnalytics", analytics);
        JsonObject response = new JsonObject();
        response.addProperty("id", 1);
        response.add("data", result);
        return response;
    }

    private JsonObject channel(long id) {
        for (JsonElement channel : data.getAsJsonArray("channels")) {
            if (channel.getAsJsonObject().get("id").getAsLong() == id) {
                return channel.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> allMedia(JsonObject channel) {
        List<JsonObject> media = new ArrayList<>();
        if (channel.has("media")) {
            channel.getAsJsonArray("media").forEach(m -> media.add(m.getAsJsonObject()));
        }
        if (channel.has("series")) {
            for (JsonElement series : channel.getAsJsonArray("series")) {
                if (series.getAsJsonObject().has("media")) {
                    series.getAsJsonObject().getAsJsonArray("media").forEach(m -> media.add(m.getAsJsonObject()));
                }
            }
        }
        return media;
    }

    private JsonObject media(long id) {
        for (JsonElement channel : data.getAsJsonArray("channels")) {
            for (JsonObject media : allMedia(channel.getAsJsonObject())) {
                if (media.get("id").getAsLong() == id) {
                    return media;
                }
            }
        }
        return null;
    }

    /** The sound files that the data's media urls name, as "{base}media/<name>". */
    private static byte[] mediaFile(String name) throws IOException {
        try (InputStream in = StubBackend.class.getResourceAsStream("/media/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static long plays(JsonObject media) {
        return media.has("plays") ? media.get("plays").getAsLong() : 0;
    }

    private static JsonObject envelope(String name, JsonElement value) {
        JsonObject inner = new JsonObject();
        inner.add(name, value);
        JsonObject outer = new JsonObject();
        outer.add("data", inner);
        return outer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
