// Stand-in for the app's backend (test-side): the /mitu/storyApp/ API and its files, from catalogue.json.
package com.evrenor.kidsmedia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend, which can't be had here: the /mitu/storyApp/ API (content, favourites, baby profile,
 * version check, Xiaomi login) and the host of the files its answers point to. Answers are computed from each request
 * and stubs/server/catalogue.json. Pictures are solid-colour PNGs; songs and videos are placeholder bytes of the
 * catalogue's size, packages the files in stubs/server/files/apk (Range "bytes=N-" resumes). babyAge (months) keeps the
 * items a baby that old is ready for (lower bound of their age range, in years); negative or absent keeps all.
 * Test-side only.
 */
public class BackendServer {

    private static final String BASE = System.getProperty("kidsmedia.server", "http://localhost:18080");
    private static boolean started;

    /** One video, album or song; albums hold their songs. */
    private static class Item {
        final int type;
        final JSONObject json = new JSONObject(true);
        final Cat cat;
        final int minAge;
        final List<Item> songs = new ArrayList<>();

        Item(int type, int id, String title, Cat cat, int minAge) {
            this.type = type;
            this.cat = cat;
            this.minAge = minAge;
            json.put("id", id);
            json.put("title", title);
        }

        int id() {
            return json.getIntValue("id");
        }
    }

    private static class Cat {
        int id, isPage;
        String name;
        final List<Item> items = new ArrayList<>();
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final JSONObject catalogue;
    private final Map<Integer, Map<Integer, Cat>> cats = new HashMap<>();
    private final Map<Integer, Map<Integer, Item>> items = new HashMap<>();
    private final Map<String, Long> files = new HashMap<>();
    private final Map<String, List<Item>> favors = new HashMap<>();
    private final Map<String, JSONObject> babies = new HashMap<>();

    public static synchronized void start() {
        if (started) return;
        started = true;
        try {
            URI uri = URI.create(BASE);
            HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
            BackendServer backend = new BackendServer(JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/catalogue.json").toPath()), UTF_8)));
            server.createContext("/", backend::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (BindException e) {
            // started already in this JVM from another class loader: that one serves
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String baseUrl() {
        return BASE;
    }

    private BackendServer(JSONObject catalogue) {
        this.catalogue = catalogue;
        for (int type = 1; type <= 3; type++) {
            cats.put(type, new LinkedHashMap<>());
            items.put(type, new LinkedHashMap<>());
        }
        for (int type = 1; type <= 2; type++) {
            for (Object o : catalogue.getJSONArray(type == 1 ? "videoTypes" : "albumTypes")) {
                JSONObject t = (JSONObject) o;
                Cat cat = new Cat();
                cat.id = t.getIntValue("id");
                cat.isPage = t.getIntValue("isPage");
                cat.name = t.getString("name");
                cats.get(type).put(cat.id, cat);
                List<String> titles = t.getJSONArray("titles").toJavaList(String.class), ages = t.getJSONArray("ages").toJavaList(String.class);
                int count = t.containsKey("count") ? t.getIntValue("count") : titles.size();
                for (int i = 0; i < count; i++) {
                    int id = (type == 1 ? 0 : 1000) + cat.id * 100 + i + 1, round = i / titles.size() + 1;
                    String title = titles.get(i % titles.size()) + (round > 1 ? " " + round : ""), age = ages.get(i % ages.size());
                    Item item = add(new Item(type, id, title, cat, Integer.parseInt(age.split("-")[0]) * 12), "适合" + age + "岁宝宝的" + cat.name + "。");
                    cat.items.add(item);
                    if (type == 1) {
                        media(item, "/files/video/" + id + ".mp4", 1000000 + id % 9 * 123457, 120 + id % 7 * 30);
                        continue;
                    }
                    item.json.put("age", age);
                    int n = 2 + id % 5;
                    item.json.put("resourceCount", n);
                    for (int k = 1; k <= n; k++) {
                        Item song = add(new Item(3, id * 10 + k, title + " 第" + k + "集", cat, item.minAge), null);
                        song.json.put("picUrl", item.json.get("picUrl"));
                        song.json.put("albumId", id);
                        song.json.put("albumTitle", title);
                        media(song, "/files/audio/" + song.id() + ".mp3", 200000 + song.id() % 7 * 30011, 60 + song.id() % 11 * 17);
                        item.songs.add(song);
                    }
                }
            }
        }
        JSONObject version = catalogue.getJSONObject("version");
        files.put(version.getJSONObject("full").getString("packUrl"), version.getJSONObject("full").getLongValue("packSize"));
        files.put(version.getJSONObject("patch").getString("packUrl"), version.getJSONObject("patch").getLongValue("packSize"));
    }

    private Item add(Item item, String description) {
        item.json.put("description", description);
        item.json.put("picUrl", BASE + "/files/pic/" + item.id() + ".png");
        item.json.put("playCount", item.id() * 7919 % 50000 + 100);
        item.json.put("favorCount", item.id() * 7919 % 50000 / 37);
        items.get(item.type).put(item.id(), item);
        return item;
    }

    private void media(Item item, String path, long size, int duration) {
        item.json.put("resourceUrl", BASE + path);
        item.json.put("size", size);
        item.json.put("duration", duration);
        files.put(path, size);
    }

    // ---- API ----

    private synchronized String answer(String method, String api, Map<String, String> p) {
        JSONObject out = new JSONObject(true);
        try {
            str(p, "requestId");
            str(p, "sign");
            Object data = dispatch(method + " " + api, p);
            out.put("code", 0);
            out.put("msg", "成功");
            out.put("data", data);
        } catch (Fail e) {
            out.put("code", e.code);
            out.put("msg", e.getMessage());
        } catch (NumberFormatException e) {
            out.put("code", 1);
            out.put("msg", "参数错误");
        }
        return out.toJSONString();
    }

    private Object dispatch(String call, Map<String, String> p) {
        switch (call) {
            case "GET resource/videoHome":
                return home(1, "videoTypeId", "videoType", "videoList");
            case "GET resource/albumHome":
                return home(2, "albumTypeId", "albumType", "albumList");
            case "GET resource/videoBanner":
                return banners("videoBanners", 1);
            case "GET resource/albumBanner":
                return banners("albumBanners", 2);
            case "GET resource/videoPage":
                return categoryPage(1, p, "videoTypeId", "videos");
            case "GET resource/albumPage":
                return categoryPage(2, p, "albumTypeId", "albums");
            case "GET resource/albumResourceList":
                return page(find(2, num(p, "albumId")).songs, p, "items");
            case "GET resource/albumSameRecommend": {
                Item album = find(2, num(p, "albumId"));
                return album.cat.items.stream().filter(i -> i != album).limit(6).map(i -> i.json).collect(Collectors.toList());
            }
            case "GET resource/resourceDetail": {
                Item item = find(num(p, "resourceType"), num(p, "resourceId"));
                JSONObject json = (JSONObject) item.json.clone();
                if (item.type == 2) {
                    JSONObject category = new JSONObject(true);
                    category.put("id", item.cat.id);
                    category.put("name", item.cat.name);
                    json.put("resource_type", category);
                }
                return json;
            }
            case "GET search/text": {
                String key = str(p, "keyWord").toLowerCase();
                return page(kind(num(p, "resourceType")).values().stream().filter(i -> i.json.getString("title").toLowerCase().contains(key)).collect(Collectors.toList()), p, "items");
            }
            case "GET user/favor":
                return favors.getOrDefault(str(p, "tokenId"), new ArrayList<>()).stream().map(i -> {
                    JSONObject json = new JSONObject(true);
                    json.put("id", i.id());
                    json.put("resourceType", i.type);
                    json.put("title", i.json.get("title"));
                    json.put("picUrl", i.json.get("picUrl"));
                    return json;
                }).collect(Collectors.toList());
            case "POST user/favor":
            case "DELETE user/favor": {
                List<Item> list = favors.computeIfAbsent(str(p, "tokenId"), k -> new ArrayList<>());
                Item item = find(num(p, "resourceType"), num(p, "resourceId"));
                list.remove(item);
                if (call.startsWith("POST")) list.add(0, item);
                return null;
            }
            case "POST user/babyInfo": {
                String token = str(p, "tokenId");
                JSONObject baby = new JSONObject(true);
                baby.put("babyId", babies.containsKey(token) ? babies.get(token).getIntValue("babyId") : babies.size() + 1);
                baby.put("sex", num(p, "sex"));
                baby.put("nickName", p.get("nickName"));
                baby.put("headImg", p.get("headImg"));
                baby.put("birthday", Long.parseLong(str(p, "birthday")));
                babies.put(token, baby);
                return baby;
            }
            case "GET app/appInfo":
                return appInfo(num(p, "versionCode"));
            case "POST xiaomi/login": {
                if (!str(p, "code").startsWith("mi-code-")) throw new Fail(3, "登录失败：授权码无效");
                JSONObject token = new JSONObject(true);
                token.put("token", UUID.randomUUID().toString().replace("-", ""));
                token.put("macKey", UUID.randomUUID().toString().replace("-", ""));
                token.put("macAlgorithm", "HmacSHA1");
                token.put("expiresIn", 7776000L);
                return token;
            }
            default:
                throw new Fail(404, "接口不存在：" + call);
        }
    }

    private List<JSONObject> home(int type, String idKey, String nameKey, String listKey) {
        return cats.get(type).values().stream().map(c -> {
            JSONObject json = new JSONObject(true);
            json.put(idKey, c.id);
            json.put(nameKey, c.name);
            json.put("isPage", c.isPage);
            json.put(listKey, c.items.stream().limit(6).map(i -> i.json).collect(Collectors.toList()));
            return json;
        }).collect(Collectors.toList());
    }

    private List<JSONObject> banners(String key, int bannerType) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : catalogue.getJSONArray(key)) {
            JSONObject banner = (JSONObject) ((JSONObject) o).clone(), action = (JSONObject) banner.getJSONObject("action").clone();
            int n = list.size() + 1;
            if ("web".equals(action.getString("type"))) action.put("content", BASE + action.getString("content"));
            banner.put("action", action);
            banner.put("id", n);
            banner.put("position", n);
            banner.put("picUrl", BASE + "/files/pic/banner" + bannerType + n + ".png");
            list.add(banner);
        }
        return list;
    }

    private JSONObject categoryPage(int type, Map<String, String> p, String idKey, String listKey) {
        Cat cat = cats.get(type).get(num(p, idKey));
        if (cat == null) throw new Fail(2, "分类不存在");
        int sort = num(p, "sortType"), age = p.containsKey("babyAge") ? num(p, "babyAge") : -1;
        if (sort != 1 && sort != 2) throw new Fail(1, "参数错误：sortType");
        Comparator<Item> order = Comparator.comparingInt(i -> -i.json.getIntValue(sort == 1 ? "playCount" : "id"));
        return page(cat.items.stream().filter(i -> age < 0 || i.minAge <= age).sorted(order).collect(Collectors.toList()), p, listKey);
    }

    private JSONObject page(List<Item> list, Map<String, String> p, String listKey) {
        int now = Math.max(1, num(p, "pageNow")), size = num(p, "pageSize");
        if (size <= 0) throw new Fail(1, "参数错误：pageSize");
        JSONObject data = new JSONObject(true);
        data.put("total", list.size());
        data.put(listKey, list.stream().skip((long) (now - 1) * size).limit(size).map(i -> i.json).collect(Collectors.toList()));
        return data;
    }

    private JSONObject appInfo(int versionCode) {
        JSONObject v = catalogue.getJSONObject("version"), patch = v.getJSONObject("patch"), full = v.getJSONObject("full");
        JSONObject data = new JSONObject(true);
        data.put("versionCode", v.getIntValue("versionCode"));
        data.put("appVersion", v.getString("appVersion"));
        data.put("description", v.getString("description"));
        if (versionCode < v.getIntValue("versionCode")) {
            JSONObject pack = versionCode == patch.getIntValue("fromVersionCode") ? patch : full;
            data.put("type", pack == patch ? 2 : 1);
            data.put("isForce", versionCode < v.getIntValue("minVersionCode") ? 1 : 0);
            data.put("packUrl", BASE + pack.getString("packUrl"));
            data.put("packSize", pack.getLongValue("packSize"));
            data.put("packHash", md5(pack.getString("packUrl")));
            data.put("appHash", md5(full.getString("packUrl")));
        }
        return data;
    }

    private Map<Integer, Item> kind(int type) {
        Map<Integer, Item> map = items.get(type);
        if (map == null) throw new Fail(1, "参数错误：resourceType");
        return map;
    }

    private Item find(int type, int id) {
        Item item = kind(type).get(id);
        if (item == null) throw new Fail(2, "资源不存在");
        return item;
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new Fail(1, "缺少参数：" + key);
        return value;
    }

    private static int num(Map<String, String> p, String key) {
        return Integer.parseInt(str(p, key));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                file(ex, path);
                return;
            }
            Map<String, String> p = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
            if (body.startsWith("{")) JSON.parseObject(body).forEach((k, v) -> p.put(k, v == null ? null : String.valueOf(v)));
            String api = path.startsWith("/mitu/storyApp/") ? path.substring(15) : path;
            send(ex, 200, "application/json; charset=utf-8", answer(ex.getRequestMethod(), api, p).getBytes(UTF_8));
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex, String path) throws IOException, InterruptedException {
        if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) image.setRGB(x, y, 0x404040 | path.hashCode() & 0xbfbfbf);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        if (path.endsWith(".html")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>活动</title></head><body><h1>敬请期待</h1></body></html>".getBytes(UTF_8));
            return;
        }
        // A test holds media back (system property kidsmedia.hold) to act on a download still running.
        while (Boolean.getBoolean("kidsmedia.hold")) Thread.sleep(10);
        Long size = files.get(path);
        if (size == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range == null ? "" : range);
        long from = m.find() ? Long.parseLong(m.group(1)) : 0;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from >= size) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        if (range != null) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(range != null ? 206 : 200, size - from);
        write(ex.getResponseBody(), path, from, size);
    }

    /** Writes a file's bytes from an offset: placeholder bytes are the same for the same path, so its MD5 is stable. */
    private static void write(OutputStream out, String path, long from, long size) throws IOException {
        File real = new File("stubs/server" + path);
        if (real.isFile()) {
            out.write(Files.readAllBytes(real.toPath()), (int) from, (int) (size - from));
            return;
        }
        byte[] buf = new byte[8192];
        for (long at = from; at < size; at += buf.length) {
            int n = (int) Math.min(buf.length, size - at);
            for (int i = 0; i < n; i++) buf[i] = (byte) ((at + i) * 31 + path.hashCode());
            out.write(buf, 0, n);
        }
    }

    private String md5(String path) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            write(new DigestOutputStream(OutputStream.nullOutputStream(), md), path, 0, files.get(path));
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
