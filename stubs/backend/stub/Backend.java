package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the hospital group's backend, which can't be had: a small HTTP server on
 * this machine that answers each "Service.svc/Method" the app posts to, computing its answers
 * from in-memory state seeded from stubs/backend/data.json.
 *
 * Run on its own: mvn -q test-compile exec:java (see README); tests start it in-process.
 */
public class Backend {

    /** One backend method: the request body (an empty object for a POST without a body) to the reply. */
    public interface Call {
        JsonElement answer(JsonObject request);
    }

    public static final int PORT = 8391;
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Call> calls = new HashMap<>();
    /** The whole state: the seed file's top-level sections, changed in place by the calls. */
    public static JsonObject data;
    /** The backend's clock; slot times are its wall-clock (UTC) times. */
    public static volatile Clock clock = Clock.systemUTC();
    private static HttpServer server;

    static {
        Accounts.register(calls);
        Applications.register(calls);
        Cards.register(calls);
        Doctors.register(calls);
        Slots.register(calls);
        Bookings.register(calls);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("backend listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server once (seeding its state); later calls only re-seed. */
    public static synchronized void start(int port) throws IOException {
        reset();
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.net.BindException e) {
            throw new IllegalStateException("port " + port + " is taken: another backend or test run is using it."
                    + " Stop it, or give this run its own loopback: unshare -n sh -c 'ip link set lo up && mvn -o -B -q test ...'", e);
        }
        server.createContext("/", Backend::handle);
        server.start();
    }

    /** Back to the seed data and the real clock. */
    public static synchronized void reset() {
        clock = Clock.systemUTC();
        Path seed = Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seed.toAbsolutePath(), e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        // the whole request target: "//LoginService.svc/x" (Forgot_Password's double slash) would parse as an authority
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^/+", "");
        byte[] body;
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Call call = calls.get(path);
            JsonElement reply;
            if (call == null) {
                status = 404;
                reply = message("No such method: " + path);
            } else {
                synchronized (Backend.class) {
                    reply = call.answer(request);
                }
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            body = gson.toJson(message(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    /** The usual reply: {"&lt;Method&gt;Result": value}. */
    static JsonObject result(String method, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(method + "Result", value);
        return o;
    }

    static JsonObject result(String method, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(method + "Result", value);
        return o;
    }

    /** A string member of a request or record; a missing or JSON-null member is "". */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
