/*
 * Stand-in for the aggregation server, which is not part of this project: login auth, orders,
 * anti-addiction info and reminder page, update check and APK download, and a Date header on
 * every answer (the SDK's date lookup). It listens on 127.0.0.1 only. Run it with
 *   java stubs/server/aggserver/AggServer.java [port] [key=value ...]
 * Settings: sign_key, switch (1/0), time1 and time2 (seconds), forceAuth (1/0), createTime (1/0),
 * date (yyyy-MM-dd, default today), adult.GAME_UID and auth.GAME_UID (1/0), version (the newest
 * packet version), forceStatus (1/0), apk (path of the file served as the new APK).
 */
package aggserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AggServer {
    public final Properties settings = new Properties();
    private final HttpServer server;
    private final int port;
    // game_uid of every user that has logged in; the first login registers the user
    public final Set<String> users = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orderSeq = new AtomicInteger();

    public AggServer(int port) throws IOException {
        this.port = port;
        settings.setProperty("sign_key", "caldario-sign-key");
        settings.setProperty("switch", "1");
        settings.setProperty("time1", "3600");
        settings.setProperty("time2", "7200");
        settings.setProperty("forceAuth", "0");
        settings.setProperty("createTime", "1");
        settings.setProperty("version", "1");
        settings.setProperty("forceStatus", "0");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 && !args[0].contains("=") ? Integer.parseInt(args[0]) : 18089;
        AggServer aggServer = new AggServer(port);
        for (String arg : args) {
            if (arg.contains("=")) {
                aggServer.settings.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        System.out.println("AggServer on 127.0.0.1:" + port + " " + aggServer.settings);
    }

    private boolean on(String key) {
        return "1".equals(settings.getProperty(key));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new TreeMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        System.out.println("AggServer " + path + " " + params);
        if (path.startsWith("/apk/")) {
            String apk = settings.getProperty("apk");
            if (apk == null || !new File(apk).isFile()) {
                send(exchange, 404, "text/plain", "no apk");
            } else {
                send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(new File(apk).toPath()));
            }
            return;
        }
        if (path.equals("/antiaddiction")) {
            String json = params.getOrDefault("json", "").replace("&", "&amp;").replace("<", "&lt;");
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><h3>防沉迷提醒</h3><p>您今日的游戏时间已达到限制。</p><pre>"
                    + json + "</pre></body></html>");
            return;
        }
        if (path.equals("/date")) {
            send(exchange, 200, "text/plain", "");
            return;
        }
        if (!Set.of("/auth", "/order", "/identify", "/update").contains(path)) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        if (!sign(params).equals(params.get("sign"))) {
            send(exchange, 200, "application/json", "{\"code\":0,\"msg\":\"sign error\"}");
            return;
        }
        String data;
        if (path.equals("/auth")) {
            String gameUid = "g" + params.get("channel_uid");
            boolean register = users.add(gameUid);
            data = "{\"id\":" + q(gameUid) + ",\"game_uid\":" + q(gameUid) + ",\"channel_uid\":" + q(params.get("channel_uid"))
                    + ",\"token\":" + q(UUID.randomUUID().toString()) + ",\"extension\":" + q(params.get("extension"))
                    + ",\"isRegister\":\"" + (register ? 1 : 0) + "\"}";
        } else if (path.equals("/order")) {
            data = "{\"order_id\":\"" + params.get("game_id") + "-" + System.currentTimeMillis() + "-"
                    + orderSeq.incrementAndGet() + "\"}";
        } else if (path.equals("/identify")) {
            String uid = params.get("game_uid");
            data = "{\"date\":" + q(settings.getProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())))
                    + ",\"time\":[" + settings.getProperty("time1") + "," + settings.getProperty("time2") + "]"
                    + ",\"isSwitch\":" + on("switch") + ",\"isAdult\":" + on("adult." + uid) + ",\"isAuth\":" + on("auth." + uid)
                    + ",\"forceAuth\":" + on("forceAuth") + ",\"createTime\":" + on("createTime") + "}";
        } else {
            String apk = settings.getProperty("apk", "game.apk");
            data = "{\"packetVersion\":" + settings.getProperty("version") + ",\"downloadUrl\":"
                    + q("http://127.0.0.1:" + port + "/apk/" + new File(apk).getName())
                    + ",\"forceStatus\":" + settings.getProperty("forceStatus") + "}";
        }
        send(exchange, 200, "application/json", "{\"code\":1,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    // 与 SDK 相同的签名：按 key 排序的 k=v 以 & 连接，接上密钥，取 MD5
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        sb.append(settings.getProperty("sign_key"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String q(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
