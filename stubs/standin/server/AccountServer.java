/*
 * Stand-in for the maker's account server (not to be had): a small working server over the JDK's
 * HttpServer and Gson. It keeps accounts, tokens, paired devices, health data, follows and likes in
 * its own memory and reads weather, firmware, A-GPS and watch-face files from a data folder
 * (stubs/server-data). Every answer is JSON {"code": 0 | error code, "msg": ..., fields...}. The
 * platforms' check of a third-party sign-in token stands on the tokens given to issuePlatformToken
 * (none when started alone, so only WeChat, which names its user, signs in then).
 *
 * Start: java -cp <gson.jar> stubs/standin/server/AccountServer.java [port] [data folder]
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

public class AccountServer {

    public static final int OK = 0;
    public static final int BAD_REQUEST = 8001;
    public static final int ACCOUNT_EXISTS = 8002;
    public static final int NO_ACCOUNT = 8003;
    public static final int TOKEN_ERROR = 8005;
    public static final int WRONG_PASSWORD = 2018;
    public static final int BAD_EMAIL = 8032;
    public static final int EMOJI = 8033;
    public static final int TOO_MANY_MAILS = 8034;
    public static final int NOT_PAIRED = 8035;
    public static final int NO_DATA = 8079;
    public static final int NO_CITY = 8084;
    public static final int NO_RELATION = 2008;
    public static final int OWN_PRAISE = 2031;
    public static final int REPEATED_PRAISE = 2032;

    /** A day's steps that earn a medal day; 1, 2, 3 such days in a row give bronze, silver, gold. */
    static final int MEDAL_STEPS = 10000;
    static final int MAILS_PER_DAY = 3;
    static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("user/register", "user/login", "user/thirdLogin",
            "user/forgetPassword", "weather/location", "weather/place", "weather/cities", "firmware/versions", "time"));

    /** An account as the server keeps it. */
    static class Account {
        long id;
        long ddId;
        String accountId;
        String password;
        String thirdLogin;
        String userName = "";
        int sex;
        String birthday;
        float height;
        float weight;
        int unitType;
        String iconUrl = "";
        String pushId;
        Device device;
    }

    /** The watch an account is paired with. */
    static class Device {
        String deviceId;
        String deviceMac;
        String deviceName;
        String deviceType;
        String deviceVersion;
    }

    static class Token {
        long accountId;
        long issued;
    }

    /** A follow relation (its id is the memberId the app keeps). */
    static class Follow {
        long memberId;
        long fromDdId;
        long toDdId;
    }

    static class Praise {
        long fromDdId;
        long toDdId;
        String date;
        String time;
    }

    private final HttpServer http;
    private final File dataDir;
    private final long tokenTtlMillis;
    private final Gson gson = new Gson();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    /** Platform users (id, name) by platform and sign-in token, see issuePlatformToken. */
    private final Map<String, String[]> platformUsers = new HashMap<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Praise> praises = new ArrayList<>();
    private final Map<String, Integer> mailsToday = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, Set<Long>> facePraises = new HashMap<>();
    /** Health records by kind and account, keyed by start time. */
    private final Map<String, TreeMap<String, JsonObject>> records = new HashMap<>();
    private long nextId = 1;

    public AccountServer(int port, File dataDir, long tokenTtlMillis) throws IOException {
        this.dataDir = dataDir;
        this.tokenTtlMillis = tokenTtlMillis;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server-data");
        AccountServer server = new AccountServer(port, data, 7L * 24 * 3600 * 1000);
        server.start();
        System.out.println("account server on http://127.0.0.1:" + server.getPort() + "/ with " + data);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getHost() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Ages every token issued so far by the given time (an expired token gets TOKEN_ERROR). */
    public synchronized void ageTokens(long millis) {
        for (Token token : tokens.values()) {
            token.issued -= millis;
        }
    }

    /**
     * Stands in for the platforms' own check of a sign-in token (Facebook's, Twitter's, Google's):
     * the platform issued token to its user userId, named userName.
     */
    public synchronized void issuePlatformToken(String platform, String token, String userId, String userName) {
        platformUsers.put(platform + ":" + token, new String[]{userId, userName});
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file = readFile(path);
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            JsonObject body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject answer;
            synchronized (this) {
                Account me = null;
                if (!OPEN.contains(path)) {
                    Token token = tokens.get(exchange.getRequestHeaders().getFirst("accessToken"));
                    if (token == null || System.currentTimeMillis() - token.issued > tokenTtlMillis) {
                        answer = fail(TOKEN_ERROR, "token error");
                        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
                        return;
                    }
                    me = accounts.get(token.accountId);
                }
                answer = route(path, body, me);
            }
            if (answer == null) {
                send(exchange, 404, new byte[0], "text/plain");
            } else {
                if (!answer.has("code")) answer.addProperty("code", OK);
                if (!answer.has("msg")) answer.addProperty("msg", "success");
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } catch (RuntimeException e) {
            send(exchange, 200, fail(BAD_REQUEST, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8),
                    "application/json");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private byte[] readFile(String path) throws IOException {
        synchronized (this) {
            if (uploads.containsKey(path)) return uploads.get(path);
        }
        if (path.equals("agps/package")) {
            File newest = newest(new File(dataDir, "agps"));
            return newest == null ? null : Files.readAllBytes(newest.toPath());
        }
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) return null;
        return Files.readAllBytes(file.toPath());
    }

    private JsonObject route(String path, JsonObject b, Account me) throws IOException {
        switch (path) {
            case "user/register": return register(b);
            case "user/login": return login(b);
            case "user/thirdLogin": return thirdLogin(b);
            case "user/forgetPassword": return forgetPassword(b);
            case "user/modifyPassword": return modifyPassword(b);
            case "user/edit": return edit(b, me);
            case "user/delete": return delete(me);
            case "user/feedback": return feedback(b, me);
            case "device/pair": return pair(b, me);
            case "device/unPair":
                if (me.device == null) return fail(NOT_PAIRED, "not paired");
                me.device = null;
                return new JsonObject();
            case "device/getPairDevice": return pairDevice(me);
            case "device/uploadVersion":
                if (me.device != null) me.device.deviceVersion = str(b, "deviceVersion");
                return new JsonObject();
            case "push/register": me.pushId = str(b, "registrationId"); return new JsonObject();
            case "leard/ddid": {
                Account account = findAccount(str(b, "accountId"));
                return account == null ? fail(NO_ACCOUNT, "no such account") : obj("ddId", account.ddId);
            }
            case "leard/today": return leardToday(b, me);
            case "leard/world": return leardWorld(b, me);
            case "leard/praiseList": return praiseList(b);
            case "leard/praise": return praise(b, me, true);
            case "leard/cancelPraise": return praise(b, me, false);
            case "leard/join": return join(b, me);
            case "leard/follow": return follow(b, me);
            case "leard/handleFriend": return handleFriend(b, me);
            case "leard/totalData": return totalData(b, me);
            case "leard/totalMedal": return totalMedal(b);
            case "sport/upload": case "heartRate/upload": case "hrv/upload":
                return upload(path.substring(0, path.indexOf('/')), str(b, "accountId"), str(b, "deviceId"), b);
            case "sleep/upload":
                return upload("sleep", str(b, "accountId"), null, b);
            case "workout/upload": return uploadWorkouts(b, me);
            case "sport/get": case "heartRate/get": case "hrv/get": case "sleep/get":
                return download(path.substring(0, path.indexOf('/')), b);
            case "workout/get": return workouts(b);
            case "workout/track": return workoutTrack(b, me);
            case "weather/location": return weatherByLocation(b);
            case "weather/place": return weatherByPlace(b);
            case "weather/cities": return cities(b);
            case "firmware/versions": return firmware(b);
            case "time": return obj("time", System.currentTimeMillis());
            case "face/types": return faceTypes(b);
            case "face/list": return faceList(b);
            case "face/praise": return facePraise(b, me);
            default: return null;
        }
    }

    // ---- accounts

    private JsonObject register(JsonObject b) {
        String email = str(b, "email");
        if (!EMAIL.matcher(email).matches()) return fail(BAD_EMAIL, "bad e-mail");
        if (hasEmoji(str(b, "userName"))) return fail(EMOJI, "emoji");
        if (findAccount(email) != null) return fail(ACCOUNT_EXISTS, "account exists");
        Account account = newAccount(email);
        account.password = str(b, "password");
        account.userName = str(b, "userName");
        account.sex = b.has("sex") ? b.get("sex").getAsInt() : 0;
        account.birthday = str(b, "birthday");
        account.height = b.has("height") ? b.get("height").getAsFloat() : 0;
        account.weight = b.has("weight") ? b.get("weight").getAsFloat() : 0;
        account.unitType = b.has("unitType") ? b.get("unitType").getAsInt() : 0;
        return loginAnswer(account);
    }

    private JsonObject login(JsonObject b) {
        Account account = findAccount(str(b, "accountId"));
        if (account == null || account.thirdLogin != null) return fail(NO_ACCOUNT, "no such account");
        if (!account.password.equals(str(b, "password"))) return fail(WRONG_PASSWORD, "wrong password");
        return loginAnswer(account);
    }

    /**
     * A third-party login finds the account of that platform's user, or records a new one: the user
     * the request names (WeChat's uid), or the one the platform issued the token to (Facebook's
     * access token, Twitter's OAuth token, Google's one-time server code), never the token itself.
     */
    private JsonObject thirdLogin(JsonObject b) {
        String platform = str(b, "platform");
        String[] user = str(b, "token").isEmpty() ? new String[]{str(b, "thirdId"), str(b, "userName")}
                : platformUsers.get(platform + ":" + str(b, "token"));
        if (user == null || user[0].isEmpty()) return fail(BAD_REQUEST, "no third-party user");
        String key = platform + ":" + user[0];
        for (Account account : accounts.values()) {
            if (key.equals(account.thirdLogin)) return loginAnswer(account);
        }
        Account account = newAccount(platform + "_" + user[0]);
        account.thirdLogin = key;
        account.userName = hasEmoji(user[1]) ? "" : user[1];
        account.sex = "1".equals(str(b, "gender")) ? 0 : "2".equals(str(b, "gender")) ? 1 : 0;
        return loginAnswer(account);
    }

    /** Sets a new random password and mails it (the mail goes to the server's log). */
    private JsonObject forgetPassword(JsonObject b) {
        String email = str(b, "email");
        if (!EMAIL.matcher(email).matches()) return fail(BAD_EMAIL, "bad e-mail");
        Account account = findAccount(email);
        if (account == null || account.thirdLogin != null) return fail(NO_ACCOUNT, "no such account");
        String key = day(System.currentTimeMillis()) + email.toLowerCase(Locale.ROOT);
        int sent = mailsToday.getOrDefault(key, 0);
        if (sent >= MAILS_PER_DAY) return fail(TOO_MANY_MAILS, "too many mails today");
        mailsToday.put(key, sent + 1);
        account.password = UUID.randomUUID().toString().substring(0, 8);
        System.out.println("mail to " + email + ": your new password is " + account.password);
        return new JsonObject();
    }

    private JsonObject modifyPassword(JsonObject b) {
        Account account = findAccount(str(b, "accountId"));
        if (account == null) return fail(NO_ACCOUNT, "no such account");
        if (!account.password.equals(str(b, "oldPassword"))) return fail(WRONG_PASSWORD, "wrong password");
        account.password = str(b, "newPassword");
        return new JsonObject();
    }

    private JsonObject edit(JsonObject b, Account me) {
        if (hasEmoji(str(b, "userName"))) return fail(EMOJI, "emoji");
        me.userName = str(b, "userName");
        me.sex = b.get("sex").getAsInt();
        me.birthday = str(b, "birthday");
        me.height = b.get("height").getAsFloat();
        me.weight = b.get("weight").getAsFloat();
        me.unitType = b.get("unitType").getAsInt();
        if (!str(b, "avatar").isEmpty()) {
            me.iconUrl = "files/avatar/" + me.id + "_" + (nextId++) + ".jpg";
            uploads.put(me.iconUrl, Base64.getDecoder().decode(str(b, "avatar")));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("iconurl", me.iconUrl);
        return answer;
    }

    private JsonObject delete(Account me) {
        accounts.remove(me.id);
        tokens.values().removeIf(t -> t.accountId == me.id);
        follows.removeIf(f -> f.fromDdId == me.ddId || f.toDdId == me.ddId);
        praises.removeIf(p -> p.fromDdId == me.ddId || p.toDdId == me.ddId);
        records.keySet().removeIf(k -> k.endsWith("|" + me.accountId.toLowerCase(Locale.ROOT)));
        return new JsonObject();
    }

    private JsonObject feedback(JsonObject b, Account me) {
        String content = str(b, "content");
        if (content.trim().isEmpty()) return fail(BAD_REQUEST, "empty feedback");
        if (hasEmoji(content)) return fail(EMOJI, "emoji");
        JsonObject kept = new JsonObject();
        kept.addProperty("accountId", me.accountId);
        kept.addProperty("content", content);
        kept.addProperty("email", str(b, "email"));
        JsonArray urls = new JsonArray();
        if (b.has("pictures")) {
            for (JsonElement picture : b.getAsJsonArray("pictures")) {
                String url = "files/feedback/" + (nextId++) + ".jpg";
                uploads.put(url, Base64.getDecoder().decode(picture.getAsString()));
                urls.add(url);
            }
        }
        kept.add("pictures", urls);
        feedbacks.add(kept);
        return new JsonObject();
    }

    private Account newAccount(String accountId) {
        Account account = new Account();
        account.id = nextId++;
        account.ddId = 100000 + account.id;
        account.accountId = accountId;
        accounts.put(account.id, account);
        return account;
    }

    private Account findAccount(String accountId) {
        for (Account account : accounts.values()) {
            if (account.accountId.equalsIgnoreCase(accountId)) return account;
        }
        return null;
    }

    private Account byDdId(long ddId) {
        for (Account account : accounts.values()) {
            if (account.ddId == ddId) return account;
        }
        return null;
    }

    private JsonObject loginAnswer(Account account) {
        Token token = new Token();
        token.accountId = account.id;
        token.issued = System.currentTimeMillis();
        String value = UUID.randomUUID().toString();
        tokens.put(value, token);
        JsonObject answer = new JsonObject();
        answer.addProperty("userInfoId", account.id);
        answer.addProperty("refUserId", account.id);
        answer.addProperty("accountId", account.accountId);
        answer.addProperty("email", account.thirdLogin == null ? account.accountId : "");
        answer.addProperty("userName", account.userName);
        answer.addProperty("sex", account.sex);
        answer.addProperty("birthday", account.birthday);
        answer.addProperty("height", account.height);
        answer.addProperty("weight", account.weight);
        answer.addProperty("unitType", account.unitType);
        answer.addProperty("iconUrl", account.iconUrl);
        answer.addProperty("accessToken", value);
        return answer;
    }

    // ---- device

    private JsonObject pair(JsonObject b, Account me) {
        String deviceId = str(b, "deviceId");
        if (deviceId.isEmpty()) return fail(BAD_REQUEST, "no device");
        for (Account other : accounts.values()) {
            if (other.device != null && deviceId.equals(other.device.deviceId)) other.device = null;
        }
        me.device = gson.fromJson(b, Device.class);
        return new JsonObject();
    }

    private JsonObject pairDevice(Account me) {
        JsonObject answer = me.device == null ? new JsonObject() : gson.toJsonTree(me.device).getAsJsonObject();
        for (String key : new String[]{"deviceId", "deviceMac", "deviceName", "deviceType", "deviceVersion"}) {
            if (!answer.has(key)) answer.addProperty(key, "");
        }
        return answer;
    }

    // ---- leaderboards

    /** A member's sums of steps, distance and calories over the sport records of a range. */
    private long[] sums(Account account, String start, String end) {
        long[] sums = new long[4];
        for (JsonObject record : range("sport", account.accountId, start, end).values()) {
            sums[0] += record.get("step").getAsLong();
            sums[1] += record.get("distance").getAsLong();
            sums[2] += record.get("calories").getAsLong();
            sums[3] += record.has("staticCalorie") ? record.get("staticCalorie").getAsLong() : 0;
        }
        return sums;
    }

    /** A member's row: sums over the records from start to end (GMT+8 times), likes of endDate. */
    private JsonObject row(Account account, Account me, String start, String end, String endDate) {
        long[] sums = sums(account, start, end);
        JsonObject row = new JsonObject();
        row.addProperty("ddId", account.ddId);
        row.addProperty("accountId", account.accountId);
        row.addProperty("userName", account.userName);
        row.addProperty("iconUrl", account.iconUrl);
        row.addProperty("sportsStep", sums[0]);
        row.addProperty("sportsDistance", sums[1]);
        row.addProperty("sportsCalorie", sums[2]);
        row.addProperty("staticCalorie", sums[3]);
        int count = 0;
        boolean mine = false;
        for (Praise praise : praises) {
            if (praise.toDdId == account.ddId && praise.date.equals(endDate)) {
                count++;
                mine |= praise.fromDdId == me.ddId;
            }
        }
        row.addProperty("praiseCount", count);
        row.addProperty("isPraise", mine ? 1 : 0);
        Follow follow = follow(me.ddId, account.ddId);
        row.addProperty("isFriend", follow == null ? -1 : 1);
        row.addProperty("memberId", follow == null ? -1 : follow.memberId);
        return row;
    }

    private JsonArray board(List<Account> members, Account me, JsonObject b, boolean ranked) {
        List<JsonObject> rows = new ArrayList<>();
        // the board's days run in its timeZone (GMT+8 when none); the records' times are GMT+8
        String zone = str(b, "timeZone").isEmpty() ? "GMT+8" : str(b, "timeZone");
        String time = "yyyy-MM-dd HH:mm:ss";
        String start = format(parse(str(b, "startDate") + " 00:00:00", time, zone), time);
        String end = format(parse(str(b, "endDate") + " 23:59:59", time, zone), time);
        for (Account account : members) rows.add(row(account, me, start, end, str(b, "endDate")));
        rows.sort(Comparator.comparingLong((JsonObject r) -> -r.get("sportsStep").getAsLong())
                .thenComparingLong(r -> r.get("ddId").getAsLong()));
        int size = b.has("size") ? b.get("size").getAsInt() : rows.size();
        int page = b.has("page") ? Math.max(1, b.get("page").getAsInt()) : 1;
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            if (ranked) rows.get(i).addProperty("rank", i + 1);
            answer.add(rows.get(i));
        }
        return answer;
    }

    /** Today's board of the asking member and those they follow, most steps first. */
    private JsonObject leardToday(JsonObject b, Account me) {
        List<Account> members = new ArrayList<>();
        members.add(me);
        for (Follow follow : follows) {
            Account friend = byDdId(follow.toDdId);
            if (follow.fromDdId == me.ddId && friend != null) members.add(friend);
        }
        JsonObject answer = new JsonObject();
        answer.add("details", board(members, me, b, false));
        return answer;
    }

    private JsonObject leardWorld(JsonObject b, Account me) {
        JsonObject answer = new JsonObject();
        answer.add("details", board(new ArrayList<>(accounts.values()), me, b, true));
        return answer;
    }

    private JsonObject praiseList(JsonObject b) {
        JsonArray list = new JsonArray();
        for (Praise praise : praises) {
            Account from = byDdId(praise.fromDdId);
            if (praise.toDdId == b.get("ddId").getAsLong() && praise.date.equals(str(b, "date")) && from != null) {
                JsonObject row = obj("ddId", from.ddId);
                row.addProperty("accountId", from.accountId);
                row.addProperty("userName", from.userName);
                row.addProperty("iconUrl", from.iconUrl);
                row.addProperty("praiseTime", praise.time);
                list.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("praiseList", list);
        return answer;
    }

    private JsonObject praise(JsonObject b, Account me, boolean add) {
        long target = b.get("targetDdId").getAsLong();
        String date = str(b, "date");
        if (byDdId(target) == null) return fail(NO_ACCOUNT, "no such member");
        if (target == me.ddId) return fail(OWN_PRAISE, "own like");
        boolean had = praises.stream().anyMatch(p -> p.fromDdId == me.ddId && p.toDdId == target && p.date.equals(date));
        if (!add) {
            praises.removeIf(p -> p.fromDdId == me.ddId && p.toDdId == target && p.date.equals(date));
        } else {
            if (had) return fail(REPEATED_PRAISE, "liked already");
            Praise praise = new Praise();
            praise.fromDdId = me.ddId;
            praise.toDdId = target;
            praise.date = date;
            praise.time = format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            praises.add(praise);
        }
        return new JsonObject();
    }

    /** Members whose name or account holds the text, or the one member otherDdId names. */
    private JsonObject join(JsonObject b, Account me) {
        String name = str(b, "name").toLowerCase(Locale.ROOT);
        String account = str(b, "account").toLowerCase(Locale.ROOT);
        long other = b.has("otherDdId") ? b.get("otherDdId").getAsLong() : 0;
        List<Account> found = new ArrayList<>();
        for (Account candidate : accounts.values()) {
            boolean hit = other > 0 ? candidate.ddId == other
                    : candidate != me && ((!name.isEmpty() && candidate.userName.toLowerCase(Locale.ROOT).contains(name))
                    || (!account.isEmpty() && candidate.accountId.toLowerCase(Locale.ROOT).contains(account)));
            if (hit) found.add(candidate);
        }
        int size = Math.max(1, b.get("size").getAsInt());
        int page = Math.max(1, b.get("page").getAsInt());
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            Account a = found.get(i);
            Follow follow = follow(me.ddId, a.ddId);
            JsonObject row = obj("ddId", a.ddId);
            row.addProperty("accountId", a.accountId);
            row.addProperty("userName", a.userName);
            row.addProperty("iconUrl", a.iconUrl);
            row.addProperty("isFriend", follow == null ? -1 : 1);
            row.addProperty("memberId", follow == null ? -1 : follow.memberId);
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("accounts", list);
        return answer;
    }

    private Follow follow(long from, long to) {
        for (Follow follow : follows) {
            if (follow.fromDdId == from && follow.toDdId == to) return follow;
        }
        return null;
    }

    private JsonObject follow(JsonObject b, Account me) {
        long to = b.get("friendDdId").getAsLong();
        if (byDdId(to) == null) return fail(NO_ACCOUNT, "no such member");
        if (to == me.ddId) return fail(NO_RELATION, "cannot follow oneself");
        Follow follow = follow(me.ddId, to);
        if (follow == null) {
            follow = new Follow();
            follow.memberId = nextId++;
            follow.fromDdId = me.ddId;
            follow.toDdId = to;
            follows.add(follow);
        }
        return obj("memberId", follow.memberId);
    }

    /** Action 3 ends the follow relation memberId of the asking member. */
    private JsonObject handleFriend(JsonObject b, Account me) {
        long memberId = b.get("memberId").getAsLong();
        if (b.get("action").getAsInt() != 3
                || !follows.removeIf(f -> f.memberId == memberId && f.fromDdId == me.ddId)) {
            return fail(NO_RELATION, "no such relation");
        }
        return new JsonObject();
    }

    private JsonObject totalData(JsonObject b, Account me) {
        Account account = findAccount(str(b, "accountId"));
        if (account == null) return fail(NO_ACCOUNT, "no such account");
        long[] sums = sums(account, str(b, "startTime"), str(b, "endTime"));
        JsonObject answer = obj("totalStep", sums[0]);
        answer.addProperty("totalDistance", sums[1]);
        answer.addProperty("totalCalorie", sums[2]);
        answer.addProperty("totalStaticCalorie", sums[3]);
        return answer;
    }

    /** Medals from the days' steps: bronze, silver, gold for 1, 2, 3+ medal days in a row, diamond
     * for a gold day of twice the steps. Each kind: how many and the last date. */
    private JsonObject totalMedal(JsonObject b) {
        Account account = byDdId(b.get("ddId").getAsLong());
        if (account == null) return fail(NO_ACCOUNT, "no such member");
        TreeMap<String, Long> days = new TreeMap<>();
        for (JsonObject record : range("sport", account.accountId, "", "~").values()) {
            days.merge(record.get("startTime").getAsString().substring(0, 10), record.get("step").getAsLong(), Long::sum);
        }
        String[] kinds = {"bronze", "silver", "gold", "diamond"};
        int[] sums = new int[4];
        String[] dates = new String[4];
        int streak = 0;
        String previous = null;
        for (Map.Entry<String, Long> day : days.entrySet()) {
            boolean next = previous != null && day.getKey().equals(format(parse(previous, "yyyy-MM-dd", "GMT+8") + 86400000L, "yyyy-MM-dd"));
            streak = day.getValue() < MEDAL_STEPS ? 0 : next ? streak + 1 : 1;
            previous = day.getValue() < MEDAL_STEPS ? null : day.getKey();
            if (streak == 0) continue;
            int kind = Math.min(streak, 3) - 1;
            if (kind == 2 && day.getValue() >= 2L * MEDAL_STEPS) kind = 3;
            sums[kind]++;
            dates[kind] = day.getKey();
        }
        JsonObject answer = obj("total", sums[0] + sums[1] + sums[2] + sums[3]);
        for (int i = 0; i < 4; i++) {
            answer.addProperty(kinds[i] + "Sum", sums[i]);
            answer.addProperty(kinds[i] + "Date", dates[i] == null ? "" : dates[i]);
        }
        return answer;
    }

    // ---- health data and workouts

    private TreeMap<String, JsonObject> table(String kind, String accountId) {
        return records.computeIfAbsent(kind + "|" + accountId.toLowerCase(Locale.ROOT), k -> new TreeMap<>());
    }

    private TreeMap<String, JsonObject> range(String kind, String accountId, String start, String end) {
        return new TreeMap<>(table(kind, accountId).subMap(start, true, end, true));
    }

    /** Keeps each record under its start time (a record sent again replaces the old one). */
    private JsonObject upload(String kind, String accountId, String deviceId, JsonObject b) {
        if (findAccount(accountId) == null) return fail(NO_ACCOUNT, "no such account");
        for (JsonElement element : b.getAsJsonArray("data")) {
            JsonObject record = element.getAsJsonObject();
            if (deviceId != null) record.addProperty("deviceId", deviceId);
            table(kind, accountId).put(str(record, "startTime"), record);
        }
        return new JsonObject();
    }

    private JsonObject download(String kind, JsonObject b) {
        JsonArray data = new JsonArray();
        for (JsonObject record : range(kind, str(b, "accountId"), str(b, "startTime"), str(b, "endTime")).values()) {
            if (str(b, "deviceId").isEmpty() || str(record, "deviceId").isEmpty()
                    || str(b, "deviceId").equals(str(record, "deviceId"))) {
                data.add(record);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonObject uploadWorkouts(JsonObject b, Account me) {
        for (JsonElement element : b.getAsJsonArray("data")) {
            JsonObject record = element.getAsJsonObject();
            record.addProperty("accountId", me.accountId);
            record.addProperty("deviceId", str(b, "deviceId"));
            record.addProperty("startTime", format(record.get("startTimeStamp").getAsLong() * 1000, "yyyy-MM-dd HH:mm:ss"));
            table("workout", me.accountId).put(str(record, "startTime"), record);
        }
        return new JsonObject();
    }

    private JsonObject workouts(JsonObject b) {
        return download("workout", b);
    }

    /** The GPS track of the workout that started at updateTime (seconds); NO_DATA when none. */
    private JsonObject workoutTrack(JsonObject b, Account me) {
        String start = format(b.get("updateTime").getAsLong() * 1000, "yyyy-MM-dd HH:mm:ss");
        JsonObject workout = table("workout", me.accountId).get(start);
        if (workout == null || !workout.has("locations") || workout.getAsJsonArray("locations").size() == 0) {
            return fail(NO_DATA, "no track");
        }
        JsonObject line = new JsonObject();
        line.add("locationDBS", workout.getAsJsonArray("locations"));
        JsonArray gpsData = new JsonArray();
        gpsData.add(line);
        JsonObject answer = new JsonObject();
        answer.add("gpsData", gpsData);
        return answer;
    }

    // ---- weather (from weather/cities.json: each city's monthly lows, highs and weather code)

    private JsonArray cityTable() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "weather/cities.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private JsonObject cities(JsonObject b) throws IOException {
        String search = str(b, "search").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonElement element : cityTable()) {
            JsonObject city = element.getAsJsonObject();
            if (!search.isEmpty() && str(city, "description").toLowerCase(Locale.ROOT).contains(search)) {
                JsonObject row = new JsonObject();
                row.addProperty("place_id", str(city, "place_id"));
                row.addProperty("description", str(city, "description"));
                row.addProperty("path", str(city, "city"));
                list.add(row);
            }
        }
        if (list.size() == 0) return fail(NO_CITY, "no such city");
        JsonObject answer = new JsonObject();
        answer.add("placeList", list);
        return answer;
    }

    private JsonObject weatherByPlace(JsonObject b) throws IOException {
        for (JsonElement element : cityTable()) {
            if (str(element.getAsJsonObject(), "place_id").equals(str(b, "placeId"))) {
                return weather(element.getAsJsonObject());
            }
        }
        return fail(BAD_REQUEST, "no such place");
    }

    /** The weather of the nearest city in the table. */
    private JsonObject weatherByLocation(JsonObject b) throws IOException {
        double lat = b.get("latitude").getAsDouble();
        double lon = b.get("longitude").getAsDouble();
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : cityTable()) {
            JsonObject city = element.getAsJsonObject();
            double dLat = Math.toRadians(city.get("lat").getAsDouble() - lat);
            double dLon = Math.toRadians(city.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        return weather(nearest);
    }

    static final Map<Integer, String[]> WEATHER_TEXT = new HashMap<>();
    static final String[] WEEK_ZH = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static {
        WEATHER_TEXT.put(32, new String[]{"Sunny", "晴"});
        WEATHER_TEXT.put(30, new String[]{"Partly Cloudy", "多云"});
        WEATHER_TEXT.put(26, new String[]{"Cloudy", "阴"});
        WEATHER_TEXT.put(11, new String[]{"Showers", "阵雨"});
        WEATHER_TEXT.put(16, new String[]{"Snow", "雪"});
        WEATHER_TEXT.put(20, new String[]{"Foggy", "雾"});
    }

    /** Four days from the city's monthly climate, each day's temperatures shifted by a wave over the
     * year so that neighbouring days differ. */
    private JsonObject weather(JsonObject city) {
        JsonArray forecast = new JsonArray();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        JsonObject condition = null;
        for (int i = 0; i < 4; i++) {
            int month = calendar.get(Calendar.MONTH);
            int shift = (int) Math.round(2 * Math.sin(calendar.get(Calendar.DAY_OF_YEAR) * 0.9));
            int code = city.getAsJsonArray("code").get(month).getAsInt();
            if (shift == 2 && code == 32) code = 30;
            JsonObject day = new JsonObject();
            day.addProperty("code", code);
            day.addProperty("date", format(calendar.getTimeInMillis(), "yyyy-MM-dd"));
            day.addProperty("dateZH", format(calendar.getTimeInMillis(), "MM月dd日"));
            day.addProperty("dayZH", WEEK_ZH[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            day.addProperty("low", city.getAsJsonArray("low").get(month).getAsInt() + shift);
            day.addProperty("high", city.getAsJsonArray("high").get(month).getAsInt() + shift);
            day.addProperty("textZH", WEATHER_TEXT.get(code)[1]);
            forecast.add(day);
            if (condition == null) {
                condition = new JsonObject();
                condition.addProperty("code", code);
                condition.addProperty("temp", (day.get("low").getAsInt() + day.get("high").getAsInt()) / 2);
                condition.addProperty("text", WEATHER_TEXT.get(code)[0]);
                condition.addProperty("date", day.get("date").getAsString());
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject location = new JsonObject();
        location.addProperty("city", str(city, "city"));
        location.addProperty("country", str(city, "country"));
        location.addProperty("latitude", city.get("lat").getAsDouble());
        location.addProperty("longitude", city.get("lon").getAsDouble());
        JsonObject answer = new JsonObject();
        answer.add("forecast", forecast);
        answer.add("condition", condition);
        answer.add("location", location);
        return answer;
    }

    // ---- firmware (firmware/<device type>/<kind>_<version>_<build>.bin), faces, files

    /** For each firmware kind, the files newer than the watch's version (oldest first). */
    private JsonObject firmware(JsonObject b) {
        JsonObject list = new JsonObject();
        File[] files = new File(dataDir, "firmware/" + str(b, "deviceType")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String[] parts = file.getName().replaceFirst("\\.[a-z]+$", "").split("_");
            if (parts.length != 3 || !b.has(parts[0])) continue;
            float version = Float.parseFloat(parts[1]);
            int build = Integer.parseInt(parts[2]);
            float have = b.get(parts[0]).getAsFloat();
            boolean withBuild = parts[0].equals("A") || parts[0].equals("TE");
            if (version > have || (withBuild && version == have && build > b.get("build").getAsInt())) {
                JsonObject entry = new JsonObject();
                entry.addProperty("version", parts[1]);
                entry.addProperty("build", parts[2]);
                entry.addProperty("byforce", "1");
                entry.addProperty("downloadUrl", "firmware/" + str(b, "deviceType") + "/" + file.getName());
                if (!list.has(parts[0])) list.add(parts[0], new JsonArray());
                list.getAsJsonArray(parts[0]).add(entry);
            }
        }
        for (String kind : list.keySet()) {
            List<JsonElement> sorted = new ArrayList<>();
            list.getAsJsonArray(kind).forEach(sorted::add);
            sorted.sort(Comparator.comparingDouble((JsonElement e) -> e.getAsJsonObject().get("version").getAsDouble())
                    .thenComparingInt(e -> e.getAsJsonObject().get("build").getAsInt()));
            JsonArray array = new JsonArray();
            sorted.forEach(array::add);
            list.add(kind, array);
        }
        JsonObject answer = new JsonObject();
        answer.add("firmwareVersion", list);
        return answer;
    }

    private static File newest(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) return null;
        Arrays.sort(files, Comparator.comparing(File::getName));
        return files[files.length - 1];
    }

    /** Faces of a device type: faces/<type>/<typeId>_<faceId>.png; types from faces/types.json. */
    private List<String[]> faces(String deviceType) {
        List<String[]> faces = new ArrayList<>();
        File[] files = new File(dataDir, "faces/" + deviceType).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String[] parts = file.getName().replaceFirst("\\.png$", "").split("_");
            if (parts.length == 2) faces.add(new String[]{parts[0], parts[1], "faces/" + deviceType + "/" + file.getName()});
        }
        faces.sort(Comparator.comparingLong(f -> Long.parseLong(f[1])));
        return faces;
    }

    private JsonObject faceTypes(JsonObject b) throws IOException {
        Set<String> used = new HashSet<>();
        for (String[] face : faces(str(b, "deviceType"))) used.add(face[0]);
        JsonArray types = new JsonArray();
        for (JsonElement element : JsonParser.parseString(new String(Files.readAllBytes(
                new File(dataDir, "faces/types.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
            if (used.contains(element.getAsJsonObject().get("typeId").getAsString())) types.add(element);
        }
        JsonObject answer = new JsonObject();
        answer.add("types", types);
        return answer;
    }

    private JsonObject faceList(JsonObject b) {
        JsonArray list = new JsonArray();
        for (String[] face : faces(str(b, "deviceType"))) {
            JsonObject row = obj("watchFaceId", Long.parseLong(face[1]));
            row.addProperty("type", Integer.parseInt(face[0]));
            row.addProperty("imageUrl", face[2]);
            row.addProperty("praiseCount", facePraises.getOrDefault(face[1], new HashSet<>()).size());
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("faces", list);
        return answer;
    }

    private JsonObject facePraise(JsonObject b, Account me) {
        String id = str(b, "watchFaceId");
        facePraises.computeIfAbsent(id, k -> new HashSet<>()).add(me.id);
        return obj("praiseCount", facePraises.get(id).size());
    }

    // ---- helpers

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static JsonObject obj(String key, Number value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("msg", msg);
        return object;
    }

    private static boolean hasEmoji(String text) {
        return text.codePoints().anyMatch(c -> (c >= 0x1F000 && c <= 0x1FAFF) || (c >= 0x2600 && c <= 0x27BF));
    }

    private static String format(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(millis);
    }

    private static long parse(String text, String pattern, String zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        try {
            return format.parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String day(long millis) {
        return format(millis, "yyyy-MM-dd");
    }
}
