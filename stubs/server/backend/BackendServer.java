// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The backend stand-in: a small HTTP server on the loopback address that answers the app's calls
 * from the in-memory {@link Store}.
 *
 * <h2>Routes</h2>
 * <ul>
 * <li>{@link #route(String, Handler)}: POST /app/&lt;name&gt;; {@link #routePath(String, Handler)}: POST at
 * any path (e.g. /upload/Upload_Image). The handler gets the parsed {@link Req} and returns the
 * extras (null means {}), or throws {@link ApiError}. The answer is always HTTP 200,
 * application/json: {"success":true,"extras":{...}} or {"success":false,"extras":{"msg":N}}. Any
 * other exception is printed and answered with msg 1. These handlers run holding the Store's
 * monitor ({@code synchronized (store)}), so they may read and change Store's objects freely, but
 * must not wait inside.</li>
 * <li>{@link #get(String, RawHandler)}: any method at a path or below a path ending in "/" (longest
 * match wins); the handler writes the whole exchange itself (e.g. with {@link #send}) and runs
 * without the lock: the images, the support page, and for part 2 the PubNub calls (a subscribe
 * long-poll must wait outside the lock; take {@code synchronized (store)} only around reads and
 * changes).</li>
 * </ul>
 * Authentication is done by the handler: {@link Store#auth3(Form)} (ApiKey, USERID, SessionID) or
 * {@link Store#authKey(Form)} (ApiKey only).
 *
 * <h2>Parts</h2>
 * Each part registers its routes in a static {@code install(BackendServer)}, called from
 * {@link #installAll()}. Part 1: {@link AccountApi}, {@link InfoApi}, {@link AddressApi},
 * {@link AnalyticsApi}. Part 2 (pricing, windows, driver requests, orders, cancel, rating,
 * tracking, PubNub) adds its own classes and one install line each there. Its own state (quotes,
 * driver requests, slots...) may live in its own classes; orders go in the Store
 * ({@link Store#addOrder}), where the analytics read them.
 */
public class BackendServer {
    /** The port of res/values/strings.xml api_base_url, used by {@link #main}. */
    public static final int DEFAULT_PORT = 8765;
    private static final int THREADS = 16;

    /** Handles a form (or multipart) POST; returns the extras, or throws ApiError. */
    public interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** Handles the whole exchange. */
    public interface RawHandler {
        void handle(HttpExchange ex) throws Exception;
    }

    private final Store store;
    private final Map<String, Handler> posts = new ConcurrentHashMap<>();
    private final Map<String, RawHandler> raws = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService pool;
    /** Print one line per request to stderr. */
    public volatile boolean log;

    public BackendServer() {
        this(new Store());
    }

    public BackendServer(Store store) {
        this.store = store;
        installAll();
    }

    private void installAll() {
        AccountApi.install(this);
        InfoApi.install(this);
        AddressApi.install(this);
        AnalyticsApi.install(this);
        PubNubServer pubnub = PubNubServer.install(this);
        Trips trips = new Trips(store, pubnub);
        PricingApi.install(this, trips);
        DriverApi.install(this, trips);
        OrderApi.install(this, trips);
        TrackingApi.install(this, trips);
        PointsApi.install(this, trips);
    }

    public Store store() {
        return store;
    }

    /** POST /app/name */
    public void route(String name, Handler h) {
        routePath("/app/" + name, h);
    }

    /** POST at exactly this path. */
    public void routePath(String path, Handler h) {
        posts.put(path, h);
    }

    /** Any method at this path, or below it when it ends in "/". */
    public void get(String path, RawHandler h) {
        raws.put(path, h);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port, see {@link #port()}). */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(THREADS, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            try {
                pool.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
            pool = null;
        }
    }

    /** The bound port. */
    public synchronized int port() {
        return server.getAddress().getPort();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (log) {
                System.err.println("backend: " + ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            Handler h = posts.get(path);
            if (h != null && "POST".equals(ex.getRequestMethod())) {
                answer(ex, h, Req.read(ex));
                return;
            }
            RawHandler raw = raws.get(path);
            if (raw == null) {
                String best = null;
                for (String p : raws.keySet()) {
                    if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
                raw = best == null ? null : raws.get(best);
            }
            if (raw != null) {
                raw.handle(ex);
                return;
            }
            System.err.println("backend: no route for " + ex.getRequestMethod() + " " + path);
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "Server error".getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the exchange is already answered or gone
            }
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, Handler h, Req r) throws Exception {
        JSONObject out = new JSONObject();
        try {
            JSONObject extras;
            synchronized (store) {
                extras = h.handle(r);
            }
            out.put("success", true);
            out.put("extras", extras == null ? new JSONObject() : extras);
        } catch (ApiError e) {
            out = failure(e.msg);
        } catch (Exception e) {
            e.printStackTrace();
            out = failure(Msg.SOMETHING_WENT_WRONG);
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject failure(int msg) throws Exception {
        JSONObject out = new JSONObject();
        out.put("success", false);
        out.put("extras", new JSONObject().put("msg", msg));
        return out;
    }

    /** Writes a complete answer. */
    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Runs the stand-in on 127.0.0.1:8765 (or the port given) until killed, for trying by hand. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = new BackendServer();
        s.log = true;
        s.start(port);
        System.out.println("Backend stand-in listening on port " + s.port());
    }
}
