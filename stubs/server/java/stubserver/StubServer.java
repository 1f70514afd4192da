/*
 * Stand-in for the app's content server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that computes its answers from the request and the files under a data folder
 * (stubs/server/data, or the system property "stubserver.data"). Tests and the start harness start it
 * in-process with StubServer.start(port); main() runs it alone until killed. It also stands in for the
 * Twitter API's status update (under /twitter/), which can't be had here either.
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
    /** SSO session token -> the account file it signed in; the contact messages received. */
    private final Map<String, File> ssoSessions = new HashMap<String, File>();
    private final List<String> messages = new ArrayList<String>();
    /** Session tokens of the users signed in (-> e-mail). */
    private final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<String, String>();
    /** Purchase tokens and coupon codes (-> store product id) tests registered; the user's transactions. */
    private final Map<String, String> receipts = new HashMap<String, String>();
    private final Map<String, String> coupons = new HashMap<String, String>();
    private final List<String> transactions = new ArrayList<String>();
    private volatile boolean subscriptionActive;
    private final java.util.concurrent.atomic.AtomicLong tweets = new java.util.concurrent.atomic.AtomicLong();

    private StubServer(int port) throws IOException {
        data = new File(System.getProperty("stubserver.data", "stubs/server/data")).getCanonicalFile();
        routes.put("/projects/", this::project);
        routes.put("/config/", this::config);
        routes.put("/files/", this::file);
        routes.put("/events", this::event);
        routes.put("/sso/login", this::ssoLogin);
        routes.put("/sso/account", this::ssoAccount);
        routes.put("/sso/logout", this::ssoLogout);
        routes.put("/contact", this::contact);
        routes.put("/login", this::login);
        routes.put("/apps", this::apps);
        routes.put("/purchases", this::purchases);
        routes.put("/coupons/redeem", this::redeemCoupon);
        routes.put("/products", this::products);
        routes.put("/issuecontent/", this::issueContent);
        routes.put("/toc/", this::tableOfContents);
        routes.put("/publications", this::publications);
        routes.put("/issues", this::issues);
        routes.put("/channels", this::channels);
        routes.put("/channels/items", this::channelItems);
        routes.put("/contentboxes/", this::contentBoxes);
        routes.put("/subscriptions/status", this::subscriptionStatus);
        routes.put("/twitter/statuses/update.json", this::tweet);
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

    // GET /files/{path} -> data/files/{path}; an issue's files (issues/{pub}/{issue}/...) only as issueContent
    // lists them: its preview/ pages to anyone, the rest when the issue is covered
    private void file(HttpExchange ex, String path) throws IOException {
        if (get(ex)) {
            path = java.nio.file.Paths.get(path).normalize().toString();
            String[] parts = path.split("/");
            if ("issues".equals(parts[0]) && parts.length > 3 && !"preview".equals(parts[3]) && !covers(parts[1], parts[2])) {
                refuse(ex);
            } else {
                sendFile(ex, dataFile("files", path));
            }
        }
    }

    // GET /toc/{publicationId}/{issueId} -> data/toc/{publicationId}/{issueId}.json
    private void tableOfContents(HttpExchange ex, String path) throws IOException {
        if (get(ex)) {
            sendFile(ex, dataFile("toc", path + ".json"));
        }
    }

    // GET /issuecontent/{publicationId}/{issueId}[/preview] -> the files of data/files/issues/{pub}/{issue}
    // (its preview/ folder for a preview): {"readerType": the issue's, else "hpub" (has a book.json) or
    // "pdf", "baseUrl": ..., "files": [...]}; a paid issue's own files only when a purchase covers it
    private void issueContent(HttpExchange ex, String path) throws IOException {
        if (get(ex)) {
            path = java.nio.file.Paths.get(path).normalize().toString();
            String[] ids = path.split("/");
            boolean preview = ids.length == 3 && "preview".equals(ids[2]);
            if (!preview && (ids.length != 2 || !covers(ids[0], ids[1]))) {
                refuse(ex);
                return;
            }
            File folder = dataFile("files", "issues/" + path);
            String[] names = folder != null && folder.isDirectory() ? folder.list() : null;
            if (names == null || names.length == 0) {
                send(ex, 404, "application/json", "{\"error\":\"no content\"}");
                return;
            }
            java.util.Arrays.sort(names);
            StringBuilder files = new StringBuilder();
            for (String name : names) {
                if (new File(folder, name).isFile()) {
                    files.append(files.length() == 0 ? "" : ",").append('"').append(name).append('"');
                }
            }
            String readerType = field(String.valueOf(issueRecord(ids[0], ids[1])), "readerType");
            if (readerType == null) {
                readerType = new File(folder, "book.json").isFile() ? "hpub" : "pdf";
            }
            send(ex, 200, "application/json", "{\"readerType\":\"" + readerType
                    + "\",\"baseUrl\":\"http://" + ex.getRequestHeaders().getFirst("Host") + "/files/issues/"
                    + path + "/\",\"files\":[" + files + "]}");
        }
    }

    /** Answers 403: the issue's content is not the user's. */
    private static void refuse(HttpExchange ex) throws IOException {
        send(ex, 403, "application/json", "{\"error\":\"not purchased\"}");
    }

    /** The issue's line of data/issues/{publicationId}.jsonl, or null. */
    private String issueRecord(String publicationId, String issueId) throws IOException {
        File f = dataFile("issues", publicationId + ".jsonl");
        for (String line : f != null ? lines(f) : new ArrayList<String>()) {
            if (issueId.equals(field(line, "issueId"))) {
                return line;
            }
        }
        return null;
    }

    /**
     * A free issue, or a paid one that an active subscription or one of the user's transactions covers:
     * its single product, a digital or subscription product of its publication in its period (a
     * duration of 0 days covers nothing), or a pack that consumed it.
     */
    private boolean covers(String publicationId, String issueId) throws IOException {
        String issue = issueRecord(publicationId, issueId);
        if (issue == null || "free".equals(field(issue, "productType")) || subscriptionActive) {
            return issue != null;
        }
        synchronized (transactions) {
            for (String transaction : transactions) {
                String type = field(transaction, "type");
                long days = number(transaction, "durationInDays");
                long bought = day(field(transaction, "date"));
                long date = day(field(issue, "date"));
                boolean inPublication = transaction.contains("\"publications\":[\"" + field(issue, "name") + "\"")
                        && days > 0 && bought > 0 && date > 0;
                int consumptions = transaction.indexOf("\"consumptions\":{");
                if ("consumable".equals(type) ? consumptions >= 0 && transaction.substring(consumptions,
                                transaction.indexOf('}', consumptions)).contains("\"" + issueId + "\"")
                        : "digital".equals(type) ? inPublication && bought + days * DAY_MS >= System.currentTimeMillis()
                        : "subscription".equals(type) ? inPublication && date <= bought + days * DAY_MS
                                && date >= bought - number(transaction, "backwardDurationInDays") * DAY_MS
                        : String.valueOf(number(transaction, "productId")).equals(field(issue, "productId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** The time of a date's day (yyyy-MM-dd..., UTC), 0 when there is none. */
    private static long day(String date) {
        try {
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            day.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return date != null ? day.parse(date).getTime() : 0;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** A number field's value in flat JSON text (the first one), or 0. */
    private static int number(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*(\\d+)").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Accepts this Play purchase (its purchase data JSON) when the app sends it for validation. */
    public void registerReceipt(String purchaseData) {
        synchronized (transactions) {
            receipts.put(field(purchaseData, "purchaseToken"), field(purchaseData, "productId"));
        }
    }

    /** Accepts the coupon code once, for the store product's product. */
    public void registerCoupon(String code, String storeProductId) {
        synchronized (transactions) {
            coupons.put(code, storeProductId);
        }
    }

    /** Forgets the registered receipts and coupons and the user's transactions. */
    public void clearPurchases() {
        synchronized (transactions) {
            receipts.clear();
            coupons.clear();
            transactions.clear();
        }
    }

    // GET /purchases?page=n -> {"transactions": [...], "currentPage": n, "totalPages": m}, 10 a page;
    // POST /purchases/validate {"receipts": [{"data", "signature"}], "productId", "type"}: records the
    //   registered receipts, answers the user's transactions (a buy with none accepted is refused);
    // POST /purchases/restore {"type"}: the user's transactions;
    // POST /purchases/consume {"transactionId", "issueId"}: one credit of that pack transaction reads the
    //   issue (recorded among its consumptions), answers the user's transactions; refused when none is left
    private void purchases(HttpExchange ex, String rest) throws IOException {
        synchronized (transactions) {
            if (rest.isEmpty() && get(ex)) {
                String page = query(ex, "page");
                int index = page != null ? Integer.parseInt(page) : 0;
                int total = Math.max(1, (transactions.size() + 9) / 10);
                List<String> slice = transactions.subList(Math.min(index * 10, transactions.size()),
                        Math.min(index * 10 + 10, transactions.size()));
                send(ex, 200, "application/json", "{\"transactions\":[" + String.join(",", slice)
                        + "],\"currentPage\":" + index + ",\"totalPages\":" + total + "}");
            } else if ("/validate".equals(rest) && post(ex)) {
                String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                boolean accepted = false;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"purchaseToken\"\\s*:\\s*\"([^\"]*)\"")
                        .matcher(raw.replace("\\\"", "\""));
                while (m.find()) {
                    String sku = receipts.remove(m.group(1));
                    if (sku != null) {
                        accepted = true;
                        record("GPA-" + m.group(1), "purchase", sku);
                    }
                }
                // the top-level productId (the receipts' own are escaped) marks a buy, not a restore
                if (!accepted && field(raw, "productId") != null) {
                    send(ex, 200, "application/json", "{\"error\":\"receipt not valid\"}");
                } else {
                    send(ex, 200, "application/json", userTransactions());
                }
            } else if ("/restore".equals(rest) && post(ex)) {
                readAll(ex.getRequestBody());
                send(ex, 200, "application/json", userTransactions());
            } else if ("/consume".equals(rest) && post(ex)) {
                String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String issue = field(raw, "issueId");
                for (int i = 0; i < transactions.size(); i++) {
                    String transaction = transactions.get(i);
                    java.util.regex.Matcher used = java.util.regex.Pattern.compile("\"consumptions\":\\{([^}]*)\\}")
                            .matcher(transaction);
                    java.util.regex.Matcher credits = java.util.regex.Pattern.compile("\"numberOfIssues\":(\\d+)")
                            .matcher(transaction);
                    if (transaction.contains("\"transactionId\":\"" + field(raw, "transactionId") + "\"")
                            && used.find() && credits.find()
                            && (used.group(1).isEmpty() ? 0 : used.group(1).split(",").length) < Integer.parseInt(credits.group(1))) {
                        transactions.set(i, transaction.substring(0, used.end(1)) + (used.group(1).isEmpty() ? "" : ",")
                                + "\"" + issue + "\":\"" + now() + "\"" + transaction.substring(used.end(1)));
                        send(ex, 200, "application/json", userTransactions());
                        return;
                    }
                }
                send(ex, 200, "application/json", "{\"error\":\"no credit left\"}");
            }
        }
    }

    // POST /coupons/redeem {"code"}: a registered code grants its product once
    private void redeemCoupon(HttpExchange ex, String rest) throws IOException {
        if (post(ex)) {
            String code = field(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), "code");
            synchronized (transactions) {
                String sku = code != null ? coupons.remove(code) : null;
                if (sku == null) {
                    send(ex, 200, "application/json", "{\"error\":\"coupon not valid\"}");
                } else {
                    record("coupon-" + code, "coupon", sku);
                    send(ex, 200, "application/json", userTransactions());
                }
            }
        }
    }

    // GET /products[?publicationId=p] -> {"products": [...]}: the lines of data/products.jsonl (valid on the
    // publication named p: "validOn.publications" holds the names the issues carry)
    private void products(HttpExchange ex, String rest) throws IOException {
        if (get(ex)) {
            String publication = query(ex, "publicationId");
            List<String> products = new ArrayList<String>();
            for (String product : productLines()) {
                if (publication == null || product.contains("\"publications\":[\"" + publication + "\"")) {
                    products.add(product);
                }
            }
            send(ex, 200, "application/json", "{\"products\":[" + String.join(",", products) + "]}");
        }
    }

    private List<String> productLines() throws IOException {
        return lines(new File(data, "products.jsonl"));
    }

    private void record(String storeTransactionId, String reason, String sku) throws IOException {
        String product = null;
        for (String line : productLines()) {
            if (line.contains("\"storeProductId\":\"" + sku + "\"")) {
                product = line;
            }
        }
        if (product == null) {
            return;
        }
        transactions.add("{\"storeTransactionId\":\"" + storeTransactionId + "\",\"storeType\":\"googleplay\","
                + "\"transactionId\":\"T" + (transactions.size() + 1) + "\",\"date\":\"" + now() + "\","
                + "\"consumptions\":{},\"reason\":\"" + reason + "\",\"product\":" + product + "}");
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US) {{
            setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }}.format(new java.util.Date());
    }

    private String userTransactions() {
        return "{\"transactions\":[" + String.join(",", transactions) + "],\"currentPage\":0,\"totalPages\":1}";
    }

    // POST /sso/login?provider= with the form's fields: the account of data/sso/*.json of that provider
    // whose "credentials" all match, with a new session token; 401 when none does
    private void ssoLogin(HttpExchange ex, String rest) throws IOException {
        if (post(ex)) {
            String provider = query(ex, "provider");
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            File[] accounts = new File(data, "sso").listFiles();
            for (File account : accounts != null ? accounts : new File[0]) {
                String text = new String(Files.readAllBytes(account.toPath()), StandardCharsets.UTF_8);
                java.util.regex.Matcher credentials = java.util.regex.Pattern
                        .compile("\"credentials\"\\s*:\\s*\\{([^}]*)\\}").matcher(text);
                if (!String.valueOf(provider).equals(field(text, "provider")) || !credentials.find()) {
                    continue;
                }
                java.util.regex.Matcher pair = java.util.regex.Pattern
                        .compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]*)\"").matcher(credentials.group(1));
                boolean match = true;
                while (pair.find()) {
                    match &= pair.group(2).equals(field(body, pair.group(1)));
                }
                if (match) {
                    String token = java.util.UUID.randomUUID().toString();
                    synchronized (ssoSessions) {
                        ssoSessions.put(token, account);
                    }
                    sendAccount(ex, account, token);
                    return;
                }
            }
            send(ex, 401, "application/json", "{\"error\":\"wrong credentials\"}");
        }
    }

    // GET /sso/account?token= -> the signed-in account (profile and subscriptions); 401 for no session
    private void ssoAccount(HttpExchange ex, String rest) throws IOException {
        if (get(ex)) {
            String token = query(ex, "token");
            File account;
            synchronized (ssoSessions) {
                account = token != null ? ssoSessions.get(token) : null;
            }
            if (account == null) {
                send(ex, 401, "application/json", "{\"error\":\"no session\"}");
            } else {
                sendAccount(ex, account, token);
            }
        }
    }

    // POST /sso/logout?token= ends the session
    private void ssoLogout(HttpExchange ex, String rest) throws IOException {
        if (post(ex)) {
            String token = query(ex, "token");
            synchronized (ssoSessions) {
                ssoSessions.remove(token);
            }
            send(ex, 200, "application/json", "{\"status\":\"ok\"}");
        }
    }

    /** The account file without its credentials, with the session token. */
    private static void sendAccount(HttpExchange ex, File account, String token) throws IOException {
        String text = new String(Files.readAllBytes(account.toPath()), StandardCharsets.UTF_8)
                .replaceFirst("\"credentials\"\\s*:\\s*\\{[^}]*\\}\\s*,?", "")
                .replaceFirst("\\{", "{\"token\": \"" + token + "\",");
        send(ex, 200, "application/json", text);
    }

    // POST /contact {email, name, subject, body}: records the message; 400 without sender or text
    private void contact(HttpExchange ex, String rest) throws IOException {
        if (post(ex)) {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (field(body, "email") == null || field(body, "email").isEmpty()
                    || field(body, "body") == null || field(body, "body").isEmpty()) {
                send(ex, 400, "application/json", "{\"error\":\"email and body are required\"}");
                return;
            }
            synchronized (messages) {
                messages.add(body);
            }
            send(ex, 200, "application/json", "{\"status\":\"sent\"}");
        }
    }

    /** The contact messages POSTed so far, oldest first. */
    public List<String> messages() {
        synchronized (messages) {
            return new ArrayList<String>(messages);
        }
    }

    /** A string field's value in flat JSON text, or null. */
    private static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    // GET /publications[/{set}] -> data/publications/{set or "default"}.json (the main publication's id,
    // the publications, their languages)
    private void publications(HttpExchange ex, String rest) throws IOException {
        if (get(ex)) {
            String set = rest.startsWith("/") && rest.length() > 1 ? rest.substring(1) : "default";
            sendFile(ex, dataFile("publications", set + ".json"));
        }
    }

    // GET /issues?publicationId=&offset=&limit= -> that page of data/issues/{publicationId}.jsonl (one issue
    // a line, newest first), with the publication's total; a record without a cover gets files/covers/{pub}/{id}.png
    private void issues(HttpExchange ex, String rest) throws IOException {
        if (!get(ex)) {
            return;
        }
        String publication = query(ex, "publicationId");
        File f = publication != null ? dataFile("issues", publication + ".jsonl") : null;
        if (f == null || !f.isFile()) {
            send(ex, 404, "application/json", "{\"error\":\"no such publication\"}");
            return;
        }
        List<String> lines = lines(f);
        int offset = Math.max(0, intQuery(ex, "offset", 0));
        int end = Math.min(lines.size(), offset + Math.max(0, intQuery(ex, "limit", lines.size())));
        StringBuilder page = new StringBuilder();
        for (int i = offset; i < end; i++) {
            String issue = lines.get(i);
            if (field(issue, "coverUrl") == null) {
                String cover = baseUrl() + "/files/covers/" + publication + "/" + field(issue, "issueId") + ".png";
                issue = issue.substring(0, issue.lastIndexOf('}')) + ",\"coverUrl\":\"" + cover + "\"}";
            }
            page.append(page.length() > 0 ? "," : "").append(issue);
        }
        send(ex, 200, "application/json", "{\"publicationId\":\"" + publication + "\",\"offset\":" + offset
                + ",\"total\":" + lines.size() + ",\"issues\":[" + page + "]}");
    }

    // GET /channels -> data/channels.json ({"channels": [{"id", "title"}]})
    private void channels(HttpExchange ex, String rest) throws IOException {
        if (get(ex)) {
            sendFile(ex, new File(data, "channels.json"));
        }
    }

    // GET /channels/items?channelId=&offset=&count=[&format=rss] -> that page of data/channels/{channelId}.jsonl
    // (one item a line, newest first) with the channel's total, or the page as an RSS document
    private void channelItems(HttpExchange ex, String rest) throws IOException {
        if (!get(ex)) {
            return;
        }
        String channel = query(ex, "channelId");
        File f = channel != null ? dataFile("channels", channel + ".jsonl") : null;
        if (f == null || !f.isFile()) {
            send(ex, 404, "application/json", "{\"error\":\"no such channel\"}");
            return;
        }
        List<String> lines = lines(f);
        int offset = Math.max(0, intQuery(ex, "offset", 0));
        int end = Math.min(lines.size(), offset + Math.max(0, intQuery(ex, "count", lines.size())));
        StringBuilder page = new StringBuilder();
        boolean rss = "rss".equals(query(ex, "format"));
        for (int i = offset; i < end; i++) {
            String item = lines.get(i);
            if (rss) {
                page.append("<item><title>").append(xml(field(item, "title"))).append("</title><link>")
                        .append(xml(field(item, "url"))).append("</link><guid>").append(xml(field(item, "url")))
                        .append("</guid><description>").append(xml(field(item, "description")))
                        .append("</description></item>");
            } else {
                page.append(page.length() > 0 ? "," : "").append(item);
            }
        }
        if (rss) {
            send(ex, 200, "application/rss+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<rss version=\"2.0\"><channel><title>" + channel + "</title>" + page + "</channel></rss>");
        } else {
            send(ex, 200, "application/json", "{\"channelId\":" + channel + ",\"offset\":" + offset
                    + ",\"total\":" + lines.size() + ",\"items\":[" + page + "]}");
        }
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // GET /contentboxes/{pageId} -> data/contentboxes/{pageId}.json ({"boxes": [...]})
    private void contentBoxes(HttpExchange ex, String id) throws IOException {
        if (get(ex)) {
            sendFile(ex, dataFile("contentboxes", id + ".json"));
        }
    }

    /** A test's own call: the publisher's subscription check answers active (or unpaid again). */
    public void setSubscriptionActive(boolean active) {
        subscriptionActive = active;
    }

    // GET /subscriptions/status -> unpaid (a reason) unless a test called setSubscriptionActive(true)
    private void subscriptionStatus(HttpExchange ex, String rest) throws IOException {
        if (get(ex)) {
            send(ex, 200, "application/json", subscriptionActive ? "{\"subscription\":\"active\"}"
                    : "{\"reason\":\"No active subscription\"}");
        }
    }

    // Stand-in for the Twitter API's status update (twitter4j with its restBaseURL at {server}/twitter/):
    // POST statuses/update.json with the form field "status" and an OAuth header (its signature is not
    // checked) -> the new status (id, text, created_at, user), as Twitter answers; 401 without OAuth,
    // 403 without a status
    private void tweet(HttpExchange ex, String rest) throws IOException {
        if (!post(ex)) {
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OAuth ")) {
            send(ex, 401, "application/json", "{\"errors\":[{\"code\":215,\"message\":\"Bad Authentication data.\"}]}");
            return;
        }
        String status = null;
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("status=")) {
                status = java.net.URLDecoder.decode(pair.substring("status=".length()), "UTF-8");
            }
        }
        if (status == null || status.isEmpty()) {
            send(ex, 403, "application/json", "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
            return;
        }
        long id = tweets.incrementAndGet();
        String createdAt = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", java.util.Locale.US) {{
            setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }}.format(new java.util.Date());
        send(ex, 200, "application/json", "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\""
                + status.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\",\"created_at\":\""
                + createdAt + "\",\"user\":{\"id\":1,\"id_str\":\"1\",\"name\":\"Ralsavia Demo\",\"screen_name\":\"ralsavia\"}}");
    }

    private static int intQuery(HttpExchange ex, String name, int fallback) throws IOException {
        String value = query(ex, name);
        try {
            return value != null ? Integer.parseInt(value) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query != null ? query.split("&") : new String[0]) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static boolean post(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            return true;
        }
        send(ex, 405, "application/json", "{\"error\":\"POST only\"}");
        return false;
    }

    // POST /login {"email", "password", "appId"} -> {"token", "email", "name"} for a user of data/users.jsonl
    // (one a line), else {"error"}
    private void login(HttpExchange ex, String rest) throws IOException {
        if (!post(ex)) {
            return;
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String email = field(body, "email");
        String password = field(body, "password");
        if (email == null || password == null || field(body, "appId") == null) {
            send(ex, 200, "application/json", "{\"error\":\"E-mail, password and app id are required\"}");
            return;
        }
        for (String user : lines(new File(data, "users.jsonl"))) {
            if (email.equalsIgnoreCase(field(user, "email")) && password.equals(field(user, "password"))) {
                String token = java.util.UUID.randomUUID().toString();
                sessions.put(token, email);
                send(ex, 200, "application/json", "{\"token\":\"" + token + "\",\"email\":\"" + field(user, "email")
                        + "\",\"name\":\"" + field(user, "name") + "\"}");
                return;
            }
        }
        send(ex, 200, "application/json", "{\"error\":\"Wrong e-mail or password\"}");
    }

    // GET /apps?token=&offset=&limit=[&query=] -> {"result": {"applications": [...], "total": n}}: that page of
    // data/apps.jsonl (one app a line) whose name or bundle id contains the query; a signed-in token only
    private void apps(HttpExchange ex, String rest) throws IOException {
        if (!get(ex)) {
            return;
        }
        String token = query(ex, "token");
        if (token == null || !sessions.containsKey(token)) {
            send(ex, 200, "application/json", "{\"error\":\"Not signed in\"}");
            return;
        }
        String search = query(ex, "query");
        List<String> matching = new ArrayList<String>();
        for (String app : lines(new File(data, "apps.jsonl"))) {
            String text = (field(app, "name") + " " + field(app, "bundleId")).toLowerCase();
            if (search == null || text.contains(search.toLowerCase())) {
                matching.add(app);
            }
        }
        int offset = Math.min(matching.size(), Math.max(0, intQuery(ex, "offset", 0)));
        int end = Math.min(matching.size(), offset + Math.max(0, intQuery(ex, "limit", matching.size())));
        send(ex, 200, "application/json", "{\"result\":{\"applications\":["
                + String.join(",", matching.subList(offset, end)) + "],\"total\":" + matching.size() + "}}");
    }

    /** The non-empty lines of a data file (none when it is missing). */
    private static List<String> lines(File f) throws IOException {
        List<String> lines = new ArrayList<String>();
        if (f.isFile()) {
            for (String line : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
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
