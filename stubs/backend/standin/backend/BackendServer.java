// Stand-in for the learning centre's backend (the real server can't be had): a small working
// server on 127.0.0.1 that answers every route of APIConnection from its own in-memory state and
// the catalogue in catalog.json beside it. Users, Bearer tokens, 5-digit SMS codes (printed to the
// log, not sent), enrolments and notifications are real state here. No card code is held unless a
// caller adds one with addCardCode, so the buy route refuses every code by default.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final Map<String, String> LIST_KEYS = Map.of(
            "beginners", "beginner_courses", "intermediate", "intermediate_courses",
            "universities", "universities_courses", "tawjihi", "tawjihi_courses", "tawjihi2001", "tawjihi_courses");

    private static class User {
        String name, email, mobile, password;
        int active;
        final Set<Integer> courses = new HashSet<>();
        final List<String[]> notifications = new ArrayList<>(); // {html, "read"|"unread"}
    }

    private final JsonObject catalog;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, Set<String>> cardCodes = new HashMap<>();
    private final List<String> smsLog = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/catalog.json")) {
            catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Lets a sub-course be bought once with this card code. */
    public synchronized void addCardCode(int subCourseId, String code) {
        cardCodes.computeIfAbsent(subCourseId, k -> new HashSet<>()).add(code);
    }

    /** The SMS log, one "SMS to <mobile>: <code>" line a message. */
    public synchronized List<String> smsLog() {
        return new ArrayList<>(smsLog);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        JsonObject body = new JsonObject();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if (raw.length > 0) {
            JsonElement parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        User user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        System.out.println("[backend] " + method + " /" + path);
        try {
            if (path.matches("(files|images|videos)/[^/]+\\.\\w+")) {
                media(exchange, path);
                return;
            }
            Reply reply = route(method, path, query, body, user);
            if (reply == null) {
                send(exchange, 401, "{\"error\":\"Unauthenticated.\"}");
            } else {
                send(exchange, 200, new Gson().toJson(reply.json));
            }
        } catch (NoSuchRouteException e) {
            send(exchange, 404, "{\"error\":\"Not found.\"}");
        }
    }

    private static class NoSuchRouteException extends RuntimeException {
    }

    /** Null means the route needs a known Bearer token that was not given. */
    private Reply route(String method, String path, Map<String, String> query, JsonObject body, User user) {
        Matcher m;
        if (method.equals("POST") && path.equals("login/app")) return login(str(body, "login"), str(body, "password"));
        if (method.equals("POST") && path.equals("register/app")) return register(body);
        if (method.equals("POST") && path.equals("resendCode")) return resendCode(str(body, "mobile"));
        if (method.equals("POST") && path.equals("verify")) return verify(str(body, "mobile"), str(body, "code"));
        if (path.equals("sections/all")) return ok().with("sections", strip(catalog.getAsJsonArray("sections")));
        if (path.equals("subjects")) return ok().with("subjects", filter("subjects", Map.of("section_id", query.getOrDefault("sectionID", ""))));
        if (path.equals("teachers")) return ok().with("teachers", filter("teachers", Map.of("subject_id", query.getOrDefault("subjectID", ""))));
        if (path.equals("files/search")) return filesSearch(query);
        if (path.equals("news/all")) return ok().with("news", absolute(catalog.getAsJsonArray("news")));
        if ((m = match("courses/(\\w+)", path)) != null && LIST_KEYS.containsKey(m.group(1)))
            return ok().with(LIST_KEYS.get(m.group(1)), catalog.getAsJsonObject("courses").getAsJsonArray(m.group(1)));
        if ((m = match("braincert/link/(\\d+)", path)) != null)
            return ok().put("link", "<html><body><h3>BrainCert class " + m.group(1) + "</h3><iframe src=\"" + url() + "videos/braincert-" + m.group(1) + ".html\"></iframe></body></html>");
        if ((m = match("m3u8/link/(\\d+)/M3U8_SECRET_PLACEHOLDER", path)) != null)
            return ok().put("link", "<html><body><video controls src=\"" + url() + "videos/class-" + m.group(1) + ".m3u8\"></video></body></html>");
        if (path.matches("count/notifications/user|notifications/user|auth/user/.*|course/(check|buy)/\\d+")) {
            if (user == null) return null;
            return authRoute(method, path, body, user);
        }
        throw new NoSuchRouteException();
    }

    private Reply authRoute(String method, String path, JsonObject body, User user) {
        Matcher m;
        if (path.equals("count/notifications/user"))
            return ok().put("count", user.notifications.stream().filter(n -> n[1].equals("unread")).count());
        if (path.equals("notifications/user")) {
            JsonArray list = new JsonArray();
            for (String[] n : user.notifications) {
                list.add(n[0]);
                n[1] = "read";
            }
            return ok().with("user_notification", list);
        }
        if (path.equals("auth/user/courses")) {
            JsonArray list = new JsonArray();
            for (int id : user.courses) {
                JsonObject[] found = findSubCourse(id);
                JsonObject master = new JsonObject();
                master.addProperty("course_name", found[0].get("course_name").getAsString());
                master.add("teacher", found[0].get("teacher"));
                JsonObject sub = new JsonObject();
                sub.addProperty("name", found[1].get("name").getAsString());
                sub.add("master_course", master);
                JsonObject row = new JsonObject();
                row.addProperty("sub_courses_id", id);
                row.add("master_sub_course", sub);
                list.add(row);
            }
            return ok().with("user_courses", list);
        }
        if ((m = match("auth/user/course/content/(\\d+)", path)) != null) {
            int id = Integer.parseInt(m.group(1));
            JsonObject content = catalog.getAsJsonObject("contents").getAsJsonObject(m.group(1));
            if (!user.courses.contains(id) || content == null) return fail("You are not registered in this course");
            JsonObject groups = new JsonObject();
            groups.add("class_groups", absolute(content.getAsJsonArray("class_groups")));
            JsonObject brainCert = new JsonObject();
            brainCert.add("class_groups_braincert", content.getAsJsonArray("class_groups_braincert"));
            JsonArray course = new JsonArray();
            course.add(groups);
            course.add(brainCert);
            return ok().put("course_kind", content.get("course_kind").getAsString())
                    .put("message", content.get("message").getAsString())
                    .with("course", course).with("course_files", absolute(content.getAsJsonArray("course_files")));
        }
        if ((m = match("course/check/(\\d+)", path)) != null) {
            int id = Integer.parseInt(m.group(1));
            JsonObject[] found = findSubCourse(id);
            if (found == null) return fail("No such course");
            if (!found[1].get("price").getAsString().equals("0")) return fail("This course is not free");
            return enrol(user, id, found);
        }
        if (method.equals("POST") && (m = match("course/buy/(\\d+)", path)) != null) {
            int id = Integer.parseInt(m.group(1));
            JsonObject[] found = findSubCourse(id);
            Set<String> held = cardCodes.getOrDefault(id, Set.of());
            if (found == null || !held.contains(str(body, "password"))) return fail("The card code is not valid");
            held.remove(str(body, "password"));
            return enrol(user, id, found);
        }
        throw new NoSuchRouteException();
    }

    private Reply login(String login, String password) {
        for (User u : users)
            if (login != null && (login.equals(u.email) || login.equals(u.mobile)))
                return u.password != null && u.password.equals(password) ? userReply(u) : fail("The password is not correct");
        return fail("No account with this email or mobile");
    }

    private Reply register(JsonObject body) {
        String email = str(body, "email"), mobile = str(body, "mobile");
        if (mobile == null || mobile.isEmpty()) return fail("The mobile number is required");
        for (User u : users) {
            if (mobile.equals(u.mobile)) return fail("The mobile number is already taken");
            if (email != null && email.equals(u.email)) return fail("The email is already taken");
        }
        User u = new User();
        u.name = str(body, "name");
        u.email = email;
        u.mobile = mobile;
        u.password = str(body, "password");
        users.add(u);
        sendCode(mobile);
        return userReply(u);
    }

    private Reply resendCode(String mobile) {
        for (User u : users)
            if (u.mobile.equals(mobile)) {
                sendCode(mobile);
                return ok().put("message", "The code was sent");
            }
        return fail("This mobile number is not registered");
    }

    private Reply verify(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) return fail("The code is not correct");
        for (User u : users)
            if (u.mobile.equals(mobile)) u.active = 1;
        codes.remove(mobile);
        return ok().put("message", "Your phone is verified");
    }

    private void sendCode(String mobile) {
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(mobile, code);
        smsLog.add("SMS to " + mobile + ": " + code);
        System.out.println("[backend] SMS to " + mobile + ": " + code);
    }

    private Reply userReply(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JsonObject user = new JsonObject();
        user.addProperty("name", u.name);
        user.addProperty("email", u.email);
        user.addProperty("mobile", u.mobile);
        user.addProperty("active", u.active);
        JsonObject accessToken = new JsonObject();
        accessToken.addProperty("accessToken", token);
        return ok().with("user", user).with("access_token", accessToken);
    }

    private Reply enrol(User user, int id, JsonObject[] found) {
        if (!user.courses.add(id)) return fail("You are already registered in this course");
        String name = found[0].get("course_name").getAsString() + " - " + found[1].get("name").getAsString();
        user.notifications.add(new String[]{"<p>You are registered in <b>" + name + "</b>.</p>", "unread"});
        return ok().put("message", "You are registered in " + name);
    }

    /** {course, sub-course} of a sub-course id, or null. */
    private JsonObject[] findSubCourse(int id) {
        for (Map.Entry<String, JsonElement> list : catalog.getAsJsonObject("courses").entrySet())
            for (JsonElement course : list.getValue().getAsJsonArray())
                for (JsonElement sub : course.getAsJsonObject().getAsJsonArray("sub_courses"))
                    if (sub.getAsJsonObject().get("id").getAsInt() == id)
                        return new JsonObject[]{course.getAsJsonObject(), sub.getAsJsonObject()};
        return null;
    }

    private Reply filesSearch(Map<String, String> query) {
        JsonObject files = new JsonObject();
        files.add("data", absolute(filter("papers", Map.of("subject_id", query.getOrDefault("subject_id", ""),
                "section_id", query.getOrDefault("section_id", ""), "teacher_id", query.getOrDefault("teacher_id", "")))));
        return ok().with("files", files);
    }

    /** The catalogue rows whose fields equal every non-empty wanted value, without the link fields. */
    private JsonArray filter(String list, Map<String, String> wanted) {
        JsonArray out = new JsonArray();
        rows:
        for (JsonElement row : catalog.getAsJsonArray(list)) {
            for (Map.Entry<String, String> w : wanted.entrySet())
                if (!w.getValue().isEmpty() && !row.getAsJsonObject().get(w.getKey()).getAsString().equals(w.getValue()))
                    continue rows;
            out.add(row);
        }
        return strip(out);
    }

    private static JsonArray strip(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject copy = row.getAsJsonObject().deepCopy();
            copy.remove("section_id");
            copy.remove("subject_id");
            copy.remove("teacher_id");
            out.add(copy);
        }
        return out;
    }

    /** A deep copy whose relative media links point at this server. */
    private JsonArray absolute(JsonArray rows) {
        JsonElement copy = rows.deepCopy();
        absolute(copy);
        return copy.getAsJsonArray();
    }

    private void absolute(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) absolute(e);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().matches("(files|images|videos)/.+"))
                    e.setValue(new com.google.gson.JsonPrimitive(url() + e.getValue().getAsString()));
                else
                    absolute(e.getValue());
            }
        }
    }

    /** Serves a made-up file for any media link: a PNG image, a one-page PDF or an HTML page. */
    private void media(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] data;
        String type;
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Math.abs(name.hashCode()) % 0xFFFFFF));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            data = out.toByteArray();
            type = "image/png";
        } else if (name.endsWith(".pdf")) {
            data = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 100]>>endobj\n% " + name + "\ntrailer<</Root 1 0 R>>\n%%EOF\n")
                    .getBytes(StandardCharsets.US_ASCII);
            type = "application/pdf";
        } else {
            data = ("<html><body><h3>" + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    /** A reply object with chainable puts. */
    private static class Reply {
        final JsonObject json = new JsonObject();

        Reply put(String key, Object value) {
            if (value instanceof Number) json.addProperty(key, (Number) value);
            else if (value instanceof Boolean) json.addProperty(key, (Boolean) value);
            else json.addProperty(key, (String) value);
            return this;
        }

        Reply with(String key, JsonElement value) {
            json.add(key, value);
            return this;
        }
    }

    private static Reply ok() {
        return new Reply().put("success", true);
    }

    private static Reply fail(String message) {
        return new Reply().put("success", false).put("message", message);
    }
}
