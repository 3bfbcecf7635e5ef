// Stand-in for the app's backend service, written for this project from the app's calls; not the
// original service. Serves every path the app uses on 127.0.0.1, keeps its state in memory and
// loads its catalogue from seed.json beside this file.
// Demo user: demo@jiffy.example / demo1234
// Prize winner: prize@jiffy.example / prize1234, holding a prize to redeem for delivery among its other coupons
// Start alone: java -cp <classes>:gson-2.8.9.jar:core-3.3.3.jar backend.BackendServer [port, default 8123]
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] LISTS = {"coupons_collect", "coupons_redeem", "coupons_discount", "coupons_other"};

    /** One user: the userObject as the app reads it, plus what only the server keeps. */
    private static class Account {
        JsonObject u;
        String password;
        JsonArray points = new JsonArray(), lottery = new JsonArray(), checkins = new JsonArray(),
                chat = new JsonArray(), mail = new JsonArray();
        int unread, jibbyId;

        Account(JsonObject u, String password) { this.u = u; this.password = password; }

        int id() { return u.get("user_id").getAsInt(); }
    }

    /** A refused request: answered with errorCode and errorMessage. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) { super(message); this.code = code; }
    }

    private final HttpServer server;
    private final String url;
    private final JsonObject seed;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** What was recorded, as the tests read it while requests go on. */
    public final List<Map<String, String>> audits = new CopyOnWriteArrayList<>(), tickets = new CopyOnWriteArrayList<>();
    public final List<String> crashReports = new CopyOnWriteArrayList<>();
    /** How long each reply waits, in ms, as on a slow network. */
    public volatile int replyDelay;
    /** When a request last came in or was answered, by the wall clock. */
    public volatile long lastActive;
    private final Set<String> usedCodes = new HashSet<>();
    private int nextId = 100;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(BackendServer.class.getResourceAsStream("/backend/seed.json").readAllBytes(), UTF_8);
        seed = JsonParser.parseString(text.replace("{MEDIA}", url + "/media/").replace("{URL}", url)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            Account a = new Account(s.getAsJsonObject("userObject"), s.get("password").getAsString());
            a.points = s.getAsJsonArray("points_history");
            if (s.has("chat")) a.chat = s.getAsJsonArray("chat");
            // The seed lists coupons by id, with the user's own values (e.g. collected) beside it.
            for (String list : LISTS) {
                JsonArray held = new JsonArray();
                for (JsonElement c : a.u.getAsJsonArray(list)) {
                    JsonObject copy = coupon(c.getAsJsonObject().get("coupon_id").getAsString()).deepCopy();
                    c.getAsJsonObject().entrySet().forEach(x -> copy.add(x.getKey(), x.getValue()));
                    held.add(copy);
                }
                a.u.add(list, held);
            }
            accounts.put(a.id(), a);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return url; }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        System.out.println("Backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8123).url());
    }

    private void handle(HttpExchange x) throws IOException {
        lastActive = System.currentTimeMillis();
        if (replyDelay > 0) {
            try {
                Thread.sleep(replyDelay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String path = x.getRequestURI().getPath();
        byte[] body = x.getRequestBody().readAllBytes(), out = null;
        String type = "image/png";
        if (path.startsWith("/index.php/api/image/messages/") || path.startsWith("/media/")) {
            out = uploads.get(path.startsWith("/media/") ? path.substring(7) : "chat/" + path.replaceFirst(".*/(square_)?mid_", ""));
            if (out != null && path.endsWith(".jpg")) type = "image/jpeg";
            if (out == null) out = placeholder(path);
        } else if (path.startsWith("/index.php/api/")) {
            out = api(path.substring(15), params(x.getRequestHeaders().getFirst("Content-Type"), body));
            type = "application/json; charset=utf-8";
        } else if (path.startsWith("/index.php/content/barcode/")) {
            out = barcode(path.substring(27));
        } else if (path.equals("/api/crashreports")) {
            crashReports.add(new String(body, UTF_8));
            out = reply(0, "", new JsonObject());
            type = "application/json; charset=utf-8";
        } else if (path.startsWith("/content/")) {
            out = page(path.substring(9));
            type = "text/html; charset=utf-8";
        }
        x.getResponseHeaders().set("Content-Type", type);
        if (out == null) {
            x.sendResponseHeaders(404, -1);
        } else {
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
        }
        x.close();
        lastActive = System.currentTimeMillis();
    }

    /** Form fields of a urlencoded or multipart body; a file part's bytes are kept as ISO-8859-1 text, its name under "<field>.name". */
    private static Map<String, String> params(String contentType, byte[] body) {
        Map<String, String> p = new HashMap<>();
        String ct = String.valueOf(contentType);
        if (ct.startsWith("multipart/form-data")) {
            String boundary = ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (h < 0 || !m.find() || m.start() > h) continue;
                String value = part.substring(h + 4, part.length() - 2);
                if (m.group(3) != null) p.put(m.group(1) + ".name", m.group(3));
                p.put(m.group(1), m.group(3) != null ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        } else {
            for (String kv : new String(body, UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        return p;
    }

    private static byte[] reply(int code, String message, JsonObject data) {
        JsonObject status = new JsonObject(), r = new JsonObject();
        status.addProperty("errorCode", code);
        status.addProperty("errorMessage", message);
        r.add("responseCode", status);
        r.add("responseData", data);
        return r.toString().getBytes(UTF_8);
    }

    private static Refusal fail(String message) { return new Refusal(1, message); }

    private byte[] api(String name, Map<String, String> p) {
        JsonObject d = new JsonObject();
        try {
            Account a;
            JsonObject c;
            switch (name) {
                case "app": case "locations": case "news": case "promotions": case "coupons": case "faq": case "links": case "premium":
                    String list = name.equals("app") ? "appObject" : name;
                    d.add(list, seed.get(list));
                    break;
                case "sync":
                    d.add("userObject", view(user(p)));
                    break;
                case "authenticate":
                    d.add("userObject", view(authenticate(p)));
                    break;
                case "email_change":
                    a = user(p);
                    Account other = byEmail(p.get("user_email"));
                    if (other != null && other != a) throw fail("This email is already registered.");
                    a.u.addProperty("user_email", p.get("user_email"));
                    d.add("userObject", view(a));
                    break;
                case "password_change":
                    a = user(p);
                    a.password = p.get("password");
                    a.u.addProperty("user_lastupdate", now());
                    break;
                case "toggle_email_notifications": case "toggle_push_notifications":
                    a = user(p);
                    a.u.addProperty(name.contains("email") ? "setting_emailnotifications" : "setting_pushnotifications", num(p, "setting"));
                    d.add("userObject", view(a));
                    break;
                case "facebook_disconnect":
                    a = user(p);
                    a.u.addProperty("user_fb_id", "0");
                    a.u.addProperty("user_fb_token", "");
                    d.add("userObject", view(a));
                    break;
                case "close_account":
                    accounts.remove(user(p).id());
                    break;
                case "avatar_change":
                    a = user(p);
                    if (p.get("userfile") == null) throw fail("No image received.");
                    String key = "avatars/" + a.id() + "_" + (++nextId) + ext(p);
                    uploads.put(key, p.get("userfile").getBytes(ISO_8859_1));
                    a.u.addProperty("avatar", url + "/media/" + key);
                    d.add("userObject", view(a));
                    break;
                case "coupon_add":
                    a = user(p);
                    c = coupon(p.get("coupon_id"));
                    // The app's "Use Coupon" adds the coupon before it uses it, so a coupon held already stays as it is.
                    if (held(a, c.get("coupon_id").getAsInt(), false) == null)
                        a.u.getAsJsonArray("coupons_" + c.get("coupon_type").getAsString().toLowerCase()).add(c.deepCopy());
                    break;
                case "coupon_use":
                    a = user(p);
                    c = held(a, num(p, "coupon_id"), false);
                    if (c == null) throw fail("This coupon is not in your profile.");
                    if (c.get("coupon_type").getAsString().equals("COLLECT")) {
                        if (!c.get("coupon_secret").getAsString().equals(p.get("coupon_secret"))) throw fail("This stamp code does not belong to this card.");
                        int collected = c.get("collected").getAsInt() + 1;
                        c.addProperty("collected", collected);
                        d.addProperty("collected", collected);
                        d.addProperty("completed", 0);
                    } else {
                        int cost = c.get("coupon_point").getAsInt();
                        if (cost > a.u.get("points").getAsInt()) throw fail("Not enough points.");
                        if (cost > 0) addPoints(a, -cost);
                        held(a, num(p, "coupon_id"), true);
                    }
                    audits.add(p);
                    d.addProperty("couponuseid", ++nextId);
                    d.add("userObject", view(a));
                    break;
                case "collect_coupon_redeem":
                    a = user(p);
                    c = held(a, num(p, "coupon_id"), false);
                    if (c == null) throw fail("This coupon is not in your profile.");
                    int total = c.get("coupon_collect_total").getAsInt();
                    if (c.get("collected").getAsInt() < total) throw fail("The card is not full yet.");
                    c.addProperty("collected", c.get("collected").getAsInt() - total);
                    d.addProperty("couponuseid", ++nextId);
                    d.add("userObject", view(a));
                    break;
                case "coupon_remove":
                    if (held(user(p), num(p, "coupon_id"), true) == null) throw fail("This coupon is not in your profile.");
                    break;
                case "premium_points_scan":
                    a = user(p);
                    String[] qr = String.valueOf(p.get("qr")).split(":");
                    if (qr.length != 4 || !qr[0].equals("JIFFY") || !qr[1].equals("PREMIUM") || !qr[2].equals(p.get("location_id"))
                            || find("locations", "location_id", num(p, "location_id")) == null) throw fail("Invalid QR code.");
                    if (!usedCodes.add(p.get("qr"))) throw fail("This QR code has already been used.");
                    int award = seed.getAsJsonObject("rewards").get("PREMIUM_SCAN").getAsInt();
                    a.u.addProperty("premiumPoints", a.u.get("premiumPoints").getAsInt() + award);
                    d.addProperty("points", award);
                    d.add("userObject", view(a));
                    break;
                case "premium_points_redeem":
                    a = user(p);
                    c = null;
                    for (JsonElement s : seed.getAsJsonArray("premium"))
                        for (JsonElement i : s.getAsJsonObject().getAsJsonArray("items"))
                            if (i.getAsJsonObject().get("product_id").getAsInt() == num(p, "product_id")) c = i.getAsJsonObject();
                    if (c == null) throw fail("Unknown product.");
                    int premium = a.u.get("premiumPoints").getAsInt();
                    if (premium < c.get("points").getAsInt()) throw fail("Not enough premium points.");
                    a.u.addProperty("premiumPoints", premium - c.get("points").getAsInt());
                    audits.add(p);
                    d.add("userObject", view(a));
                    break;
                case "points_history":
                    d.add("points_history", user(p).points);
                    break;
                case "lottery_history":
                    d.add("history", user(p).lottery);
                    break;
                case "checkins":
                    a = user(p);
                    for (JsonElement e : a.checkins) {
                        long m = Duration.between(LocalDateTime.parse(e.getAsJsonObject().get("time").getAsString(), FMT), LocalDateTime.now()).toMinutes();
                        e.getAsJsonObject().addProperty("dateElapsed", m < 60 ? m + " min ago" : m < 1440 ? m / 60 + " hours ago" : m / 1440 + " days ago");
                    }
                    d.addProperty("total", a.checkins.size());
                    d.add("checkins", a.checkins);
                    break;
                case "audit":
                    audit(p, d);
                    break;
                case "support":
                    tickets.add(p);
                    d.addProperty("support_id", tickets.size());
                    break;
                case "messages":
                    messages(user(p), p, d);
                    break;
                case "syncJibby":
                    a = user(p);
                    if (a.jibbyId == 0) {
                        a.jibbyId = ++nextId;
                        mail(a, "Hello! Your Jibby has hatched. Feed it, love it and check in with it at Jiffy.");
                    }
                    d.addProperty("jibby_id", a.jibbyId);
                    d.add("jibby_messages", a.mail);
                    d.addProperty("jibby_messages_unread", a.unread);
                    break;
                case "readJibbyMessages":
                    user(p).unread = 0;
                    break;
                default:
                    return null;
            }
            return reply(0, "", d);
        } catch (Refusal r) {
            return reply(r.code, r.getMessage(), new JsonObject());
        }
    }

    private Account authenticate(Map<String, String> p) {
        String action = String.valueOf(p.get("action"));
        Account a = action.equals("SYNC") ? user(p) : byEmail(p.get("email"));
        switch (action) {
            case "LOGIN":
                if (a == null || !a.password.equals(p.get("password"))) throw fail("Wrong email or password.");
                break;
            case "REGISTER":
                if (a != null) throw fail("This email is already registered.");
                if (!String.valueOf(p.get("password")).equals(p.get("password2"))) throw fail("The passwords do not match.");
                a = create(p.get("name"), p.get("email"), p.get("password"));
                break;
            case "LOSTPASSWORD":
                if (a == null) throw fail("No account uses this email.");
                break;
            case "FBLOGIN":
                for (Account b : accounts.values())
                    if (p.get("fb_id") != null && b.u.get("user_fb_id").getAsString().equals(p.get("fb_id"))) a = b;
                if (a == null) a = create(p.getOrDefault("name", ""), p.getOrDefault("email", ""), "");
                if (p.get("fb_id") != null) a.u.addProperty("user_fb_id", p.get("fb_id"));
                break;
            case "SYNC":
                for (String k : new String[]{"user_name", "user_birthday", "user_phone", "user_address1", "user_address2", "user_address3", "user_gender"})
                    if (p.get(k) != null) a.u.addProperty(k, p.get(k));
                a.u.addProperty("user_lastupdate", now());
                return a;
            default:
                throw fail("Unknown action.");
        }
        a.u.addProperty("user_lastlogin", now());
        return a;
    }

    private Account create(String name, String email, String password) {
        JsonObject u = seed.getAsJsonObject("new_user").deepCopy();
        u.addProperty("user_id", ++nextId);
        u.addProperty("user_name", name);
        u.addProperty("user_email", email);
        u.addProperty("user_created", now());
        u.addProperty("user_lastupdate", now());
        u.addProperty("canPlayLottery", lottery().get("game_turns").getAsInt());
        Account a = new Account(u, password);
        accounts.put(a.id(), a);
        return a;
    }

    private void audit(Map<String, String> p, JsonObject d) {
        audits.add(p);
        int id = num(p, "foreign_id");
        String action = String.valueOf(p.get("audit_action"));
        JsonObject news = find("news", "news_id", id);
        Account a;
        switch (action) {
            case "NEWS_VIEW": case "NEWS_LIKE":
                if (news != null) bump(news, action.equals("NEWS_VIEW") ? "views" : "likes", 1);
                break;
            case "NEWS_SHARE":
                if (news != null) bump(news, "shares", 1);
                award(user(p), action, d);
                break;
            case "JIBBY_COMPLETE":
                award(user(p), action, d);
                break;
            case "CHECK_IN":
                a = user(p);
                JsonObject l = find("locations", "location_id", id);
                if (l == null) throw fail("Unknown location.");
                JsonObject checkin = new JsonObject();
                for (String k : new String[]{"location_id", "location_name", "location_lat", "location_lng"}) checkin.add(k, l.get(k));
                checkin.addProperty("time", now());
                a.checkins.add(checkin);
                bump(a.u, "canPlayLottery", 1);
                award(a, action, d);
                break;
            case "LOTTERY_PLAY":
                a = user(p);
                if (a.u.get("canPlayLottery").getAsInt() < 1) throw fail("No turns left.");
                if (id < 1 || id > 10) throw fail("Unknown prize.");
                bump(a.u, "canPlayLottery", -1);
                int prize = lottery().get("game_wheel_prize_" + id).getAsInt();
                JsonObject history = new JsonObject();
                history.addProperty("audit_date", now());
                // Slot 3 is the wheel's coupon (the rewards screen calls it "Coupon"): its prize is a coupon id.
                if (id == 3) {
                    JsonObject c = coupon(String.valueOf(prize));
                    a.u.getAsJsonArray("coupons_other").add(c.deepCopy());
                    d.addProperty("lottery_coupon_title", c.get("coupon_title").getAsString());
                    prize = 0;
                } else if (prize > 0) {
                    addPoints(a, prize);
                }
                history.addProperty("points", prize);
                a.lottery.add(history);
                d.addProperty("points", prize);
                d.add("userObject", view(a));
                break;
        }
    }

    private void messages(Account a, Map<String, String> p, JsonObject d) {
        if (p.get("userfile") != null) {
            String name = (++nextId) + ext(p);
            uploads.put("chat/" + name, p.get("userfile").getBytes(ISO_8859_1));
            chat(a, a.id(), 0, "", name);
        } else if (p.get("message") != null) {
            chat(a, a.id(), 0, p.get("message"), "");
        }
        int since = num(p, "timestamp");
        JsonArray newer = new JsonArray();
        for (JsonElement m : a.chat) if (m.getAsJsonObject().get("messageId").getAsInt() > since) newer.add(m);
        d.add("messages", newer);
        d.addProperty("timestamp", a.chat.size() == 0 ? since : a.chat.get(a.chat.size() - 1).getAsJsonObject().get("messageId").getAsInt());
    }

    private void chat(Account a, int userId, int type, String text, String image) {
        JsonObject m = new JsonObject();
        m.addProperty("messageId", ++nextId);
        m.addProperty("userId", userId);
        m.addProperty("type", type);
        m.addProperty("message", text);
        m.addProperty("imagePath", image);
        m.addProperty("timestamp", now());
        a.chat.add(m);
    }

    private void mail(Account a, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("message_text", text);
        m.addProperty("message_date", now());
        a.mail.add(m);
        a.unread++;
    }

    private Account user(Map<String, String> p) {
        Account a = accounts.get(num(p, "user_id"));
        if (a == null) throw fail("Unknown user. Please sign in again.");
        return a;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (a.u.get("user_email").getAsString().equalsIgnoreCase(String.valueOf(email).trim())) return a;
        return null;
    }

    /** The stored user with today's point figures: the user's, the highest and the average over all users. */
    private JsonObject view(Account a) {
        int high = 0, sum = 0;
        for (Account b : accounts.values()) {
            int points = today(b);
            high = Math.max(high, points);
            sum += points;
        }
        a.u.addProperty("PointsUserToday", today(a));
        a.u.addProperty("HighestToday", high);
        a.u.addProperty("AvgToday", sum / Math.max(1, accounts.size()));
        return a.u;
    }

    private static int today(Account a) {
        int sum = 0;
        for (JsonElement e : a.points) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("points_date").getAsString().startsWith(LocalDate.now().toString())) sum += Math.max(0, h.get("points_value").getAsInt());
        }
        return sum;
    }

    private void addPoints(Account a, int value) {
        bump(a.u, "points", value);
        JsonObject h = new JsonObject();
        h.addProperty("points_date", now());
        h.addProperty("points_value", value);
        a.points.add(h);
    }

    private void award(Account a, String action, JsonObject d) {
        int points = seed.getAsJsonObject("rewards").get(action).getAsInt();
        addPoints(a, points);
        d.addProperty("points", points);
        d.add("userObject", view(a));
    }

    /** The user's copy of a coupon from any of the four lists, taken out of its list when remove is set. */
    private static JsonObject held(Account a, int couponId, boolean remove) {
        for (String list : LISTS) {
            JsonArray l = a.u.getAsJsonArray(list);
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).getAsJsonObject().get("coupon_id").getAsInt() == couponId) return (remove ? l.remove(i) : l.get(i)).getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject coupon(String id) {
        for (JsonElement c : seed.getAsJsonArray("coupons"))
            if (c.getAsJsonObject().get("coupon_id").getAsString().equals(String.valueOf(id).trim())) return c.getAsJsonObject();
        throw fail("Unknown coupon.");
    }

    private JsonObject find(String list, String key, int id) {
        for (JsonElement e : seed.getAsJsonArray(list)) if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject lottery() { return seed.getAsJsonObject("appObject").getAsJsonObject("LOTTERY_SETTINGS"); }

    private static void bump(JsonObject o, String key, int by) { o.addProperty(key, o.get(key).getAsInt() + by); }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String ext(Map<String, String> p) { return String.valueOf(p.get("userfile.name")).endsWith(".jpg") ? ".jpg" : ".png"; }

    private static String now() { return LocalDateTime.now().format(FMT); }

    private byte[] page(String name) {
        String title, text;
        switch (name) {
            case "oilprices":
                StringBuilder rows = new StringBuilder();
                for (JsonElement e : seed.getAsJsonArray("oil_prices"))
                    rows.append("<tr><td>").append(e.getAsJsonObject().get("title").getAsString()).append("</td><td>")
                            .append(e.getAsJsonObject().get("price").getAsString()).append(" baht/l</td></tr>");
                title = "Oil prices";
                text = "<table>" + rows + "</table>";
                break;
            case "jibby":
                title = "Jibby";
                text = "<p>Raise your own Jibby pet with the Jiffy app.</p>";
                break;
            case "lottery":
                title = "Lucky game";
                text = "<p>Spin the wheel in the app to win points and coupons.</p>";
                break;
            default:
                return null;
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + text + "</body></html>").getBytes(UTF_8);
    }

    private static byte[] barcode(String text) throws IOException {
        BitMatrix m;
        try {
            m = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 600, 200);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++)
            for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        return png(image);
    }

    /** A solid-colour image, its colour taken from the path so different images look different. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(path.hashCode(), 360) / 360f, 0.35f, 0.85f);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 120; y++) image.setRGB(x, y, rgb);
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
