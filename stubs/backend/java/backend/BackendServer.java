// Stand-in for the app's backend (which can't be had here): an https server on 127.0.0.1 that keeps state seeded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final Pattern REL = Pattern.compile("\\{([+-]\\d+)\\}"), DATE = Pattern.compile("\\d{2}-\\d{2}-\\d{4}");
    private static HttpsServer running;

    private final Path seedFile;
    private JsonObject sports, users, coupons, notes;
    private JsonArray learn, tour, cafe, bookings;
    private final Set<String> booked = new HashSet<>(), pictures = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int seq;

    BackendServer(Path seed) throws IOException { seedFile = seed; load(); }

    /** (Re)loads all state from the seed; "{+N}" becomes today plus N days. */
    synchronized void load() throws IOException {
        Matcher m = REL.matcher(Files.readString(seedFile));
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).format(DMY));
        JsonObject seed = JsonParser.parseString(m.appendTail(sb).toString()).getAsJsonObject();
        sports = seed.getAsJsonObject("sports"); users = seed.getAsJsonObject("users");
        coupons = seed.getAsJsonObject("coupons"); notes = new JsonObject();
        learn = seed.getAsJsonArray("learn"); tour = seed.getAsJsonArray("tour"); cafe = seed.getAsJsonArray("cafe");
        bookings = new JsonArray(); booked.clear(); pictures.clear(); uploads.clear(); orders.clear(); seq = 1000;
        collectPictures(seed);
        for (Map.Entry<String, JsonElement> u : users.entrySet()) if (str(u.getValue(), "path").length() > 0) pictures.add(pathOf(str(u.getValue(), "path")));
        for (JsonElement b : seed.getAsJsonArray("banners")) pictures.add(pathOf(b.getAsString()));
        for (Map.Entry<String, JsonElement> n : seed.getAsJsonObject("notifications").entrySet())
            for (JsonElement e : n.getValue().getAsJsonArray()) notify(n.getKey(), e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
        for (JsonElement b : seed.getAsJsonArray("bookings")) record(str(b, "userid"), b.getAsJsonObject());
    }

    private void collectPictures(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collectPictures(x);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
            if ((x.getKey().equals("path") || x.getKey().equals("imgpath")) && x.getValue().isJsonPrimitive()) {
                if (x.getValue().getAsString().startsWith("http")) pictures.add(pathOf(x.getValue().getAsString()));
            } else collectPictures(x.getValue());
    }

    static String pathOf(String url) { return url.startsWith("http") ? URI.create(url).getPath() : "/" + url.replaceFirst("^/+", ""); }

    static String str(JsonElement o, String key) {
        JsonElement v = o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static LocalDate today() { return LocalDate.now(); }

    // ---- dispatch ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            String text = new String(in, StandardCharsets.UTF_8);
            Object reply;
            synchronized (this) { reply = route(path, text); }
            if (reply == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            if (reply instanceof byte[]) { byte[] b = (byte[]) reply; send(ex, 200, b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b); return; }
            String s = reply.toString();
            send(ex, 200, s.startsWith("<") ? "text/html" : s.startsWith("{") ? "application/json" : "text/plain", s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally { ex.close(); }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    Object route(String path, String text) throws Exception {
        switch (path) {
            case "/book/calendar.php": return calendar(json(text));
            case "/book/get.php": return slots(json(text));
            case "/book/book.php": return hold(json(text));
            case "/learn/get.php": return catalogue(learn, json(text));
            case "/tour/get.php": return catalogue(tour, json(text));
            case "/cafe/get.php": return obj("status", "success", "contacts", cafe);
            case "/bookings/coupon.php": return coupon(json(text));
            case "/bookings/new.php": return order(json(text));
            case "/bookings/get.php": return userBookings(json(text));
            case "/users/get.php": return profile(json(text));
            case "/update.php": case "/users/update.php": return update(form(text));
            case "/users/fcmtoken.php": return fcmToken(json(text));
            case "/notify/get.php": return notifications(json(text));
            case "/theia/processTransaction": return gateway(form(text));
            case "/paytm/callback.php": return callback(form(text));
            case "/_backend/reset": load(); return obj("status", "success");
            default:
                if (uploads.containsKey(path)) return uploads.get(path);
                return pictures.contains(path) ? png(path) : null;
        }
    }

    static JsonObject json(String text) {
        try { JsonElement e = JsonParser.parseString(text); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }
        catch (RuntimeException e) { return new JsonObject(); }
    }

    static Map<String, String> form(String text) {
        Map<String, String> m = new HashMap<>();
        for (String p : text.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A solid-colour placeholder picture, its colour taken from its path. */
    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[120 * 90];
        Arrays.fill(px, 0x404040 | (path.hashCode() & 0xBFBFBF));
        img.setRGB(0, 0, 120, 90, px, 0, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- booking of facilities ----

    /** Days open for the sport: tomorrow to today+29, less its closed weekdays. */
    private List<String> openDays(JsonObject sport) {
        List<String> days = new ArrayList<>();
        String closed = sport.getAsJsonArray("closed").toString();
        for (int i = 1; i < 30; i++) {
            LocalDate d = today().plusDays(i);
            if (!closed.contains("\"" + d.getDayOfWeek() + "\"")) days.add(d.format(DMY));
        }
        return days;
    }

    private JsonObject calendar(JsonObject req) {
        JsonObject sport = sports.getAsJsonObject(str(req, "sport").toLowerCase());
        if (sport == null) return obj("status", "No bookings for " + str(req, "sport"));
        JsonArray days = new JsonArray();
        openDays(sport).forEach(days::add);
        return obj("status", "success", "contacts", days);
    }

    /** Why the asked dates can't be booked for the sport, or null if they can. */
    private String refuseDates(JsonObject sport, String sportName, String dates) {
        if (sport == null) return sportName + " cannot be booked";
        if (dates.isBlank()) return "Choose a date";
        List<String> open = openDays(sport);
        for (String d : dates.split(",")) if (!open.contains(d.trim())) return "Not open on " + d.trim();
        return null;
    }

    private JsonObject slots(JsonObject req) {
        String name = str(req, "sport").toLowerCase(), dates = str(req, "date");
        JsonObject sport = sports.getAsJsonObject(name);
        String refused = refuseDates(sport, str(req, "sport"), dates);
        if (refused != null) return obj("status", refused);
        JsonArray rows = new JsonArray();
        for (JsonElement s : sport.getAsJsonArray("slots")) {
            JsonArray names = new JsonArray();
            for (JsonElement n : s.getAsJsonObject().getAsJsonArray("names"))
                names.add(taken(name, dates, str(s, "slot1"), n.getAsString()) != null ? "NA" : n.getAsString());
            rows.add(obj("slot1", str(s, "slot1"), "date", dates, "amount", s.getAsJsonObject().get("amount").getAsInt(), "names", names));
        }
        return obj("status", "success", "contacts", rows);
    }

    /** The first of the dates on which the name is already booked in that slot, or null. */
    private String taken(String sport, String dates, String slot, String name) {
        for (String d : dates.split(",")) if (booked.contains(sport + "|" + d.trim() + "|" + slot + "|" + name.trim())) return d.trim();
        return null;
    }

    /** Why a "book" item (data + timeslots) can't be had, or null. */
    private String refuseBook(JsonObject item) {
        JsonObject data = item.getAsJsonObject("data"), ts = item.getAsJsonObject("timeslots");
        if (data == null || ts == null || ts.size() == 0) return "No slot chosen";
        String sport = str(data, "sport").toLowerCase();
        for (Map.Entry<String, JsonElement> t : ts.entrySet())
            for (String n : t.getValue().getAsString().split(",")) {
                String d = taken(sport, str(data, "date"), t.getKey(), n);
                if (d != null) return t.getKey() + " " + n.trim() + " is taken on " + d;
            }
        return null;
    }

    private JsonObject hold(JsonObject req) {
        String refused = refuseBook(req);
        return obj("status", refused == null ? "success" : refused);
    }

    private JsonObject catalogue(JsonArray rows, JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonElement r : rows) if (str(req, "sport").isEmpty() || str(r, "sport").equalsIgnoreCase(str(req, "sport"))) out.add(r);
        return obj("status", out.size() > 0 ? "success" : "none", "contacts", out);
    }

    // ---- cart, coupons, orders ----

    private JsonObject coupon(JsonObject req) {
        JsonElement c = coupons.get(str(req, "coupon").toUpperCase());
        return c == null ? obj("status", "invalid coupon") : obj("status", "success", "amount", c.getAsString());
    }

    /** The item's price, read from the field its booktype keeps it in. */
    static int price(JsonObject data) {
        switch (str(data, "booktype")) {
            case "book": return Integer.parseInt(str(data, "price").replace("Total", "").replace("Rs.", "").trim());
            case "learn": return Integer.parseInt(str(data, "amount"));
            case "tour": return Integer.parseInt(str(data, str(data, "entry_type").equals("2") ? "amount_group" : "amount"));
            case "cafe": return Integer.parseInt(str(data, "total"));
            default: throw new IllegalArgumentException("unknown booktype " + str(data, "booktype"));
        }
    }

    private JsonObject order(JsonObject req) throws Exception {
        JsonElement d = req.get("data");
        JsonObject cart = d != null && d.isJsonPrimitive() ? json(d.getAsString()) : d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
        JsonObject qt = cart.has("0") ? cart.getAsJsonObject("0").getAsJsonObject("qt") : null;
        String user = str(qt, "userid"), code = str(qt, "coupon");
        if (user.isEmpty()) return obj("status", "Missing user id in the order");
        List<JsonObject> items = new ArrayList<>();
        for (int i = 1; cart.has(String.valueOf(i)); i++) items.add(cart.getAsJsonObject(String.valueOf(i)));
        if (items.isEmpty()) return obj("status", "The cart is empty");
        int total = 0;
        for (JsonObject item : items) {
            try { total += price(item.getAsJsonObject("data")); }
            catch (RuntimeException e) { return obj("status", "Invalid cart item: " + e.getMessage()); }
            String refused = str(item.get("data"), "booktype").equals("book") ? refuseBook(item) : null;
            if (refused != null) return obj("status", refused);
        }
        int off = 0;
        if (!code.isEmpty()) {
            if (!coupons.has(code.toUpperCase())) return obj("status", "invalid coupon");
            off = Math.min(total, coupons.get(code.toUpperCase()).getAsInt());
        }
        if (!users.has(user)) users.add(user, obj("name", "", "add_mobile", "", "address", "", "email", "", "path", "",
                "imagematrix", "Matrix{[1.0, 0.0, 0.0][0.0, 1.0, 0.0][0.0, 0.0, 1.0]}", "main_width", "300", "imagematrixmobile", "300", "token", ""));
        if (str(qt, "email").length() > 5) users.getAsJsonObject(user).addProperty("email", str(qt, "email"));
        String orderId = "ORD" + (++seq);
        List<String> ids = new ArrayList<>();
        for (JsonObject item : items) {
            ids.add(record(user, item));
            for (JsonElement c : cafe) // a cafe order takes its quantity from the stock
                if (str(item.get("data"), "booktype").equals("cafe") && str(c, "name").equals(str(item.get("data"), "name")))
                    c.getAsJsonObject().addProperty("quantity", String.valueOf(Math.max(0, Integer.parseInt(str(c, "quantity"))
                            - Integer.parseInt(str(item.get("data"), "quantity").isEmpty() ? "1" : str(item.get("data"), "quantity")))));
        }
        String amount = String.valueOf(total - off), cust = "CUST" + user;
        byte[] sum = MessageDigest.getInstance("SHA-256").digest((orderId + "|" + cust + "|" + amount).getBytes(StandardCharsets.UTF_8));
        JsonObject reply = obj("status", "success", "ORDER_ID", orderId, "CUST_ID", cust, "TXN_AMOUNT", amount,
                "CHECKSUMHASH", Base64.getEncoder().encodeToString(sum));
        orders.put(orderId, reply);
        notify(user, LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm")),
                "Order " + orderId + " placed: " + String.join(", ", ids) + (off > 0 ? ", coupon Rs." + off : "") + ", to pay Rs." + amount);
        return reply;
    }

    /** Stores one cart item as a booking of the user and returns its booking id. */
    private String record(String user, JsonObject item) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> e : item.getAsJsonObject("data").entrySet()) data.addProperty(e.getKey(), str(item.get("data"), e.getKey()));
        String id = "BK" + (++seq), type = str(data, "booktype");
        data.addProperty("bookingid", id);
        if (str(data, "date").isEmpty()) data.addProperty("date", today().format(DMY));
        if (str(data, "imgpath").isEmpty() && !str(data, "path").isEmpty()) data.addProperty("imgpath", str(data, "path"));
        if (type.equals("cafe")) data.addProperty("token", String.valueOf(seq % 1000));
        JsonObject b = obj("userid", user, "data", data);
        if (item.get("timeslots") != null && item.get("timeslots").isJsonObject()) {
            b.add("timeslots", item.getAsJsonObject("timeslots"));
            if (type.equals("book"))
                for (Map.Entry<String, JsonElement> t : item.getAsJsonObject("timeslots").entrySet())
                    for (String n : t.getValue().getAsString().split(","))
                        for (String d : str(data, "date").split(","))
                            booked.add(str(data, "sport").toLowerCase() + "|" + d.trim() + "|" + t.getKey() + "|" + n.trim());
        }
        bookings.add(b);
        return id;
    }

    /** The last dd-MM-yyyy date named in the text, or null. */
    static LocalDate lastDate(String text) {
        LocalDate last = null;
        for (Matcher m = DATE.matcher(text); m.find(); ) {
            LocalDate d = LocalDate.parse(m.group(), DMY);
            if (last == null || d.isAfter(last)) last = d;
        }
        return last;
    }

    private JsonObject userBookings(JsonObject req) {
        boolean old = str(req, "type").equals("old");
        JsonObject contacts = new JsonObject();
        for (JsonElement b : bookings) {
            if (!str(b, "userid").equals(str(req, "userid"))) continue;
            JsonObject data = b.getAsJsonObject().getAsJsonObject("data").deepCopy();
            LocalDate last = lastDate(str(data, "date"));
            if ((last != null && last.isBefore(today())) != old) continue;
            if (old && data.has("token")) data.addProperty("token", "expired");
            JsonObject row = obj("data", data);
            if (b.getAsJsonObject().has("timeslots")) row.add("timeslots", b.getAsJsonObject().get("timeslots"));
            contacts.add(String.valueOf(contacts.size() + 1), row);
        }
        return contacts.size() == 0 ? obj("status", "empty") : obj("status", "success", "contacts", contacts);
    }

    // ---- users and notifications ----

    private JsonObject profile(JsonObject req) {
        JsonObject u = users.getAsJsonObject(str(req, "userid"));
        if (u == null) return obj("status", "no such user");
        JsonObject c = u.deepCopy();
        c.remove("token");
        return obj("status", "success", "contacts", c);
    }

    private String update(Map<String, String> f) {
        String user = f.getOrDefault("number", "");
        if (user.isEmpty()) return "Profile not saved: no number";
        JsonObject u = users.getAsJsonObject(user);
        if (u == null) users.add(user, u = obj("name", "", "add_mobile", "", "address", "", "email", "", "path", "",
                "imagematrix", "", "main_width", "", "imagematrixmobile", "", "token", ""));
        for (String k : new String[]{"name", "address", "email", "add_mobile", "imagematrix", "main_width", "imagematrixmobile"})
            if (f.containsKey(k)) u.addProperty(k, f.get(k));
        String pic = f.getOrDefault("image_path", "a");
        if (pic.length() > 1) {
            byte[] img = Base64.getMimeDecoder().decode(pic);
            String path = "users/images/" + user + "-" + (++seq) + (img.length > 0 && img[0] == (byte) 0x89 ? ".png" : ".jpg");
            uploads.put("/" + path, img);
            u.addProperty("path", path);
        }
        return "Profile updated";
    }

    private JsonObject fcmToken(JsonObject req) {
        String user = str(req, "userid"), token = str(req, "token");
        if (user.isEmpty() || token.isEmpty()) return obj("status", "userid and token needed");
        JsonObject u = users.getAsJsonObject(user);
        if (u == null) return obj("status", "no such user");
        u.addProperty("token", token);
        return obj("status", "success");
    }

    private void notify(String user, String when, String text) {
        if (!notes.has(user)) notes.add(user, new JsonArray());
        notes.getAsJsonArray(user).add(obj("notify", when + "bdx" + text));
    }

    private JsonObject notifications(JsonObject req) {
        JsonArray all = notes.has(str(req, "userid")) ? notes.getAsJsonArray(str(req, "userid")) : new JsonArray(), out = new JsonArray();
        int n = str(req, "count").equals("five") ? 5 : Integer.MAX_VALUE;
        for (int i = all.size() - 1; i >= 0 && out.size() < n; i--) out.add(all.get(i));
        return obj("status", out.size() > 0 ? "success" : "none", "contacts", out);
    }

    // ---- payment gateway stand-in: it takes no payment, so it always answers unpaid ----

    private String gateway(Map<String, String> f) {
        JsonObject o = orders.get(f.getOrDefault("ORDER_ID", ""));
        String msg = o == null ? "Unknown order" : !str(o, "CHECKSUMHASH").equals(f.get("CHECKSUMHASH")) ? "Checksum mismatch" : "No payment can be taken here";
        return "<html><body onload=\"document.forms[0].submit()\"><p>" + msg + "</p><form method=\"post\" action=\""
                + f.getOrDefault("CALLBACK_URL", "https://shop.example/paytm/callback.php") + "\"><input type=\"hidden\" name=\"ORDERID\" value=\""
                + f.getOrDefault("ORDER_ID", "") + "\"><input type=\"hidden\" name=\"STATUS\" value=\"TXN_FAILURE\"><input type=\"hidden\" name=\"RESPMSG\" value=\""
                + msg + "\"></form></body></html>";
    }

    private String callback(Map<String, String> f) {
        return "<html><body><p>Order " + f.getOrDefault("ORDERID", "") + ": " + f.getOrDefault("RESPMSG", "not paid")
                + "</p><input type=\"hidden\" id=\"status_transaction\" value=\"failed\"></body></html>";
    }

    // ---- start-up ----

    static Path seedPath() {
        String p = System.getProperty("backend.seed"), hosts = System.getProperty("jdk.net.hosts.file");
        return p != null ? Paths.get(p) : hosts != null ? Paths.get(hosts).resolveSibling("seed.json") : Paths.get("stubs/backend/seed.json");
    }

    /** Starts the server on 127.0.0.1:${backend.port:-443} with the key in ${backend.keystore}; daemon threads end with the JVM. */
    static HttpsServer start(boolean daemon) throws Exception {
        char[] pw = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("backend.keystore", "target/backend.p12")))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        BackendServer state = new BackendServer(seedPath());
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 443)), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", state::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(daemon); return t; }));
        server.start();
        // One handshake with ourselves now, so that the JDK's TLS classes and default socket factory are set up before
        // Robolectric puts Conscrypt first among the JVM's security providers (they then fail to initialise).
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:" + server.getAddress().getPort() + "/").openConnection();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) { System.err.println("backend: self-check failed (no trust store for it?): " + e); }
        return server;
    }

    /** Starts the server once per JVM on daemon threads, so that it is gone when the test JVM ends. */
    static synchronized void startOnce() throws Exception {
        if (running != null) return;
        running = start(true);
        System.err.println("backend: serving on " + running.getAddress() + " from " + seedPath());
    }

    public static void main(String[] args) throws Exception {
        running = start(false);
        System.err.println("backend: serving on " + running.getAddress() + " from " + seedPath());
    }
}
