// Stand-in for the app's two servers, which can't be had here: the proxy (api.php?param=...)
// and the IP lookup (me?auth=...). Plain HTTP on 127.0.0.1. It speaks the app's encoding
// (AppUtils.encodeData/decodeData) and computes every answer from the request: the forecast and a
// day's history from the coordinates and the time, geocoding from its gazetteer.txt, the IP
// lookup from the place the setting "standin.ip.place" names for loopback.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class WeatherServer {
    private static final String[] ICONS = {"clear-day", "partly-cloudy-day", "cloudy", "rain", "wind", "fog", "snow"};
    private static final String[] SUMMARIES = {"Clear", "Partly Cloudy", "Mostly Cloudy", "Rain", "Breezy", "Foggy", "Snow"};
    private final HttpServer server;
    private final List<String[]> places = new ArrayList<>();

    public WeatherServer(int port) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("gazetteer.txt"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                places.add(line.split(";"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try {
            if (exchange.getRequestURI().getPath().endsWith("/me")) {
                body = ipLookup(param(query, "auth"));
            } else {
                body = encode(answer(decode(param(query, "param"))));
            }
        } catch (Exception e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String query, String name) throws IOException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "utf-8");
            }
        }
        throw new IOException("no " + name);
    }

    /**
     * The request is "version=1&type=N&app_id=...&request=<target>"; the target has its own '&'.
     */
    private String answer(String request) throws IOException {
        int split = request.indexOf("&request=");
        String type = request.substring(0, split).replaceAll(".*type=(\\d+).*", "$1");
        String target = request.substring(split + "&request=".length());
        switch (type) {
            case "1":
                return "key" + Long.toHexString(new SecureRandom().nextLong() & Long.MAX_VALUE);
            case "2":
            case "5": {
                String[] parts = target.substring(target.lastIndexOf('/') + 1).split(",");
                double lat = Double.parseDouble(parts[0]);
                double lon = Double.parseDouble(parts[1]);
                boolean history = parts.length > 2;
                long time = history ? Long.parseLong(parts[2]) : System.currentTimeMillis() / 1000;
                return forecast(lat, lon, time, history);
            }
            case "4":
                String geo = target.substring(target.indexOf('?') + 1);
                if (geo.startsWith("latlng=")) {
                    String[] latLng = geo.substring(7, geo.indexOf('&')).split(",");
                    return geocode(nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
                }
                String text = URLDecoder.decode(geo.substring(8, geo.indexOf('&')), "utf-8").trim().toLowerCase(Locale.ROOT);
                List<String[]> found = new ArrayList<>();
                for (String[] place : places) {
                    if (!text.isEmpty() && (place[0] + ", " + place[1]).toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(place);
                    }
                }
                return geocode(found);
            default:
                throw new IOException("unknown type " + type);
        }
    }

    private List<String[]> nearest(double lat, double lon) {
        String[] best = null;
        for (String[] place : places) {
            if (best == null || distance(place, lat, lon) < distance(best, lat, lon)) {
                best = place;
            }
        }
        List<String[]> result = new ArrayList<>();
        result.add(best);
        return result;
    }

    private static double distance(String[] place, double lat, double lon) {
        return Math.hypot(Double.parseDouble(place[2]) - lat, Double.parseDouble(place[3]) - lon);
    }

    private static String geocode(List<String[]> found) {
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = 0; i < found.size(); i++) {
            String[] p = found.get(i);
            json.append(i > 0 ? "," : "").append("{\"formatted_address\":\"").append(p[0]).append(", ").append(p[1])
                    .append("\",\"address_components\":[").append(component(p[0], "locality")).append(",")
                    .append(component(p[5], "administrative_area_level_1")).append(",").append(component(p[1], "country")).append("]")
                    .append(",\"geometry\":{\"location\":{\"lat\":").append(p[2]).append(",\"lng\":").append(p[3]).append("}}}");
        }
        return json.append("],\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}").toString();
    }

    private static String component(String name, String type) {
        return "{\"long_name\":\"" + name + "\",\"short_name\":\"" + name + "\",\"types\":[\"" + type + "\",\"political\"]}";
    }

    private String ipLookup(String key) {
        if (key.isEmpty()) {
            return null;
        }
        String name = System.getProperty("standin.ip.place", "Hanoi");
        for (String[] p : places) {
            if (p[0].equalsIgnoreCase(name)) {
                return "{\"city\":\"" + p[0] + "\",\"country\":\"" + p[1] + "\",\"country_code\":\"" + p[4]
                        + "\",\"latitude\":" + p[2] + ",\"longitude\":" + p[3] + "}";
            }
        }
        return null;
    }

    /**
     * Temperatures in °F fall with latitude and follow the sun through the local day; the
     * conditions change with the place and the hour.
     */
    private static String forecast(double lat, double lon, long time, boolean history) {
        int offset = (int) Math.round(lon / 15);
        long dayStart = Math.floorDiv(time + offset * 3600L, 86400) * 86400 - offset * 3600L;
        StringBuilder hourly = new StringBuilder();
        long firstHour = history ? dayStart : time - time % 3600;
        for (int i = 0; i < (history ? 24 : 48); i++) {
            hourly.append(i > 0 ? "," : "").append(hour(lat, lon, firstHour + i * 3600L, offset, false));
        }
        StringBuilder daily = new StringBuilder();
        for (int d = 0; d < (history ? 1 : 8); d++) {
            long day = dayStart + d * 86400L;
            double min = temperature(lat, lon, day + 5 * 3600L, offset);
            double max = temperature(lat, lon, day + 15 * 3600L, offset);
            int kind = kind(lat, lon, day);
            daily.append(d > 0 ? "," : "").append(String.format(Locale.US,
                    "{\"time\":%d,\"icon\":\"%s\",\"summary\":\"%s\",\"sunriseTime\":%d,\"sunsetTime\":%d,"
                            + "\"temperatureMin\":%.2f,\"temperatureMax\":%.2f,\"apparentTemperatureMax\":%.2f,"
                            + "\"dewPoint\":%.2f,\"humidity\":%.2f,\"pressure\":%.1f,\"windSpeed\":%.2f,"
                            + "\"windBearing\":%d,\"cloudCover\":%.2f,\"precipIntensity\":%.4f}",
                    day, ICONS[kind], SUMMARIES[kind], day + 6 * 3600L, day + 18 * 3600L, min, max, max - 2,
                    min - 4, 0.5 + kind * 0.05, 1000.0 + kind * 3, 3 + kind * 2.0, (int) ((Math.abs(lon) * 7 + d * 40) % 360),
                    kind / 6.0, kind == 3 ? 0.05 : 0.0));
        }
        return "{\"latitude\":" + lat + ",\"longitude\":" + lon + ",\"timezone\":\"Etc/GMT" + (offset > 0 ? "-" : "+")
                + Math.abs(offset) + "\",\"offset\":" + offset + ",\"currently\":" + hour(lat, lon, time, offset, true)
                + ",\"hourly\":{\"data\":[" + hourly + "]},\"daily\":{\"data\":[" + daily + "]}}";
    }

    private static String hour(double lat, double lon, long time, int offset, boolean withSummary) {
        double temperature = temperature(lat, lon, time, offset);
        int kind = kind(lat, lon, time);
        return String.format(Locale.US, "{\"time\":%d,\"icon\":\"%s\",%s\"temperature\":%.2f,\"apparentTemperature\":%.2f,"
                        + "\"dewPoint\":%.2f,\"humidity\":%.2f,\"pressure\":%.1f,\"windSpeed\":%.2f,\"windBearing\":%d,"
                        + "\"cloudCover\":%.2f,\"precipIntensity\":%.4f}",
                time, ICONS[kind], withSummary ? "\"summary\":\"" + SUMMARIES[kind] + "\"," : "", temperature,
                temperature - 1.5, temperature - 8, 0.5 + kind * 0.05, 1000.0 + kind * 3, 3 + kind * 2.0,
                (int) ((Math.abs(lon) * 7 + time / 3600) % 360), kind / 6.0, kind == 3 ? 0.05 : 0.0);
    }

    private static double temperature(double lat, double lon, long time, int offset) {
        double localHour = ((time / 3600.0 + offset) % 24 + 24) % 24;
        return 85 - 0.6 * Math.abs(lat) + 0.05 * lon + 9 * Math.sin((localHour - 9) / 24 * 2 * Math.PI)
                + 3 * Math.sin(time / 86400.0);
    }

    private static int kind(double lat, double lon, long time) {
        return (int) (Math.abs(Math.floor(lat * 3) + Math.floor(lon * 5) + time / 3600 / 6) % ICONS.length);
    }

    /**
     * The param is URL-encoded; 5 padding characters stand at each end and after the first 10
     * Base64 characters.
     */
    static String decode(String wrapped) throws IOException {
        String base64 = wrapped.substring(5, wrapped.length() - 5);
        base64 = base64.substring(0, 10) + base64.substring(15);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The answer is URL-encoded, gzipped, Base64-encoded and padded as decode expects.
     */
    static String encode(String payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(URLEncoder.encode(payload, "utf-8").getBytes(StandardCharsets.UTF_8));
        }
        String base64 = Base64.getEncoder().encodeToString(bytes.toByteArray());
        return pad() + base64.substring(0, 10) + pad() + base64.substring(10) + pad();
    }

    private static String pad() {
        String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        SecureRandom random = new SecureRandom();
        StringBuilder pad = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            pad.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return pad.toString();
    }
}
