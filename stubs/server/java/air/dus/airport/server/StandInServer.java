/*
 * Stand-in for the airport's web services, which can't be had here: the signed flight, airport,
 * airline, parking, waiting-time and push services under /api/, the teaser service with its
 * images, and the two emergency feeds. It serves the data files in stubs/server/data (read from
 * the working directory, the Maven basedir) on http://localhost:8642. Flight times in the data are minutes relative to the server's start.
 */
package air.dus.airport.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers HTTP requests from one shared JDK HttpServer on the loopback port, whose handler start()
 * points at the current class loader's instance; handle() then runs each request under that
 * instance's lock. Requests under /api/ must carry a sig query value equal to the hex HMAC-SHA1 of
 * signedString, or they get 403; the rest are teaser JSON behind two header credentials, generated
 * solid-colour PNGs and the emergency feeds. flights() rebuilds the flight JSON per request: it
 * expands ids to airline and airport objects, turns minute offsets into times from startTime and
 * adds codeshare copies, and localize() picks the en or de text.
 */
public final class StandInServer {

    private static final String BASE_URL = "http://localhost:8642";
    // The key the app's UrlSignUtils signs with.
    private static final String SIGNING_KEY = "HMAC_KEY_PLACEHOLDER";
    private static final String WEBAPI_USERNAME = "dus-app";
    private static final String WEBAPI_PASSWORD = "dus-app-pass";
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
    // Each Robolectric sandbox loads this class anew, so the handler of the JVM's one HttpServer is
    // kept where every copy finds it, and pointed at the copy of the calling sandbox.
    private static final String HTTP_SERVER_KEY = "air.dus.airport.server.http";
    private static StandInServer instance;

    private final ZonedDateTime startTime = ZonedDateTime.now();
    private final JsonArray airlines, airports, carParks, waitingTimes, flights;
    private final JsonObject statuses, scenarios, teasers, emergency;
    // device token -> flight id -> role sent ("1" collector, "" passenger)
    private final Map<String, Map<Integer, String>> registrations = new HashMap<>();
    private boolean refusing;
    private boolean reachable = true;

    /**
     * Starts the server once per JVM, points it at this class loader's instance and returns that
     * instance.
     */
    public static synchronized StandInServer start() {
        try {
            if (instance == null) {
                instance = new StandInServer(Paths.get("stubs/server/data"));
            }
            @SuppressWarnings("unchecked")
            AtomicReference<HttpHandler> handler = (AtomicReference<HttpHandler>) System.getProperties().get(HTTP_SERVER_KEY);
            if (handler == null) {
                AtomicReference<HttpHandler> current = new AtomicReference<>();
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8642), 0);
                http.createContext("/", exchange -> current.get().handle(exchange));
                http.start();
                System.getProperties().put(HTTP_SERVER_KEY, handler = current);
            }
            handler.set(instance::handle);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return instance;
    }

    private StandInServer(Path data) throws IOException {
        airlines = read(data, "airlines.json").getAsJsonArray();
        airports = read(data, "airports.json").getAsJsonArray();
        carParks = read(data, "parking.json").getAsJsonArray();
        waitingTimes = read(data, "waiting-times.json").getAsJsonArray();
        JsonObject flightData = read(data, "flights.json").getAsJsonObject();
        flights = flightData.getAsJsonArray("flights");
        statuses = flightData.getAsJsonObject("statuses");
        scenarios = flightData.getAsJsonObject("scenarios");
        teasers = read(data, "teaser.json").getAsJsonObject();
        emergency = read(data, "emergency.json").getAsJsonObject();
    }

    private static JsonElement read(Path data, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
    }

    /**
     * Switches the two emergency feeds on or off (the data file has the ticker on, the dark site
     * off).
     */
    public synchronized void setEmergencyEnabled(boolean ticker, boolean darkSite) {
        emergency.getAsJsonObject("ticker").addProperty("Enabled", ticker);
        emergency.getAsJsonObject("darksite").addProperty("Enabled", darkSite);
    }

    /**
     * While on, every request is refused with 503 Service Unavailable, as by a server that is down.
     */
    public synchronized void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    /**
     * With false, every connection is closed unanswered, as by an unreachable host, until it is
     * set back to true.
     */
    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /**
     * Flight ids registered for push with this device token, each with the role sent ("1" for a
     * collector, "" for a passenger).
     */
    public synchronized Map<Integer, String> getRegistrations(String deviceToken) {
        return new HashMap<>(registrations.getOrDefault(deviceToken, new HashMap<>()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (!reachable) {
                return;
            }
            if (refusing) {
                error(exchange, 503, "UNAVAILABLE", "The service is unavailable.");
                return;
            }
            String path = exchange.getRequestURI().getRawPath();
            SortedMap<String, String> query = parse(exchange.getRequestURI().getRawQuery(), false);
            String lang = query.get(path.startsWith("/api/") ? "l" : "lang");
            boolean german = lang != null && lang.startsWith("de");
            if (path.startsWith("/api/")) {
                api(exchange, path.substring("/api/".length()), query, german);
            } else if (path.equals("/teaser")) {
                if (!WEBAPI_USERNAME.equals(exchange.getRequestHeaders().getFirst("X-Scitemwebapi-Username"))
                        || !WEBAPI_PASSWORD.equals(exchange.getRequestHeaders().getFirst("X-Scitemwebapi-Password"))) {
                    error(exchange, 401, "UNAUTHORIZED", "Wrong web API credentials.");
                } else if (query.get("item") == null || !teasers.has(query.get("item"))) {
                    error(exchange, 404, "NOT_FOUND", "Unknown teaser item.");
                } else {
                    JsonObject item = localize(teasers.get(query.get("item")), german).getAsJsonObject();
                    item.addProperty("Image", BASE_URL + "/teaser/image/" + query.get("item") + ".png");
                    item.remove("Color");
                    send(exchange, 200, "application/json", item.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/teaser/image/") && path.endsWith(".png")
                    && teasers.has(path.substring("/teaser/image/".length(), path.length() - 4))) {
                String color = teasers.getAsJsonObject(path.substring("/teaser/image/".length(), path.length() - 4)).get("Color").getAsString();
                send(exchange, 200, "image/png", png(320, 160, Integer.parseInt(color.substring(1), 16)));
            } else if (path.equals("/emergency/ticker") || path.equals("/emergency/darksite")) {
                json(exchange, localize(emergency.get(path.endsWith("ticker") ? "ticker" : "darksite"), german));
            } else {
                error(exchange, 404, "NOT_FOUND", "Unknown address " + path);
            }
        } catch (RuntimeException e) {
            error(exchange, 500, "SERVER_ERROR", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String endpoint, SortedMap<String, String> query, boolean german) throws IOException {
        SortedMap<String, String> form = "POST".equals(exchange.getRequestMethod())
                ? parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true)
                : new TreeMap<String, String>();
        String sig = query.remove("sig");
        if (sig == null || !sig.equals(hmac(signedString(endpoint, query, form)))) {
            error(exchange, 403, "INVALID_SIGNATURE", "The request signature is not valid.");
            return;
        }
        switch (endpoint) {
            case "flights/search/":
                search(exchange, query, german);
                break;
            case "flights/detail/":
                Map<Integer, JsonObject> byId = flightsById(german);
                JsonArray found = new JsonArray();
                for (String id : query.getOrDefault("ids", "").split(",")) {
                    JsonObject flight = id.trim().matches("\\d+") ? byId.get(Integer.parseInt(id.trim())) : null;
                    if (flight != null) {
                        found.add(flight);
                    }
                }
                JsonObject details = new JsonObject();
                details.add("flights", found);
                json(exchange, details);
                break;
            case "airports/list/":
                json(exchange, airports);
                break;
            case "airlines/list/":
                json(exchange, airlines);
                break;
            case "parking/list/":
                json(exchange, carParks);
                break;
            case "waiting-times/list/":
                json(exchange, localize(waitingTimes, german));
                break;
            case "push/gcm/register/":
            case "push/gcm/unregister/":
                push(exchange, endpoint.equals("push/gcm/register/"), form);
                break;
            default:
                error(exchange, 404, "NOT_FOUND", "Unknown service " + endpoint);
        }
    }

    /**
     * The flights of the query (ad_flag, start inclusive and stop exclusive on the scheduled time,
     * flight_no, dest, airline, cs) in time order, the page given by offset and count.
     */
    private void search(HttpExchange exchange, Map<String, String> query, boolean german) throws IOException {
        OffsetDateTime start, stop;
        int offset, count;
        try {
            start = query.containsKey("start") ? OffsetDateTime.parse(query.get("start")) : null;
            stop = query.containsKey("stop") ? OffsetDateTime.parse(query.get("stop")) : null;
            offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            count = Integer.parseInt(query.getOrDefault("count", "20"));
        } catch (DateTimeParseException | NumberFormatException e) {
            error(exchange, 400, "BAD_REQUEST", e.getMessage());
            return;
        }
        String number = query.containsKey("flight_no") ? normalize(query.get("flight_no")) : null;
        JsonObject destination = query.containsKey("dest") ? byId(airports, query.get("dest")) : null;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject flight : flights(german)) {
            OffsetDateTime time = OffsetDateTime.parse(flight.get("scheduledTime").getAsString(), TIME_FORMAT);
            List<JsonObject> numbered = new ArrayList<>();
            numbered.add(flight);
            flight.getAsJsonArray("codeshareFlights").forEach(codeshare -> numbered.add(codeshare.getAsJsonObject()));
            boolean numberMatches = number == null, airlineMatches = !query.containsKey("airline");
            for (JsonObject f : numbered) {
                numberMatches |= number != null && normalize(f.get("flightNumber").getAsString()).contains(number);
                airlineMatches |= f.getAsJsonObject("airline").get("id").getAsString().equals(query.get("airline"));
            }
            boolean destinationMatches = !query.containsKey("dest") || destination != null
                    && (flight.getAsJsonObject("destination").get("iataCode").equals(destination.get("iataCode"))
                    || flight.getAsJsonArray("via").contains(destination));
            if ((!query.containsKey("ad_flag") || query.get("ad_flag").equals(flight.get("adFlag").getAsString()))
                    && (start == null || !time.isBefore(start)) && (stop == null || time.isBefore(stop))
                    && numberMatches && airlineMatches && destinationMatches) {
                hits.add(flight);
            }
        }
        hits.sort(Comparator.comparing((JsonObject f) -> OffsetDateTime.parse(f.get("scheduledTime").getAsString(), TIME_FORMAT))
                .thenComparingInt(f -> f.get("id").getAsInt()));
        JsonArray page = new JsonArray();
        hits.stream().skip(Math.max(offset, 0)).limit(Math.max(count, 0)).forEach(page::add);
        JsonObject result = new JsonObject();
        result.add("flights", page);
        result.addProperty("more", hits.size() > Math.max(offset, 0) + Math.max(count, 0));
        json(exchange, result);
    }

    private void push(HttpExchange exchange, boolean register, Map<String, String> form) throws IOException {
        String token = form.get("device_token");
        String flightId = form.getOrDefault("flight_id", "");
        if (token == null || token.isEmpty()) {
            error(exchange, 400, "MISSING_DEVICE_TOKEN", "A device token is required.");
        } else if (!flightId.matches("\\d+") || register && !flightsById(false).containsKey(Integer.parseInt(flightId))) {
            error(exchange, 404, "UNKNOWN_FLIGHT", "Unknown flight " + flightId);
        } else {
            if (register) {
                registrations.computeIfAbsent(token, t -> new HashMap<>()).put(Integer.parseInt(flightId), form.getOrDefault("role", ""));
            } else if (registrations.containsKey(token)) {
                registrations.get(token).remove(Integer.parseInt(flightId));
            }
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            json(exchange, result);
        }
    }

    /**
     * Every flight and every codeshare by its id.
     */
    private Map<Integer, JsonObject> flightsById(boolean german) {
        Map<Integer, JsonObject> byId = new HashMap<>();
        for (JsonObject flight : flights(german)) {
            byId.put(flight.get("id").getAsInt(), flight);
            flight.getAsJsonArray("codeshareFlights").forEach(codeshare -> byId.put(codeshare.getAsJsonObject().get("id").getAsInt(), codeshare.getAsJsonObject()));
        }
        return byId;
    }

    /**
     * Every flight as the app reads it, each main flight listing its codeshares in
     * codeshareFlights.
     */
    private List<JsonObject> flights(boolean german) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : flights) {
            JsonObject data = element.getAsJsonObject();
            JsonObject flight = new JsonObject();
            for (String key : new String[]{"id", "adFlag", "flightNumber", "flightDuration", "gate", "belt", "beltStatus",
                    "arrivalExit", "checkInCounter", "registration"}) {
                if (data.has(key)) {
                    flight.add(key, data.get(key));
                }
            }
            flight.add("airline", byId(airlines, data.get("airline").getAsString()));
            JsonObject airport = byId(airports, data.get("airport").getAsString());
            JsonObject destination = new JsonObject();
            destination.add("name", airport.get("name"));
            destination.add("iataCode", airport.get("iataCode"));
            flight.add("destination", destination);
            JsonArray via = new JsonArray();
            if (data.has("via")) {
                data.getAsJsonArray("via").forEach(id -> via.add(byId(airports, id.getAsString())));
            }
            flight.add("via", via);
            for (String time : new String[]{"scheduled", "estimated", "actual"}) {
                if (data.has(time)) {
                    flight.addProperty(time + "Time", TIME_FORMAT.format(startTime.plusMinutes(data.get(time).getAsInt())));
                }
            }
            // The local time at the far end: departure there for an arrival, arrival there for a
            // departure.
            ZonedDateTime scheduled = startTime.plusMinutes(data.get("scheduled").getAsInt());
            int duration = data.get("flightDuration").getAsInt();
            flight.addProperty("destinationLocalTime", TIME_FORMAT.format((data.get("adFlag").getAsString().equals("A")
                    ? scheduled.minusMinutes(duration) : scheduled.plusMinutes(duration))
                    .withZoneSameInstant(ZoneId.of(airport.get("timeZone").getAsString()))));
            JsonObject status = new JsonObject();
            if (data.has("status")) {
                status.add("code", data.get("status"));
                status.add("publicStatus", named(statuses.get(data.get("status").getAsString())));
            }
            flight.add("status", status);
            if (data.has("remark")) {
                JsonObject remark = new JsonObject();
                remark.add("publicRemark", named(data.get("remark")));
                flight.add("remark", remark);
            }
            if (data.has("aircraft")) {
                flight.add("aircraft", named(data.get("aircraft")));
            }
            flight.add("scenarios", scenarios.get(data.get("adFlag").getAsString()));
            flight.addProperty("codeshare", false);
            flight.addProperty("codeshareMainFlight", 0);
            flight = localize(flight, german).getAsJsonObject();

            JsonArray codeshares = new JsonArray();
            if (data.has("codeshares")) {
                for (JsonElement codeshareData : data.getAsJsonArray("codeshares")) {
                    JsonObject codeshare = flight.deepCopy();
                    codeshare.add("id", codeshareData.getAsJsonObject().get("id"));
                    codeshare.add("flightNumber", codeshareData.getAsJsonObject().get("flightNumber"));
                    codeshare.add("airline", byId(airlines, codeshareData.getAsJsonObject().get("airline").getAsString()));
                    codeshare.addProperty("codeshare", true);
                    codeshare.add("codeshareMainFlight", flight.get("id"));
                    codeshare.add("codeshareFlights", new JsonArray());
                    codeshares.add(codeshare);
                }
            }
            flight.add("codeshareFlights", codeshares);
            result.add(flight);
        }
        return result;
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement element : list) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private static JsonObject named(JsonElement name) {
        JsonObject named = new JsonObject();
        named.add("name", name);
        return named;
    }

    private static String normalize(String flightNumber) {
        return flightNumber.replace(" ", "").toUpperCase();
    }

    /**
     * A copy of the element in which each {"en": ..., "de": ...} text is replaced by the text of
     * the language.
     */
    private static JsonElement localize(JsonElement element, boolean german) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(item -> copy.add(localize(item, german)));
            return copy;
        }
        if (!element.isJsonObject()) {
            return element;
        }
        JsonObject object = element.getAsJsonObject();
        if (object.size() == 2 && object.has("en") && object.has("de")) {
            return object.get(german ? "de" : "en");
        }
        JsonObject copy = new JsonObject();
        object.entrySet().forEach(entry -> copy.add(entry.getKey(), localize(entry.getValue(), german)));
        return copy;
    }

    /**
     * The string ServiceApi signs: the path below /api/, the query pairs in key order with their
     * decoded values, then the form pairs in key order with Uri-encoded values, joined straight on.
     */
    private static String signedString(String endpoint, SortedMap<String, String> query, SortedMap<String, String> form) {
        StringBuilder signed = new StringBuilder(endpoint);
        String separator = "?";
        for (Map.Entry<String, String> pair : query.entrySet()) {
            signed.append(separator).append(pair.getKey()).append('=').append(pair.getValue());
            separator = "&";
        }
        separator = "";
        for (Map.Entry<String, String> pair : form.entrySet()) {
            signed.append(separator).append(pair.getKey()).append('=').append(uriEncode(pair.getValue()));
            separator = "&";
        }
        return signed.toString();
    }

    /**
     * Percent-encodes like android.net.Uri.encode: letters, digits and _-!.~'()* stay as they are.
     */
    private static String uriEncode(String value) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "_-!.~'()*".indexOf(b) >= 0) {
                encoded.append((char) b);
            } else {
                encoded.append(String.format("%%%02X", b & 0xFF));
            }
        }
        return encoded.toString();
    }

    private static String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SIGNING_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.US_ASCII))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pairs of a query (where "+" stays "+") or of a form body (where "+" is a space), decoded.
     */
    private static SortedMap<String, String> parse(String raw, boolean form) {
        SortedMap<String, String> pairs = new TreeMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                pairs.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(form ? value : value.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return pairs;
    }

    /**
     * A solid-colour PNG image.
     */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        send(exchange, status, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + (contentType.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
