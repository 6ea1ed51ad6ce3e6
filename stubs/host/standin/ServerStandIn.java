// Stand-in for the app's servers, not the real ones: the company search, the
// push-token registration, the delivery-location API (WORK_CHECK, MAP_LIST, MAP), api.myip.com,
// push images and the T map API (TMapApi). Plain JDK HTTP on a free loopback port; answers are
// computed from each request and kept in memory; companies come from /standin/companies.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ServerStandIn {
    private record Reply(int code, String type, byte[] body) {}

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "server-stand-in"); t.setDaemon(true); return t; });
    private final List<Map<String, Object>> companies;
    private final List<String> searches = new ArrayList<>(), registrations = new ArrayList<>(), images = new ArrayList<>();
    private final Map<String, String> workStates = new LinkedHashMap<>();
    private final List<Map<String, String>> workChecks = new ArrayList<>(), fixes = new ArrayList<>();
    private final List<List<Map<String, Object>>> batches = new ArrayList<>();
    private final Map<String, Deque<String>> failures = new LinkedHashMap<>();
    private volatile String country = "Korea", cc = "KR";

    private ServerStandIn() throws IOException {
        try (InputStream in = ServerStandIn.class.getResourceAsStream("/standin/companies.json")) {
            if (in == null) throw new IOException("class-path resource /standin/companies.json is missing");
            companies = Json.list(Json.parse(new String(in.readAllBytes(), UTF_8)));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.createContext("/tmap/", new TMapApi());
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1 and a free port. */
    public static ServerStandIn start() {
        try { return new ServerStandIn(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { server.stop(0); pool.shutdownNow(); }

    // ---- settings a run or test changes ----
    /** Off: WORK_CHECK answers IsStatus "2" for this user; on (the default): "1". */
    public synchronized void setWorkOff(String userId, boolean off) { workStates.put(userId, off ? "2" : "1"); }
    /** The next MAP_LIST answer fails: "ret1" (Ret 1), "http500", "blank" (empty 200), "noret" ({}). Queue more by calling again. */
    public void failNext(String mode) { failNext("maplist", mode); }
    /** Same for another route: search, token, work, maplist, map, myip, img, page. */
    public synchronized void failNext(String route, String mode) { failures.computeIfAbsent(route, k -> new ArrayDeque<>()).add(mode); }
    /** The country api.myip.com reports (loopback has none). */
    public void setCountry(String country, String cc) { this.country = country; this.cc = cc; }
    public synchronized void reset() {
        searches.clear(); registrations.clear(); images.clear(); workStates.clear(); workChecks.clear(); fixes.clear(); batches.clear(); failures.clear();
    }

    // ---- what it was sent ----
    /** Business numbers searched, in order. */
    public synchronized List<String> searches() { return List.copyOf(searches); }
    /** Push-token registrations, the JSON bodies as sent. */
    public synchronized List<String> registrations() { return List.copyOf(registrations); }
    public synchronized Map<String, String> workStates() { return Map.copyOf(workStates); }
    /** WORK_CHECK requests: query parameters, form fields and the IsStatus answered. */
    public synchronized List<Map<String, String>> workChecks() { return List.copyOf(workChecks); }
    /** MAP_LIST batches, each the list of rows (JSON objects as maps) that one request carried. */
    public synchronized List<List<Map<String, Object>>> batches() { return List.copyOf(batches); }
    /** The rows of every stored batch (those answered Ret 0), in order. */
    public synchronized List<Map<String, Object>> rows() {
        List<Map<String, Object>> out = new ArrayList<>();
        batches.forEach(out::addAll);
        return out;
    }
    /** MAP GETs (one fix each): the query parameters. */
    public synchronized List<Map<String, String>> fixes() { return List.copyOf(fixes); }
    /** Image paths served. */
    public synchronized List<String> images() { return List.copyOf(images); }

    public synchronized String state() {
        StringBuilder b = new StringBuilder("server stand-in at ").append(baseUrl()).append('\n');
        b.append("company searches (").append(searches.size()).append("): ").append(searches).append('\n');
        b.append("push-token registrations (").append(registrations.size()).append(")\n");
        registrations.forEach(r -> b.append("  ").append(r).append('\n'));
        b.append("work states (others \"1\" working): ").append(workStates).append('\n');
        b.append("WORK_CHECK requests (").append(workChecks.size()).append(")\n");
        workChecks.forEach(w -> b.append("  ").append(w).append('\n'));
        b.append("MAP_LIST batches stored (").append(batches.size()).append("), rows ").append(rows().size()).append('\n');
        for (int i = 0; i < batches.size(); i++)
            for (Map<String, Object> r : batches.get(i)) b.append("  #").append(i + 1).append(' ').append(Json.write(r)).append('\n');
        b.append("MAP fixes (").append(fixes.size()).append(")\n");
        fixes.forEach(f -> b.append("  ").append(f).append('\n'));
        b.append("images served: ").append(images).append('\n');
        failures.values().removeIf(Deque::isEmpty);
        b.append("failures queued: ").append(failures).append('\n');
        return b.toString();
    }

    // ---- the routes ----
    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("X-Forwarded-Host")).orElse("");
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String route = host.equalsIgnoreCase("api.myip.com") || path.startsWith("/myip") ? "myip"
                    : path.endsWith("/api/v1/SvcAdmin/CorpBizSearch") ? "search"
                    : path.endsWith("/Solnelio_Partner_FirebaseToken_Save") ? "token"
                    : path.endsWith("/ApiDeliveryLocationRegist.aspx") ? delivery(form(ex.getRequestURI().getQuery()).get("CRUD"))
                    : path.startsWith("/img/") ? "img" : method.matches("GET|HEAD") ? "page" : "none";
            Reply fail = failure(route);
            if (fail != null) r = fail;
            else switch (route) {
                case "myip" -> r = json(200, Json.write(obj("ip", ex.getRemoteAddress().getAddress().getHostAddress(), "country", country, "cc", cc)));
                case "search" -> r = search(ex, body);
                case "token" -> r = token(ex, body);
                case "work", "maplist", "map" -> r = location(route, form(ex.getRequestURI().getQuery()), body);
                case "img" -> r = image(path);
                case "page" -> r = new Reply(200, "text/html; charset=UTF-8", ("<html><head><title>stand-in page</title></head><body><h1>"
                        + path + "</h1><p>" + Objects.toString(ex.getRequestURI().getQuery(), "") + "</p></body></html>").getBytes(UTF_8));
                case "none" -> r = json(404, "{\"Ret\":404,\"Msg\":\"no such API: " + method + " " + path + "\"}");
                default -> r = json(400, "{\"Ret\":400,\"Msg\":\"unknown CRUD for " + path + "\"}");
            }
        } catch (Exception e) {
            r = json(500, "{\"Ret\":500,\"Msg\":" + Json.write(String.valueOf(e)) + "}");
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        boolean none = r.body().length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(r.code(), none ? -1 : r.body().length);
        if (!none) ex.getResponseBody().write(r.body());
        ex.close();
    }

    private static String delivery(String crud) {
        return "WORK_CHECK".equals(crud) ? "work" : "MAP_LIST".equals(crud) ? "maplist" : "MAP".equals(crud) ? "map" : "crud?";
    }

    private synchronized Reply failure(String route) {
        String mode = Optional.ofNullable(failures.get(route)).map(Deque::poll).orElse(null);
        if (mode == null) return null;
        return switch (mode) {
            case "http500" -> json(500, "{\"Ret\":500,\"Msg\":\"stand-in: failure asked by the run\"}");
            case "blank" -> json(200, "");
            case "noret" -> json(200, "{}");
            default -> json(200, "{\"Ret\":1,\"Msg\":\"stand-in: failure asked by the run (" + mode + ")\"}");
        };
    }

    private Reply search(HttpExchange ex, String body) {
        if (isBlank(ex.getRequestHeaders().getFirst("ApiKey"))) return json(401, "{\"Ret\":401,\"Msg\":\"ApiKey header required\"}");
        Map<String, Object> req = Json.map(Json.map(Json.parse(body)).get("body"));
        String word = String.valueOf(req.get("SearchWord")), digits = word.replaceAll("\\D", "");
        synchronized (this) { searches.add(word); }
        List<Map<String, Object>> table = new ArrayList<>();
        if ("BIZNO".equals(req.get("SearchType")) && !digits.isEmpty())
            for (Map<String, Object> c : companies) {
                if (!digits.equals(String.valueOf(c.get("BizNo")).replaceAll("\\D", ""))) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : List.of("CorpCode", "CorpName", "PDA_URL", "ANALYTICS_URL", "GW_URL", "SCM_URL", "KIOSK_URL"))
                    row.put(k, String.valueOf(c.getOrDefault(k, "")).replace("{self}", baseUrl()));
                table.add(row);
            }
        Map<String, Object> header = obj("Ret", 0, "Msg", table.size() + " row(s)", "_date", LocalDateTime.now().toString());
        return json(200, Json.write(obj("header", header, "body", obj("Table", table))));
    }

    private Reply token(HttpExchange ex, String body) {
        if (isBlank(ex.getRequestHeaders().getFirst("X-Api-Key"))) return json(401, "{\"Ret\":401,\"Msg\":\"X-Api-Key header required\"}");
        Map<String, Object> req = Json.map(Json.parse(body));
        for (String k : List.of("CorpCode", "UserID", "HashKey"))
            if (isBlank((String) req.get(k))) return json(200, "{\"Ret\":1,\"Msg\":\"" + k + " is empty\"}");
        synchronized (this) { registrations.add(body); }
        return json(200, "{\"Ret\":0,\"Msg\":\"saved\"}");
    }

    private Reply location(String route, Map<String, String> q, String body) {
        if (isBlank(q.get("CorpCode")) || isBlank(q.get("UserID"))) return json(200, "{\"Ret\":2,\"Msg\":\"CorpCode and UserID are required\"}");
        if (route.equals("map")) {
            synchronized (this) { fixes.add(q); }
            return json(200, "{\"Ret\":0,\"Msg\":\"fix saved\"}");
        }
        if (route.equals("work")) {
            Map<String, String> w = new LinkedHashMap<>(q);
            w.putAll(form(body));
            synchronized (this) {
                w.put("answer", workStates.getOrDefault(q.get("UserID"), "1"));
                workChecks.add(w);
            }
            return json(200, "{\"Ret\":0,\"IsStatus\":\"" + w.get("answer") + "\"}");
        }
        // MAP_LIST: the form's values are not URL-encoded and PositionList (a JSON array) may come
        // anywhere among the fields, so the array is cut out by parsing it rather than by '&'.
        String key = "PositionList=";
        int at = body.startsWith(key) ? 0 : body.indexOf("&" + key) + 1;
        if (at == 0 && !body.startsWith(key)) return json(200, "{\"Ret\":3,\"Msg\":\"PositionList is missing\"}");
        Json p = new Json(body, at + key.length());
        List<Map<String, Object>> rows = new ArrayList<>();
        try {
            for (Object o : Json.list(p.value())) rows.add(Json.map(o));
            if (p.i < body.length() && body.charAt(p.i) != '&') throw new IllegalArgumentException("text after the array");
        } catch (RuntimeException e) {
            return json(200, "{\"Ret\":4,\"Msg\":\"PositionList is not a JSON array of objects\"}");
        }
        if (rows.isEmpty()) return json(200, "{\"Ret\":5,\"Msg\":\"PositionList is empty\"}");
        synchronized (this) { batches.add(rows); }
        return json(200, "{\"Ret\":0,\"Msg\":\"" + rows.size() + " row(s) saved\"}");
    }

    private Reply image(String path) throws IOException {
        boolean jpg = path.matches("(?i).*\\.jpe?g");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(path.hashCode() & 0xFFFFFF);
        g.setColor(c);
        g.fillRect(0, 0, 96, 96);
        g.setColor(c.brighter().brighter());
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, jpg ? "jpg" : "png", out);
        synchronized (this) { images.add(path); }
        return new Reply(200, jpg ? "image/jpeg" : "image/png", out.toByteArray());
    }

    // ---- helpers ----
    private static Reply json(int code, String s) { return new Reply(code, "application/json; charset=UTF-8", s.getBytes(UTF_8)); }
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }
    private static boolean isBlank(String s) { return s == null || s.isBlank(); }

    /** key=value pairs split at '&' (the app sends values as they are, unencoded). */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) { int e = kv.indexOf('='); m.put(e < 0 ? kv : kv.substring(0, e), e < 0 ? "" : kv.substring(e + 1)); }
        return m;
    }
}
