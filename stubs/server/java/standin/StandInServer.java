/*
 * Stand-in (test source, JDK classes only) for the three outside servers the app calls at fixed URLs:
 * the OpenWeatherMap 5-day forecast (http), the Google elevation look-up and the ThingSpeak channel bulk
 * update (https). It listens on 127.0.0.1:80 and :443, routes on the Host header, and computes every
 * answer from the request. The test JVM maps the three host names to 127.0.0.1 (stubs/hosts) and trusts
 * the build-time key (the temp dir's modified-pis-standin/standin.p12); see pom.xml's surefire argLine.
 * Run alone: java -Djavax.net.ssl.trustStore=/tmp/modified-pis-standin/standin.p12 -Djavax.net.ssl.trustStorePassword=standin
 *            stubs/server/java/standin/StandInServer.java
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** JVM-wide slot (shared by every Robolectric sandbox's copy of this class) for the running server. */
    private static final String RUNNING = "standin.server";
    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    private static final Pattern CHANNEL = Pattern.compile("/channels/([^/]+)/bulk_update\\.json");
    private static final Pattern API_KEY = Pattern.compile("\"write_api_key\"\\s*:\\s*\"[^\"]+\"");
    private static final Pattern UPDATES = Pattern.compile("\"updates\"\\s*:\\s*\\[\\s*\\{");

    /** ThingSpeak: the bodies posted to each channel, in order. */
    private static final Map<String, List<String>> CHANNELS = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /**
     * Starts the stand-in unless this JVM already runs it; safe to call before every test. A port that
     * another process holds is left to whatever serves there.
     */
    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(RUNNING) != null) {
                return;
            }
            SSLContext ssl = sslContext();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = bind(HttpServer.create(), 80, pool);
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https = bind(https, 443, pool);
            if (http == null && https == null) {
                pool.shutdown();
                return;
            }
            final HttpServer plain = http;
            final HttpServer secure = https;
            System.getProperties().put(RUNNING, (AutoCloseable) () -> {
                if (plain != null) {
                    plain.stop(0);
                }
                if (secure != null) {
                    secure.stop(0);
                }
                pool.shutdownNow();
            });
        }
    }

    /** Stops the stand-in this JVM runs; false when it runs none. */
    public static boolean stop() throws Exception {
        AutoCloseable running = (AutoCloseable) System.getProperties().remove(RUNNING);
        if (running == null) {
            return false;
        }
        running.close();
        return true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in on 127.0.0.1:80 and :443; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    private static <S extends HttpServer> S bind(S server, int port, ExecutorService pool) throws IOException {
        try {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return null;
        }
        server.createContext("/", StandInServer::handle);
        server.setExecutor(pool);
        server.start();
        return server;
    }

    /**
     * The key pair is both the server's key and the clients' trust store. Under Robolectric Conscrypt
     * is the first provider and the JDK's TLS breaks inside that JVM, so a private Conscrypt serves TLS
     * when it is on the class path.
     */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore",
                System.getProperty("java.io.tmpdir") + "/modified-pis-standin/standin.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, password);
        SSLContext ctx;
        try {
            Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            ctx = SSLContext.getInstance("TLS", conscrypt);
        } catch (ClassNotFoundException e) {
            ctx = SSLContext.getInstance("TLS", "SunJSSE");
        }
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        return ctx;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status;
        String body;
        try {
            byte[] request = readAll(exchange.getRequestBody());
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Matcher channel = CHANNEL.matcher(path);
            String[] answer;
            if (host.equals("api.openweathermap.org") && path.equals("/data/2.5/forecast")) {
                answer = forecast(query);
            } else if (host.equals("maps.googleapis.com") && path.equals("/maps/api/elevation/json")) {
                answer = elevation(query);
            } else if (host.equals("api.thingspeak.com") && channel.matches()
                    && exchange.getRequestMethod().equals("POST")) {
                answer = bulkUpdate(channel.group(1), new String(request, StandardCharsets.UTF_8));
            } else {
                answer = new String[]{"404", "{\"error\":\"no stand-in for " + host + path + "\"}"};
            }
            status = Integer.parseInt(answer[0]);
            body = answer[1];
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Five days of 3-hourly entries from the next 3-hour boundary (UTC), shaped by latitude, season, the
     * local hour and the ground height of {@link #height}.
     */
    private static String[] forecast(Map<String, String> query) {
        Double lat = number(query.get("lat"));
        Double lon = number(query.get("lon"));
        // Any non-empty APPID is accepted here, whereas OpenWeatherMap answers 401 to a key it
        // does not know.
        if (query.get("APPID") == null || query.get("APPID").isEmpty()) {
            return new String[]{"401", "{\"cod\":401,\"message\":\"Invalid API key.\"}"};
        }
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return new String[]{"400", "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}"};
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS);
        ZonedDateTime t = now.plusHours(3 - now.getHour() % 3);
        double groundLevel = 1013.25 * Math.pow(1 - 2.25577e-5 * Math.max(0, height(lat, lon)), 5.25588);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < 40; i++, t = t.plusHours(3)) {
            long hours = t.toEpochSecond() / 3600;
            double season = lat / 90 * 14
                    * -Math.cos(2 * Math.PI * (t.getDayOfYear() - 15) / 365.0);
            double localHour = t.getHour() + lon / 15;
            double daily = Math.sin(2 * Math.PI * (localHour - 9) / 24);
            double tempC = 31 - 0.35 * Math.abs(lat) + season + 6 * daily;
            int clouds = (int) Math.round(50 + 50 * Math.sin(lat * 0.7 + lon * 0.3 + hours / 17.0));
            int humidity = (int) Math.round(55 - 25 * daily + clouds / 5.0);
            double wind = 1 + 4 * Math.abs(Math.sin(lon * 0.5 + hours / 11.0));
            if (i > 0) {
                list.append(',');
            }
            // Each entry lacks the weather, pressure, feels_like and visibility fields that
            // OpenWeatherMap sends, and every value comes from the formulas above, not from
            // observed weather.
            list.append(String.format(Locale.ROOT, "{\"dt\":%d,\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,"
                            + "\"grnd_level\":%.2f,\"humidity\":%d},"
                            + "\"clouds\":{\"all\":%d},\"wind\":{\"speed\":%.2f}",
                    t.toEpochSecond(), tempC + 273.15, tempC - 1.5 + 273.15, tempC + 1.5 + 273.15,
                    groundLevel, Math.min(100, humidity), clouds, wind));
            if (clouds > 75) {
                list.append(String.format(Locale.ROOT, ",\"rain\":{\"3h\":%.2f}", (clouds - 75) * 0.12));
            }
            list.append(",\"dt_txt\":\"").append(DT_TXT.format(t)).append("\"}");
        }
        return new String[]{"200", String.format(Locale.ROOT, "{\"cod\":\"200\",\"message\":0,\"cnt\":40,\"list\":[%s],"
                + "\"city\":{\"id\":0,\"name\":\"stand-in\",\"coord\":{\"lat\":%.4f,\"lon\":%.4f},\"country\":\"\","
                + "\"timezone\":0}}", list, lat, lon)};
    }

    /** locations=LAT,LNG[|LAT,LNG...]: one result each, its height from {@link #height}. */
    private static String[] elevation(Map<String, String> query) {
        // No key parameter is read, whereas the Google Elevation API denies a request without a
        // valid key.
        String locations = query.get("locations");
        StringBuilder results = new StringBuilder();
        for (String location : locations == null ? new String[0] : locations.split("\\|")) {
            String[] latLng = location.split(",");
            Double lat = latLng.length == 2 ? number(latLng[0]) : null;
            Double lng = latLng.length == 2 ? number(latLng[1]) : null;
            if (lat == null || lng == null) {
                return new String[]{"200", "{\"results\":[],\"status\":\"INVALID_REQUEST\"}"};
            }
            // The height comes from the made-up relief and the resolution is fixed at 152.7, where
            // Google reports terrain data and a resolution that varies by place.
            results.append(results.length() == 0 ? "" : ",").append(String.format(Locale.ROOT,
                    "{\"elevation\":%.6f,\"location\":{\"lat\":%.6f,\"lng\":%.6f},\"resolution\":152.7}",
                    height(lat, lng), lat, lng));
        }
        if (results.length() == 0) {
            return new String[]{"200", "{\"results\":[],\"status\":\"INVALID_REQUEST\"}"};
        }
        return new String[]{"200", "{\"results\":[" + results + "],\"status\":\"OK\"}"};
    }

    /** Metres above sea level: a smooth made-up relief, below 0 in places (sea). */
    static double height(double lat, double lng) {
        return 420 + 380 * Math.sin(Math.toRadians(lat) * 9) * Math.cos(Math.toRadians(lng) * 7)
                + 160 * Math.sin(Math.toRadians(lat + lng) * 23);
    }

    /** Keeps a body with a write key and updates for its channel; the app's caller takes "true" as success. */
    private static String[] bulkUpdate(String channel, String body) {
        // Only the presence of a write_api_key and of an updates array that opens with an object
        // is checked, whereas ThingSpeak checks the key against the channel; the accepted bodies
        // stay in memory for the life of the JVM.
        if (!API_KEY.matcher(body).find() || !UPDATES.matcher(body).find()) {
            return new String[]{"400", "false"};
        }
        CHANNELS.computeIfAbsent(channel, c -> new ArrayList<>()).add(body);
        return new String[]{"200", "true"};
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
