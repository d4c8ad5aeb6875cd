// Stand-in for the game's server: REST on loopback (/doz9_3.php, the payment page) over in-memory state, and the entry points tests use.
package gameserver;

import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.netty.channel.EventLoopGroup;
import ir.tapsell.plus.TapsellPlus;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

public final class GameServer {
    static final ObjectMapper M = new ObjectMapper();
    /** Guards every piece of state below and in Rooms. */
    static final Object LOCK = new Object();
    static final int EMOJI_PRICE = 50;

    /** Receives invite pushes: (invited username, FCM data map {"data": FcmMessage JSON}). Runs off the socket threads. */
    public static volatile BiConsumer<String, Map<String, String>> pushSink = (u, d) -> { };
    /** How long matchmaking and an invite wait, and how long a dropped player may take to come back. */
    public static volatile long findTimeoutMs = 30_000, dropTimeoutMs = 60_000;
    /** Coins a game costs (0: everyone plays); a player with fewer is answered "noCoins" with the reward offer. */
    public static volatile int gameCost;
    /** How long a player who left a running game waits before the next (login's activeTime); unblock ends the wait. */
    public static volatile long leaveWaitMs = 300_000;
    /** Time for a turn (0: no limit): alertEnd ten seconds before it runs out, then the game goes to the other player. */
    public static volatile long turnTimeMs;

    static final Map<String, User> users = new LinkedHashMap<>();
    static final List<Result> results = new ArrayList<>();
    static final List<Map<String, String>> reports = new ArrayList<>();
    /** Device ids whose sign-up is refused as blocked. */
    public static final Set<String> blockedDevices = ConcurrentHashMap.newKeySet();
    private static final SecureRandom RND = new SecureRandom();

    private static HttpServer http;
    private static List<SocketIOServer> sockets;
    static ScheduledExecutorService timer;
    private static int restPort;
    private static String host;

    static final class User {
        String username, password, name, email, avatar = "-1", profileImage, deviceId, token, chatState = "0";
        int coins, videoGames;
        long freeAt;
        boolean emoji;
        final List<String> friends = new ArrayList<>(), lastPlayed = new ArrayList<>();
        final Set<String> blocks = new LinkedHashSet<>();
    }

    /** One ended game: winner is 0 or 1, -1 for a draw; forcer left it early. */
    record Result(String league, long time, String[] users, int[] scores, int winner, String forcer) {
        int idx(String u) {
            return u.equals(users[0]) ? 0 : u.equals(users[1]) ? 1 : -1;
        }
    }

    /** Starts REST (port: system property rest.port, default 18480) and the socket.io ports; idempotent. Returns the REST port. */
    public static synchronized int start() {
        if (http != null) return restPort;
        restPort = Integer.getInteger("rest.port", 18480);
        // The socket ports are fixed by the app: where another run holds them, the next loopback address is taken.
        for (int i = 1; ; i++) {
            host = System.getProperty("server.host", "127.0.0." + i);
            try {
                timer = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "gameserver-timer");
                    t.setDaemon(true);
                    return t;
                });
                http = HttpServer.create(new InetSocketAddress(host(), restPort), 0);
                http.createContext("/", GameServer::handle);
                http.start();
                sockets = new ArrayList<>();
                for (Rooms.Port p : Rooms.PORTS) sockets.add(Rooms.open(p));
                return restPort;
            } catch (IOException | RuntimeException e) {
                stop();
                if (i == 32 || System.getProperty("server.host") != null) throw new IllegalStateException(e);
            }
        }
    }

    /** Stops everything; in-memory state is kept (see reset()). */
    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
        if (sockets != null) sockets.forEach(GameServer::quickStop);
        sockets = null;
        if (timer != null) timer.shutdownNow();
        timer = null;
    }

    /** SocketIOServer.stop() waits out netty's 2 s quiet period per group; end the groups with none first. */
    private static void quickStop(SocketIOServer s) {
        try {
            for (String f : new String[]{"bossGroup", "workerGroup"}) {
                Field g = SocketIOServer.class.getDeclaredField(f);
                g.setAccessible(true);
                ((EventLoopGroup) g.get(s)).shutdownGracefully(0, 1, TimeUnit.SECONDS);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        s.stop();
    }

    /** The loopback address it listens on. */
    static InetAddress host() {
        try {
            return InetAddress.getByName(host);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int restPort() {
        return restPort;
    }

    /** "http://" + the loopback address it listens on: the socket base (ApiConfig.baseUrl) without a port. */
    public static String baseUrl() {
        InetAddress a = host();
        return "http://" + (a instanceof Inet6Address ? "[" + a.getHostAddress() + "]" : a.getHostAddress());
    }

    /** The REST url the app posts to (ApiConfig.apiUrl). */
    public static String apiUrl() {
        return baseUrl() + ":" + restPort + "/doz9_3.php";
    }

    /** Forgets users, games, records and reports. */
    public static void reset() {
        synchronized (LOCK) {
            Rooms.reset();
            users.clear();
            results.clear();
            reports.clear();
        }
    }

    /** The only way coins are credited (the payment page credits nothing). Returns false for an unknown user. */
    public static boolean creditCoins(String username, int n) {
        synchronized (LOCK) {
            User u = users.get(username);
            if (u != null) u.coins += n;
            return u != null;
        }
    }

    public static int coins(String username) {
        synchronized (LOCK) {
            User u = users.get(username);
            return u == null ? -1 : u.coins;
        }
    }

    /** The push token last sent for the user (Users_FCMTOKEN or sign-up), or null. */
    public static String token(String username) {
        synchronized (LOCK) {
            User u = users.get(username);
            return u == null ? null : u.token;
        }
    }

    /** Reports received by SEND_REPORT: reporter, reportedUser, chatText. */
    public static List<Map<String, String>> reports() {
        synchronized (LOCK) {
            return new ArrayList<>(reports);
        }
    }

    static ObjectNode obj(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) n.set((String) kv[i], M.valueToTree(kv[i + 1]));
        return n;
    }

    static String text(JsonNode m, String k) {
        JsonNode v = m.get(k);
        return v == null || v.isNull() ? null : v.asText();
    }

    static User auth(JsonNode m) {
        User u = users.get(text(m, "username"));
        return u != null && u.password.equals(text(m, "password")) ? u : null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body = "", type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/zarin/doz/request.php")) {
                type = "text/html; charset=utf-8";
                body = payPage(ex.getRequestURI().getRawQuery());
            } else if (!path.equals("/doz9_3.php")) {
                code = 404;
            } else if (!ex.getRequestMethod().equals("POST")) {
                code = 405;
            } else {
                JsonNode req = M.readTree(ex.getRequestBody());
                Object res;
                synchronized (LOCK) {
                    res = api(req.path("type").asText(), req.path("mainObject"));
                }
                if (res == null) code = 403;
                else body = M.writeValueAsString(res);
            }
        } catch (Exception e) {
            code = 400;
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** The billing service is not stood in: the page reads the claim back and always says unpaid. */
    private static String payPage(String query) {
        String pay = null;
        for (String kv : query == null ? new String[0] : query.split("&"))
            if (kv.startsWith("pay=")) pay = URLDecoder.decode(kv.substring(4), StandardCharsets.UTF_8);
        JsonNode claim = pay == null ? null : decode(pay);
        synchronized (LOCK) {
            if (claim == null || !users.containsKey(text(claim, "username")))
                throw new IllegalArgumentException("bad pay");
        }
        return "<html><body><h3>Payment not completed</h3><p>Status: unpaid. No coins were added.</p></body></html>";
    }

    /** Reads back common.Encryptor/Encoder: URL-safe Base64 applied twice over JSON. */
    static JsonNode decode(String s) {
        try {
            Base64.Decoder d = Base64.getUrlDecoder();
            return M.readTree(new String(d.decode(new String(d.decode(s.trim()), StandardCharsets.UTF_8).trim()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns the reply object, or null to answer 403 (bad credentials). */
    private static Object api(String type, JsonNode m) {
        switch (type) {
            case "EXTRA_NET":
                return obj("url", baseUrl(), "api", baseUrl() + ":" + restPort, "ca", null);
            case "Users_SIGNUP":
                return signup(m);
            case "DOTBEST24":
                return obj("best24", ranking(r -> r.time() >= System.currentTimeMillis() - 86_400_000L), "extraString", null);
            case "SHOWVIDEO":
                return showVideo(decode(String.valueOf(text(m, "code"))));
            default:
        }
        User u = auth(m);
        if (u == null) return null;
        long day = System.currentTimeMillis() - 86_400_000L;
        switch (type) {
            case "Users_FCMTOKEN" -> u.token = text(m, "token");
            case "Users_CHANGENAME" -> {
                if (text(m, "name") != null) u.name = text(m, "name");
                u.avatar = String.valueOf(m.path("avatar").asInt(-1));
            }
            case "Users_CHAT" -> {
                if (text(m, "chatState") != null) u.chatState = text(m, "chatState");
                return u.chatState;
            }
            case "PROFILEDOT" -> { return obj("info", info(u), "lastplayed", infos(u.lastPlayed)); }
            case "FRIENDLIST" -> { return obj("frinds", infos(u.friends), "coins", obj("coins", String.valueOf(u.coins))); }
            case "FRIEND", "FRIEND1" -> {
                User f = users.get(text(m, "friend"));
                if (f == null) return "NOTEXIST";
                if (f.blocks.contains(u.username)) return "BLOCK";
                if (f == u || u.friends.contains(f.username)) return "UNSAVE";
                if (u.friends.size() >= 20) return "OVER20";
                u.friends.add(f.username);
                return "SAVE";
            }
            case "DELFRIEND" -> u.friends.remove(text(m, "friend"));
            case "BLOCKLIST" -> { return infos(u.blocks); }
            case "DELBLOCK" -> u.blocks.remove(text(m, "blockuser"));
            case "SEND_REPORT" -> reports.add(Map.of("reporter", u.username, "reportedUser", String.valueOf(text(m, "reportedUser")),
                    "chatText", String.valueOf(text(m, "chatText"))));
            case "COINS" -> { return obj("coins", String.valueOf(u.coins), "daycoins", "0"); }
            case "SHP" -> {
                ArrayNode items = M.createArrayNode();
                for (int[] p : new int[][]{{100, 10000}, {250, 20000}, {600, 40000}})
                    items.add(obj("sku", String.valueOf(p[0]), "price", p[1], "type", "z", "coins", p[0]));
                return obj("items", items, "coins", obj("coins", u.coins));
            }
            case "BUY_CHAT_EMOJI" -> {
                if (u.emoji || u.coins < EMOJI_PRICE) return u.emoji ? 3 : 2;
                u.coins -= EMOJI_PRICE;
                u.emoji = true;
                return 1;
            }
            case "DOTRECORDS" -> {
                return obj("records", records(u.username), "best24", ranking(r -> r.time() >= day), "extraString", null, "ligName", text(m, "ligName"));
            }
            case "CURRENTLIG", "OLDLIG" -> {
                String lig = text(m, "ligName");
                long week = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                long from = type.equals("OLDLIG") ? week - 7 * 86_400_000L : week, to = type.equals("OLDLIG") ? week : Long.MAX_VALUE;
                return obj("best24", ranking(r -> r.league().equals(lig) && r.time() >= from && r.time() < to), "extraString", null, "ligName", lig);
            }
            default -> { return null; }
        }
        return true;
    }

    private static ObjectNode signup(JsonNode m) {
        String dev = text(m, "deviceId"), sel = text(m, "selected"), name = text(m, "username");
        User old = null;
        for (User u : users.values()) if (dev != null && dev.equals(u.deviceId)) old = u;
        if (blockedDevices.contains(String.valueOf(dev))) return obj("succ", false, "block", true);
        if (m.path("userType").asInt() == 1 && name != null && users.containsKey(name)) return login(users.get(name), m);
        if (sel == null && old != null)
            return obj("succ", false, "block", false, "oldUser", obj("username", old.username,
                    "scoredot", Integer.parseInt(records(old.username).path("scoredot").asText()), "name", old.name, "avatar", old.avatar));
        if (sel != null && !sel.equals("new")) {
            User u = users.get(sel);
            return u != null && dev != null && dev.equals(u.deviceId) ? login(u, m) : obj("succ", false, "block", false);
        }
        User u = new User();
        u.username = name != null && !name.isBlank() && !users.containsKey(name) ? name : null;
        while (u.username == null || users.containsKey(u.username)) u.username = "guest" + (100000 + RND.nextInt(900000));
        u.password = Long.toHexString(RND.nextLong() | Long.MIN_VALUE);
        u.name = text(m, "name") != null ? text(m, "name") : u.username;
        u.email = text(m, "email");
        u.avatar = String.valueOf(m.path("avatar").asInt(-1));
        u.profileImage = text(m, "profileImage");
        u.deviceId = dev;
        users.put(u.username, u);
        return login(u, m);
    }

    private static ObjectNode login(User u, JsonNode m) {
        if (text(m, "token") != null) u.token = text(m, "token");
        if (text(m, "deviceId") != null) u.deviceId = text(m, "deviceId");
        return obj("succ", true, "block", false, "userinfo", obj("username", u.username, "password", u.password));
    }

    private static boolean showVideo(JsonNode c) {
        if (c == null) return false;
        User u = auth(c);
        String ad = text(c, "adtoken"), dev = text(c, "deviceid");
        if (u == null || ad == null || ad.isEmpty() || (u.deviceId != null && !u.deviceId.equals(dev))) return false;
        // Only an id that the ad network rewarded counts, once: it then pays for the next game.
        if (Math.abs(System.currentTimeMillis() - c.path("time").asLong()) >= 600_000L || !TapsellPlus.REWARDED.remove(ad)) return false;
        u.videoGames++;
        return true;
    }

    static ObjectNode info(User u) {
        return obj("username", u.username, "name", u.name, "avatar", u.avatar, "email", u.email, "rate", rate(u.username),
                "state", Rooms.state(u.username), "chat_state", u.chatState, "profileimage", u.profileImage, "randomgame", "1");
    }

    private static ArrayNode infos(Iterable<String> names) {
        ArrayNode a = M.createArrayNode();
        for (String n : names) if (users.containsKey(n)) a.add(info(users.get(n)));
        return a;
    }

    /** Points: 3 a win, 1 a draw. */
    static int rate(String user) {
        int p = 0;
        for (Result r : results) {
            int i = r.idx(user);
            if (i >= 0) p += r.winner() == i ? 3 : r.winner() < 0 ? 1 : 0;
        }
        return p;
    }

    private static ObjectNode records(String user) {
        int[] s = new int[6]; // scoredot, scoredotopt, windot, equaldot, lostdot, cancledot
        for (Result r : results) {
            int i = r.idx(user);
            if (i < 0) continue;
            s[0] += r.scores()[i];
            s[1] += r.scores()[1 - i];
            if (user.equals(r.forcer())) s[5]++;
            else s[r.winner() == i ? 2 : r.winner() < 0 ? 3 : 4]++;
        }
        return obj("scoredot", "" + s[0], "scoredotopt", "" + s[1], "windot", "" + s[2], "equaldot", "" + s[3],
                "lostdot", "" + s[4], "cancledot", "" + s[5]);
    }

    /** Top 24 by points over the matching games. */
    private static ArrayNode ranking(Predicate<Result> which) {
        Map<String, Integer> pts = new HashMap<>();
        for (Result r : results)
            if (which.test(r))
                for (int i = 0; i < 2; i++) pts.merge(r.users()[i], r.winner() == i ? 3 : r.winner() < 0 ? 1 : 0, Integer::sum);
        ArrayNode a = M.createArrayNode();
        pts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder())).limit(24).forEach(e -> {
            User u = users.get(e.getKey());
            if (u != null)
                a.add(obj("username", u.username, "name", u.name, "grade", "" + e.getValue(), "avatar", u.avatar, "profileimage", u.profileImage));
        });
        return a;
    }

    /** Called by Rooms when a game ends. */
    static void record(String league, String[] us, int[] scores, int winner, String forcer) {
        results.add(new Result(league, System.currentTimeMillis(), us.clone(), scores.clone(), winner, forcer));
        for (int i = 0; i < 2; i++) {
            User u = users.get(us[i]);
            if (u == null) continue;
            u.lastPlayed.remove(us[1 - i]);
            u.lastPlayed.add(0, us[1 - i]);
            if (u.lastPlayed.size() > 20) u.lastPlayed.remove(20);
        }
    }

    static void later(long ms, Runnable r) {
        ScheduledExecutorService t = timer;
        if (t != null) t.schedule(() -> {
            synchronized (LOCK) {
                r.run();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    static void push(String user, Map<String, String> data) {
        ScheduledExecutorService t = timer;
        if (t != null) t.execute(() -> pushSink.accept(user, data));
    }
}
