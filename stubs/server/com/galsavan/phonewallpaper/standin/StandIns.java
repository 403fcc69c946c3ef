/*
 * Stands in for the servers the app reaches: the backend at http://api.example/ (Backend) and
 * Qiniu's upload service (QiniuUp). One HTTP server on 127.0.0.1:80 and one HTTPS server on
 * 127.0.0.1:443 pick the stand-in by the Host header; the run settings send the host names here
 * (stubs/server/hosts) and trust the certificate (the keystore named by javax.net.ssl.trustStore).
 */
package com.galsavan.phonewallpaper.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIns {
    static final File ROOT = new File(System.getProperty("basedir", "."), "stubs/server");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static Backend backend;

    /**
     * Starts both servers once per JVM. Robolectric loads test classes again in each sandbox, so
     * the servers belong to the copy of this class in the JVM's own class loader.
     */
    public static synchronized void start() throws Exception {
        if (home() != StandIns.class) {
            home().getMethod("start").invoke(null);
            return;
        }
        if (backend != null) {
            return;
        }
        backend = new Backend();
        QiniuUp.init();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StandIns::route);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /** The saveReport forms received, oldest first (fields as sent, without sign). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> reports() throws Exception {
        return home() != StandIns.class ? (List<Map<String, String>>) home().getMethod("reports").invoke(null) : Backend.REPORTS;
    }

    /** The keys of the files uploaded to the Qiniu stand-in, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> uploadedKeys() throws Exception {
        return home() != StandIns.class ? (List<String>) home().getMethod("uploadedKeys").invoke(null) : QiniuUp.KEYS;
    }

    /** The folder holding the uploaded files, each at its key. */
    public static Path uploadDir() throws Exception {
        return home() != StandIns.class ? (Path) home().getMethod("uploadDir").invoke(null) : QiniuUp.dir;
    }

    private static Class<?> home() {
        try {
            return Class.forName(StandIns.class.getName(), false, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StandIns.class;
        }
    }

    /** The HTTPS server's key is the one in the trust store the run settings name (made by the pom). */
    private static SSLContext sslContext() throws Exception {
        File file = new File(System.getProperty("javax.net.ssl.trustStore", "target/standin.p12"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void route(HttpExchange exchange) {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            if (host.equals("api.example")) {
                backend.handle(exchange);
            } else {
                QiniuUp.handle(exchange, host);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    static void json(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query's parameters, and those of a form-encoded body. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            query = query == null ? form : query + "&" + form;
        }
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
