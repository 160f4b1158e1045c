/*
 * The heartbeat socket of the stand-in (task/heart/HeartBeatSocket in the app): socket.io on the
 * socket host, served by netty-socketio, which speaks the protocol of the app's client
 * (io.socket:socket.io-client 2.1.0: Socket.IO v5 over Engine.IO v4). A client connects with the
 * query uId, token (its session token), country, locale and andPush; one whose token is not the
 * member's open session is sent away. The client emits "message" {"type":"heartbeat","uId":...}
 * every 30 s and is answered with a "message" HeartBeatResponse: {"s":1,"data":[events],
 * "unread":{...},"ppl":{},"nxtTs":...}. Events for a member who is not connected wait for the
 * member's next heartbeat. An open chat room emits {"type":"chatRead","uId","otherUId","ts"} for
 * the messages it shows; the writer then gets a "chatRead" event (Chats.read).
 */
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Heartbeat {
    private final State state;
    private final Map<String, SocketIOClient> clients = new HashMap<>();
    private SocketIOServer server;

    Heartbeat(State state) {
        this.state = state;
    }

    void start(String bind, int port) {
        Configuration config = new Configuration();
        config.setHostname(bind);
        config.setPort(port);
        // the port is taken again at once by the next start, whatever connections wait in TIME_WAIT
        config.getSocketConfig().setReuseAddress(true);
        // The client upgrades from polling to websocket once its pending poll has ended, and sends
        // nothing meanwhile. netty-socketio ends a poll for the upgrade with one noop only; when that
        // noop ends the poll before the probe's answer comes, the next poll waits for the next ping.
        // At the default 25 s the server gives the upgrade up after 10 s, and the client then stays
        // mute: its heartbeats never go out. A ping each second ends that poll in time.
        config.setPingInterval(1000);
        server = new SocketIOServer(config);
        server.addConnectListener(this::connected);
        server.addDisconnectListener(client -> {
            synchronized (state) {
                clients.values().removeIf(c -> c.getSessionId().equals(client.getSessionId()));
            }
        });
        server.addEventListener("message", Map.class, (client, data, ack) -> message(client, data));
        server.start();
    }

    void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private void connected(SocketIOClient client) {
        synchronized (state) {
            HandshakeData handshake = client.getHandshakeData();
            State.Account account = state.accounts.get(String.valueOf(handshake.getSingleUrlParam("uId")));
            if (account == null || account.token == null || !account.token.equals(handshake.getSingleUrlParam("token"))) {
                System.out.println("standin: socket refused for uId " + handshake.getSingleUrlParam("uId"));
                client.disconnect();
                return;
            }
            String push = handshake.getSingleUrlParam("andPush");
            if (push != null && !push.isEmpty()) {
                account.pushToken = push;
            }
            clients.put(account.memberId, client);
            // Events waiting for the member go with its first heartbeat: the app's client hands a
            // message that comes before its connect is complete to its listener as the bare event name.
            System.out.println("standin: socket connected for " + account.memberId);
        }
    }

    private void message(SocketIOClient client, Map<?, ?> data) {
        synchronized (state) {
            State.Account account = state.accounts.get(String.valueOf(data.get("uId")));
            SocketIOClient connected = account == null ? null : clients.get(account.memberId);
            if (account != null && connected == null) {
                // netty-socketio acknowledges a connect before it runs the connect listener, so the
                // client's first message may come first: the client is checked and taken in here
                connected(client);
                connected = clients.get(account.memberId);
            }
            if (connected == null || !connected.getSessionId().equals(client.getSessionId())) {
                return;
            }
            if ("heartbeat".equals(data.get("type"))) {
                client.sendEvent("message", beat(account));
            } else if ("chatRead".equals(data.get("type"))) {
                // the member read the other's messages up to ts in an open room: the other is told
                String other = String.valueOf(data.get("otherUId"));
                Map<String, Object> receipt = Chats.read(state, account.memberId, other, String.valueOf(data.get("ts")));
                if (receipt != null) {
                    push(other, receipt);
                }
            }
        }
    }

    /** A HeartBeatResponse with the events waiting for the member, who then has none waiting. */
    private Map<String, Object> beat(State.Account account) {
        List<Object> events = state.pending.remove(account.memberId);
        Map<String, Object> unread = new HashMap<>();
        unread.put("chat", Chats.unread(state, account.memberId));
        unread.put("total", Chats.unread(state, account.memberId));
        unread.put("fan", Pool.newFans(state, account, false));
        unread.put("superLike", Pool.newFans(state, account, true));
        // matches not chatted with and not yet seen, as the match list counts them
        unread.put("match", (int) state.matches.getOrDefault(account.memberId, Set.of()).stream().map(id -> state.chats.get(Chats.key(account.memberId, id)))
                .filter(c -> c == null || c.messages.isEmpty() && !c.side(account.memberId).matchSeen).count());
        // others' running dating posts not applied to; applicants to the member's running dating posts
        int newDates = 0;
        int applies = 0;
        for (Boost boost : state.boosts.values()) {
            if ("2".equals(boost.type) && boost.active()) {
                newDates += boost.memberId.equals(account.memberId) || boost.applicants.containsKey(account.memberId) ? 0 : 1;
                applies += boost.memberId.equals(account.memberId) ? boost.applicants.size() : 0;
            }
        }
        unread.put("newDate", newDates);
        unread.put("dateApply", applies);
        // others' posts since the member last opened the feed's first page; likes on the member's posts not yet read
        Set<String> hidden = state.hiddenFeedAuthors.getOrDefault(account.memberId, Set.of());
        unread.put("feed", (int) state.posts.values().stream().filter(p -> p.ts > account.feedSeenUpTo
                && !p.memberId.equals(account.memberId) && !hidden.contains(p.memberId) && state.accounts.containsKey(p.memberId)).count());
        unread.put("feedLike", (int) state.feedNotices.getOrDefault(account.memberId, List.of()).stream()
                .filter(n -> n.ts() > account.feedLikesReadUpTo).count());
        return StandIn.map("s", 1, "data", events == null ? new ArrayList<>() : events, "unread", unread,
                "ppl", Chats.people(state, events), "nxtTs", String.valueOf(System.currentTimeMillis()));
    }

    void push(String memberId, Object event) {
        synchronized (state) {
            state.pending.computeIfAbsent(memberId, k -> new ArrayList<>()).add(event);
            SocketIOClient client = clients.get(memberId);
            State.Account account = state.accounts.get(memberId);
            if (client != null && account != null) {
                client.sendEvent("message", beat(account));
            }
        }
    }

    void disconnect(String memberId) {
        synchronized (state) {
            SocketIOClient client = clients.remove(memberId);
            if (client != null) {
                client.disconnect();
            }
        }
    }
}
