/*
 * Stand-in for the app's content server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that computes its answers from the request and the files under a data folder
 * (stubs/server/data, or the system property "stubserver.data"). Tests and the start harness start it
 * in-process with StubServer.start(port); main() runs it alone until killed.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    /** One request handler; {@code rest} is the path after the route's prefix. */
    interface Route {
        void handle(HttpExchange ex, String rest) throws IOException;
    }

    private static final Map<Integer, StubServer> RUNNING = new HashMap<Integer, StubServer>();

    private final HttpServer http;
    private final File data;
    /** Path prefix -> handler; the longest matching prefix wins. Add endpoints here. */
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final List<String> events = new ArrayList<String>();

    private StubServer(int port) throws IOException {
        data = new File(System.getProperty("stubserver.data", "stubs/server/data")).getCanonicalFile();
        routes.put("/projects/", this::project);
        routes.put("/config/", this::config);
        routes.put("/files/", this::file);
        routes.put("/events", this::event);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server on 127.0.0.1:port, or returns the one this JVM already runs there. */
    public static synchronized StubServer start(int port) {
        StubServer running = RUNNING.get(port);
        if (running != null) {
            return running;
        }
        try {
            StubServer server = new StubServer(port);
            RUNNING.put(server.getPort(), server);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(getPort());
        }
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The bodies POSTed to /events so far, oldest first. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    public void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String best = null;
            for (String prefix : routes.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null) {
                send(ex, 404, "application/json", "{\"error\":\"no such endpoint\"}");
            } else {
                routes.get(best).handle(ex, path.substring(best.length()));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        } finally {
            ex.close();
        }
    }

    // GET /projects/{projectId} -> data/projects/{projectId}.json
    private void project(HttpExchange ex, String id) throws IOException {
        if (get(ex)) {
            sendFile(ex, dataFile("projects", id + ".json"));
        }
    }

    // GET /config/{name} -> data/config/{name} (or {name}.json), served as is
    private void config(HttpExchange ex, String name) throws IOException {
        if (get(ex)) {
            File f = dataFile("config", name);
            if ((f == null || !f.isFile()) && !name.contains(".")) {
                f = dataFile("config", name + ".json");
            }
            sendFile(ex, f);
        }
    }

    // GET /files/{path} -> data/files/{path}
    private void file(HttpExchange ex, String path) throws IOException {
        if (get(ex)) {
            sendFile(ex, dataFile("files", path));
        }
    }

    // POST /events: records the body
    private void event(HttpExchange ex, String rest) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "application/json", "{\"error\":\"POST only\"}");
            return;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (events) {
            events.add(body);
        }
        send(ex, 200, "application/json", "{\"status\":\"ok\"}");
    }

    private static boolean get(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            return true;
        }
        send(ex, 405, "application/json", "{\"error\":\"GET only\"}");
        return false;
    }

    /** The file under the data folder's subfolder, or null when the path leaves that subfolder. */
    private File dataFile(String folder, String relative) throws IOException {
        File base = new File(data, folder);
        File f = new File(base, relative).getCanonicalFile();
        return f.getPath().startsWith(base.getPath() + File.separator) ? f : null;
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (f == null || !f.isFile()) {
            send(ex, 404, "application/json", "{\"error\":\"not found\"}");
        } else {
            send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
        }
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "xml": return "application/xml; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "svg": return "image/svg+xml";
            case "pdf": return "application/pdf";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type.contains("charset") ? type : type + "; charset=utf-8",
                body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stub server on " + server.baseUrl() + ", data " + server.data);
    }
}
