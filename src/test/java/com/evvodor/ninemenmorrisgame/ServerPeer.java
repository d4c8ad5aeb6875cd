/*
 * Drives a second game-server account from tests, using the same REST endpoint and socket.io ports
 * the app uses. The constructor signs up through post, which wraps every request in a JSON body
 * holding a type and a mainObject. rest adds the stored credentials to such a body. connect opens
 * a websocket, logs in once it connects, and parses every incoming message into the caller's
 * queue. await then takes the first message of a wanted type from that queue. block chains these
 * steps: it captures GameServer.pushSink to catch the invite push, then answers that push from a
 * second socket.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertNotNull;

import com.evvodor.ninemenmorrisgame.common.data.User;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import gameserver.GameServer;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Another user of the game server's stand-in, acting through its REST API and socket.io as an app would. */
class ServerPeer {
    static final ObjectMapper M = new ObjectMapper();
    final String username, password;

    /** Signs up a new user with a fresh name. */
    ServerPeer(String prefix) throws Exception {
        // Eight UUID characters keep names unique across tests that share one GameServer; for
        // example, the prefix "shop" yields a 12-character name.
        String name = prefix + UUID.randomUUID().toString().substring(0, 8);
        // The name also serves as the display name, and a fresh deviceId means each peer registers
        // from an unseen device. The credentials kept are the ones the reply's userinfo returns.
        JsonNode info = post("Users_SIGNUP", M.createObjectNode().put("username", name).put("name", name)
                .put("userType", 0).put("deviceId", UUID.randomUUID().toString())).path("userinfo");
        username = info.path("username").asText();
        password = info.path("password").asText();
    }

    User user() {
        User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        return user;
    }

    /** A REST call with this user's credentials plus one field, e.g. rest("FRIEND", "friend", name). */
    JsonNode rest(String type, String key, String value) throws Exception {
        // put replaces an existing field, so a key of "username" or "password" would overwrite the
        // credential.
        return post(type, M.createObjectNode().put("username", username).put("password", password).put(key, value));
    }

    /**
     * setDoOutput makes HttpURLConnection send a POST. getInputStream throws IOException on an
     * error status, so a failed call fails the test instead of returning a node.
     */
    static JsonNode post(String type, ObjectNode mainObject) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(GameServer.apiUrl()).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(M.createObjectNode().put("type", type).set("mainObject", mainObject).toString().getBytes(StandardCharsets.UTF_8));
        }
        return M.readTree(http.getInputStream());
    }

    /** Connects to a game port and logs in; socket messages land in the queue. */
    Socket connect(int port, BlockingQueue<JsonNode> messages) throws Exception {
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket(GameServer.baseUrl() + ":" + port, options);
        // Listeners are registered before connect, so no early message is missed. A malformed
        // message makes parse throw IllegalStateException on the socket's thread.
        socket.on("message", args -> messages.add(parse(args[0].toString())));
        // Login is emitted on every connect event, so a reconnect logs in again.
        socket.on("connect", args -> socket.emit("login", M.createObjectNode().put("username", username).put("password", password).toString()));
        socket.connect();
        // Messages that arrive before the login reply are taken off the queue and lost.
        await(messages, "login");
        return socket;
    }

    /** Invites the friend to a game on the port, as "play a friend" does. */
    Socket invite(ServerPeer friend, int port, BlockingQueue<JsonNode> messages) throws Exception {
        Socket socket = connect(port, messages);
        socket.emit("createDotsByUser", M.createObjectNode().put("username", username).put("oppUsername", friend.username).toString());
        return socket;
    }

    /** Blocks the other user by answering their invite with the invite dialog's block. */
    void block(ServerPeer other) throws Exception {
        BlockingQueue<Map<String, String>> pushes = new LinkedBlockingQueue<>();
        BlockingQueue<JsonNode> theirs = new LinkedBlockingQueue<>(), mine = new LinkedBlockingQueue<>();
        BiConsumer<String, Map<String, String>> sink = GameServer.pushSink;
        // pushSink is static and shared. While it is swapped, every push GameServer sends, for any
        // user, lands in this queue. The finally block puts the saved sink back even when an
        // assertion fails.
        GameServer.pushSink = (user, data) -> pushes.add(data);
        Socket inviter = null, me = null;
        try {
            // Both sockets use port 9403, so the invite and the block reach the same game.
            inviter = other.invite(this, 9403, theirs);
            Map<String, String> push = pushes.poll(10, TimeUnit.SECONDS);
            assertNotNull("no invite push", push);
            me = connect(9403, mine);
            // The push's data field is itself JSON; its room field names the room that the block
            // answers.
            me.emit("block", M.createObjectNode().put("roomId", parse(push.get("data")).path("room").asText()).toString());
            await(theirs, "block");
        } finally {
            GameServer.pushSink = sink;
            if (inviter != null) inviter.close();
            if (me != null) me.close();
        }
    }

    /**
     * Discards unrelated messages until one has a message field equal to type. Each poll waits up
     * to 10 seconds, so the limit restarts after every unrelated message. A silent queue ends in
     * AssertionError.
     */
    static JsonNode await(BlockingQueue<JsonNode> messages, String type) throws InterruptedException {
        for (JsonNode m; (m = messages.poll(10, TimeUnit.SECONDS)) != null; )
            if (type.equals(m.path("message").asText())) return m;
        throw new AssertionError("no " + type + " message");
    }

    /**
     * Wraps Jackson's checked exception so parse can run inside socket listener lambdas.
     */
    private static JsonNode parse(String json) {
        try {
            return M.readTree(json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
