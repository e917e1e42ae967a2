/*
 * Stub server standing in for the SDK's servers (api.sdkhost.example, api.game-portal.example,
 * api.service.example, api.publisher.example): a local HttpsServer holding the game's data
 * (game-data.json beside this file) and its accounts, orders and uploads in memory, reached through
 * a small CONNECT proxy that start() sets as the JVM's https proxy. No URL in the SDK changes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Built once by start(): the constructor makes a key pair and trust store with the JDK keytool
 * when trust.p12 is missing, loads game-data.json, seeds accounts from its users, and opens the
 * HTTPS server and the CONNECT proxy on free loopback ports. Each tunnel, whatever host it names,
 * ends at that server, where handle turns the exchange into a Req and route picks a handler by the
 * Host header. Handlers fill the request's record and either return a reply or throw Refused,
 * which route turns into a JSON error. After construction, accounts, tokens, uploads and images
 * change only inside route under the instance lock, which game() and uploads() also take.
 */
public final class StubServer {
    /**
     * Password of both PKCS12 stores; keytool writes them with it and the constructor loads the
     * key store with it again.
     */
    private static final String PASS = "changeit";
    private static final String LOOPBACK = "127.0.0.1";
    /**
     * Set by the first start() that succeeds; start is synchronized on the class, so two callers
     * cannot build two servers.
     */
    private static StubServer instance;

    private final Gson gson = new Gson();
    /**
     * Parsed game-data.json; the code reads its "games", "users" and "zalo_codes" members, and
     * game() hands out its live sub-objects.
     */
    private final JsonObject data;
    private final Path trustStore;
    private final int httpsPort;
    private final int proxyPort;
    /**
     * Appended to by route under the instance lock, but readers copy it under the list's own lock,
     * so reading records does not wait for a running request.
     */
    private final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());
    private final List<Account> accounts = new ArrayList<>();
    /**
     * Current token to account; session drops an account's old token, so each account has at most
     * one entry here.
     */
    private final Map<String, Account> byToken = new HashMap<>();
    /**
     * Keys are "fb:" or "google:" plus the social token; login-google, login-fb and nagF write it,
     * and a token linked by nagF logs into the linked account through login-fb.
     */
    private final Map<String, Account> bySocial = new HashMap<>();
    /**
     * Purchase tokens already turned into orders; payment refuses a token that Set.add reports as
     * present.
     */
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    /**
     * Issue id to every file uploaded for it, in arrival order across requests.
     */
    private final Map<String, List<byte[]>> uploads = new HashMap<>();
    /**
     * Generated PNG bytes by image name, so a repeated request gets identical bytes.
     */
    private final Map<String, byte[]> images = new HashMap<>();
    /**
     * Seeded users take the first ids in file order (1001, 1002, ...); guests and social accounts
     * follow.
     */
    private long nextAccountId = 1001;
    private long nextOrderId = 700000001L;

    /**
     * Guest and social accounts keep password null, so /api/login refuses them; device is set only
     * for guests.
     */
    private static final class Account {
        long id;
        String username, password, email, device, token;
        JsonObject maintained;
    }

    /**
     * Thrown by handlers to answer with status and message; data, when not null, becomes the
     * "data" member of the JSON error.
     */
    private static final class Refused extends RuntimeException {
        final int status;
        final Object data;

        Refused(int status, String message, Object data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    /**
     * One request: lower-cased first header values, URL-decoded query and form, the raw body, and
     * rec, the record route stores when the request ends.
     */
    private static final class Req {
        String host, path, method;
        Map<String, String> query, form, headers = new HashMap<>();
        byte[] body;
        Map<String, String> rec;
    }

    /** Starts the server once; every call (re)sets the JVM proxy and trust store settings. */
    public static synchronized StubServer start() {
        try {
            // A failed constructor leaves instance null, so a later start() tries to build the
            // server again.
            if (instance == null) instance = new StubServer();
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        instance.applySettings();
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println("stub https port " + s.httpsPort + ", CONNECT proxy port " + s.proxyPort
                + ", trust store " + s.trustStore);
        // Joining the current thread never returns; it keeps main alive because the server and
        // proxy threads are daemons.
        Thread.currentThread().join();
    }

    /** What the server was asked and did: each map has "kind" (the endpoint) and "status" first. */
    public List<Map<String, String>> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public List<Map<String, String>> records(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : records()) if (r.get("kind").equals(kind)) out.add(r);
        return out;
    }

    /** The image files uploaded for an issue id (recc.json). */
    public synchronized List<byte[]> uploads(String issueId) {
        // Copy of the list, or an empty list for an id nothing was uploaded to, so the caller
        // cannot change the stored files.
        return new ArrayList<>(uploads.getOrDefault(issueId, List.of()));
    }

    /** The live data of a game (config, show_payment, products, notices); changes apply at once. */
    public synchronized JsonObject game(String appKey) {
        // The returned object is the live one inside data, not a copy, so edits change later
        // replies; an unknown app key gives null.
        JsonElement g = data.getAsJsonObject("games").get(appKey);
        return g == null ? null : g.getAsJsonObject();
    }

    public int httpsPort() {
        return httpsPort;
    }

    public int proxyPort() {
        return proxyPort;
    }

    private StubServer() throws Exception {
        // Resolved against the JVM's working directory, so the stores are shared by every run
        // started from the same place.
        Path dir = Paths.get("target", "stub").toAbsolutePath();
        trustStore = dir.resolve("trust.p12");
        Path keyStore = dir.resolve("stub.p12");
        // Keys are made only when the trust store is missing; the key store is deleted first
        // because genkeypair fails when the alias already exists in it.
        if (!Files.exists(trustStore)) {
            Files.createDirectories(dir);
            Files.deleteIfExists(keyStore);
            // The subject alternative names list the four served hosts, so TLS host name checks
            // pass for each of them with this one certificate.
            keytool(dir, "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1",
                    "-validity", "3650", "-dname", "CN=stub.example",
                    "-ext", "SAN=dns:api.sdkhost.example,dns:api.game-portal.example,dns:api.service.example,dns:api.publisher.example",
                    "-storetype", "PKCS12", "-keystore", "stub.p12", "-storepass", PASS, "-keypass", PASS);
            // The certificate is exported from the key store and imported alone into trust.p12,
            // the file applySettings names as the trust store.
            keytool(dir, "-exportcert", "-alias", "stub", "-keystore", "stub.p12", "-storepass", PASS, "-file", "stub.cer");
            keytool(dir, "-importcert", "-noprompt", "-alias", "stub", "-file", "stub.cer",
                    "-storetype", "PKCS12", "-keystore", "trust.p12", "-storepass", PASS);
        }

        // The file is read from the class path beside this class; when it is absent the stream is
        // null, reading fails and start() reports the server did not start.
        try (InputStream in = StubServer.class.getResourceAsStream("game-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Account a = newAccount(u.get("username").getAsString());
            a.password = u.get("password").getAsString();
            // email and maintained are optional in the file; maintained is passed back to clients
            // by userJson.
            a.email = u.has("email") ? u.get("email").getAsString() : null;
            a.maintained = u.has("maintained") ? u.getAsJsonObject("maintained") : null;
        }

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, PASS.toCharArray());
        }
        // Both the key manager and the TLS context are requested from SunJSSE by name rather than
        // from whichever provider is listed first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        // Runs before the server takes any connection, so the one-time EC group set-up described
        // at warmUp happens without Conscrypt.
        warmUp(tls);

        // Set before the server is created so its sockets disable Nagle's algorithm; small replies
        // are not held back.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        // Port 0 takes a free port; binding to loopback keeps the server off other interfaces;
        // backlog 0 uses the system default.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // One context for every path; handle dispatches on the Host header, since every host in
        // the certificate reaches this same server.
        server.createContext("/", this::handle);
        // Daemon worker threads let the JVM exit while the server is still running.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread, so the server's dispatcher thread is a daemon too.
        Thread starter = daemon(server::start);
        // Joined so the server has been started before the constructor reads its port and returns.
        starter.join();
        httpsPort = server.getAddress().getPort();

        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName(LOOPBACK));
        proxyPort = proxy.getLocalPort();
        // Accepts forever, one daemon thread per client; the loop ends only when accept throws.
        daemon(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    // SunJSSE sets up its EC groups once per JVM through the first EC provider; Conscrypt (which
    // Robolectric installs first) rejects some of them, so that set-up runs with Conscrypt put aside.
    private static void warmUp(SSLContext tls) {
        // The full provider list is saved before removal so the finally block can put each removed
        // provider back at its old place.
        Provider[] providers = Security.getProviders();
        for (Provider p : providers) {
            if (p.getClass().getName().startsWith("org.conscrypt")) Security.removeProvider(p.getName());
        }
        try {
            tls.createSSLEngine();
        } finally {
            // Positions are 1-based, so a provider that was at index 0 goes back at position 1;
            // providers still present are skipped, and this runs even if createSSLEngine throws.
            for (int i = 0; i < providers.length; i++) {
                if (Security.getProvider(providers[i].getName()) == null) Security.insertProviderAt(providers[i], i + 1);
            }
        }
    }

    // Clients read the trust store when built (the default SSL context once, each OkHttpClient at
    // build), so start() must run before any TLS client in the JVM; the proxy is read at each call.
    private void applySettings() {
        // The trust store is the one holding the stub certificate, so clients built afterwards
        // accept the stub's TLS for the four hosts.
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("https.proxyHost", LOOPBACK);
        System.setProperty("https.proxyPort", String.valueOf(proxyPort));
    }

    private static void keytool(Path dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        // Runs the keytool of the running JVM, found under java.home, so no keytool on the PATH is
        // needed.
        cmd.add(System.getProperty("java.home") + "/bin/keytool");
        cmd.addAll(Arrays.asList(args));
        // Running in dir lets the relative store and certificate names resolve there; stderr is
        // merged so the error text reaches the exception.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so keytool cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    /**
     * Used for the server starter, the accept loop, each tunnel and each pipe; all are daemons so
     * none keeps the JVM alive.
     */
    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-proxy");
        t.setDaemon(true);
        t.start();
        return t;
    }

    // ---- CONNECT proxy: every tunnel ends at the stub's HttpsServer ----

    private void tunnel(Socket client) {
        // The target named in the CONNECT line is never read: every tunnel is joined to the local
        // HTTPS port.
        try {
            client.setTcpNoDelay(true);
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int b;
            while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0) head.append((char) b);
            OutputStream out = client.getOutputStream();
            // Any other method, or a stream that ends before a head, gets 405 and the socket is
            // closed.
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.close();
                return;
            }
            Socket server = new Socket(LOOPBACK, httpsPort);
            server.setTcpNoDelay(true);
            // The 200 line is written only after the server socket connected; a failed connect
            // lands in the catch and closes the client.
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            // Server-to-client bytes flow on a new thread while this thread copies
            // client-to-server, so both directions run at once.
            daemon(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            // Copies until the source reaches end of stream or fails; either way the finally
            // closes both sockets, which ends the opposite pipe as well.
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // the finally below closes both ends, so the other pipe stops too
        } finally {
            close(to);
            close(from);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP: dispatch on Host + path ----

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        // The port suffix is stripped, so "api.sdkhost.example:443" gives "api.sdkhost.example"; a
        // missing Host header becomes the text "null" and route answers 404.
        r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        // The raw path is kept undecoded, so handlers compare it exactly as sent.
        r.path = ex.getRequestURI().getRawPath();
        r.method = ex.getRequestMethod();
        r.query = params(ex.getRequestURI().getRawQuery());
        // Only the first value of each header is kept, under a lower-cased name, so handlers look
        // up names such as "pzae-token" in lower case.
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        r.body = ex.getRequestBody().readAllBytes();
        String type = r.headers.getOrDefault("content-type", "");
        // The form is parsed only for URL-encoded bodies; multipart and other bodies leave it
        // empty and are read from r.body instead.
        r.form = type.startsWith("application/x-www-form-urlencoded")
                ? params(new String(r.body, StandardCharsets.UTF_8)) : new HashMap<>();
        Object[] reply;
        // One request at a time runs route, so account, token and order updates need no further
        // locking.
        synchronized (this) {
            reply = route(r);
        }
        byte[] body = (byte[]) reply[2];
        ex.getResponseHeaders().set("Content-Type", (String) reply[1]);
        ex.sendResponseHeaders((Integer) reply[0], body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Answers {http code, content type, body}. */
    private Object[] route(Req r) {
        // kind and status are put first, as placeholders, so every record keeps that order; the
        // handlers then overwrite them.
        r.rec = new LinkedHashMap<>();
        r.rec.put("kind", "");
        r.rec.put("status", "");
        r.rec.put("host", r.host);
        try {
            switch (r.host) {
                case "api.game-portal.example":
                    return json(portal(r));
                case "api.sdkhost.example":
                    return json(sdk(r));
                case "api.service.example":
                    // Only /recc.json is an upload on this host; every other path is answered with
                    // a placeholder page.
                    return r.path.equals("/recc.json") ? json(upload(r)) : page(r);
                case "api.publisher.example":
                    if (r.path.startsWith("/img/") && r.method.equals("GET")) {
                        r.rec.put("kind", "image"); // images are not recorded
                        // substring(5) drops "/img/", so "/img/coin.png" asks png for "coin.png".
                        return png(r.path.substring(5));
                    }
                    // Any POST on this host other than an image is taken as a callback and
                    // answered "OK".
                    if (r.method.equals("POST")) {
                        r.rec.put("kind", "callback");
                        r.rec.put("path", r.path);
                        return text(200, "text/plain; charset=utf-8", "OK");
                    }
                    return page(r);
                default:
                    throw new Refused(404, "Unknown host " + r.host, null);
            }
        } catch (Refused e) {
            r.rec.put("status", String.valueOf(e.status));
            r.rec.put("message", e.getMessage());
            Map<String, Object> m = reply(e.status, e.getMessage());
            if (e.data != null) m.put("data", e.data);
            // The HTTP code is 404 only for status 404; other refusals come back as HTTP 200 with
            // the error in the body, so a wrong password gives HTTP 200 with "status": 401.
            return text(e.status == 404 ? 404 : 200, "application/json; charset=utf-8", gson.toJson(m));
        } catch (RuntimeException e) {
            r.rec.put("status", "400");
            r.rec.put("message", String.valueOf(e));
            return text(400, "application/json; charset=utf-8", gson.toJson(reply(400, "Bad request: " + e)));
        } finally {
            // A handler that returned normally left status empty, so the record is marked 200.
            if (r.rec.get("status").isEmpty()) r.rec.put("status", "200");
            // The record is stored as an unmodifiable map, so callers of records() cannot change
            // it.
            if (!r.rec.get("kind").equals("image")) records.add(Collections.unmodifiableMap(r.rec));
        }
    }

    private Object[] json(Object reply) {
        return text(200, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static Object[] text(int code, String type, String body) {
        return new Object[]{code, type, body.getBytes(StandardCharsets.UTF_8)};
    }

    /**
     * A small HTML page naming the host and path; the page content is the same for every method.
     */
    private static Object[] page(Req r) {
        r.rec.put("kind", "page");
        r.rec.put("path", r.path);
        return text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + r.host + r.path
                + "</title></head><body><h1>" + r.host + "</h1><p>Page " + r.path + "</p></body></html>");
    }

    private Object[] png(String name) {
        // Made once per name and cached; the colour is the low 24 bits of the name's hash, so a
        // name always maps to the same solid 64 by 64 picture.
        byte[] bytes = images.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(n.hashCode() & 0xffffff).getRGB();
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        return new Object[]{200, "image/png", bytes};
    }

    // ---- api.game-portal.example/api: guest, username/password accounts ----

    private Object portal(Req r) {
        // The record's kind is the path without "/api/", so "/api/login" is recorded as "login".
        r.rec.put("kind", r.path.replaceFirst("^/api/", ""));
        // The app key may come from the query or the header; an unknown or missing key gives 403
        // before any path is checked.
        gameOf(r.query.getOrDefault("appkey", r.headers.get("pzae-appkey")));
        switch (r.path) {
            case "/api/play-now": {
                String mac = r.form.getOrDefault("macAddress", "");
                r.rec.put("device", mac);
                // The key must be the lower-case SHA-256 hex of the MAC address followed by "abc";
                // an empty MAC address is refused whatever key comes with it.
                if (mac.isEmpty() || !sha256hex(mac + "abc").equals(r.form.get("key")))
                    throw new Refused(401, "Invalid device key", null);
                // A device that already has a guest gets that same account with a fresh token;
                // otherwise a new guest is named after its id, so id 1004 gives "guest1004".
                for (Account a : accounts) if (mac.equals(a.device)) return session(r, a);
                Account a = newAccount(null);
                a.username = "guest" + a.id;
                a.device = mac;
                return session(r, a);
            }
            case "/api/login": {
                Account a = byName(r.form.get("username"));
                r.rec.put("username", String.valueOf(r.form.get("username")));
                // Accounts with a null password, that is guests and social accounts, cannot sign
                // in here.
                if (a == null || a.password == null || !a.password.equals(r.form.get("password")))
                    throw new Refused(401, "Wrong username or password", null);
                return session(r, a);
            }
            case "/api/register": {
                // The username is trimmed but the password is not; the taken-name check below is
                // case-sensitive.
                String name = r.form.getOrDefault("username", "").trim();
                String pass = r.form.getOrDefault("password", "");
                r.rec.put("username", name);
                if (name.isEmpty() || pass.isEmpty()) throw new Refused(400, "Username and password are required", null);
                if (byName(name) != null) throw new Refused(409, "Username " + name + " is already taken", null);
                Account a = newAccount(name);
                a.password = pass;
                return session(r, a);
            }
            case "/api/forgot-password": {
                String email = r.form.getOrDefault("email", "").trim();
                r.rec.put("email", email);
                for (Account a : accounts) {
                    // The given text matches a username or an email, ignoring case; the first
                    // account in creation order wins, and no password is actually changed.
                    if (email.equalsIgnoreCase(a.username) || email.equalsIgnoreCase(a.email)) {
                        r.rec.put("account_id", String.valueOf(a.id));
                        return reply(200, "A new password has been sent to " + (a.email != null ? a.email : a.username));
                    }
                }
                throw new Refused(404, "No account with that username or email", null);
            }
            default:
                throw new Refused(404, "Not found: " + r.path, null);
        }
    }

    // ---- api.sdkhost.example/api ----

    private Object sdk(Req r) {
        String endpoint = r.path.replaceFirst("^/api/", "");
        r.rec.put("kind", endpoint);
        // Unlike the portal, this host takes the app key only from the header, and gameOf refuses
        // an unknown key for every endpoint.
        String appKey = r.headers.get("pzae-appkey");
        JsonObject game = gameOf(appKey);
        switch (endpoint) {
            case "config": {
                String token = r.headers.getOrDefault("pzae-token", "");
                // The sign is the SHA-256 hex of the app key followed by the token, with "" for no
                // token, so config can be fetched before any login.
                if (!sha256hex(appKey + token).equals(r.query.get("sign"))) throw new Refused(401, "Invalid sign", null);
                return ok(game.get("config"));
            }
            case "check-token":
                return ok(userJson(user(r)));
            case "login-fb":
            case "login-google": {
                String token = r.form.getOrDefault("token", "");
                if (token.isEmpty()) throw new Refused(400, "Missing token", null);
                // The provider prefix keeps the same token text from mapping to one account for
                // both Facebook and Google.
                String key = (endpoint.equals("login-fb") ? "fb:" : "google:") + token;
                Account a = bySocial.get(key);
                if (a == null) {
                    a = newAccount(null);
                    // A new social account is named after the provider and its id, such as
                    // "fb1005", and has no password.
                    a.username = (endpoint.equals("login-fb") ? "fb" : "google") + a.id;
                    bySocial.put(key, a);
                }
                return session(r, a);
            }
            case "product": {
                // Only checks the token; the account itself is not needed for the list.
                user(r);
                r.rec.put("state", r.query.getOrDefault("state", ""));
                List<Map<String, Object>> items = new ArrayList<>();
                for (JsonElement e : game.getAsJsonArray("products")) {
                    JsonObject p = e.getAsJsonObject();
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("product_id", p.get("product_id").getAsString());
                    item.put("image", p.get("image").getAsString());
                    items.add(item);
                }
                Map<String, Object> model = new LinkedHashMap<>();
                // show_payment is passed on only when the game's data has it.
                if (game.has("show_payment")) model.put("show_payment", game.get("show_payment"));
                model.put("products", items);
                return ok(model);
            }
            case "payment-google":
                return payment(r, game);
            case "log-enter-game": {
                user(r);
                // The fields are recorded before the check, so a refused call still shows what was
                // sent.
                for (String f : new String[]{"roleid", "areaid", "rolename", "areaname"})
                    r.rec.put(f, r.form.getOrDefault(f, ""));
                if (r.form.getOrDefault("roleid", "").isEmpty() || r.form.getOrDefault("areaid", "").isEmpty())
                    throw new Refused(400, "roleid and areaid are required", null);
                return reply(200, "OK");
            }
            case "saFC.json":
                // The token is optional here; a known token only adds account_id to the record.
                optionalUser(r);
                r.rec.put("regid", r.form.getOrDefault("regid", ""));
                return reply(200, "OK");
            case "saCl.json":
                optionalUser(r);
                r.rec.put("data", r.form.getOrDefault("data", ""));
                return reply(200, "OK");
            case "nagF": {
                Account a = user(r);
                String token = r.form.getOrDefault("token", "");
                r.rec.put("native", r.form.getOrDefault("native", ""));
                if (token.isEmpty()) throw new Refused(400, "Missing token", null);
                Account linked = bySocial.get("fb:" + token);
                // Linking the same token to the same account again succeeds; only a link to
                // another account is refused.
                if (linked != null && linked != a)
                    throw new Refused(409, "This Facebook account is linked to another account", null);
                bySocial.put("fb:" + token, a);
                return reply(200, "Facebook account linked");
            }
            case "valiLong.json": {
                String code = r.query.getOrDefault("zl_oauthCode", "");
                // A code not listed under zalo_codes is refused with 401.
                JsonElement zaloId = data.getAsJsonObject("zalo_codes").get(code);
                r.rec.put("code", code);
                if (zaloId == null) throw new Refused(401, "Invalid Zalo code", null);
                r.rec.put("zalo_id", zaloId.getAsString());
                return reply(200, "OK");
            }
            case "games/push_ms.json": {
                JsonElement notices = game.get("notices");
                // The notice count is recorded; a game without "notices" fails here and is
                // answered with 400.
                r.rec.put("notices", String.valueOf(notices.getAsJsonArray().size()));
                Map<String, Object> m = reply(200, "OK");
                // The notices are sent as Base64 of their JSON text in the data member.
                m.put("data", Base64.getEncoder().encodeToString(gson.toJson(notices).getBytes(StandardCharsets.UTF_8)));
                return m;
            }
            default:
                throw new Refused(404, "Not found: " + r.path, null);
        }
    }

    private Object payment(Req r, JsonObject game) {
        Account a = user(r);
        // transaction_receipt is JSON whose "data" member is itself a JSON string holding the
        // Google purchase; a missing piece throws and route answers 400.
        JsonObject receipt = JsonParser.parseString(r.form.get("transaction_receipt")).getAsJsonObject();
        JsonObject purchase = JsonParser.parseString(receipt.get("data").getAsString()).getAsJsonObject();
        String productId = purchase.get("productId").getAsString();
        String purchaseToken = purchase.get("purchaseToken").getAsString();
        String googleOrder = purchase.has("orderId") ? purchase.get("orderId").getAsString() : "";
        r.rec.put("product_id", productId);
        r.rec.put("purchase_token", purchaseToken);
        JsonObject product = null;
        // If several products share the id, the last one in the list is used.
        for (JsonElement e : game.getAsJsonArray("products"))
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) product = e.getAsJsonObject();
        Map<String, Object> failed = new LinkedHashMap<>();
        failed.put("status", 1);
        failed.put("order_product", productId);
        // The product is checked before the token is consumed, so an unknown product does not use
        // up its purchase token.
        if (product == null) throw new Refused(400, "Unknown product " + productId, failed);
        // Set.add returns false for a token already seen, so the second payment with one token
        // gets 409 and no order.
        if (!usedPurchaseTokens.add(purchaseToken)) throw new Refused(409, "Purchase already processed", failed);
        // Order ids start at 700000001 and grow by one per accepted payment.
        long orderId = nextOrderId++;
        String title = product.get("title").getAsString();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("status", 0);
        order.put("order_id", orderId);
        order.put("user_id", a.id);
        order.put("order_product", productId);
        order.put("details", title + (googleOrder.isEmpty() ? "" : " (Google Play order " + googleOrder + ")"));
        // Seconds since the epoch, narrowed to int.
        order.put("time", (int) (System.currentTimeMillis() / 1000));
        order.put("platform_price", product.get("platform_price").getAsString());
        order.put("game_price", product.get("game_price").getAsString());
        order.put("state", r.query.getOrDefault("state", ""));
        order.put("game_role_id", r.headers.getOrDefault("pzae-role-id", ""));
        order.put("game_area_id", r.headers.getOrDefault("pzae-area-id", ""));
        order.put("is_sandbox", googleOrder.isEmpty() ? 1 : 0); // Google's test purchases carry no orderId
        order.put("is_event", false);
        order.put("title", title);
        // Every order field except status goes into the record as text.
        order.forEach((k, v) -> {
            if (!k.equals("status")) r.rec.put(k, String.valueOf(v));
        });
        return ok(order);
    }

    // ---- api.service.example/recc.json: issue images ----

    private Object upload(Req r) {
        r.rec.put("kind", "recc.json");
        gameOf(r.headers.get("pzae-appkey"));
        String id = r.query.getOrDefault("id", "");
        r.rec.put("id", id);
        String type = r.headers.getOrDefault("content-type", "");
        // The request needs an issue id in the query and a content type naming a multipart
        // boundary.
        if (id.isEmpty() || !type.contains("boundary=")) throw new Refused(400, "Expected an issue id and a multipart body", null);
        // The boundary is everything after "boundary=" to the end of the header, trimmed.
        List<byte[]> files = parts(r.body, type.substring(type.indexOf("boundary=") + 9).trim());
        // Files are added to those of earlier uploads with the same id, so "images" in the reply
        // is the total for that id.
        uploads.computeIfAbsent(id, k -> new ArrayList<>()).addAll(files);
        r.rec.put("files", String.valueOf(files.size()));
        r.rec.put("bytes", String.valueOf(files.stream().mapToInt(f -> f.length).sum()));
        Map<String, Object> m = reply(200, "OK");
        m.put("data", Map.of("id", id, "images", uploads.get(id).size()));
        return m;
    }

    /**
     * Each part's content runs from the blank line after its headers to the next CRLF plus "--"
     * plus boundary; parsing stops when no further delimiter follows, which is how the closing
     * delimiter ends it.
     */
    private static List<byte[]> parts(byte[] body, String boundary) {
        List<byte[]> out = new ArrayList<>();
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (i >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            out.add(Arrays.copyOfRange(body, headEnd + 4, end));
            // end + 2 skips the CRLF, so the next search starts at the "--" of the delimiter just
            // found.
            i = end + 2;
        }
        return out;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        // A plain search from position from, with negative starts treated as 0; it gives -1 when b
        // does not fit in what remains of a.
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- accounts and replies ----

    private JsonObject gameOf(String appKey) {
        JsonObject g = appKey == null ? null : game(appKey);
        if (g == null) throw new Refused(403, "Unknown app key", null);
        return g;
    }

    private Account user(Req r) {
        // A missing token header becomes "", which no account holds, so it is refused like a wrong
        // token.
        Account a = byToken.get(r.headers.getOrDefault("pzae-token", ""));
        if (a == null) throw new Refused(401, "Invalid or expired token", null);
        r.rec.put("account_id", String.valueOf(a.id));
        return a;
    }

    private void optionalUser(Req r) {
        Account a = byToken.get(r.headers.getOrDefault("pzae-token", ""));
        if (a != null) r.rec.put("account_id", String.valueOf(a.id));
    }

    private Account newAccount(String username) {
        Account a = new Account();
        // Ids come from one counter, so they are unique and grow in creation order across seeded,
        // guest and social accounts.
        a.id = nextAccountId++;
        a.username = username;
        accounts.add(a);
        return a;
    }

    private Account byName(String username) {
        // The first account whose name equals the given one exactly; a null name finds none.
        for (Account a : accounts) if (a.username.equals(username)) return a;
        return null;
    }

    /** A new token per login; the account's previous token stops working. */
    private Object session(Req r, Account a) {
        if (a.token != null) byToken.remove(a.token);
        // 32 hex characters, the random UUID without its dashes.
        a.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(a.token, a);
        r.rec.put("account_id", String.valueOf(a.id));
        r.rec.put("username", a.username);
        r.rec.put("token", a.token);
        return ok(userJson(a));
    }

    private static Map<String, Object> userJson(Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("account_id", a.id);
        u.put("username", a.username);
        u.put("token", a.token);
        // maintained is sent only for seeded users whose data has it.
        if (a.maintained != null) u.put("maintained", a.maintained);
        return u;
    }

    private static Map<String, Object> reply(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = reply(200, "OK");
        m.put("data", data);
        return m;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // putIfAbsent keeps the first of repeated keys and a pair without "=" gets "", so
            // "a=1&a=2&b" gives a=1 and b empty; URLDecoder also turns "+" into a space.
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /**
     * Lower-case hex of the UTF-8 bytes' SHA-256, 64 characters; the portal and sdk handlers
     * compare request keys and signs against it.
     */
    static String sha256hex(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
