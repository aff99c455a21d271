/*
 * A small working replacement, written for this project, of the app's server, which cannot be
 * had here. It answers the app's SOAP calls on /agent (method "execute": login, latest version,
 * almanac day info) and the weather call getWeatherbyCityName, from the JSON files in data/ and
 * the lunar library, and serves GET /files/<name> from data/files/.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=stubserver.SoapServer (port 18086, or the
 * first argument)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapServer {
    /** Texts of the latest request's MySoapHeader (username, vcode); null when it had none. */
    public static volatile String lastUsername, lastVcode;

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String AGENT_NS = "http://agent.service.emss.example/";
    static final String WEATHER_NS = "http://WebXml.com.cn/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18086;
        HttpServer server = start(port);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("SoapServer listening on " + base + "/agent (files: " + base + "/files/<name>)");
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. Stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/agent", SoapServer::soap);
        server.createContext("/files/", SoapServer::file);
        server.start();
        return server;
    }

    // ---- SOAP ----

    /** What the server needs from a request envelope. */
    static class Request {
        String username, vcode;
        String namespace, method;
        Map<String, String> args = new HashMap<>();
    }

    interface BodyWriter {
        void write(XmlSerializer w) throws IOException;
    }

    static void soap(HttpExchange ex) throws IOException {
        try (ex) {
            try {
                answerSoap(ex);
            } catch (RuntimeException | IOException e) {
                // A bug or a missing data file: answered as a server fault while that is possible.
                e.printStackTrace();
                sendFault(ex, "soap:Server", e.toString());
            }
        }
    }

    static void answerSoap(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().equals(ex.getHttpContext().getPath())) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("not found"));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain; charset=utf-8", bytes("POST a SOAP envelope here"));
            return;
        }
        Request r;
        try {
            r = readRequest(ex.getRequestBody().readAllBytes());
        } catch (XmlPullParserException e) {
            sendFault(ex, "soap:Client", "不是有效的 SOAP 请求: " + e.getMessage());
            return;
        }
        lastUsername = r.username;
        lastVcode = r.vcode;
        if (AGENT_NS.equals(r.namespace) && "execute".equals(r.method)) {
            String json = GSON.toJson(execute(r.args, baseUrl(ex)));
            sendEnvelope(ex, 200, w -> {
                w.setPrefix("ns", AGENT_NS);
                w.startTag(AGENT_NS, "executeResponse");
                w.startTag("", "return");
                w.text(json);
                w.endTag("", "return");
                w.endTag(AGENT_NS, "executeResponse");
            });
        } else if (WEATHER_NS.equals(r.namespace) && "getWeatherbyCityName".equals(r.method)) {
            String city = r.args.get("theCityName");
            String line = weather(city);
            if (line == null) {
                sendFault(ex, "soap:Client", "没有该城市的天气数据: " + city);
                return;
            }
            sendEnvelope(ex, 200, w -> {
                w.setPrefix("", WEATHER_NS);
                w.startTag(WEATHER_NS, "getWeatherbyCityNameResponse");
                w.startTag(WEATHER_NS, "getWeatherbyCityNameResult");
                w.text(line);
                w.endTag(WEATHER_NS, "getWeatherbyCityNameResult");
                w.endTag(WEATHER_NS, "getWeatherbyCityNameResponse");
            });
        } else {
            sendFault(ex, "soap:Client", "未知的 SOAP 方法: {" + r.namespace + "}" + r.method);
        }
    }

    /** Reads Header/MySoapHeader (username, vcode) and the Body's method element with its children. */
    static Request readRequest(byte[] body) throws IOException, XmlPullParserException {
        KXmlParser p = new KXmlParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new ByteArrayInputStream(body), null);
        Request r = new Request();
        p.nextTag();
        p.require(XmlPullParser.START_TAG, null, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG) {
            String part = p.getName();
            if (part.equals("Header")) {
                while (p.nextTag() == XmlPullParser.START_TAG) {
                    if (!p.getName().equals("MySoapHeader")) {
                        text(p);
                        continue;
                    }
                    while (p.nextTag() == XmlPullParser.START_TAG) {
                        String name = p.getName();
                        String value = text(p);
                        if (name.equals("username")) {
                            r.username = value;
                        } else if (name.equals("vcode")) {
                            r.vcode = value;
                        }
                    }
                }
            } else if (part.equals("Body")) {
                while (p.nextTag() == XmlPullParser.START_TAG) {
                    if (r.method != null) {
                        text(p);
                        continue;
                    }
                    r.namespace = p.getNamespace();
                    r.method = p.getName();
                    while (p.nextTag() == XmlPullParser.START_TAG) {
                        String name = p.getName();
                        r.args.put(name, text(p));
                    }
                }
            } else {
                text(p);
            }
        }
        return r;
    }

    /** The text inside the current element (null when it is xsi:nil), read up to its end tag. */
    static String text(XmlPullParser p) throws IOException, XmlPullParserException {
        boolean nil = "true".equals(p.getAttributeValue(
                "http://www.w3.org/2001/XMLSchema-instance", "nil"))
                || "true".equals(p.getAttributeValue(
                "http://www.w3.org/1999/XMLSchema-instance", "nil"));
        StringBuilder sb = new StringBuilder();
        int depth = p.getDepth();
        while (!(p.next() == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            if (p.getEventType() == XmlPullParser.TEXT) {
                sb.append(p.getText());
            } else if (p.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", p, null);
            }
        }
        return nil ? null : sb.toString();
    }

    static void sendEnvelope(HttpExchange ex, int status, BodyWriter body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KXmlSerializer w = new KXmlSerializer();
        w.setOutput(out, "UTF-8");
        w.startDocument("UTF-8", null);
        w.setPrefix("soap", ENV);
        w.startTag(ENV, "Envelope");
        w.startTag(ENV, "Body");
        body.write(w);
        w.endTag(ENV, "Body");
        w.endTag(ENV, "Envelope");
        w.endDocument();
        send(ex, status, "text/xml; charset=utf-8", out.toByteArray());
    }

    static void sendFault(HttpExchange ex, String code, String message) throws IOException {
        sendEnvelope(ex, 500, w -> {
            w.startTag(ENV, "Fault");
            w.startTag("", "faultcode");
            w.text(code);
            w.endTag("", "faultcode");
            w.startTag("", "faultstring");
            w.text(message);
            w.endTag("", "faultstring");
            w.endTag(ENV, "Fault");
        });
    }

    // ---- the services ----

    /** execute(arg0 service, arg1 method, arg2 "key=value;...", arg3 "json"). */
    static JsonObject execute(Map<String, String> args, String baseUrl) throws IOException {
        String service = args.get("arg0");
        String method = args.get("arg1");
        Map<String, String> params = params(args.get("arg2"));
        if ("txyUserinfo".equals(service) && "selectLoginInfoService".equals(method)) {
            return login(params.get("phone"), params.get("password"), baseUrl);
        }
        if ("TxyVersion".equals(service) && "selectLastVersionService".equals(method)) {
            return lastVersion(baseUrl);
        }
        if ("UmiWanNianLi".equals(service) && "dayInfoService".equals(method)) {
            return dayInfo(params.get("solar_year"), params.get("solar_month"), params.get("solar_day"));
        }
        return failure("004", "未知的服务: " + service + "/" + method);
    }

    /** "key=value;key=value;" to a map; a value may itself contain '='. */
    static Map<String, String> params(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
        return map;
    }

    static JsonObject login(String phone, String password, String baseUrl) throws IOException {
        for (JsonElement e : data("users.json").getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            if (!user.get("PHONE").getAsString().equals(phone)) {
                continue;
            }
            if (!user.get("PASSWORD").getAsString().equals(password)) {
                return failure("002", "密码错误");
            }
            JsonObject info = new JsonObject();
            info.addProperty("CUID", user.get("CUID").getAsString());
            info.addProperty("NICKNAME", user.get("NICKNAME").getAsString());
            info.addProperty("PHOTO", absolute(baseUrl, user.get("PHOTO").getAsString()));
            info.addProperty("TYPE", user.get("TYPE").getAsString());
            return success("selectUserInfo", info);
        }
        return failure("001", "用户不存在");
    }

    static JsonObject lastVersion(String baseUrl) throws IOException {
        JsonObject version = data("version.json").getAsJsonObject();
        for (String key : new String[] {"FILE_PATH", "ADIMG", "ADURL"}) {
            if (version.has(key)) {
                version.addProperty(key, absolute(baseUrl, version.get(key).getAsString()));
            }
        }
        return success("selectLastVersion", version);
    }

    static JsonObject dayInfo(String year, String month, String day) {
        LocalDate date;
        try {
            date = LocalDate.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()),
                    Integer.parseInt(day.trim()));
        } catch (RuntimeException e) { // missing, not a number, or no such day
            return failure("003", "日期有误");
        }
        if (date.getYear() < 1 || date.getYear() > 9999) { // outside what the lunar library handles
            return failure("003", "日期有误");
        }
        Lunar lunar = Solar.fromYmd(date.getYear(), date.getMonthValue(), date.getDayOfMonth()).getLunar();
        JsonObject info = new JsonObject();
        info.addProperty("GOOD_FOR", String.join(" ", lunar.getDayYi()));
        info.addProperty("BAD_FOR", String.join(" ", lunar.getDayJi()));
        info.addProperty("PENG_ZU_BAI_JI", lunar.getPengZuGan() + lunar.getPengZuZhi());
        info.addProperty("FIVE_ELEMENTS_DAY", lunar.getDayNaYin());
        info.addProperty("CHONG", lunar.getDayChongShengXiao());
        info.addProperty("SHA", lunar.getDaySha());
        info.addProperty("STAR", lunar.getXiu() + lunar.getZheng() + lunar.getAnimal());
        info.addProperty("FETAL_GOD_DIVINATION", lunar.getDayPositionTai());
        info.addProperty("TWELVE_GODS", lunar.getZhiXing() + "日");
        return success("dayInfo", info);
    }

    /** A readable line from the city's row of weather.json, or null for an unknown city. */
    static String weather(String city) throws IOException {
        JsonObject table = data("weather.json").getAsJsonObject();
        if (city == null || !table.has(city.trim())) {
            return null;
        }
        JsonObject row = table.getAsJsonObject(city.trim());
        return city.trim() + " " + row.get("weather").getAsString() + " "
                + row.get("temperature").getAsString() + " " + row.get("wind").getAsString();
    }

    static JsonObject success(String listName, JsonObject row) {
        JsonObject result = new JsonObject();
        result.addProperty("returnCode", "000");
        JsonArray list = new JsonArray();
        list.add(row);
        result.add(listName, list);
        return result;
    }

    static JsonObject failure(String code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("returnCode", code);
        result.addProperty("msg", msg);
        return result;
    }

    // ---- files and helpers ----

    static void file(HttpExchange ex) throws IOException {
        try (ex) {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", bytes("GET only"));
                return;
            }
            InputStream in = name.isEmpty() || name.contains("/") || name.contains("\\")
                    || name.startsWith(".") ? null
                    : SoapServer.class.getResourceAsStream("data/files/" + name);
            if (in == null) {
                send(ex, 404, "text/plain; charset=utf-8", bytes("no such file: " + name));
                return;
            }
            byte[] data;
            try (in) {
                data = in.readAllBytes();
            }
            String type = name.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, data);
        }
    }

    /** Sends a whole answer with Content-Length set. */
    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** The server's own address as the client reached it (Host header). */
    static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    /** A path relative to the server (like "files/ad.jpg") as an absolute URL; others unchanged. */
    static String absolute(String baseUrl, String path) {
        if (path.isEmpty() || path.contains("://")) {
            return path;
        }
        return baseUrl + (path.startsWith("/") ? "" : "/") + path;
    }

    static JsonElement data(String name) throws IOException {
        InputStream in = SoapServer.class.getResourceAsStream("data/" + name);
        if (in == null) {
            throw new IOException("missing data file: data/" + name);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
