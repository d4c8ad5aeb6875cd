// Stand-in for the game's server: the socket.io side (login, matchmaking, invites, game rooms, chat, drops and reconnects).
package gameserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.InetAddress;
import java.util.*;

import static gameserver.GameServer.M;
import static gameserver.GameServer.obj;
import static gameserver.GameServer.text;
import static gameserver.GameServer.users;

/**
 * Starts a socket.io server for a given Port, keeps a Sess for each connected client and a Room
 * for each match, and routes every incoming event through on() while holding GameServer.LOCK; on()
 * pairs queued players or invited friends into a Room, checks and applies moves on its Board,
 * relays chat, times turns and reconnect waits with GameServer.later, and ends each game through
 * end(), which records the result and closes the room.
 */
final class Rooms {
    /** A socket port: its board, men per side, records league, and what an invite push tells the app (type 1 = D9; count 0 = canvas). */
    record Port(int port, boolean d12, int men, String league, int type, int level, int count) {
    }

    static final Port[] PORTS = {new Port(8409, true, 9, "grade09", 2, 0, 9), new Port(8410, false, 9, "grade19", 1, 1, 9),
            new Port(8411, true, 12, "grade012", 2, 0, 12), new Port(9402, true, 9, "grade", 2, 0, 0),
            new Port(9403, false, 9, "grade", 1, 1, 0)};
    private static final String[] EVENTS = {"login", "createDots", "createDotsByUser", "reCreateDots", "accept", "cancle", "block",
            "decide", "chat1", "dChat", "emoji", "disableChat", "forceClose", "unblock", "reConnect", "border"};

    static final class Sess {
        final SocketIOClient c;
        final Port port;
        String user, avoid;
        Room room;

        Sess(SocketIOClient c, Port port) {
            this.c = c; this.port = port;
        }
    }

    static final class Room {
        final String id = UUID.randomUUID().toString().substring(0, 8);
        final Port port;
        final boolean invite;
        final String[] users = new String[2];
        final Sess[] sess = new Sess[2];
        final int[] score = new int[2];
        Board board;
        boolean started, over, removing, canChat = true;
        int turn, moves, draw = -1;
        long turnStart;
        String lastMove;
        List<Integer> alias = new ArrayList<>();

        Room(Port port, boolean invite) {
            this.port = port; this.invite = invite;
        }

        int idx(String u) {
            return u.equals(users[0]) ? 0 : u.equals(users[1]) ? 1 : -1;
        }
    }

    private static final Map<UUID, Sess> sessions = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static final List<Sess> queue = new ArrayList<>();
    private static int chatSeq;

    static SocketIOServer open(Port p) {
        Configuration c = new Configuration();
        c.setHostname(GameServer.host().getHostAddress());
        c.setPort(p.port());
        c.setBossThreads(1);
        c.setWorkerThreads(2);
        c.getSocketConfig().setReuseAddress(true);
        SocketIOServer s = new SocketIOServer(c);
        s.addConnectListener(cl -> {
            synchronized (GameServer.LOCK) {
                sessions.put(cl.getSessionId(), new Sess(cl, p));
            }
        });
        s.addDisconnectListener(cl -> {
            synchronized (GameServer.LOCK) {
                dropped(sessions.remove(cl.getSessionId()));
            }
        });
        for (String ev : EVENTS) s.addEventListener(ev, Object.class, (cl, data, ack) -> on(ev, cl, data));
        s.start();
        return s;
    }

    static void reset() {
        for (Sess s : sessions.values()) s.room = null;
        rooms.clear();
        queue.clear();
    }

    /** UserInformation.state: 2 playing, 1 connected, 0 otherwise. */
    static int state(String user) {
        int st = 0;
        for (Sess s : sessions.values())
            if (user.equals(s.user)) st = Math.max(st, s.room != null && s.room.started && !s.room.over ? 2 : 1);
        return st;
    }

    private static boolean busy(String user) {
        for (Room r : rooms.values()) if (r.started && !r.over && r.idx(user) >= 0) return true;
        return false;
    }

    private static ObjectNode msg(String type, Object... kv) {
        ObjectNode n = obj("message", type);
        n.setAll(obj(kv));
        return n;
    }

    private static void send(Sess s, ObjectNode n) {
        if (s != null) s.c.sendEvent("message", n.toString());
    }

    private static void both(Room r, ObjectNode n) {
        send(r.sess[0], n);
        send(r.sess[1], n);
    }

    private static void on(String ev, SocketIOClient cl, Object data) {
        JsonNode m;
        try {
            m = data instanceof String ? M.readTree((String) data) : M.valueToTree(data);
        } catch (Exception e) {
            return;
        }
        if (m == null || !m.isObject()) m = M.createObjectNode();
        synchronized (GameServer.LOCK) {
            Sess s = sessions.get(cl.getSessionId());
            if (s == null) return;
            if (ev.equals("login")) {
                GameServer.User u = GameServer.auth(m);
                if (u == null) return;
                s.user = u.username;
                send(s, msg("login", "activeTime", Math.max(0, u.freeAt - System.currentTimeMillis())));
                return;
            }
            if (s.user == null) return;
            Room r = s.room;
            int p = r == null ? -1 : r.idx(s.user);
            boolean live = r != null && r.started && !r.over && p >= 0;
            GameServer.User me = users.get(s.user);
            if (ev.startsWith("createDots") && me.coins < GameServer.gameCost) {
                if (me.videoGames > 0) me.videoGames--;
                else {
                    send(s, msg("noCoins", "reward", true));
                    return;
                }
            }
            switch (ev) {
                case "createDots" -> createDots(s);
                case "reCreateDots" -> {
                    if (live && !r.invite && r.moves == 0) {
                        both(r, msg("changeRoom", "username", s.user, "roomId", r.id));
                        close(r);
                        s.avoid = r.users[1 - p];
                        if (r.sess[1 - p] != null) r.sess[1 - p].avoid = s.user;
                    }
                    createDots(s);
                }
                case "createDotsByUser" -> invite(s, text(m, "oppUsername"));
                case "accept", "cancle", "block" -> answer(s, ev, rooms.get(text(m, "roomId")));
                case "decide" -> {
                    if (live && p == r.turn) decide(r, p, m.path("from").asInt(-1), m.path("to").asInt(-1));
                }
                case "chat1" -> {
                    if (live && r.canChat)
                        both(r, msg("chat", "chatText", text(m, "chatText"), "id", "" + (++chatSeq), "name",
                                users.get(s.user).name, "room", r.id, "username", s.user));
                }
                case "dChat" -> {
                    if (live && r.canChat) both(r, msg("dChat", "chatId", m.path("chatId").asInt(), "username", s.user));
                }
                case "emoji" -> {
                    if (live) both(r, msg("emoji", "emoji", m.path("chatId").asInt(), "username", s.user, "stageId", 0));
                }
                case "disableChat" -> {
                    if (live) {
                        r.canChat = false;
                        send(r.sess[1 - p], msg("disableChat"));
                    }
                }
                case "forceClose" -> {
                    if (live) left(r, p);
                }
                case "unblock" -> {
                    me.freeAt = 0;
                    send(s, msg("login", "activeTime", 0));
                }
                case "reConnect" -> {
                    Room g = rooms.get(text(m, "roomId"));
                    int i = g == null ? -1 : g.idx(s.user);
                    if (g == null || !g.started || g.over || i < 0 || g.port != s.port) {
                        send(s, msg("nogame"));
                    } else {
                        g.sess[i] = s;
                        s.room = g;
                        send(s, rejoin(g));
                    }
                }
                default -> { } // "border" is never sent by the app
            }
        }
    }

    private static void createDots(Sess s) {
        if (s.room != null && !s.room.over) return;
        queue.remove(s);
        for (Sess o : queue) {
            if (o.port != s.port || o.user.equals(s.user) || s.user.equals(o.avoid) || o.user.equals(s.avoid)) continue;
            queue.remove(o);
            Room r = new Room(s.port, false);
            seat(r, 0, o);
            seat(r, 1, s);
            start(r);
            return;
        }
        queue.add(s);
        GameServer.later(GameServer.findTimeoutMs, () -> {
            if (queue.remove(s)) send(s, msg("timeOutFindPlayer"));
        });
    }

    private static void seat(Room r, int i, Sess s) {
        r.users[i] = s.user;
        r.sess[i] = s;
        s.room = r;
        rooms.put(r.id, r);
    }

    private static void invite(Sess s, String friend) {
        GameServer.User f = friend == null ? null : users.get(friend);
        if (f == null || friend.equals(s.user) || busy(friend)) {
            send(s, msg("notuser"));
            return;
        }
        if (f.blocks.contains(s.user)) {
            send(s, msg("block"));
            return;
        }
        queue.remove(s);
        Room r = new Room(s.port, true);
        seat(r, 0, s);
        r.users[1] = friend;
        Port p = s.port;
        ObjectNode fcm = obj("room", r.id, "type", p.type(), "count", p.count(), "level", p.level(), "round", r.users[0],
                "scores", scores(r), "avatars", avatars(r, false), "profileimages", avatars(r, true));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("data", fcm.toString());
        GameServer.push(friend, data);
        GameServer.later(GameServer.findTimeoutMs, () -> {
            if (!r.started && rooms.remove(r.id) != null) {
                s.room = null;
                send(s, msg("timeOutFindPlayer"));
            }
        });
    }

    /** The invited player's accept / cancle / block. */
    private static void answer(Sess s, String ev, Room r) {
        if (r == null || r.started || !r.invite || !s.user.equals(r.users[1])) {
            send(s, msg("cancleBeforYou"));
            return;
        }
        if (ev.equals("accept")) {
            if (r.port != s.port) {
                send(s, msg("unSupport"));
                return;
            }
            seat(r, 1, s);
            start(r);
            return;
        }
        if (ev.equals("block")) users.get(s.user).blocks.add(r.users[0]);
        send(r.sess[0], msg(ev));
        close(r);
    }

    private static void close(Room r) {
        r.over = true;
        rooms.remove(r.id);
        for (Sess x : r.sess) if (x != null && x.room == r) x.room = null;
    }

    /** Users_CHAT's state: bit 1 chat disabled, 2 free chat, 4 add-friend allowed. */
    private static int chatBits(String u) {
        return Integer.parseInt("0" + users.get(u).chatState.replaceAll("\\D", ""));
    }

    /** True when both players have the bit. */
    private static boolean chatBit(Room r, int bit) {
        return (chatBits(r.users[0]) & chatBits(r.users[1]) & bit) != 0;
    }

    private static void start(Room r) {
        r.started = true;
        r.board = new Board(r.port.d12(), r.port.men());
        r.turnStart = System.currentTimeMillis();
        // Chat is allowed only when neither player has disabled it.
        r.canChat = ((chatBits(r.users[0]) | chatBits(r.users[1])) & 1) == 0;
        both(r, msg("joindot", "roomId", r.id, "round", r.users[0], "scores", scores(r), "avatars", avatars(r, false),
                "profileimages", avatars(r, true), "canChat", r.canChat, "freeChat", chatBit(r, 2), "defaultChat", r.canChat,
                "addFriend", chatBit(r, 4), "timerEnable", GameServer.turnTimeMs > 0, "maxWait", (int) (GameServer.turnTimeMs / 1000),
                "allTime", 0));
        clock(r);
    }

    /** With a turn time, the player to move gets alertEnd ten seconds before it runs out, and then loses the game. */
    private static void clock(Room r) {
        long t = GameServer.turnTimeMs;
        int p = r.turn, at = r.moves;
        if (t <= 0) return;
        GameServer.later(Math.max(0, t - 10_000), () -> {
            if (!r.over && r.moves == at) send(r.sess[p], msg("alertEnd"));
        });
        GameServer.later(t, () -> {
            if (!r.over && r.moves == at) end(r, 1 - p, r.users[p]);
        });
    }

    /** Player p left the running game: the other wins, and p waits before the next one. */
    private static void left(Room r, int p) {
        end(r, 1 - p, r.users[p]);
        users.get(r.users[p]).freeAt = System.currentTimeMillis() + GameServer.leaveWaitMs;
    }

    private static Map<String, ObjectNode> scores(Room r) {
        Map<String, ObjectNode> m = new LinkedHashMap<>();
        for (int i = 0; i < 2; i++) {
            GameServer.User u = users.get(r.users[i]);
            m.put(u.username, obj("name", u.name, "score", r.score[i], "setCount", r.board == null ? 0 : r.board.placed[i],
                    "grade", GameServer.rate(u.username), "emoji", u.emoji));
        }
        return m;
    }

    private static Map<String, String> avatars(Room r, boolean images) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String u : r.users) m.put(u, images ? Objects.toString(users.get(u).profileImage, "") : users.get(u).avatar);
        return m;
    }

    /** A placement is from -1, a slide has both, a removal (after a mill) is the taken cell in from. Illegal moves are ignored. */
    private static void decide(Room r, int p, int from, int to) {
        Board b = r.board;
        int q = 1 - p;
        if (r.removing) {
            if (!b.canRemove(p, from)) return;
            b.cell[from] = 0;
            to = -1;
            r.score[p]++;
            r.removing = false;
            r.alias = new ArrayList<>();
            r.draw = -1;
        } else {
            if (!b.valid(to) || b.cell[to] != 0) return;
            if (from == -1) {
                if (b.inHand(p) == 0) return;
                b.placed[p]++;
            } else {
                if (b.inHand(p) > 0 || !b.valid(from) || b.cell[from] != p + 1 || (b.onBoard(p) > 3 && !b.adjacent(from, to))) return;
                b.cell[from] = 0;
            }
            b.cell[to] = p + 1;
            List<Integer> mill = b.mills(to);
            if (!mill.isEmpty() && b.onBoard(q) > 0) {
                r.removing = true;
                r.alias = mill;
            }
        }
        r.moves++;
        r.lastMove = r.users[p];
        r.turnStart = System.currentTimeMillis();
        int t0 = b.onBoard(0) + b.inHand(0), t1 = b.onBoard(1) + b.inHand(1);
        boolean draw = false;
        if (!r.removing) {
            r.turn = q;
            if (Math.min(t0, t1) == 3 && Math.max(t0, t1) <= 4) {
                if (r.draw >= 10) draw = true;
                else r.draw++;
            }
        }
        String mode = r.removing ? "HIDE" : b.inHand(r.turn) > 0 ? "TOUCH" : "MOVE";
        both(r, msg("cmd", "from", from, "to", to, "touchMode", mode, "round", r.users[r.turn], "lastMoveUser", r.users[p],
                "scores", scores(r), "alias", r.alias, "over_draw", r.draw, "droomId", r.id));
        clock(r);
        if (r.removing) return;
        if ((q == 0 ? t0 : t1) < 3) end(r, p, null);
        else if (!b.canMove(q)) end(r, p, null);
        else if (draw) end(r, -1, null);
    }

    /** winner -1 = draw; forcer set = that player left (forceClose or a drop that did not come back). */
    private static void end(Room r, int winner, String forcer) {
        int[] sc = r.score.clone();
        if (winner >= 0) sc[winner] = r.port.men();
        else sc[0] = sc[1] = 6;
        System.arraycopy(sc, 0, r.score, 0, 2);
        both(r, msg("gameEnd", "room", r.id, "scores", scores(r), "avatars", avatars(r, false), "profileimages", avatars(r, true),
                "forceClose", forcer == null ? 0 : 1, "forceUser", forcer, "forceTime", System.currentTimeMillis()));
        GameServer.record(r.port.league(), r.users, sc, winner, forcer);
        close(r);
    }

    private static ObjectNode rejoin(Room r) {
        Board b = r.board;
        StringBuilder pos = new StringBuilder();
        for (int c : b.cell) pos.append(c == 1 ? 'f' : c == 2 ? 's' : 'o');
        ObjectNode state = M.createObjectNode();
        for (int i = 0; i < 2; i++)
            state.set(i == 0 ? "f" : "s", obj("count", b.onBoard(i), "countIn", b.placed[i], "score", r.score[i]));
        Map<String, String> codes = new LinkedHashMap<>();
        codes.put(r.users[0], "f");
        codes.put(r.users[1], "s");
        return msg("reJoin", "roomId", r.id, "round", r.users[r.turn], "lastMoveUser", r.lastMove == null ? "" : r.lastMove,
                "gap", (int) (System.currentTimeMillis() - r.turnStart), "aligns", r.alias, "userCode", codes,
                "game", obj("count", b.men, "positions", pos.toString(), "state", state));
    }

    private static void dropped(Sess s) {
        if (s == null) return;
        queue.remove(s);
        Room r = s.room;
        if (r == null) return;
        int p = r.idx(s.user);
        if (!r.started) {
            if (p == 0) close(r);
            return;
        }
        if (r.over || r.sess[p] != s) return;
        r.sess[p] = null;
        send(r.sess[1 - p], msg("oppnetproblem", "username", s.user));
        GameServer.later(GameServer.dropTimeoutMs, () -> {
            if (!r.over && r.sess[p] == null) left(r, p);
        });
    }
}
