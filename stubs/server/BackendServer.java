package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend (ApiUrls: HOST + "api/..." endpoints and "web/..." pages), which
 * cannot be had. It speaks the app's protocol: checks the "skin" signature, decodes the values that
 * SignEncoder encoded, and answers {"errorCode","errorMsg","data"} from the state Store keeps, seeded
 * from seed.json on every start. It also serves its placeholder files under /files/.
 * Run: java server.BackendServer PORT (binds 127.0.0.1); in a test: start(0), url(), stop().
 */
public class BackendServer {

    /** RequestSigner.SIGN_KEY: every value is encoded with it and skin is signed with it. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String ENCODE_KEY = md5(SIGN_KEY);
    /** Pages the app opens as a plain link, without signed params. */
    private static final Set<String> UNSIGNED = Set.of("web/illustrate/infodata");

    private final Sms sms = new Sms();
    private final Store store;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    /** Each request it took: its path and its decoded params, in order. */
    private final List<Map.Entry<String, Map<String, String>>> requests = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    private BackendServer(int port) throws IOException {
        store = new Store(readSeed(), sms);
        routes.put("api/system/initialize", store::initialize);
        routes.put("api/version/latestinfo", store::latestInfo);
        routes.put("api/home/citydata", store::cityData);
        routes.put("api/home/listdata", store::homeList);
        routes.put("api/project/infodata", store::projectInfo);
        routes.put("api/project/picturelist", store::pictureList);
        routes.put("api/project/houselist", store::houseList);
        routes.put("api/project/houseinfo", store::houseInfo);
        routes.put("api/collect/listdata", store::collectList);
        routes.put("api/collect/operate", store::collectOperate);
        routes.put("api/article/listdata", store::articleList);
        routes.put("api/user/checkmobile", store::checkMobile);
        routes.put("api/user/verificationcode", store::verificationCode);
        routes.put("api/user/register", store::register);
        routes.put("api/user/pwdlogin", store::pwdLogin);
        routes.put("api/user/verificationcodelogin", store::codeLogin);
        routes.put("api/user/uppwd", store::upPwd);
        routes.put("api/user/myinfo", store::myInfo);
        routes.put("api/user/userinfo", store::userInfo);
        routes.put("api/user/upuserinfo", store::upUserInfo);
        routes.put("api/user/switchtel", store::switchTel);
        routes.put("api/user/tobeinvited", store::toBeInvited);
        routes.put("api/user/tobeinvitedinfo", store::toBeInvitedInfo);
        routes.put("api/user/invitelist", store::inviteList);
        routes.put("api/user/professionlist", store::professionList);
        routes.put("api/commision/commisionlist", store::commissionList);
        routes.put("api/recommend/projectList", store::recommendProjects);
        routes.put("api/recommend/recommended", store::recommended);
        routes.put("api/recommend/recommendedList", store::recommendedList);
        routes.put("api/recommend/recommendedinfo", store::recommendedInfo);
        routes.put("api/recommend/upnote", store::upNote);
        routes.put("web/article/infodata", store::articlePage);
        routes.put("web/illustrate/infodata", store::illustratePage);
        routes.put("web/user/checkcard", store::checkCardPage);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts a server on 127.0.0.1 (port 0: a free one) with the state fresh from seed.json.
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's HOST for this server (system property api.host). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The SMS gateway's outbox. */
    public Sms sms() {
        return sms;
    }

    /** The seed data this server's state was made from: a test changes what later requests read from it (e.g. "version"). */
    public JsonObject seed() {
        return store.seed;
    }

    /** The decoded params of each request to this path (as "api/home/listdata") so far, in order. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : requests) {
            if (request.getKey().equals(path)) {
                list.add(request.getValue());
            }
        }
        return list;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("BackendServer listening on " + start(Integer.parseInt(args[0])).url());
    }

    /** A request: its decoded params and, for a page's own form, the form's fields. */
    static class Req {
        final Map<String, String> params;
        final Map<String, String> form;
        final Map<String, byte[]> files;
        final String base;
        final String rawQuery;

        Req(Map<String, String> params, Map<String, String> form, Map<String, byte[]> files, String base, String rawQuery) {
            this.params = params;
            this.form = form;
            this.files = files;
            this.base = base;
            this.rawQuery = rawQuery;
        }

        String p(String name) {
            return params.getOrDefault(name, "");
        }

        /** A seed path such as "/files/p1.png" as an absolute URL on the host the app called. */
        String url(String path) {
            return path.startsWith("/") ? base + path.substring(1) : path;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                serveFile(ex, path);
                return;
            }
            Function<Req, Object> route = routes.get(path);
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8", reply("404", "接口不存在", null));
                return;
            }
            Object result;
            try {
                Req req = parse(ex, !UNSIGNED.contains(path));
                requests.add(Map.entry(path, req.params));
                result = route.apply(req);
            } catch (Store.Refused e) {
                result = path.startsWith("web/") ? Store.html("提示", "<p>" + e.getMessage() + "</p>")
                        : reply(e.code, e.getMessage(), null);
            }
            if (result instanceof JsonElement) {
                result = reply("0", "", (JsonElement) result);
            }
            send(ex, 200, (path.startsWith("web/") ? "text/html" : "application/json") + "; charset=utf-8", (String) result);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", reply("500", "服务器异常", null));
        }
    }

    private static String reply(String code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code);
        reply.addProperty("errorMsg", message);
        reply.add("data", data == null ? JsonNull.INSTANCE : data);
        return reply.toString();
    }

    /**
     * Params come in the query (GET, or a page's form posting back to its signed URL) or in the body
     * (a form or multipart POST). Signed params must carry a matching skin; their values are decoded.
     */
    private Req parse(HttpExchange ex, boolean signed) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        Map<String, String> query = urlDecoded(rawQuery);
        Map<String, String> body = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(bytes, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), body, files);
        } else {
            body = urlDecoded(new String(bytes, UTF_8));
        }
        Map<String, String> raw = query.containsKey("skin") || body.isEmpty() ? query : body;
        Map<String, String> params = new HashMap<>(raw);
        if (signed) {
            String skin = params.remove("skin");
            if (skin == null || !skin.equals(sign(params))) {
                throw new Store.Refused("1001", "签名校验失败");
            }
            params.replaceAll((name, value) -> decode(value));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        return new Req(params, raw == query ? body : new HashMap<>(), files,
                "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/", rawQuery == null ? "" : rawQuery);
    }

    private static Map<String, String> urlDecoded(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return map;
    }

    /** Text parts into fields, file parts (those with a filename) into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(UTF_8);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Pattern namePattern = Pattern.compile("\\bname=\"([^\"]*)\"");
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 1 < data.length && data[pos + delimiter.length] != '-') {
            int start = pos + delimiter.length + 2;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(UTF_8), start);
            int next = indexOf(data, delimiter, headerEnd + 4);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, start, headerEnd - start, UTF_8);
            byte[] content = Arrays.copyOfRange(data, headerEnd + 4, next);
            Matcher name = namePattern.matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    fields.put(name.group(1), new String(content, UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    /** SignUtil.sign: MD5 of the name=value pairs sorted by name, joined with "&", then the key. */
    static String sign(Map<String, String> params) {
        StringJoiner pairs = new StringJoiner("&");
        new TreeMap<>(params).forEach((name, value) -> pairs.add(name + "=" + value));
        return md5(pairs + SIGN_KEY);
    }

    /**
     * The inverse of SignEncoder.encode(value, SIGN_KEY): URL-safe Base64 of the UTF-8 chars that are
     * the chars of a Base64 text each raised by a char of md5(key); that text holds a 10-char
     * timestamp and the value.
     */
    static String decode(String value) {
        String outer = value.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        String shifted = new String(Base64.getDecoder().decode(outer), UTF_8);
        StringBuilder inner = new StringBuilder();
        for (int i = 0; i < shifted.length(); i++) {
            inner.append((char) (shifted.charAt(i) - ENCODE_KEY.charAt(i % ENCODE_KEY.length())));
        }
        return new String(Base64.getMimeDecoder().decode(inner.toString()), UTF_8).substring(10);
    }

    /** HashUtils.hash: lowercase hex MD5 of the UTF-8 bytes. */
    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = store.uploads.get(path);
        if (bytes == null) {
            try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject readSeed() throws IOException {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
