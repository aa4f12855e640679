// Stand-in for the app's event server (location_srv), which can't be had here: a small HTTP and
// HTTPS server on 127.0.0.1 (ports 80 and 443) that answers the app's calls from events.json
// beside it. The tests and the start command start it once in their JVM.
package location_srv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class EventServer {
    private static final Path DIR = Paths.get("stubs", "server");
    private static final Pattern IMAGE = Pattern.compile("/location_srv/event_files/([\\w-]+)/([\\w.-]+)");
    private static final double EARTH_RADIUS_M = 6371000;
    private static boolean started;

    /** The events in file order, each with its coupon code; current_reserve counts reservations. */
    private final List<JsonObject> events = new ArrayList<>();

    private EventServer() throws IOException {
        JsonArray all = JsonParser.parseString(Files.readString(DIR.resolve("events.json")))
                .getAsJsonObject().getAsJsonArray("events");
        for (JsonElement event : all) {
            events.add(event.getAsJsonObject());
        }
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        EventServer server = new EventServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        // The api answers over HTTPS alone; images are served over both.
        http.createContext("/location_srv/event_files/", server::handle);
        https.createContext("/location_srv/", server::handle);
        http.start();
        https.start();
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        String type = "text/plain; charset=UTF-8";
        int status = 200;
        Matcher image = IMAGE.matcher(path);
        if (image.matches() && "GET".equals(exchange.getRequestMethod())) {
            Path file = DIR.resolve("event_files").resolve(image.group(1)).resolve(image.group(2));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = "image/png";
            } else {
                status = 404;
            }
        } else if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = null;
            switch (path) {
                case "/location_srv/api/location_check.php":
                    answer = places(form.get("latitude"), form.get("longitude"));
                    status = answer == null ? 400 : 200;
                    break;
                case "/location_srv/api/reservation_check.php":
                    answer = reserve(form.get("event_id"));
                    break;
                case "/location_srv/api/commit_pass_check.php":
                    JsonObject event = event(form.get("event_id"));
                    answer = event != null && event.get("coupon").getAsString().equals(form.get("pass")) ? "correct" : "incorrect";
                    break;
                default:
                    status = 404;
            }
            if (answer != null) {
                body = answer.getBytes(StandardCharsets.UTF_8);
                type = answer.startsWith("{") ? "application/json; charset=UTF-8" : type;
            }
        } else {
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String query) {
        Map<String, String> form = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * Every event with its distance in whole metres from the posted point, nearest first, then the
     * empty object that ends "place". Null when a coordinate is missing or not a number.
     */
    private synchronized String places(String latitude, String longitude) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latitude);
            lng = Double.parseDouble(longitude);
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
        List<JsonObject> place = new ArrayList<>();
        for (JsonObject event : events) {
            JsonObject copy = event.deepCopy();
            copy.remove("coupon");
            copy.addProperty("distance", String.valueOf(Math.round(metres(lat, lng,
                    event.get("latitude").getAsDouble(), event.get("longitude").getAsDouble()))));
            place.add(copy);
        }
        place.sort(Comparator.comparingLong(event -> Long.parseLong(event.get("distance").getAsString())));
        JsonArray array = new JsonArray();
        place.forEach(array::add);
        array.add(new JsonObject());
        JsonObject answer = new JsonObject();
        answer.add("place", array);
        return answer.toString();
    }

    /** Great-circle distance by the haversine formula. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    /** Counts one more reservation while the event exists and is below its reserve_limit. */
    private synchronized String reserve(String eventId) {
        JsonObject event = event(eventId);
        if (event == null) {
            return "reserve_ng";
        }
        int current = event.get("current_reserve").getAsInt();
        if (current >= event.get("reserve_limit").getAsInt()) {
            return "reserve_ng";
        }
        event.addProperty("current_reserve", String.valueOf(current + 1));
        return "reserve_ok";
    }

    private JsonObject event(String eventId) {
        for (JsonObject event : events) {
            if (event.get("event_id").getAsString().equals(eventId)) {
                return event;
            }
        }
        return null;
    }
}
