package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN (not the real service): one local HTTPS server on 127.0.0.1:443 that answers for every
 * host the app calls (they resolve here through the JVM's jdk.net.hosts.file, stubs/standin/hosts,
 * and its certificate is trusted through javax.net.ssl.trustStore; both set in pom.xml's argLine).
 * Requests go by path and host: sign-in (OAuth token, authorize and password grant) to {@link SignIn},
 * the lending API (books.example) to {@link Lending}, the JSON:API store and its downloads and the
 * other hosts to {@link ResourceStore}. Data comes from stubs/standin/seed.json.
 */
public final class StandIns {

    /** Key and trust store made by keytool at the first start; pom.xml's argLine names the same files. */
    public static final String DIR = System.getProperty("standin.dir", System.getProperty("java.io.tmpdir") + "/standin");
    static final String PASS = "standin";

    private static HttpsServer server;
    static ResourceStore store;
    static SignIn signIn;
    static Lending lending;
    private static final java.util.List<String> requests = new java.util.ArrayList<>(); // "METHOD path", in order

    private StandIns() {
    }

    /** Starts the server once; later calls return at once. */
    /** Whether the port is served by another run's stand-in (start found it taken). */
    private static boolean borrowed;

    private static boolean served() {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", Integer.getInteger("standin.port", 443))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void start() {
        // A server of another run may have ended since; then this run serves the port itself.
        if (server != null && !(borrowed && !served())) {
            return;
        }
        try {
            // The app's clients keep connections for minutes and don't retry a request on one the server
            // dropped: keep idle connections open (the JDK server closes them after 30 s, or past 200).
            System.setProperty("sun.net.httpserver.idleInterval", System.getProperty("sun.net.httpserver.idleInterval", "3600"));
            System.setProperty("sun.net.httpserver.maxIdleConnections", System.getProperty("sun.net.httpserver.maxIdleConnections", "100000"));
            Seed seed = Seed.load();
            signIn = new SignIn(seed);
            store = new ResourceStore(seed, signIn);
            lending = new Lending(seed, signIn);
            File keys = makeKeys();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                ks.load(in, PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", tlsProvider());
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s;
            try {
                // standin.address: another loopback address, for a run that keeps its own server
                // (with a hosts file pointing there), apart from the other runs on this machine.
                s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")),
                        Integer.getInteger("standin.port", 443)), 50);
            } catch (java.net.BindException taken) {
                // Another test run on this machine serves the stand-ins (same shared keys): use it.
                System.err.println("stand-in: port in use, using the stand-in server already there");
                server = HttpsServer.create();
                borrowed = true;
                return;
            }
            borrowed = false;
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StandIns::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** The bodies the marketing SDK's event host has received, in order. */
    public static java.util.List<String> sdkEvents() {
        synchronized (store) {
            return new java.util.ArrayList<>(store.events);
        }
    }

    /** The requests received so far ("METHOD path"), in order. */
    public static java.util.List<String> requests() {
        synchronized (requests) {
            return new java.util.ArrayList<>(requests);
        }
    }

    /**
     * Conscrypt when it is on the class path: Robolectric installs it as the first security
     * provider, and the JDK's own TLS engine then fails in its set-up (binary EC curves).
     */
    private static java.security.Provider tlsProvider() throws Exception {
        try {
            return (java.security.Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return SSLContext.getDefault().getProvider();
        }
    }

    /** The hosts the app names, from the hosts file; the certificate names all of them. */
    static String[] hosts() throws IOException {
        return Seed.read("hosts").lines().map(String::trim).filter(l -> l.startsWith("127.0.0.1"))
                .flatMap(l -> java.util.Arrays.stream(l.split("\\s+")).skip(1)).toArray(String[]::new);
    }

    /**
     * The key store is shared by the test runs on this machine (pom.xml puts it in the temporary
     * directory), made under a file lock, and made again only when a host is missing from it.
     */
    public static File makeKeys() throws Exception {
        File dir = new File(DIR);
        dir.mkdirs();
        File keys = new File(dir, "server.p12");
        try (java.nio.channels.FileChannel lock = java.nio.channels.FileChannel.open(new File(dir, "lock").toPath(),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE);
             java.nio.channels.FileLock held = lock.lock()) {
            return makeKeys(dir, keys);
        }
    }

    private static File makeKeys(File dir, File keys) throws Exception {
        File trust = new File(dir, "trust.p12");
        File names = new File(dir, "hosts.txt");
        java.util.List<String> wanted = java.util.Arrays.asList(hosts());
        if (keys.exists() && trust.exists() && names.exists()
                && java.nio.file.Files.readAllLines(names.toPath()).containsAll(wanted)) {
            return keys;
        }
        keys.delete();
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : wanted) {
            san.append(",dns:").append(h);
        }
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File cert = new File(dir, "standin.crt");
        run(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", PASS, "-keypass", PASS);
        run(keytool, "-exportcert", "-alias", "standin", "-keystore", keys.getPath(), "-storepass", PASS,
                "-file", cert.getPath());
        // Made aside and moved in whole: another run's JVM may read the trust store meanwhile.
        File fresh = new File(dir, "trust.p12.new");
        fresh.delete();
        run(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", fresh.getPath(), "-storepass", PASS);
        java.nio.file.Files.move(fresh.toPath(), trust.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                java.nio.file.StandardCopyOption.ATOMIC_MOVE);
        java.nio.file.Files.write(names.toPath(), wanted);
        return keys;
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + out);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        synchronized (requests) {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
        }
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Reply reply = signIn.handles(host, path) ? signIn.handle(ex, host, path)
                    : host.equals("books.example") ? lending.handle(ex, path)
                    : store.handle(ex, host, path);
            send(ex, reply);
        } catch (Exception e) {
            send(ex, Reply.json(500, "{\"errors\":[{\"detail\":\"" + e.toString().replace('"', '\'') + "\"}]}"));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        if (r.location != null) {
            ex.getResponseHeaders().set("Location", r.location);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
        if (!head && r.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        }
    }

    /** Query or form parameters, decoded, last value wins. */
    static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A status, a content type and a body (and a Location for redirects). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String body) {
            return new Reply(status, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply api(int status, String body) {
            return new Reply(status, "application/vnd.api+json", body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply redirect(String location) {
            Reply r = new Reply(302, "text/plain", new byte[0]);
            r.location = location;
            return r;
        }
    }
}
