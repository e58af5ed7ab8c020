/*
 * Stand-in for the app's web API (Constant.BASE_URL, .../proc/api/). It is NOT the real server:
 * a small in-memory imitation so the app's calls can run locally and in tests. It keeps users
 * (password, tokens, viewer balance, chosen categories, charity setting, uploaded images),
 * withdrawal transactions, report rows of passed tests, support tickets and uploaded files, all in
 * the public fields below; nothing is written to disk. The catalogue (categories, videos with
 * their tests and right answers, the intro option, popular questions, two starting users) is read
 * from catalogue.json beside this file on the classpath.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static final String ROOT = "/proc/api/";
    static final String JSON = "application/json; charset=utf-8";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Users by username (= national code), with password, tokens, categories, charity, images. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Rows owned through "user_id" (the user's _id), oldest first. */
    public final List<JsonObject> transactions = new ArrayList<>();
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> tickets = new ArrayList<>();
    /** Uploaded files by name, served at baseUrl() + "files/" + name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The catalogue as loaded; videos keep their tests with the right answers. */
    public final JsonArray categories, videos, options, popularQuestions;

    private final HttpServer http;
    private int nextRecord = 1001;

    /** An error reply: the status code and a SimpleMessage {"message": ...}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    record Reply(int code, String type, byte[] body) {}

    private ApiServer(JsonObject catalogue, int port) throws IOException {
        categories = catalogue.getAsJsonArray("categories");
        videos = catalogue.getAsJsonArray("videos");
        options = catalogue.getAsJsonArray("options");
        popularQuestions = catalogue.getAsJsonArray("popularQuestions");
        for (JsonElement e : catalogue.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"avatar", "reasonVerifyImages"}) if (!u.has(k)) u.addProperty(k, "");
            if (!u.has("stateVerifyImages")) u.addProperty("stateVerifyImages", 0);
            if (!u.has("categories")) u.add("categories", new JsonArray());
            users.put(u.get("username").getAsString(), u);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static ApiServer start(int port) throws IOException {
        JsonObject catalogue;
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/catalogue.json")) {
            if (in == null) throw new IOException("stubserver/catalogue.json is not on the classpath");
            catalogue = JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
        ApiServer s = new ApiServer(catalogue, port);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + ROOT; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl()); // the dispatcher thread keeps the JVM running
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            synchronized (this) { r = route(ex); }
        } catch (Fail f) {
            r = json(f.code, message(f.getMessage()));
        } catch (RuntimeException e) { // malformed input reads as 400; anything else is a bug here
            boolean bad = e instanceof JsonParseException || e instanceof IllegalStateException
                    || e instanceof UnsupportedOperationException || e instanceof NumberFormatException;
            if (!bad) e.printStackTrace();
            r = json(bad ? 400 : 500, message(bad ? "درخواست نامعتبر است" : "خطای سرور"));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith(ROOT)) throw new Fail(404, "مسیر یافت نشد");
        path = path.substring(ROOT.length());
        byte[] body = ex.getRequestBody().readAllBytes();
        String call = ex.getRequestMethod() + " " + path;
        if (call.startsWith("GET files/")) {
            byte[] f = files.get(path.substring(6));
            if (f == null) throw new Fail(404, "فایل یافت نشد");
            String type = URLConnection.guessContentTypeFromName(path);
            return new Reply(200, type == null ? "application/octet-stream" : type, f);
        }
        return switch (call) {
            case "POST user/register" -> register(obj(body));
            case "POST user/login" -> ok(login(obj(body)));
            case "POST user/resend" -> ok(resend(obj(body)));
            case "GET getOption" -> ok(options.deepCopy());
            case "GET user/show" -> { // the real API answers a stale token here with 500 (MainActivity re-logs in on it)
                try { yield ok(view(user(ex))); } catch (Fail f) { throw f.code == 401 ? new Fail(500, f.getMessage()) : f; }
            }
            case "POST user/edit" -> ok(edit(user(ex), obj(body)));
            case "POST password/reset" -> ok(resetPassword(user(ex), obj(body)));
            case "POST uploadAvatar" -> ok(uploadAvatar(user(ex), Multipart.parse(ex, body)));
            case "POST user/verifyImages" -> ok(verifyImages(user(ex), Multipart.parse(ex, body)));
            case "GET user/getCategories" -> { user(ex); yield ok(categories.deepCopy()); }
            case "GET user/getUserSyncCategory" -> ok(chosenCategories(user(ex)));
            case "POST user/syncCategory" -> ok(syncCategory(user(ex), obj(body)));
            case "GET user/getVideos" -> { user(ex); yield ok(videoList()); }
            case "POST user/getQuestionGroup" -> { user(ex); yield ok(questionGroup(obj(body))); }
            case "POST user/answerTest" -> ok(answerTest(user(ex), obj(body)));
            case "GET user/getReports" -> ok(reportsOf(user(ex), ""));
            case "GET user/getMonthReports" -> ok(reportsOf(user(ex), now().substring(0, 7)));
            case "GET user/getCharity" -> ok(getCharity(user(ex)));
            case "POST user/createCharity" -> ok(createCharity(user(ex), obj(body)));
            case "GET user/getTransactions" -> ok(transactionsOf(user(ex)));
            case "POST user/createTransaction" -> ok(createTransaction(user(ex), obj(body)));
            case "POST user/abortTransaction" -> ok(abortTransaction(user(ex), form(text(body))));
            case "GET user/getTickets" -> ok(ticketsOf(user(ex)));
            case "GET user/getTicket" -> ok(ticket(user(ex), form(ex.getRequestURI().getRawQuery())));
            case "POST user/sendMessage" -> ok(sendMessage(user(ex), form(text(body))));
            case "POST user/createTicket" -> ok(createTicket(user(ex), form(text(body))));
            case "GET user/getPopularQuestions" -> { user(ex); yield ok(popularQuestions.deepCopy()); }
            default -> throw new Fail(404, "مسیر یافت نشد");
        };
    }

    /** The user whose access token is in the Bearer header, else 401. */
    private JsonObject user(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        String token = h == null ? "" : h.replaceFirst("^Bearer\\s*", "").trim();
        for (JsonObject u : users.values())
            if (!token.isEmpty() && token.equals(str(u, "access_token"))) return u;
        throw new Fail(401, "نشست نامعتبر است؛ دوباره وارد شوید");
    }

    // ---- account ----

    private Reply register(JsonObject req) {
        String code = str(req, "nationalcode").trim(), mobile = str(req, "mobile").trim();
        if (code.isEmpty() || str(req, "password").isEmpty()) throw new Fail(422, "کد ملی و رمز عبور الزامی است");
        if (users.containsKey(code) || (!mobile.isEmpty() && byField("phone", mobile) != null))
            return ok(obj("id", "این کاربر قبلاً ثبت نام کرده است"));
        JsonObject u = new JsonObject();
        u.addProperty("_id", newId());
        u.addProperty("username", code);
        u.addProperty("password", str(req, "password"));
        u.addProperty("fName", str(req, "fName"));
        u.addProperty("lName", str(req, "lName"));
        u.addProperty("email", str(req, "email").trim());
        u.addProperty("phone", mobile);
        u.addProperty("address", str(req, "address").trim());
        u.addProperty("avatar", "");
        u.addProperty("role", 2);
        u.addProperty("stateVerifyImages", 0);
        u.addProperty("reasonVerifyImages", "");
        JsonObject viewer = new JsonObject();
        viewer.addProperty("point", 0);
        viewer.addProperty("price", 0);
        u.add("viewer", viewer);
        u.add("categories", new JsonArray());
        users.put(code, u);
        return json(201, obj("id", str(u, "_id")));
    }

    private JsonObject login(JsonObject req) {
        String name = str(req, "username").trim();
        JsonObject u = users.containsKey(name) ? users.get(name) : byField("phone", name);
        if (u == null || !str(u, "password").equals(str(req, "password")))
            throw new Fail(401, "نام کاربری یا رمز عبور اشتباه است");
        u.addProperty("access_token", UUID.randomUUID().toString());
        u.addProperty("refresh_token", UUID.randomUUID().toString());
        JsonObject r = obj("access_token", str(u, "access_token"));
        r.addProperty("refresh_token", str(u, "refresh_token"));
        return r;
    }

    private JsonObject resend(JsonObject req) {
        JsonObject u = byField("phone", str(req, "mobile").trim());
        if (u == null) throw new Fail(404, "کاربری با این شماره موبایل یافت نشد");
        u.addProperty("password", String.valueOf(10000000 + (int) (Math.random() * 90000000)));
        return message("رمز عبور جدید به شماره موبایل شما ارسال شد");
    }

    /** The User reply: public fields only, with today's figures added to viewer. */
    private JsonObject view(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"_id", "username", "fName", "lName", "email", "phone", "avatar",
                "role", "stateVerifyImages", "reasonVerifyImages"}) v.add(k, u.get(k));
        JsonObject viewer = u.getAsJsonObject("viewer").deepCopy();
        int videos = 0, price = 0, point = 0;
        for (JsonElement r : reportsOf(u, now().substring(0, 10))) {
            videos++;
            price += r.getAsJsonObject().get("price").getAsInt();
            point += r.getAsJsonObject().get("point").getAsInt();
        }
        viewer.addProperty("daily_video", videos);
        viewer.addProperty("daily_price", price);
        viewer.addProperty("daily_point", point);
        v.add("viewer", viewer);
        return v;
    }

    private JsonObject edit(JsonObject u, JsonObject req) {
        if (req.has("fName")) u.addProperty("fName", str(req, "fName"));
        if (req.has("lName")) u.addProperty("lName", str(req, "lName"));
        return view(u);
    }

    private JsonObject resetPassword(JsonObject caller, JsonObject req) {
        JsonObject u = byField("email", str(req, "email").trim());
        if (u == null) throw new Fail(404, "کاربری با این ایمیل یافت نشد");
        String password = str(req, "password");
        if (password.isEmpty() || !password.equals(str(req, "password_confirmation")))
            throw new Fail(422, "رمز عبور و تکرار آن یکسان نیست");
        u.addProperty("password", password);
        return view(u);
    }

    private JsonObject uploadAvatar(JsonObject u, Map<String, Multipart.Part> parts) {
        if (!parts.containsKey("avatar")) throw new Fail(422, "تصویر ارسال نشده است");
        u.addProperty("avatar", store(parts.get("avatar")));
        return message(str(u, "avatar"));
    }

    private JsonObject verifyImages(JsonObject u, Map<String, Multipart.Part> parts) {
        String[] names = {"pictureNationalCard", "pictureBackNationalCard", "pictureBirthCertificate"};
        for (String n : names) if (!parts.containsKey(n)) throw new Fail(422, "هر سه تصویر مدارک را ارسال کنید");
        JsonObject images = new JsonObject();
        for (String n : names) images.addProperty(n, store(parts.get(n)));
        u.add("images", images);
        u.addProperty("stateVerifyImages", 1);
        u.addProperty("reasonVerifyImages", "");
        return view(u);
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    private String store(Multipart.Part p) {
        String f = p.filename() == null ? "" : p.filename();
        String ext = f.matches(".*\\.[A-Za-z0-9]{1,5}") ? f.substring(f.lastIndexOf('.')) : "";
        String name = newId() + ext;
        files.put(name, p.data());
        return baseUrl() + "files/" + name;
    }

    // ---- categories, videos, tests, reports ----

    private JsonArray chosenCategories(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("categories")) {
            JsonObject c = find(categories, "_id", id.getAsString());
            if (c != null) out.add(c.deepCopy());
        }
        return out;
    }

    private JsonArray syncCategory(JsonObject u, JsonObject req) {
        JsonArray ids = new JsonArray();
        JsonArray asked = req.has("category") ? req.getAsJsonArray("category") : new JsonArray();
        for (JsonElement id : asked)
            if (find(categories, "_id", id.getAsString()) != null && !ids.contains(id)) ids.add(id);
        u.add("categories", ids);
        return chosenCategories(u);
    }

    private JsonObject videoList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject().deepCopy(), test = v.remove("test").getAsJsonObject();
            JsonArray ids = new JsonArray();
            for (JsonElement q : test.getAsJsonArray("questions")) ids.add(q.getAsJsonObject().get("_id"));
            JsonObject t = obj("_id", str(test, "_id"));
            t.add("question_ids", ids);
            v.add("test", t);
            list.add(v);
        }
        JsonObject r = new JsonObject();
        r.add("filter_videos", list);
        return r;
    }

    private JsonObject videoOfTest(String testId) {
        for (JsonElement e : videos)
            if (str(e.getAsJsonObject().getAsJsonObject("test"), "_id").equals(testId)) return e.getAsJsonObject();
        throw new Fail(404, "آزمون یافت نشد");
    }

    private JsonObject questionGroup(JsonObject req) {
        JsonObject t = req.getAsJsonObject("test");
        JsonArray questions = videoOfTest(str(t, "id")).getAsJsonObject("test").getAsJsonArray("questions");
        JsonArray ids = t.has("question_ids") ? t.getAsJsonArray("question_ids") : new JsonArray();
        List<JsonObject> picked = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject q = find(questions, "_id", id.getAsString());
            if (q != null) picked.add(q);
        }
        if (picked.isEmpty()) for (JsonElement q : questions) picked.add(q.getAsJsonObject());
        JsonArray ques = new JsonArray();
        for (JsonObject q : picked) {
            JsonObject o = obj("text", str(q, "text"));
            o.add("choices", q.get("choices").deepCopy());
            ques.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("ques", ques);
        return r;
    }

    private JsonObject answerTest(JsonObject u, JsonObject req) {
        JsonObject video = videoOfTest(str(req, "id"));
        JsonArray questions = video.getAsJsonObject("test").getAsJsonArray("questions");
        JsonArray answers = req.has("answers") ? req.getAsJsonArray("answers") : new JsonArray();
        boolean right = answers.size() == questions.size();
        for (int i = 0; right && i < questions.size(); i++) {
            JsonElement a = answers.get(i).getAsJsonObject().get("answer");
            right = a != null && a.getAsInt() == questions.get(i).getAsJsonObject().get("answer").getAsInt();
        }
        if (!right) throw new Fail(406, "پاسخ‌ها درست نیست");
        int price = video.get("price").getAsInt(), point = video.get("point").getAsInt();
        JsonObject viewer = u.getAsJsonObject("viewer");
        viewer.addProperty("price", viewer.get("price").getAsInt() + price);
        viewer.addProperty("point", viewer.get("point").getAsInt() + point);
        JsonObject row = obj("_id", newId());
        row.addProperty("user_id", str(u, "_id"));
        row.addProperty("created_at", now());
        row.addProperty("price", price);
        row.addProperty("point", point);
        JsonObject test = obj("_id", str(req, "id")), v = obj("_id", str(video, "_id"));
        v.addProperty("title", str(video, "title"));
        test.add("video", v);
        row.add("test", test);
        reports.add(row);
        return message("1");
    }

    /** The user's report rows whose created_at starts with the prefix. */
    private JsonArray reportsOf(JsonObject u, String prefix) {
        JsonArray out = new JsonArray();
        for (JsonObject r : reports)
            if (owns(u, r) && str(r, "created_at").startsWith(prefix)) out.add(without(r, "user_id"));
        return out;
    }

    // ---- charity and transactions ----

    private JsonObject getCharity(JsonObject u) {
        if (!u.has("charity")) throw new Fail(404, "تنظیمات خیریه هنوز ثبت نشده است");
        return u.getAsJsonObject("charity").deepCopy();
    }

    private JsonObject createCharity(JsonObject u, JsonObject req) {
        String type = str(req, "type").trim();
        String percent = str(req, "percent").trim(), price = str(req, "price").trim();
        if (type.equals("1")) {
            double p = number(percent);
            if (!(p >= 0 && p <= 100)) throw new Fail(422, "درصد باید عددی بین ۰ تا ۱۰۰ باشد");
        } else if (type.equals("2")) {
            if (!(number(price) >= 0)) throw new Fail(422, "مبلغ نامعتبر است");
        } else throw new Fail(422, "نوع کمک نامعتبر است");
        JsonObject c = obj("type", type);
        c.addProperty("percent", percent.isEmpty() ? "0" : percent);
        c.addProperty("price", price.isEmpty() ? "0" : price);
        u.add("charity", c);
        return c.deepCopy();
    }

    private JsonArray transactionsOf(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject t : transactions) if (owns(u, t)) out.add(without(t, "user_id"));
        return out;
    }

    private JsonObject createTransaction(JsonObject u, JsonObject req) {
        double amount = number(str(req, "price"));
        JsonObject viewer = u.getAsJsonObject("viewer");
        int balance = viewer.get("price").getAsInt();
        if (!(amount > 0) || amount != Math.floor(amount)) throw new Fail(406, "مبلغ نامعتبر است");
        if (amount > balance) throw new Fail(406, "موجودی کافی نیست");
        String shaba = str(req, "shaba").trim(), card = str(req, "cardNumber").trim();
        if (shaba.isEmpty() && card.isEmpty()) throw new Fail(422, "شماره شبا یا شماره کارت را وارد کنید");
        viewer.addProperty("price", balance - (int) amount);
        JsonObject t = obj("_id", newId());
        t.addProperty("user_id", str(u, "_id"));
        t.addProperty("record_id", nextRecord++);
        t.addProperty("price", String.valueOf((int) amount));
        if (!shaba.isEmpty()) t.addProperty("shaba", shaba); // an empty field is not kept
        if (!card.isEmpty()) t.addProperty("cardNumber", card);
        t.addProperty("state", 0);
        t.addProperty("created_at", now());
        t.addProperty("updated_at", now());
        transactions.add(t);
        return without(t, "user_id");
    }

    private JsonObject abortTransaction(JsonObject u, Map<String, String> form) {
        JsonObject t = find(transactions, "_id", form.getOrDefault("id", ""));
        if (t == null || !owns(u, t) || t.get("state").getAsInt() != 0)
            throw new Fail(406, "این تراکنش قابل لغو نیست");
        t.addProperty("state", 2);
        t.addProperty("updated_at", now());
        JsonObject viewer = u.getAsJsonObject("viewer");
        viewer.addProperty("price", viewer.get("price").getAsInt() + Integer.parseInt(str(t, "price")));
        return without(t, "user_id");
    }

    // ---- tickets ----

    private JsonArray ticketsOf(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tickets) if (owns(u, t)) out.add(pick(t, "_id", "subject", "state", "priority"));
        return out;
    }

    private JsonObject ownTicket(JsonObject u, String id) {
        JsonObject t = find(tickets, "_id", id == null ? "" : id);
        if (t == null || !owns(u, t)) throw new Fail(404, "تیکت یافت نشد");
        return t;
    }

    private JsonObject ticket(JsonObject u, Map<String, String> query) {
        return pick(ownTicket(u, query.get("id")), "_id", "subject", "priority", "state", "messages");
    }

    private JsonObject addMessage(JsonObject u, JsonObject t, String text) {
        JsonObject m = obj("_id", newId());
        m.addProperty("message", text);
        m.addProperty("created_at", now());
        m.addProperty("updated_at", now());
        m.addProperty("ticket_v2_id", str(t, "_id"));
        m.addProperty("sender_messages", str(u, "_id"));
        m.addProperty("fromUser", true);
        m.add("sender", pick(u, "_id", "fName", "lName"));
        t.getAsJsonArray("messages").add(m);
        t.addProperty("updated_at", now());
        return m.deepCopy();
    }

    private JsonObject sendMessage(JsonObject u, Map<String, String> form) {
        JsonObject t = ownTicket(u, form.get("ticket_id"));
        String text = form.getOrDefault("message", "").trim();
        if (text.isEmpty()) throw new Fail(422, "متن پیام را وارد کنید");
        return addMessage(u, t, text);
    }

    private JsonObject createTicket(JsonObject u, Map<String, String> form) {
        String subject = form.getOrDefault("subject", "").trim(), text = form.getOrDefault("message", "").trim();
        if (subject.isEmpty() || text.isEmpty()) throw new Fail(422, "موضوع و متن پیام را وارد کنید");
        JsonObject t = obj("_id", newId());
        t.addProperty("user_id", str(u, "_id"));
        t.addProperty("subject", subject);
        t.addProperty("priority", "عادی");
        t.addProperty("state", "باز");
        t.addProperty("created_at", now());
        t.addProperty("updated_at", now());
        t.add("messages", new JsonArray());
        tickets.add(t);
        addMessage(u, t, text);
        return pick(t, "subject", "priority", "state", "updated_at", "created_at", "_id", "user_id");
    }

    // ---- helpers ----

    static Reply json(int code, JsonElement body) { return new Reply(code, JSON, body.toString().getBytes(UTF_8)); }

    static Reply ok(JsonElement body) { return json(200, body); }

    static JsonObject message(String text) { return obj("message", text); }

    static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static String text(byte[] body) { return new String(body, UTF_8); }

    static JsonObject obj(byte[] body) {
        JsonElement e = JsonParser.parseString(text(body));
        if (!e.isJsonObject()) throw new Fail(400, "بدنه درخواست باید JSON باشد");
        return e.getAsJsonObject();
    }

    /** A string field, "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A number typed by the user (Persian digits and thousands commas allowed), NaN if not one. */
    static double number(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.replace(",", "").replace("٬", "").trim().toCharArray())
            b.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c == '٫' ? '.' : c);
        try { return b.isEmpty() ? Double.NaN : Double.parseDouble(b.toString()); }
        catch (NumberFormatException e) { return Double.NaN; }
    }

    static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject byField(String key, String value) {
        return value.isEmpty() ? null : find(users.values(), key, value);
    }

    static boolean owns(JsonObject u, JsonObject row) { return str(row, "user_id").equals(str(u, "_id")); }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    static JsonObject without(JsonObject o, String key) {
        JsonObject r = o.deepCopy();
        r.remove(key);
        return r;
    }

    /** application/x-www-form-urlencoded fields (a form body or a raw query string). */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : (s == null ? "" : s).split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return m;
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    static String newId() { return UUID.randomUUID().toString().replace("-", "").substring(0, 24); }
}
