// Stand-in for the app's content server (getvideostatusfortest.php and its files), for tests and local runs.
package com.calvitia.videostatus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80.
 * POST /getvideostatusfortest.php (package, password, token) lists the regular files of
 * data/&lt;package&gt;/ as {"data":{"posts":[{"file_name":"&lt;url&gt;"}]}}; GET /data/... serves a file.
 * System properties: videostatus.address (default 127.0.0.1), videostatus.dir (default stubs/videostatus, holds password and server.p12)
 * and videostatus.data (default &lt;videostatus.dir&gt;/data).
 */
public class VideoStatusServer {

    private static HttpServer http;
    private static HttpsServer https;

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        final Exception[] failure = new Exception[1];
        // Servers started from a daemon thread get daemon dispatcher and worker threads.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startServers();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            stop();
            throw new IllegalStateException("video status stand-in did not start", failure[0]);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("video status stand-in on https://127.0.0.1:443 and http://127.0.0.1:80, data " + dataDir().getAbsolutePath());
        Thread.currentThread().join();
    }

    /**
     * The loopback address to listen on; the hosts file given to the app's JVM names the same one.
     */
    private static String address() {
        return System.getProperty("videostatus.address", "127.0.0.1");
    }

    private static File baseDir() {
        return new File(System.getProperty("videostatus.dir", "stubs/videostatus"));
    }

    private static File dataDir() {
        return new File(System.getProperty("videostatus.data", new File(baseDir(), "data").getPath()));
    }

    private static void startServers() throws Exception {
        String password = new String(Files.readAllBytes(new File(baseDir(), "password").toPath()), StandardCharsets.UTF_8).trim();
        HttpHandler handler = new Handler(password, dataDir());

        char[] storePass = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(baseDir(), "server.p12"))) {
            keyStore.load(in, storePass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, storePass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        http = HttpServer.create(new InetSocketAddress(address(), 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    static class Handler implements HttpHandler {
        private final String password;
        private final File data;

        Handler(String password, File data) {
            this.password = password;
            this.data = data;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                if ("POST".equals(ex.getRequestMethod()) && path.equals("/getvideostatusfortest.php")) {
                    list(ex);
                } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/data/")) {
                    file(ex, path.substring("/data/".length()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                ex.close();
            }
        }

        private void list(HttpExchange ex) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(ex.getRequestBody(), body);
            Map<String, String> form = parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8));
            if (!password.equals(form.get("password"))) {
                send(ex, 403, "application/json", "{\"error\":\"wrong password\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String pkg = form.get("package");
            StringBuilder json = new StringBuilder("{\"data\":{\"posts\":[");
            File dir = pkg == null || pkg.isEmpty() ? null : new File(data, pkg);
            File[] files = dir != null && dir.isDirectory() ? dir.listFiles() : null;
            if (files != null) {
                Arrays.sort(files);
                String base = (ex instanceof HttpsExchange ? "https" : "http") + "://"
                        + ex.getRequestHeaders().getFirst("Host") + "/data/" + pkg + "/";
                boolean first = true;
                for (File f : files) {
                    if (!f.isFile()) {
                        continue;
                    }
                    if (!first) {
                        json.append(',');
                    }
                    first = false;
                    json.append("{\"file_name\":\"").append(escape(base + f.getName())).append("\"}");
                }
            }
            json.append("]}}");
            send(ex, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        private void file(HttpExchange ex, String rel) throws IOException {
            // Empty segments are dropped, so ".../Category//press/x.png" reads press/x.png.
            File f = data;
            for (String part : rel.split("/")) {
                if (!part.isEmpty()) {
                    f = new File(f, part);
                }
            }
            if (!f.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
            ex.sendResponseHeaders(200, f.length());
            try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
                copy(in, out);
            }
        }

        private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }

        private static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }

        private static Map<String, String> parseForm(String body) throws IOException {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return form;
        }

        private static String escape(String s) {
            return s.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        private static String contentType(String name) {
            if (name.endsWith(".mp4")) {
                return "video/mp4";
            } else if (name.endsWith(".png")) {
                return "image/png";
            } else if (name.endsWith(".webp")) {
                return "image/webp";
            } else if (name.endsWith(".json")) {
                return "application/json";
            }
            return "application/octet-stream";
        }
    }
}
