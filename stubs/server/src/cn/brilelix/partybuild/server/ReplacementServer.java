// Replacement server (a stand-in for the app's servers): HTTP on port 80 and HTTPS on port 443 for every host name, answered by Store.
package cn.brilelix.partybuild.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {
    private static final String SEED = "stubs/server/seed.json";
    private static final String KEY_STORE = "target/partybuild-server.p12", TRUST_STORE = "target/partybuild-trust.p12";
    private static final char[] PASSWORD = "partybuild".toCharArray();
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static ReplacementServer running;

    private final Store store;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-server");
        t.setDaemon(true);
        return t;
    });

    private ReplacementServer(Store store, SSLContext ssl) throws IOException {
        this.store = store;
        // the address the hosts setting gives the app's host names (127.0.0.1 in stubs/hosts)
        InetAddress loopback = InetAddress.getByName("main-server.example");
        HttpHandler handler = this::serve;
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // the TLS classes set up now, with the providers that chose this context (a test environment may put its own first later)
        ssl.createSSLEngine();
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", handler);
            s.setExecutor(pool);
            s.start();
        }
    }

    public static synchronized ReplacementServer start() {
        if (running == null) {
            try {
                Store store = new Store(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
                running = new ReplacementServer(store, sslContext());
            } catch (Exception e) {
                throw new IllegalStateException("replacement server could not start", e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (ReplacementServer.class) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    /** A test's own answer: this JSON body for every request with this requesttype or path, until the server stops. */
    public void answer(String requestTypeOrPath, String body) {
        answers.put(requestTypeOrPath.toLowerCase(Locale.ROOT), body);
    }

    public static void main(String[] args) {
        start();
    }

    // key store for the hosts that the app reaches by https, made by keytool when missing; its certificate as the app's trust store
    private static SSLContext sslContext() throws Exception {
        File keyStore = new File(KEY_STORE), trustStore = new File(TRUST_STORE);
        if (!keyStore.exists()) {
            keyStore.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "partybuild", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=www.partybuild.example", "-ext", "SAN=dns:www.partybuild.example,dns:main-server.example,dns:www.service-portal.example,dns:www.partyvisit.example,dns:service.example",
                    "-storetype", "PKCS12", "-keystore", KEY_STORE, "-storepass", "partybuild", "-keypass", "partybuild")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            trustStore.delete();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        if (!trustStore.exists()) {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, PASSWORD);
            trust.setCertificateEntry("partybuild", keys.getCertificate("partybuild"));
            try (OutputStream out = new FileOutputStream(trustStore)) {
                trust.store(out, PASSWORD);
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // parameters from the path after the first '&', the query, and a urlencoded or multipart body
    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath();
        Map<String, String> params = new HashMap<>();
        List<Store.Upload> files = new ArrayList<>();
        int amp = path.indexOf('&');
        if (amp >= 0) {
            form(path.substring(amp + 1).replace("+", "%2B"), params);
            path = path.substring(0, amp);
        }
        if (uri.getRawQuery() != null) form(uri.getRawQuery().replace("+", "%2B"), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(body.toByteArray(), type, params, files);
        else if (type.contains("urlencoded")) form(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        // like the app's servers, a token or a password is taken over https only
        if (!(exchange instanceof HttpsExchange) && (params.containsKey("token") || params.containsKey("password"))) {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
            return;
        }
        String answer = answers.get(String.valueOf(params.getOrDefault("requesttype", decode(path))).toLowerCase(Locale.ROOT));
        Store.Reply reply = answer != null ? new Store.Reply(200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8))
                : store.handle(decode(path.replace("+", "%2B")), params, files);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void form(String raw, Map<String, String> params) {
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // text parts become parameters; parts with a filename (Filedata) become uploads
    private static void multipart(byte[] body, String type, Map<String, String> params, List<Store.Upload> files) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(head), fileName = FILE_NAME.matcher(head);
            if (!name.find()) continue;
            if (fileName.find()) {
                String fileType = URLConnection.guessContentTypeFromName(fileName.group(1));
                files.add(new Store.Upload(fileName.group(1), fileType == null ? "application/octet-stream" : fileType, bytes));
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
