/*
 * Stands in for Qiniu's upload service as the Android SDK calls it: the zone query on uc.qbox.me,
 * form uploads (POST / multipart: file, key, token, crc32) on any upload host, kept in a temporary
 * folder, and the SDK's log posts to uplog.qbox.me.
 */
package com.galsavan.phonewallpaper.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Unlike Qiniu, which stores uploads in the token's bucket, uploads here become files under the
 * temporary folder init makes, so init must run first, and each key goes to KEYS.
 */
class QiniuUp {
    static final List<String> KEYS = Collections.synchronizedList(new ArrayList<>());
    static Path dir;
    private static final String ZONE = "{\"ttl\":86400,\"up\":{\"acc\":{\"main\":[\"upload.qiniup.com\"]},"
            + "\"src\":{\"main\":[\"up.qiniup.com\"]},\"old_acc\":{\"main\":[\"upload.qbox.me\"]},"
            + "\"old_src\":{\"main\":[\"up.qbox.me\"]}}}";
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    static void init() throws IOException {
        dir = Files.createTempDirectory("qiniu-standin");
    }

    static void handle(HttpExchange exchange, String host) throws Exception {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        if (host.equals("uplog.qbox.me")) {
            StandIns.send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/v2/query")) {
            StandIns.send(exchange, 200, "application/json", ZONE.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/") && exchange.getRequestMethod().equals("POST")) {
            upload(exchange, body);
        } else {
            StandIns.json(exchange, 404, Collections.singletonMap("error", "no such entry"));
        }
    }

    private static void upload(HttpExchange exchange, byte[] body) throws Exception {
        Map<String, byte[]> form = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        byte[] file = form.get("file");
        if (file == null || !form.containsKey("token")) {
            StandIns.json(exchange, 400, Collections.singletonMap("error", "file or token is missing"));
            return;
        }
        if (!tokenValid(new String(form.get("token"), StandardCharsets.UTF_8))) {
            StandIns.json(exchange, 401, Collections.singletonMap("error", "bad token"));
            return;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(file);
        if (form.containsKey("crc32") && !new String(form.get("crc32"), StandardCharsets.UTF_8).equals(String.valueOf(crc32.getValue()))) {
            StandIns.json(exchange, 406, Collections.singletonMap("error", "crc32 not match"));
            return;
        }
        // Qiniu's etag of a file under 4 MB: 0x16 then the SHA-1 of the content, URL-safe Base64.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
        // Every file gets this single-block form here, whatever its size, whereas Qiniu hashes
        // files over 4 MB block by block, so their hash differs from Qiniu's.
        byte[] etag = new byte[21];
        etag[0] = 0x16;
        System.arraycopy(sha1, 0, etag, 1, 20);
        String hash = Base64.getUrlEncoder().encodeToString(etag);
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        Path target = dir.resolve(key).normalize();
        if (!target.startsWith(dir)) {
            StandIns.json(exchange, 400, Collections.singletonMap("error", "bad key"));
            return;
        }
        Files.createDirectories(target.getParent());
        Files.write(target, file);
        KEYS.add(key);
        System.out.println("stand-in qiniu: stored " + key + " (" + file.length + " bytes)");
        Map<String, String> answer = new HashMap<>();
        answer.put("hash", hash);
        answer.put("key", key);
        StandIns.json(exchange, 200, answer);
    }

    /** AK:sign:policy, signed with the backend's secret key, with a bucket and a deadline to come. */
    private static boolean tokenValid(String token) throws Exception {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(Backend.ACCESS_KEY) || !parts[1].equals(Backend.sign(parts[2]))) {
            return false;
        }
        JsonObject policy = StandIns.GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8), JsonObject.class);
        // Only the bucket before any colon is checked: a bucket:key scope, which Qiniu holds to
        // that one key, lets any key through here.
        return policy.get("scope").getAsString().split(":")[0].equals(Backend.BUCKET)
                && policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
    }

    /** The parts of a multipart/form-data body by name (bytes kept as sent). */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> form = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return form;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(start < 0 ? "" : part.substring(0, start));
            if (name.find() && part.endsWith("\r\n")) {
                form.put(name.group(1), part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }
}
