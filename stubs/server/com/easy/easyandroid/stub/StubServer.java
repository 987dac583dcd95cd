// Stand-in for the app's HTTP backend, which can't be had: the endpoints of gaps/server-api.md on a JDK
// HttpServer at 127.0.0.1, with users, sessions, SMS codes, members, answers and scores kept in memory
// and regions, grades, classes and units read from data.json beside this file.
package com.easy.easyandroid.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's API on a loopback JDK HttpServer at a random port, with mutable state in static
 * maps guarded by the StubServer.class lock and fixed content loaded once from data.json. handle
 * sends GET files/ and res/ paths to file(), which may halve zips after damageZips or stall them
 * through hold. Every other path goes to api(), which reads query parameters and returns JSON
 * whose state is 11 on success, 00 on failure, or 22 when a session-only path lacks a sessionId
 * mapped to userId. Test code seeds and inspects state through the static helpers.
 */
public final class StubServer {

    private static final List<String> SESSION_PATHS = Arrays.asList("user/getBindPhoneSms", "user/bindPhone",
            "user/updateByPrimaryKeySelective", "user/uploadHeader", "paper/module/testList", "paper/specialUnitList",
            "paper/module/detail", "paper/module/answer", "paper/module/score", "paper/module/repeat",
            "user/getClassList", "user/getVipInfo", "user/activeVoucher", "user/about", "user/getVersion",
            "user/getNewPhoneSms", "user/updateNewPhone", "user/feedBack", "user/uploadPhoto");

    private static StubServer instance;
    private static final JsonObject DATA = load();
    private static final Random RANDOM = new Random();

    // state; every access holds the StubServer.class lock
    private static final Map<String, JsonObject> users = new LinkedHashMap<>();    // id -> user
    private static final Map<String, String> sessions = new HashMap<>();          // sessionId -> user id
    private static final Map<String, String> smsCodes = new HashMap<>();          // phone -> code
    private static final Map<String, String[]> cards = new HashMap<>();           // CARD NO -> {password, user id}
    private static final Map<String, String> members = new HashMap<>();           // user id -> expiry date
    private static final Set<String> vouchers = new HashSet<>();
    private static final Map<String, Map<String, JsonObject>> answers = new HashMap<>(); // user id + unit id -> question id -> {score, info}
    private static final Map<String, Integer> unitVersions = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();            // uploads by file name
    private static final List<String> feedback = new ArrayList<>();
    private static String latestVersion;
    private static boolean forcedUpdate;
    private static boolean damagedZips;
    private static int nextId;
    private static final Map<String, CountDownLatch> holds = new HashMap<>();  // path prefix -> held until released
    private static boolean releasedWhole;

    private final HttpServer server;
    private final String url;

    static {
        reset();
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so that its dispatcher thread is a daemon too and the JVM can end
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the server once per JVM and points the app at it (system property easy.server). */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("easy.server", instance.url);
            System.out.println("StubServer: listening at " + instance.url);
        }
        return instance;
    }

    /** The base URL, http://127.0.0.1:<port>/ (starts the server if needed). */
    public static String url() {
        return start().url;
    }

    /** Forgets users, sessions, codes, cards, members, vouchers, answers, uploads and versions. */
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        smsCodes.clear();
        cards.clear();
        members.clear();
        vouchers.clear();
        answers.clear();
        unitVersions.clear();
        files.clear();
        feedback.clear();
        latestVersion = "1.0.0";
        forcedUpdate = false;
        damagedZips = false;
        nextId = 1000;
        release(false);
    }

    /** The last SMS code issued to the phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Registers a user with this phone (as user/register does); returns the user id. */
    public static synchronized String addUser(String phone) {
        JsonObject user = byPhone(phone);
        return (user != null ? user : newUser(phone, "")).get("id").getAsString();
    }

    /** Registers the phone if needed and opens a session for it, as a login does; returns the user's JSON. */
    public static synchronized String signIn(String phone) {
        JsonObject user = byPhone(phone);
        return login(user != null ? user : newUser(phone, "")).get("data").toString();
    }

    /** Registers a login card; with a phone, the card belongs to that phone's user. Returns the user id. */
    public static synchronized String addCard(String cardNo, String password, String phoneOrNull) {
        JsonObject user = phoneOrNull == null ? null : byPhone(phoneOrNull);
        if (user == null) {
            user = newUser(phoneOrNull == null ? "" : phoneOrNull, "");
        }
        user.addProperty("cardNo", cardNo.toUpperCase());
        cards.put(cardNo.toUpperCase(), new String[]{password, user.get("id").getAsString()});
        return user.get("id").getAsString();
    }

    /** Makes the user (by id or phone) a member for a year. */
    public static synchronized void makeMember(String userIdOrPhone) {
        JsonObject user = users.containsKey(userIdOrPhone) ? users.get(userIdOrPhone) : byPhone(userIdOrPhone);
        if (user == null) {
            throw new IllegalArgumentException("no user " + userIdOrPhone);
        }
        members.put(user.get("id").getAsString(), LocalDate.now().plusYears(1).toString());
    }

    /** Ends the user's (by id or phone) membership, as its expiry would. */
    public static synchronized void endMembership(String userIdOrPhone) {
        JsonObject user = users.containsKey(userIdOrPhone) ? users.get(userIdOrPhone) : byPhone(userIdOrPhone);
        members.remove(user == null ? userIdOrPhone : user.get("id").getAsString());
    }

    /** The answer paper/module/answer stored for the user's question, {score, info}, or null. */
    public static synchronized JsonObject answer(String userId, String unitId, String questionId) {
        Map<String, JsonObject> done = answers.get(userId + " " + unitId);
        return done == null || !done.containsKey(questionId) ? null : done.get(questionId).deepCopy();
    }

    /** Registers a voucher code that user/activeVoucher accepts once. */
    public static synchronized void addVoucher(String code) {
        vouchers.add(code);
    }

    /** Sets the latest app version that user/getVersion offers; forced means update "1". */
    public static synchronized void setLatestVersion(String version, boolean forced) {
        latestVersion = version;
        forcedUpdate = forced;
    }

    /** Holds the requests whose path starts with this ("files/", "user/feedBack") until release: downloads half-way, answers unsent. */
    public static synchronized void hold(String pathPrefix) {
        holds.put(pathPrefix, new CountDownLatch(1));
    }

    /** Lets held requests go on: answered and downloads whole, or downloads cut off as a dropped connection would. */
    public static synchronized void release(boolean whole) {
        releasedWhole = whole;
        for (CountDownLatch hold : holds.values()) {
            hold.countDown();
        }
        holds.clear();
    }

    private static synchronized CountDownLatch holdOf(String path) {
        for (Map.Entry<String, CountDownLatch> hold : holds.entrySet()) {
            if (path.startsWith(hold.getKey())) {
                return hold.getValue();
            }
        }
        return null;
    }

    /** Raises the version of a unit in the lists, so downloaded copies count as outdated. */
    public static synchronized void raiseVersion(String unitId) {
        unitVersions.put(unitId, version(unitId) + 1);
    }

    /** From now on the unit zips arrive damaged: their first half, sent as a whole file. */
    public static synchronized void damageZips() {
        damagedZips = true;
    }

    /** The feedback texts received by user/feedBack. */
    public static synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** How many files were uploaded (avatars and feedback photos). */
    public static synchronized int uploads() {
        return files.size();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/") || path.startsWith("res/")) {
                byte[] file;
                synchronized (StubServer.class) {
                    file = "GET".equals(ex.getRequestMethod()) ? file(path) : null;
                    if (file != null && damagedZips && path.startsWith("res/")) {
                        file = Arrays.copyOf(file, file.length / 2);
                    }
                }
                CountDownLatch hold = holdOf(path);
                if (file != null && hold != null) {
                    sendHeld(ex, file, contentType(path), hold);
                    return;
                }
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, contentType(path));
                return;
            }
            if (!ex.getRequestMethod().equals("user/getVipInfo".equals(path) ? "GET" : "POST")) {
                send(ex, 405, new byte[0], "text/plain");
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            CountDownLatch hold = holdOf(path);
            if (hold != null) {
                hold.await(30, TimeUnit.SECONDS);
            }
            JsonObject answer;
            synchronized (StubServer.class) {
                answer = api(path, q, ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            if (answer == null) {
                send(ex, 404, new byte[0], "text/plain");
            } else {
                send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new byte[0], "text/plain");
        } finally {
            ex.close();
        }
    }

    private static JsonObject api(String path, Map<String, String> q, String contentType, byte[] body) throws IOException {
        String phone = q.getOrDefault("phone", "");
        String code = q.getOrDefault("code", "");
        String sessionId = q.get("sessionId");
        JsonObject user = sessionId != null && sessions.containsKey(sessionId)
                && sessions.get(sessionId).equals(q.get("userId")) ? users.get(q.get("userId")) : null;
        switch (path) {
            case "user/getRegisterSms":
                return !phone.matches("1\\d{10}") ? fail("请输入正确的手机号")
                        : byPhone(phone) != null ? fail("该手机号已注册") : sms(phone);
            case "user/register":
                if (byPhone(phone) != null) {
                    return fail("该手机号已注册");
                }
                if (!checkCode(phone, code)) {
                    return fail("验证码错误");
                }
                newUser(phone, "");
                return ok();
            case "user/getLoginSms":
                return !phone.matches("1\\d{10}") ? fail("请输入正确的手机号")
                        : byPhone(phone) == null ? fail("该手机号尚未注册") : sms(phone);
            case "user/login":
                if (!phone.isEmpty()) {
                    JsonObject u = byPhone(phone);
                    return u == null ? fail("该手机号尚未注册") : !checkCode(phone, code) ? fail("验证码错误") : login(u);
                }
                String[] card = cards.get(q.getOrDefault("cardNo", "").toUpperCase());
                return card == null || !card[0].equals(code) ? fail("卡号或密码错误") : login(users.get(card[1]));
            case "paper/citys":
                return with(ok(), "data", DATA.get("regions"));
            case "paper/gradeType":
                return with(ok(), "data", DATA.get("grades"));
            case "user/selectByPrimaryKey":
                return user == null ? fail("用户不存在") : userAnswer(user, sessionId);
            default:
        }
        if (!SESSION_PATHS.contains(path)) {
            return null;
        }
        if (user == null) {
            return answer("22", "登录已失效，请重新登录");
        }
        String userId = user.get("id").getAsString();
        switch (path) {
            case "user/getBindPhoneSms":
            case "user/bindPhone": {
                JsonObject owner = byPhone(phone);
                if (!q.getOrDefault("cardNo", "").equalsIgnoreCase(str(user, "cardNo"))) {
                    return fail("卡号不符");
                }
                if (!phone.matches("1\\d{10}")) {
                    return fail("请输入正确的手机号");
                }
                if (owner != null && owner != user) {
                    return fail("该手机号已被绑定");
                }
                if (path.equals("user/getBindPhoneSms")) {
                    return sms(phone);
                }
                if (!checkCode(phone, code)) {
                    return fail("验证码错误");
                }
                user.addProperty("phone", phone);
                return userAnswer(user, sessionId);
            }
            case "user/updateByPrimaryKeySelective":
                if (q.containsKey("clazzId")) {
                    JsonObject clazz = find(DATA.getAsJsonArray("classes"), "classId", q.get("clazzId"));
                    if (clazz == null || !str(clazz, "gradeId").equals(q.get("gradeId"))) {
                        return fail("班级不存在");
                    }
                    for (String key : new String[]{"classId", "className", "gradeId", "gradeName"}) {
                        user.add(key, clazz.get(key));
                    }
                }
                for (String key : new String[]{"name", "parentName", "parentPhone"}) {
                    if (q.containsKey(key)) {
                        user.addProperty(key, q.get(key));
                    }
                }
                return userAnswer(user, sessionId);
            case "user/uploadHeader": {
                String name = store("head-" + userId, Media.part(contentType, body, "imgFile"));
                if (name == null) {
                    return fail("上传失败");
                }
                user.addProperty("head", url() + "files/" + name);
                return with(ok(), "imgUrl", user.get("head"));
            }
            case "user/uploadPhoto":
                return store("photo-" + userId, Media.part(contentType, body, "imgFile")) == null ? fail("上传失败") : ok();
            case "user/feedBack":
                if (q.getOrDefault("content", "").trim().isEmpty()) {
                    return fail("请输入反馈内容");
                }
                feedback.add(q.get("content"));
                return ok();
            case "paper/module/testList": {
                JsonArray list = new JsonArray();
                if (cityName(q.get("cityId")) != null && find(DATA.getAsJsonArray("grades"), "id", q.get("gradeTypeId")) != null) {
                    for (JsonElement test : DATA.getAsJsonArray("tests")) {
                        String id = q.get("cityId") + "-" + q.get("gradeTypeId") + "-" + str(test.getAsJsonObject(), "n");
                        list.add(unitBean(unit(id), userId));
                    }
                }
                return with(ok(), "data", list);
            }
            case "paper/specialUnitList": {
                JsonArray list = new JsonArray();
                for (JsonElement special : DATA.getAsJsonArray("specials")) {
                    if (str(special.getAsJsonObject(), "type").equals(q.get("type"))) {
                        list.add(unitBean(unit(str(special.getAsJsonObject(), "id")), userId));
                    }
                }
                return with(with(ok(), "data", list), "list", list);
            }
            case "user/getClassList":
                return with(with(ok(), "data", DATA.get("classes")), "list", DATA.get("classes"));
            case "user/getVipInfo": {
                String expireAt = members.get(userId);
                JsonObject vip = ok();
                vip.addProperty("purchase", expireAt != null ? "1" : "0");
                vip.addProperty("expire", expireAt != null ? "0" : "1");
                vip.addProperty("expireAt", expireAt != null ? expireAt : "未开通");
                vip.add("headLine", DATA.getAsJsonObject("vip").get("headLine"));
                JsonElement list = DATA.getAsJsonObject("vip").get("list");
                return with(with(vip, "list", list), "data", list);
            }
            case "user/activeVoucher":
                if (!vouchers.remove(code)) {
                    return fail("点测码无效或已使用");
                }
                makeMember(userId);
                return userAnswer(user, sessionId);
            case "user/about":
                return with(ok(), "content", DATA.get("about"));
            case "user/getVersion": {
                boolean current = compareVersions(q.getOrDefault("appVersion", ""), latestVersion) >= 0;
                JsonObject version = current ? answer("11", "当前已是最新版本")
                        : fail("发现新版本 " + latestVersion + "：修复已知问题，提升稳定性。");
                version.addProperty("url", current ? "" : url() + "files/easy-" + latestVersion + ".apk");
                version.addProperty("update", !current && forcedUpdate ? "1" : "0");
                return version;
            }
            case "user/getNewPhoneSms":
                return !phone.matches("1\\d{10}") ? fail("请输入正确的手机号")
                        : byPhone(phone) != null ? fail("该手机号已被使用") : sms(phone);
            case "user/updateNewPhone":
                if (byPhone(phone) != null) {
                    return fail("该手机号已被使用");
                }
                if (!checkCode(phone, code)) {
                    return fail("验证码错误");
                }
                user.addProperty("phone", phone);
                return ok();
            default:
        }
        // the paper/module/* calls on one unit
        JsonObject unit = unit(q.getOrDefault("groupId", ""));
        if (unit == null) {
            return fail("单元不存在");
        }
        String unitId = str(unit, "id");
        if (!open(unit, userId)) {
            return fail("请升级您的会员解锁此题");
        }
        Map<String, JsonObject> done = answers.computeIfAbsent(userId + " " + unitId, k -> new LinkedHashMap<>());
        switch (path) {
            case "paper/module/detail": {
                JsonObject data = new JsonObject();
                data.addProperty("resourceURL", url() + "res/" + sessionId + "/" + unitId + ".zip");
                data.add("result", unit.get("questions"));
                return with(ok(), "data", data);
            }
            case "paper/module/answer": {
                JsonObject question = find(unit.getAsJsonArray("questions"), "id", q.get("questionsId"));
                double score;
                try {
                    score = Double.parseDouble(q.getOrDefault("score", ""));
                } catch (NumberFormatException e) {
                    return fail("分数有误");
                }
                if (question == null) {
                    return fail("题目不存在");
                }
                JsonObject stored = new JsonObject();
                stored.addProperty("score", Math.max(0, Math.min(score, fullScore(question))));
                stored.addProperty("info", q.getOrDefault("info", ""));
                done.put(str(question, "id"), stored);
                return ok();
            }
            case "paper/module/score": {
                Map<String, double[]> byType = new LinkedHashMap<>();
                double total = 0;
                double full = 0;
                for (JsonElement e : unit.getAsJsonArray("questions")) {
                    JsonObject question = e.getAsJsonObject();
                    double[] item = byType.computeIfAbsent(str(question, "name"), k -> new double[2]);
                    JsonObject stored = done.get(str(question, "id"));
                    item[0] += stored == null ? 0 : stored.get("score").getAsDouble();
                    item[1] += fullScore(question);
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, double[]> e : byType.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("questionsTypeName", e.getKey());
                    item.addProperty("score", e.getValue()[0]);
                    item.addProperty("totalScore", e.getValue()[1]);
                    list.add(item);
                    total += e.getValue()[0];
                    full += e.getValue()[1];
                }
                JsonObject data = new JsonObject();
                data.addProperty("totalScore", total);
                data.addProperty("levelScore", full > 0 && total >= 0.8 * full ? "1" : "0");
                return with(ok(), "data", with(with(data, "list", list), "data", list));
            }
            case "paper/module/repeat":
                done.clear();
                return ok();
            default:
                return null;
        }
    }

    /** GET files/<name> (uploads, icon, default head, APK) and res/<sessionId>/<unitId>.zip. */
    private static byte[] file(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length == 2 && files.containsKey(parts[1])) {
            return files.get(parts[1]);
        }
        if (path.equals("files/icon.png") || path.equals("files/head.png")) {
            return Media.png(path.contains("icon") ? 0x339ef5 : 0xcccccc);
        }
        if (path.equals("files/easy-" + latestVersion + ".apk")) {
            return ("placeholder APK " + latestVersion).getBytes(StandardCharsets.UTF_8);
        }
        if (parts.length == 3 && parts[0].equals("res") && parts[2].endsWith(".zip") && sessions.containsKey(parts[1])) {
            JsonObject unit = unit(parts[2].substring(0, parts[2].length() - 4));
            if (unit != null && open(unit, sessions.get(parts[1]))) {
                return Media.zip(str(unit, "id"), unit.getAsJsonArray("questions"));
            }
        }
        return null;
    }

    // ---- users and codes ----

    private static JsonObject newUser(String phone, String cardNo) {
        JsonObject user = new JsonObject();
        String id = String.valueOf(++nextId);
        user.addProperty("id", id);
        user.addProperty("phone", phone);
        user.addProperty("cardNo", cardNo);
        user.addProperty("name", phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + id);
        user.addProperty("head", "");
        for (String key : new String[]{"gradeId", "gradeName", "classId", "className", "parentName", "parentPhone"}) {
            user.addProperty(key, "");
        }
        users.put(id, user);
        return user;
    }

    private static JsonObject byPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (!phone.isEmpty() && phone.equals(str(user, "phone"))) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject login(JsonObject user) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, user.get("id").getAsString());
        return userAnswer(user, sessionId);
    }

    /** "11" with the complete user and the caller's session. */
    private static JsonObject userAnswer(JsonObject user, String sessionId) {
        JsonObject data = user.deepCopy();
        if (str(data, "head").isEmpty()) {
            data.addProperty("head", url() + "files/head.png");
        }
        data.addProperty("sessionId", sessionId);
        return with(ok(), "data", data);
    }

    private static JsonObject sms(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("StubServer: SMS code " + code + " sent to " + phone);
        return answer("11", "验证码已发送");
    }

    private static boolean checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static String store(String prefix, byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        String name = prefix + "-" + (files.size() + 1) + ".jpg";
        files.put(name, bytes);
        return name;
    }

    // ---- units ----

    /** A unit by id, {id, title, desc, vip, special, questions}: special ids as in data.json, mock exams <cityId>-<gradeId>-<n>. */
    private static JsonObject unit(String id) {
        JsonObject special = find(DATA.getAsJsonArray("specials"), "id", id);
        if (special != null) {
            return withQuestions(special.deepCopy(), true);
        }
        String[] parts = id.split("-");
        JsonObject grade = parts.length == 3 ? find(DATA.getAsJsonArray("grades"), "id", parts[1]) : null;
        JsonObject test = grade == null ? null : find(DATA.getAsJsonArray("tests"), "n", parts[2]);
        if (test == null || cityName(parts[0]) == null) {
            return null;
        }
        JsonObject unit = test.deepCopy();
        unit.addProperty("id", id);
        unit.addProperty("title", str(grade, "name") + str(test, "title"));
        unit.addProperty("desc", cityName(parts[0]) + " · " + str(test, "desc"));
        return withQuestions(unit, false);
    }

    private static JsonObject withQuestions(JsonObject unit, boolean special) {
        JsonArray questions = new JsonArray();
        for (JsonElement id : unit.getAsJsonArray("questions")) {
            questions.add(DATA.getAsJsonObject("questions").get(id.getAsString()));
        }
        unit.add("questions", questions);
        unit.addProperty("special", special);
        return unit;
    }

    private static boolean open(JsonObject unit, String userId) {
        return !unit.get("vip").getAsBoolean() || members.containsKey(userId);
    }

    /** The list entry (UnitBean) of a unit as the user sees it. */
    private static JsonObject unitBean(JsonObject unit, String userId) {
        String id = str(unit, "id");
        Map<String, JsonObject> done = answers.get(userId + " " + id);
        int answered = done == null ? 0 : done.size();
        double score = 0;
        double full = 0;
        for (JsonElement question : unit.getAsJsonArray("questions")) {
            full += fullScore(question.getAsJsonObject());
            JsonObject stored = done == null ? null : done.get(str(question.getAsJsonObject(), "id"));
            score += stored == null ? 0 : stored.get("score").getAsDouble();
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id);
        bean.addProperty("version", version(id));
        bean.addProperty("status", !open(unit, userId) ? (unit.get("special").getAsBoolean() ? "Pay" : "Locked")
                : answered > 0 ? "Replay" : "Play");
        bean.addProperty("title", str(unit, "title"));
        bean.addProperty("desc", str(unit, "desc"));
        bean.addProperty("progress", answered + "/" + unit.getAsJsonArray("questions").size());
        bean.addProperty("icon", url() + "files/icon.png");
        bean.addProperty("score", score);
        bean.addProperty("totalScore", full);
        return bean;
    }

    private static double fullScore(JsonObject question) {
        double full = 0;
        for (JsonElement small : question.getAsJsonArray("smallList")) {
            full += small.getAsJsonObject().get("score").getAsDouble();
        }
        return full;
    }

    private static int version(String unitId) {
        return unitVersions.getOrDefault(unitId, 1);
    }

    /** A city's name; a province without cities is its own city. */
    private static String cityName(String cityId) {
        for (JsonElement region : DATA.getAsJsonArray("regions")) {
            JsonObject province = region.getAsJsonObject();
            JsonArray citys = province.getAsJsonArray("citys");
            JsonObject city = citys.size() == 0 ? (str(province, "id").equals(cityId) ? province : null) : find(citys, "id", cityId);
            if (city != null) {
                return str(city, "name");
            }
        }
        return null;
    }

    // ---- helpers ----

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d{1,9}") ? Integer.parseInt(parts[i]) : 0;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject answer(String state, String note) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("note", note);
        return o;
    }

    private static JsonObject ok() {
        return answer("11", "");
    }

    private static JsonObject fail(String note) {
        return answer("00", note);
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".zip") ? "application/zip" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
    }

    /** The first half of a held download, then (once released) the rest, or a cut connection. */
    private static void sendHeld(HttpExchange ex, byte[] bytes, String type, CountDownLatch hold) throws IOException, InterruptedException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes, 0, bytes.length / 2);
        out.flush();
        boolean whole = hold.await(30, TimeUnit.SECONDS);
        synchronized (StubServer.class) {
            whole &= releasedWhole;
        }
        if (whole) {
            out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
            out.close();
        } else {
            ex.close(); // before all bytes are written: drops the connection
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject load() {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
