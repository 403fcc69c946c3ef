/*
 * Stands in for the wallpaper backend at http://api.example/ (ApiService): categories, wallpapers
 * and report types from stubs/server/data.json, saveReport kept in memory, the Qiniu upload token,
 * and the files under stubs/server/images and stubs/server/h5. Every signed call is checked with
 * the app's own NetUtil.getRequestSign.
 */
package com.galsavan.phonewallpaper.standin;

import com.galsavan.phonewallpaper.utils.NetUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Backend {
    static final String ACCESS_KEY = "standin-access-key";
    static final String SECRET_KEY = "standin-secret-key";
    static final String BUCKET = "wallpaper-report";
    static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static final int PAGE_SIZE = 20;
    private static final String IMAGE_URL = "http://api.example/images/";
    /** The parameters each call signs, as the view models sign them. */
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        SIGNED.put("/v1/getRecommended", new String[]{"requestTime", "page"});
        SIGNED.put("/v1/getCate", new String[]{"requestTime"});
        SIGNED.put("/v1/getWallPaper", new String[]{"requestTime", "tagid", "page"});
        SIGNED.put("/v1/saveReport", new String[]{"requestTime", "wallpaper_id", "type", "imgs", "desc", "url", "contact"});
        SIGNED.put("/v1/storageToken", new String[]{"requestTime"});
    }

    private final JsonObject data;

    Backend() throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(StandIns.ROOT, "data.json").toPath()), StandardCharsets.UTF_8)) {
            data = StandIns.GSON.fromJson(reader, JsonObject.class);
        }
    }

    void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.matches("/(images|h5)/[\\w.-]+")) {
            File file = new File(StandIns.ROOT, path);
            if (!file.isFile()) {
                StandIns.send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                StandIns.send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg",
                        Files.readAllBytes(file.toPath()));
            }
            return;
        }
        Map<String, String> params = StandIns.params(exchange);
        if (SIGNED.containsKey(path) && !signed(params, SIGNED.get(path))) {
            StandIns.json(exchange, 200, result(401, "签名错误", null));
            return;
        }
        switch (path) {
            case "/v1/getRecommended":
                StandIns.json(exchange, 200, result(200, "success", page(data.getAsJsonObject("recommended"),
                        data.getAsJsonArray("images"), 0, Integer.parseInt(params.get("page")))));
                return;
            case "/v1/getCate":
                StandIns.json(exchange, 200, result(200, "success", categories()));
                return;
            case "/v1/getWallPaper":
                wallPaper(exchange, Integer.parseInt(params.get("tagid")), Integer.parseInt(params.get("page")));
                return;
            case "/v1/getReportType":
                StandIns.json(exchange, 200, result(200, "success", data.get("reportTypes")));
                return;
            case "/v1/saveReport":
                if (!wallpaperExists(Integer.parseInt(params.get("wallpaper_id")))) {
                    StandIns.json(exchange, 200, result(404, "壁纸不存在", null));
                    return;
                }
                Map<String, String> report = new LinkedHashMap<>();
                for (String key : SIGNED.get(path)) {
                    report.put(key, params.get(key));
                }
                REPORTS.add(report);
                System.out.println("stand-in backend: saveReport " + report);
                StandIns.json(exchange, 200, result(200, "success", null));
                return;
            case "/v1/storageToken":
                Map<String, String> token = new HashMap<>();
                token.put("token", uploadToken());
                StandIns.json(exchange, 200, result(200, "success", token));
                return;
            default:
                StandIns.json(exchange, 404, result(404, "Not Found", null));
        }
    }

    /** A missing sign, or a missing signed parameter, fails as a wrong sign does. */
    private static boolean signed(Map<String, String> params, String[] keys) {
        Map<String, String> signed = new HashMap<>();
        for (String key : keys) {
            if (params.get(key) == null) {
                return false;
            }
            signed.put(key, params.get(key));
        }
        return NetUtil.getRequestSign(signed).equals(params.get("sign"));
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    /** Categories with their tags' id and name only. */
    private List<Map<String, Object>> categories() {
        List<Map<String, Object>> categories = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            List<Map<String, Object>> tags = new ArrayList<>();
            for (JsonElement tag : category.getAsJsonArray("tag")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", tag.getAsJsonObject().get("id").getAsInt());
                item.put("name", tag.getAsJsonObject().get("name").getAsString());
                tags.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", category.get("id").getAsInt());
            item.put("name", category.get("name").getAsString());
            item.put("tag", tags);
            categories.add(item);
        }
        return categories;
    }

    private void wallPaper(HttpExchange exchange, int tagId, int page) throws IOException {
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonArray images = category.has("images") ? category.getAsJsonArray("images") : data.getAsJsonArray("images");
            for (JsonElement tag : category.getAsJsonArray("tag")) {
                if (tag.getAsJsonObject().get("id").getAsInt() == tagId) {
                    Map<String, Object> sortCate = new HashMap<>();
                    sortCate.put("data", page(tag.getAsJsonObject(), images, tagId * 1000, page));
                    StandIns.json(exchange, 200, result(200, "success", sortCate));
                    return;
                }
            }
        }
        StandIns.json(exchange, 200, result(404, "标签不存在", null));
    }

    /** Recommended wallpapers are 1 to count, those of a tag tagid * 1000 + 1 to tagid * 1000 + count. */
    private boolean wallpaperExists(int id) {
        if (id >= 1 && id <= data.getAsJsonObject("recommended").get("count").getAsInt()) {
            return true;
        }
        for (JsonElement category : data.getAsJsonArray("categories")) {
            for (JsonElement tag : category.getAsJsonObject().getAsJsonArray("tag")) {
                int number = id - tag.getAsJsonObject().get("id").getAsInt() * 1000;
                if (number >= 1 && number <= tag.getAsJsonObject().get("count").getAsInt()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Wallpapers (page - 1) * 20 + 1 to page * 20 of the count the description gives. */
    private static List<Map<String, Object>> page(JsonObject description, JsonArray images, int firstId, int page) {
        List<Map<String, Object>> wallpapers = new ArrayList<>();
        int count = description.get("count").getAsInt();
        for (int i = Math.max(page - 1, 0) * PAGE_SIZE + 1; i <= Math.min(count, page * PAGE_SIZE); i++) {
            String url = IMAGE_URL + images.get((i - 1) % images.size()).getAsString();
            Map<String, Object> wallpaper = new LinkedHashMap<>();
            wallpaper.put("id", firstId + i);
            wallpaper.put("cover", url);
            wallpaper.put("url", url);
            wallpapers.add(wallpaper);
        }
        return wallpapers;
    }

    /** AK:sign:policy, the policy allowing uploads to the bucket for an hour. */
    private static String uploadToken() throws Exception {
        String policy = "{\"scope\":\"" + BUCKET + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    static String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }
}
