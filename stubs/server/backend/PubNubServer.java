// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stands in for the PubNub service the app's pubnub-gson 4.x client talks to (configured with this
 * server's host:port as its origin, not secure), speaking the few HTTP calls that client makes:
 * <ul>
 * <li>GET /time/0 → [timetoken]</li>
 * <li>GET /v2/subscribe/&lt;subKey&gt;/&lt;channels, comma separated&gt;/0?tt=..: with tt=0 answers at once
 * with the current timetoken; else holds the call (up to {@link #HOLD_MILLIS}) until a message
 * newer than tt is published on one of the channels, and answers the v2 envelope
 * {"t":{"t":"tt","r":1},"m":[{"a":"1","f":0,"i":uuid,"p":{"t":"tt","r":1},"k":subKey,"c":channel,"d":message,"b":channel}]}</li>
 * <li>GET /v2/presence/sub-key/&lt;k&gt;/channel/&lt;ch&gt;/heartbeat and .../leave → a Presence 200 envelope</li>
 * <li>GET /publish/&lt;pub&gt;/&lt;sub&gt;/0/&lt;channel&gt;/0/&lt;json&gt; (or POST with the json as body) →
 * [1,"Sent","tt"], delivered to the subscribers</li>
 * </ul>
 * The server side publishes with {@link #publish(String, JSONObject)}. Messages are kept for a
 * minute. While a subscribe call waits it runs the ticker (the trips' catch-up) about once a
 * second, so what depends on the Store's clock gets published.
 */
final class PubNubServer {
    /** How long a subscribe call is held when nothing arrives. */
    static final long HOLD_MILLIS = 10_000;
    private static final long SLICE_MILLIS = 1_000;
    private static final long KEEP_MILLIS = 60_000;
    private static final int KEEP_MAX = 1_000;
    /** A channel counts as listened to this long after its last subscribe call. */
    private static final long LISTENER_MILLIS = 30_000;

    private static final class Message {
        final long tt;
        final long at = System.currentTimeMillis();
        final String channel;
        final String json;
        final String uuid;

        Message(long tt, String channel, String json, String uuid) {
            this.tt = tt;
            this.channel = channel;
            this.json = json;
            this.uuid = uuid;
        }
    }

    private final List<Message> log = new ArrayList<>();
    private final Map<String, Long> listened = new HashMap<>();
    private long lastTt;
    private volatile Runnable ticker = () -> {
    };

    private PubNubServer() {
    }

    static PubNubServer install(BackendServer server) {
        PubNubServer p = new PubNubServer();
        server.get("/time/0", p::time);
        server.get("/v2/subscribe/", p::subscribe);
        server.get("/v2/presence/", p::presence);
        server.get("/publish/", p::publishCall);
        return p;
    }

    void setTicker(Runnable ticker) {
        this.ticker = ticker;
    }

    /** Publishes a message on a channel; returns its timetoken. */
    long publish(String channel, JSONObject message) {
        return publish(channel, message.toString(), "server");
    }

    synchronized long publish(String channel, String json, String uuid) {
        long now = System.currentTimeMillis();
        lastTt = Math.max(lastTt + 1, now * 10_000);
        log.add(new Message(lastTt, channel, json, uuid));
        for (Iterator<Message> it = log.iterator(); it.hasNext(); ) {
            Message m = it.next();
            if (log.size() > KEEP_MAX || now - m.at > KEEP_MILLIS) {
                it.remove();
            } else {
                break;
            }
        }
        notifyAll();
        return lastTt;
    }

    /** Whether a subscribe call for this channel was seen lately (and it was not left). */
    synchronized boolean hasSubscriber(String channel) {
        Long at = listened.get(channel);
        return at != null && System.currentTimeMillis() - at <= LISTENER_MILLIS;
    }

    /** A timetoken every later message will be newer than. */
    private synchronized long currentTt() {
        lastTt = Math.max(lastTt, System.currentTimeMillis() * 10_000);
        return lastTt;
    }

    // ---------------------------------------------------------------- the HTTP calls

    private void time(HttpExchange ex) throws IOException {
        json(ex, 200, "[" + currentTt() + "]");
    }

    private void subscribe(HttpExchange ex) throws Exception {
        // v2/subscribe/<subKey>/<channels>/0
        String[] seg = ex.getRequestURI().getRawPath().split("/");
        if (seg.length < 6) {
            json(ex, 400, "{\"status\":400,\"message\":\"Invalid Arguments\",\"error\":true,\"service\":\"Access Manager\"}");
            return;
        }
        String subKey = decode(seg[3]);
        Set<String> channels = new HashSet<>(Arrays.asList(decode(seg[4]).split(",")));
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        long tt;
        try {
            tt = Long.parseLong(query.getOrDefault("tt", "0"));
        } catch (NumberFormatException e) {
            tt = 0;
        }
        listen(channels);
        if (tt == 0) {
            json(ex, 200, envelope(currentTt(), new ArrayList<>(), subKey));
            return;
        }
        long deadline = System.currentTimeMillis() + HOLD_MILLIS;
        while (true) {
            ticker.run();
            List<Message> found = new ArrayList<>();
            long answerTt;
            synchronized (this) {
                listen(channels);
                for (Message m : log) {
                    if (m.tt > tt && channels.contains(m.channel)) {
                        found.add(m);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (found.isEmpty() && left > 0) {
                    try {
                        wait(Math.min(left, SLICE_MILLIS));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return; // the server is stopping
                    }
                    continue;
                }
                answerTt = found.isEmpty() ? currentTt() : found.get(found.size() - 1).tt;
            }
            json(ex, 200, envelope(answerTt, found, subKey));
            return;
        }
    }

    private void presence(HttpExchange ex) throws IOException {
        // v2/presence/sub-key/<k>/channel/<channels>/(heartbeat|leave)
        String[] seg = ex.getRequestURI().getRawPath().split("/");
        boolean leave = seg.length >= 8 && seg[7].equals("leave");
        if (leave) {
            synchronized (this) {
                for (String ch : decode(seg[6]).split(",")) {
                    listened.remove(ch);
                }
            }
        }
        json(ex, 200, "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\""
                + (leave ? ",\"action\":\"leave\"" : "") + "}");
    }

    private void publishCall(HttpExchange ex) throws IOException {
        // publish/<pub>/<sub>/0/<channel>/0[/<message>]
        String[] seg = ex.getRequestURI().getRawPath().split("/", 9);
        if (seg.length < 7) {
            json(ex, 400, "[0,\"Invalid Arguments\",\"0\"]");
            return;
        }
        String channel = decode(seg[5]);
        String message = seg.length >= 8 ? decode(seg[7]) : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            new JSONTokener(message).nextValue();
        } catch (JSONException e) {
            json(ex, 400, "[0,\"Invalid JSON\",\"" + currentTt() + "\"]");
            return;
        }
        String uuid = query(ex.getRequestURI().getRawQuery()).getOrDefault("uuid", "");
        long tt = publish(channel, message, uuid);
        json(ex, 200, "[1,\"Sent\",\"" + tt + "\"]");
    }

    // ---------------------------------------------------------------- helpers

    private synchronized void listen(Set<String> channels) {
        long now = System.currentTimeMillis();
        for (String ch : channels) {
            listened.put(ch, now);
        }
    }

    private static String envelope(long tt, List<Message> messages, String subKey) throws JSONException {
        JSONArray m = new JSONArray();
        for (Message msg : messages) {
            m.put(new JSONObject()
                    .put("a", "1")
                    .put("f", 0)
                    .put("i", msg.uuid)
                    .put("p", new JSONObject().put("t", String.valueOf(msg.tt)).put("r", 1))
                    .put("k", subKey)
                    .put("c", msg.channel)
                    .put("d", new JSONTokener(msg.json).nextValue())
                    .put("b", msg.channel));
        }
        return new JSONObject()
                .put("t", new JSONObject().put("t", String.valueOf(tt)).put("r", 1))
                .put("m", m)
                .toString();
    }

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        BackendServer.send(ex, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    out.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return out;
    }

    /** Percent-decoding as in a URL path ("+" stays "+"). */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
