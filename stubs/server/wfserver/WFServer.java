// A stand-in replacement for the WF server, for local runs and tests: answers the SDK's calls
// from the request, its own in-memory state and its settings.
// JDK only; run with: java stubs/server/wfserver/WFServer.java stubs/server/server.properties
package wfserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WFServer {
    private static final String CK_TOKEN = "c" + "kToken";
    private static final Pattern LOGIN = Pattern.compile("^/z/1/([^/]+)/?$");
    private static final Pattern ORDER = Pattern.compile("^/z/2/[^/]+/?$");

    private final Properties settings;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    // State, guarded by "this".
    private final Map<String, List<String>> bodies = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();          // channel|userId -> uid
    private final Map<String, String> accounts = new HashMap<>();      // name -> md5 of password
    private final Map<String, Long> playMillis = new HashMap<>();      // account -> play time
    private final Map<String, Long> lastReport = new HashMap<>();      // account|session -> last a11
    private int uidSeq, orderSeq, quickSeq;

    private WFServer(Properties settings) throws IOException {
        this.settings = settings;
        String host = settings.getProperty("host", "localhost").trim();
        http = HttpServer.create(new InetSocketAddress(host, intSetting("port", 0)), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
    }

    public static WFServer start(Properties settings) {
        try {
            WFServer s = new WFServer(settings);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("cannot start WF server: " + e, e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }
    public Properties settings() { return settings; }
    public synchronized List<String> bodies(String path) {
        return new ArrayList<>(bodies.getOrDefault(path, Collections.emptyList()));
    }

    public static Properties load(String file) {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new RuntimeException("cannot read settings " + file + ": " + e, e);
        }
        return p;
    }

    public static void main(String[] args) {
        WFServer s = start(load(args.length > 0 ? args[0] : "stubs/server/server.properties"));
        System.out.println("[server] WF server on http://localhost:" + s.getPort() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("[server] " + ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + " " + body.replaceAll("[\r\n]+", " "));
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/activity/")) {
                activityPage(ex, path.substring("/activity/".length()));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "{\"error\":\"POST only\"}"); return; }
            Object in;
            try { in = body.isBlank() ? null : Json.parse(body); } catch (RuntimeException e) { in = null; }
            Map<String, Object> req = in instanceof Map ? asMap(in) : new LinkedHashMap<>();
            Object reply = route(path, in, req);
            synchronized (this) { bodies.computeIfAbsent(path, k -> new ArrayList<>()).add(body); }
            if (reply == null) send(ex, 404, "{\"error\":\"no such path: " + Json.esc(path) + "\"}");
            else send(ex, 200, Json.write(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"error\":\"" + Json.esc(String.valueOf(e)) + "\"}");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("<") ? "text/html;charset=UTF-8"
                : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object route(String path, Object in, Map<String, Object> req) {
        Matcher m;
        switch (path) {
            case "/z/s/2": return terms();
            case "/login/init/updateMsg": return updateMsg(req);
            case "/z/c/16": return quickRegister();
            case "/z/c/17": return register(req);
            case "/z/c/1": return accountLogin(req);
            case "/z/0": return role(req, in);
            case "/api/z/a": return eventBatch(in);
            case "/api/z/e": return crash(in);
            case "/event/report/user-platform-event": return userEvent(in);
            case "/z/11a": return antiAddiction(req);
            case "/z/13": return activities();
            case "/z/16": return adPlaces();
            default:
                if ((m = LOGIN.matcher(path)).matches()) return channelLogin(m.group(1), req);
                if ((m = ORDER.matcher(path)).matches()) return order(req);
                return null;
        }
    }

    // ---- calls ----

    private Map<String, Object> terms() {
        int v = intSetting("termsVersion", 0);
        return map("a", v > 0 ? 1 : 0, "b", v);
    }

    private Map<String, Object> updateMsg(Map<String, Object> req) {
        double d = num(req.get("d"));
        if (Double.isNaN(d)) return map("code", 2, "msg", "缺少版本号(d)");
        int newest = intSetting("appVersionCode", 0);
        if (newest <= d) return map("code", 1, "msg", "当前已是最新版本");
        return map("code", 0, "msg", "发现新版本 " + newest, "data", map("uType", intSetting("appUType", 1),
                "url", settings.getProperty("appUrl", ""), "dType", intSetting("appDType", 0)));
    }

    private synchronized Map<String, Object> channelLogin(String channel, Map<String, Object> req) {
        Map<String, Object> e = obj(req.get("e"));
        String userId = str(e == null ? null : e.get("userId")), sessionId = str(e == null ? null : e.get("sessionId"));
        if (e == null) return map("resultCode", 1, "errMsg", "缺少登录验证信息(e)");
        if (userId.isEmpty() || sessionId.isEmpty()) return map("resultCode", 2, "errMsg", "登录验证失败: userId或sessionId为空");
        String uid = uids.computeIfAbsent(channel + "|" + userId, k -> String.valueOf(100000 + ++uidSeq));
        Map<String, Object> a = map("aa", uid, "ab", hex(16));
        a.put(CK_TOKEN, hex(16));
        return map("resultCode", 0, "errMsg", "", "a", a);
    }

    private synchronized Map<String, Object> order(Map<String, Object> req) {
        String product = str(req.get("f")), user = str(req.get("j"));
        double price = num(req.get("o"));
        if (product.isEmpty()) return map("resultCode", 1, "errMsg", "下单失败: 缺少商品ID(f)");
        if (Double.isNaN(price) || price <= 0) return map("resultCode", 2, "errMsg", "下单失败: 价格(o)无效");
        String[] p = settings.getProperty("payLimit." + user, "").split(",");
        int code = Double.isNaN(num(p[0])) ? 0 : (int) num(p[0]);   // unset or unreadable: no limit
        if (code > 0) {
            long remaining = p.length > 1 && !Double.isNaN(num(p[1])) ? (long) num(p[1]) : 0;
            String msg = code == 3031 ? "请先完成实名认证" : code == 3033 ? "该账号暂不能充值"
                    : "已超出充值限额, 剩余可充值" + remaining;
            return map("resultCode", code, "errMsg", msg, "payLimitCode", code, "m", remaining);
        }
        String id = "WF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%05d", ++orderSeq);
        String info = str(req.get("i"));
        return map("resultCode", 0, "errMsg", "", "a", map("ab", id, "cpUserInfo", info.isEmpty() ? user : info));
    }

    private synchronized Map<String, Object> quickRegister() {
        String name;
        do name = "wf" + (10000 + ++quickSeq); while (accounts.containsKey(name));
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append(chars.charAt(random.nextInt(chars.length())));
        return map("result", map("a", 2000, "b", ""), "user", map("a", name, "b", pw.toString()));
    }

    private synchronized Map<String, Object> register(Map<String, Object> req) {
        Map<String, Object> u = obj(req.get("user"));
        String name = str(u == null ? null : u.get("a")), md5 = str(u == null ? null : u.get("b")).toLowerCase();
        if (name.isEmpty() || md5.isEmpty()) return accountError(2001, "账号或密码不能为空");
        if (!md5.matches("[0-9a-f]{32}")) return accountError(2002, "密码格式错误");
        if (accounts.containsKey(name)) return accountError(2003, "该账号已被注册");
        accounts.put(name, md5);
        return session(name, "注册成功");
    }

    private synchronized Map<String, Object> accountLogin(Map<String, Object> req) {
        Map<String, Object> u = obj(req.get("user"));
        String name = str(u == null ? null : u.get("a")), md5 = str(u == null ? null : u.get("b")).toLowerCase();
        if (name.isEmpty() || !md5.equals(accounts.get(name))) return accountError(2004, "账号或密码错误");
        return session(name, "登录成功");
    }

    private Map<String, Object> session(String name, String msg) {
        return map("result", map("a", 2000, "b", msg), "user", map("a", name), "session", map("a", hex(16)));
    }

    private static Map<String, Object> accountError(int code, String msg) {
        return map("result", map("a", code, "b", msg));
    }

    private Map<String, Object> role(Map<String, Object> req, Object in) {
        if (!(in instanceof Map) || obj(req.get("role")) == null) return map("resultCode", 1, "errMsg", "缺少角色数据(role)");
        return map("resultCode", 0, "errMsg", "");
    }

    private Map<String, Object> eventBatch(Object in) {
        if (intSetting("acceptEvents", 1) == 0) return map("resultCode", 1, "errMsg", "暂不接收事件");
        if (!(in instanceof List)) return map("resultCode", 1, "errMsg", "事件须为JSON数组");
        return map("resultCode", 0, "errMsg", "");
    }

    private Map<String, Object> crash(Object in) {
        if (intSetting("acceptCrashes", 1) == 0) return map("code", "1", "msg", "暂不接收崩溃记录");
        if (!(in instanceof Map)) return map("code", "2", "msg", "崩溃记录须为JSON对象");
        return map("code", "0", "msg", "");
    }

    private Map<String, Object> userEvent(Object in) {
        if (in == null) return map("code", 1, "msg", "事件为空");
        return map("code", 0, "msg", "");
    }

    private synchronized Map<String, Object> antiAddiction(Map<String, Object> req) {
        String account = str(req.get("a7")), sess = str(req.get("a9"));
        double ts = num(req.get("a11"));
        long now = Double.isNaN(ts) ? System.currentTimeMillis() : (long) ts;
        Long prev = lastReport.put(account + "|" + sess, now);
        long played = playMillis.merge(account, prev == null ? 0 : Math.max(0, now - prev), Long::sum);
        long limit = intSetting("playLimitSeconds", 5400), remaining = Math.max(0, limit - played / 1000);
        int code;
        if (intSetting("realNameRequired", 0) == 1 && "0".equals(str(req.get("a10")))) code = 12;
        else if (played / 1000 >= limit) code = intSetting("overLimitCode", 22);
        else code = 1;
        String tips = remaining > intSetting("remainTipSeconds", 300) ? ""
                : remaining == 0 ? "您今日游戏时间已用完" : "您今日剩余游戏时间" + (remaining + 59) / 60 + "分钟";
        return map("resultCode", code, "data", map("seconds", Math.min(intSetting("reportSeconds", 300), remaining),
                "remainSeconds", remaining, "remainTips", tips));
    }

    private List<Object> activities() {
        List<Object> out = new ArrayList<>();
        for (String[] a : activityEntries())
            out.add(map("activityId", a[0], "activityName", a[1], "activityUrl", a[2], "styleId", numOrText(a[3])));
        return out;
    }

    private List<String[]> activityEntries() {
        List<String[]> out = new ArrayList<>();
        for (String entry : settings.getProperty("activities", "").split(";")) {
            if (entry.isBlank()) continue;
            String[] p = Arrays.copyOf(entry.trim().split("\\|", -1), 4);
            for (int i = 0; i < 4; i++) p[i] = p[i] == null ? "" : p[i].trim();
            out.add(p);
        }
        return out;
    }

    private void activityPage(HttpExchange ex, String id) throws IOException {
        for (String[] a : activityEntries())
            if (a[0].equals(id)) {
                send(ex, 200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(a[1])
                        + "</title></head><body><h1>" + html(a[1]) + "</h1><p>活动 " + html(a[0]) + "</p></body></html>");
                return;
            }
        send(ex, 404, "{\"error\":\"no such activity\"}");
    }

    private Map<String, Object> adPlaces() {
        String text = settings.getProperty("adPlaces", "").trim();
        if (text.isEmpty()) return map("resultCode", 1, "errMsg", "未配置广告位");
        Object places;
        try { places = Json.parse(text); } catch (RuntimeException e) { places = null; }
        if (!(places instanceof List)) return map("resultCode", 2, "errMsg", "广告位配置不是JSON数组");
        return map("resultCode", 0, "result", places);
    }

    // ---- helpers ----

    private int intSetting(String key, int def) {
        String v = settings.getProperty(key);
        try { return v == null || v.isBlank() ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) { return (Map<String, Object>) o; }

    /** A JSON object, or a string holding one (the SDK may send nested objects as text); else null. */
    static Map<String, Object> obj(Object o) {
        if (o instanceof Map) return asMap(o);
        if (o instanceof String && ((String) o).trim().startsWith("{")) {
            try { Object p = Json.parse((String) o); return p instanceof Map ? asMap(p) : null; } catch (RuntimeException e) { return null; }
        }
        return null;
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o).trim(); }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return Double.parseDouble(str(o)); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static Object numOrText(String s) {
        try { return Long.parseLong(s); } catch (NumberFormatException e) { return s; }
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A tiny JSON reader/writer: objects are LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;
        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != j.s.length()) throw j.err("trailing text");
            return v;
        }

        private RuntimeException err(String what) { return new IllegalArgumentException("JSON: " + what + " at " + i); }
        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        private char peek() { ws(); if (i >= s.length()) throw err("unexpected end"); return s.charAt(i); }
        private void expect(char c) { if (peek() != c) throw err("expected " + c); i++; }

        private Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (peek() == '}') { i++; return m; }
                do { String k = string(); expect(':'); m.put(k, value()); } while (more('}'));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (peek() == ']') { i++; return l; }
                do l.add(value()); while (more(']'));
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw err("unexpected '" + c + "'");
            try {
                return n.matches("-?\\d+") && n.length() < 19 ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
            } catch (NumberFormatException e) { throw err("bad number " + n); }
        }

        private boolean more(char close) {
            char c = peek();
            i++;
            if (c == ',') return true;
            if (c == close) return false;
            throw err("expected , or " + close);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw err("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                if (i >= s.length()) throw err("bad escape");
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw err("bad \\u escape");
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v == null) sb.append("null");
            else if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    sb.append('"').append(esc(String.valueOf(e.getKey()))).append("\":");
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof Collection) {
                sb.append('[');
                boolean first = true;
                for (Object o : (Collection<?>) v) { if (!first) sb.append(','); first = false; write(o, sb); }
                sb.append(']');
            } else if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                if (Double.isNaN(d) || Double.isInfinite(d)) sb.append("null");
                else if (d == Math.rint(d) && Math.abs(d) < 1e15) sb.append((long) d);
                else sb.append(d);
            } else if (v instanceof Number || v instanceof Boolean) sb.append(v);
            else sb.append('"').append(esc(String.valueOf(v))).append('"');
        }

        static String esc(String s) {
            StringBuilder sb = new StringBuilder();
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
