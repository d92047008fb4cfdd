/*
 * Stand-in for the app's API server, which can't be had: every call the app makes (see
 * ../shared/api.md), on the JDK's HttpServer, with its state in memory, loaded from
 * stubs/seed.json. Each answer is computed from that state and the request.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    static final int PAGE = 10, MAX_PROPOSALS = 5;

    private final JSONObject seed;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final List<JSONObject> assignments = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Set<String>> applied = new HashMap<>(), bookmarked = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private HttpServer http;

    /** The seed as stubs/seed.json holds it; callers may change it before start. */
    public static JSONObject readSeed() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
    }

    public ApiServer(JSONObject seed) throws JSONException {
        this.seed = seed;
        LocalDate today = LocalDate.now();
        JSONArray u = seed.getJSONArray("users");
        for (int i = 0; i < u.length(); i++) {
            JSONObject user = u.getJSONObject(i);
            // Expiries are kept in the seed as days from today.
            for (String key : new String[]{"freeBids", "paidBids", "premium"}) {
                Object days = user.opt(key + "Days");
                user.put(key + "Expiry", days instanceof Number ? today.plusDays(((Number) days).longValue()).toString() : "");
            }
            users.put(user.getString("id"), user);
            applied.put(user.getString("id"), new HashSet<String>());
            bookmarked.put(user.getString("id"), new HashSet<String>());
            JSONArray ids = user.optJSONArray("applied");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                applied.get(user.getString("id")).add(ids.getString(j));
            }
        }
        JSONArray a = seed.getJSONArray("assignments");
        for (int i = 0; i < a.length(); i++) {
            assignments.add(a.getJSONObject(i));
        }
        JSONArray n = seed.getJSONArray("notifications");
        for (int i = 0; i < n.length(); i++) {
            notifications.add(n.getJSONObject(i));
        }
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one) and returns the app's base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject body;
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String raw = readAll(ex.getRequestBody());
            JSONObject in = raw.trim().isEmpty() ? new JSONObject() : new JSONObject(raw);
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("authorization"));
            synchronized (this) {
                body = route(ex.getRequestMethod(), path, query, in, auth);
            }
            if (body == null) {
                code = 401;
                body = error("Unauthorized");
            }
        } catch (Exception e) {
            body = error(String.valueOf(e.getMessage()));
        }
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Returns null where the call needs a login and the request has no live session. */
    private JSONObject route(String method, String path, Map<String, String> q, JSONObject in, String auth)
            throws Exception {
        switch (method + " " + path) {
            case "POST auth/login":
                return login(in.optString("email"), in.optString("password"));
            case "POST auth/forgotPassword":
                return findUser(q.get("email")) != null ? success("Reset link sent") : error("No account with that email");
            case "POST common/notificationsforVersion":
                return version(Integer.parseInt(in.optString("currentVersion", "0")));
        }
        String userId = sessions.get(auth);
        if (userId == null) {
            return null;
        }
        JSONObject user = users.get(userId);
        switch (method + " " + path) {
            case "GET auth/logout":
                sessions.remove(auth);
                return success("Logged out");
            case "GET common/catagories":
                return success(seed.getJSONArray("skills"));
            case "GET common/notifications":
                return success(notifications(userId, Integer.parseInt(q.getOrDefault("pageNo", "1"))));
            case "GET user/preferances":
                return success(preferences(user));
            case "POST user/preferances":
                JSONObject p = new JSONObject();
                for (String k : new String[]{"skills", "locations", "minBudget", "maxBudget", "freeBidding", "preferenceSet"}) {
                    p.put(k, in.optString(k));
                }
                user.put("preferences", p);
                return success("Preferences saved");
            case "GET user/resetPreferances":
                user.remove("preferences");
                return success("Preferences reset");
            case "GET assignment/":
                return success(search(userId, q));
            case "GET assignment/applied":
                return success(list(userId, applied.get(userId), true));
            case "GET assignment/bookmarked":
                return success(list(userId, bookmarked.get(userId), false));
            case "POST assignment/bookmark":
                if (assignment(in.optString("reqId")) == null) {
                    return error("Assignment not found");
                }
                if ("true".equals(in.optString("bookmarked"))) {
                    bookmarked.get(userId).add(in.getString("reqId"));
                } else {
                    bookmarked.get(userId).remove(in.getString("reqId"));
                }
                return success("Bookmark saved");
            case "POST assignment/submitProposal":
                return submitProposal(user, assignment(in.optString("reqId")));
            case "GET common/subscription":
                return success(subscription(user));
            case "POST accounts/order":
                return order(user, in);
            case "POST accounts/payment":
                return payment(user, in);
        }
        return error("Unknown call " + method + " " + path);
    }

    private JSONObject login(String email, String password) throws JSONException {
        JSONObject user = findUser(email);
        if (user == null || !user.getString("password").equals(password)) {
            return error("Invalid email or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put("Bearer " + token, user.getString("id"));
        return success(new JSONObject().put("tokenType", "Bearer").put("accessToken", token)
                .put("name", user.getString("name")).put("email", user.getString("email"))
                .put("skills", user.getString("skills")).put("profilePic", user.getString("profilePic")));
    }

    private JSONObject version(int current) throws JSONException {
        JSONObject v = seed.getJSONObject("versions");
        String level = current < v.getInt("minimum") ? "ERROR" : current < v.getInt("latest") ? "WARNING" : null;
        if (level == null) {
            return error("App is up to date");
        }
        return success(new JSONObject().put("level", level).put("updateRequire", String.valueOf(level.equals("ERROR")))
                .put("type", "Update Available")
                .put("massage", level.equals("ERROR") ? "This version is no longer supported. Please update the app."
                        : "A new version of the app is available."));
    }

    private JSONArray notifications(String userId, int page) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject n : notifications) {
            if (n.getString("userId").equals(userId)) {
                mine.add(n);
            }
        }
        mine.sort((a, b) -> b.optString("notificationDate").compareTo(a.optString("notificationDate")));
        JSONArray out = new JSONArray();
        for (JSONObject n : page(mine, page)) {
            out.put(new JSONObject().put("description", n.getString("description"))
                    .put("notificationDate", n.getString("notificationDate"))
                    .put("notificationType", n.getString("notificationType")));
        }
        return out;
    }

    private JSONObject preferences(JSONObject user) throws JSONException {
        JSONObject p = user.optJSONObject("preferences");
        if (p == null) {
            return new JSONObject();
        }
        JSONObject out = new JSONObject(p.toString());
        return out.put("id", user.getString("id")).put("userId", user.getString("id"));
    }

    private JSONArray search(String userId, Map<String, String> q) throws JSONException {
        boolean freeOnly = "true".equals(q.get("freeBidding"));
        Set<String> skills = split(q.get("skill"), ",");
        Set<String> places = split(q.get("locations"), ";");
        double min = number(q.get("minBudget"), Double.NEGATIVE_INFINITY);
        double max = number(q.get("maxBudget"), Double.POSITIVE_INFINITY);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : assignments) {
            double budget = Double.parseDouble(a.getString("budget"));
            boolean skillOk = skills.isEmpty();
            for (String s : split(a.getString("skills"), ",")) {
                skillOk |= skills.contains(s);
            }
            boolean placeOk = places.isEmpty();
            for (String place : places) {
                String city = a.getString("location").toLowerCase(Locale.US);
                placeOk |= place.contains(city) || city.contains(place);
            }
            if ((!freeOnly || a.getBoolean("freeBidding")) && skillOk && placeOk && budget >= min && budget <= max) {
                found.add(a);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject a : page(found, Integer.parseInt(q.getOrDefault("pageNo", "1")))) {
            String id = a.getString("reqId");
            out.put(new JSONObject().put("reqId", id).put("title", a.getString("title"))
                    .put("description", a.getString("description")).put("userName", a.getString("userName"))
                    .put("lastUpdatedDate", a.getString("lastUpdatedDate")).put("fromDate", a.getString("fromDate"))
                    .put("location", a.getString("location")).put("skills", a.getString("skills"))
                    .put("applied", String.valueOf(applied.get(userId).contains(id))).put("budget", a.getString("budget"))
                    .put("user_phoneno", a.getString("phone")).put("user_email", a.getString("email"))
                    .put("bookmarked", String.valueOf(bookmarked.get(userId).contains(id)))
                    .put("totalProposals", String.valueOf(a.getInt("proposals")))
                    .put("freeBidding", String.valueOf(a.getBoolean("freeBidding"))));
        }
        return out;
    }

    /** The applied list and the bookmarked list name the same fields differently. */
    private JSONArray list(String userId, Set<String> ids, boolean appliedList) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : assignments) {
            String id = a.getString("reqId");
            if (!ids.contains(id)) {
                continue;
            }
            JSONObject o = new JSONObject().put("assignmentId", id).put("budget", a.getString("budget"))
                    .put("eventDate", a.getString("fromDate")).put("phoneNo", a.getString("phone"))
                    .put("emailId", a.getString("email")).put("totalProposals", String.valueOf(a.getInt("proposals")))
                    .put("freeBidding", String.valueOf(a.getBoolean("freeBidding")));
            if (appliedList) {
                o.put("assignmentTitle", a.getString("title")).put("assignmentDescription", a.getString("description"))
                        .put("assignmentLocation", a.getString("location")).put("assignmentSkills", a.getString("skills"))
                        .put("postedBy", a.getString("userName")).put("postedDate", a.getString("lastUpdatedDate"));
            } else {
                o.put("title", a.getString("title")).put("description", a.getString("description"))
                        .put("userName", a.getString("userName")).put("lastUpdatedDate", a.getString("lastUpdatedDate"))
                        .put("location", a.getString("location")).put("skills", a.getString("skills"))
                        .put("applied", String.valueOf(applied.get(userId).contains(id)));
            }
            out.put(o);
        }
        return out;
    }

    /** The purchase rule: who may apply, and what an application costs. */
    private JSONObject submitProposal(JSONObject user, JSONObject a) throws JSONException {
        if (a == null) {
            return error("Assignment not found");
        }
        String userId = user.getString("id"), id = a.getString("reqId");
        if (applied.get(userId).contains(id)) {
            return error("You have already applied for this assignment");
        }
        if (a.getInt("proposals") >= MAX_PROPOSALS) {
            return error("This assignment already has " + MAX_PROPOSALS + " proposals");
        }
        if (!user.getBoolean("approved")) {
            return error("Your profile is not approved yet");
        }
        boolean paidLeft = left(user, "paidBids") > 0, freeLeft = left(user, "freeBids") > 0;
        if (!a.getBoolean("freeBidding")) {
            if (!paidLeft) {
                return error("No paid applications left. Please buy a top-up plan");
            }
            user.put("paidUsedBids", user.getInt("paidUsedBids") + 1);
        } else if (freeLeft) {
            user.put("freeUsedBids", user.getInt("freeUsedBids") + 1);
        } else if (!active(user.getString("premiumExpiry"))) {
            return error("No applications left. Please subscribe to premium or buy a top-up plan");
        }
        applied.get(userId).add(id);
        a.put("proposals", a.getInt("proposals") + 1);
        notifications.add(new JSONObject().put("userId", userId).put("notificationType", "Proposal")
                .put("notificationDate", LocalDate.now().toString())
                .put("description", "You applied for " + a.getString("title")));
        return success("Proposal submitted");
    }

    private JSONObject subscription(JSONObject user) throws JSONException {
        int paid = left(user, "paidBids"), free = left(user, "freeBids");
        boolean premium = active(user.getString("premiumExpiry"));
        JSONObject sub = new JSONObject().put("id", user.getString("id")).put("userId", user.getString("id"));
        for (String k : new String[]{"freeBids", "freeUsedBids", "freeBidsExpiry", "paidBids", "paidUsedBids", "paidBidsExpiry"}) {
            sub.put(k, user.get(k).toString());
        }
        sub.put("balance", String.valueOf(paid + free)).put("paidBidsBalance", String.valueOf(paid))
                .put("freeBidsBalance", String.valueOf(free));
        JSONObject plans = seed.getJSONObject("plans"), pr = plans.getJSONObject("premium");
        JSONObject premiumOut = new JSONObject().put("validty", pr.get("validity").toString())
                .put("amount", pr.get("amount").toString()).put("currency", pr.getString("currency"))
                .put("type", pr.getString("type")).put("currentlyActive", String.valueOf(premium))
                .put("expiry", user.getString("premiumExpiry")).put("buttonEnabled", String.valueOf(!premium))
                .put("buttonLable", premium ? "Active" : "Subscribe");
        JSONArray topups = new JSONArray();
        JSONArray t = plans.getJSONArray("topups");
        for (int i = 0; i < t.length(); i++) {
            JSONObject plan = t.getJSONObject(i);
            boolean current = paid > 0 && plan.getString("type").equals(user.optString("topupType"));
            topups.put(new JSONObject().put("validtyUnit", "Days").put("validty", plan.get("validity").toString())
                    .put("amount", plan.get("amount").toString()).put("currency", plan.getString("currency"))
                    .put("connects", plan.get("connects").toString()).put("type", plan.getString("type"))
                    .put("title", plan.getString("title")).put("show", "true").put("currentlyActive", String.valueOf(current))
                    .put("buttonLable", current ? "Active" : "Buy").put("buttonEnabled", "true"));
        }
        String type = !user.getBoolean("approved") ? "W" : premium ? "P" : "A";
        return new JSONObject().put("subscription", sub).put("profileType", type)
                .put("premiumSubscription", premiumOut).put("topupPlan", topups);
    }

    private JSONObject order(JSONObject user, JSONObject in) throws JSONException {
        JSONObject plan = plan(in.optString("subscriptionType"));
        if (plan == null) {
            return error("Unknown plan");
        }
        for (String k : new String[]{"billingAddress", "billingCity", "billingEmail", "billingName", "billingPhone", "billingState", "billingType"}) {
            if (in.optString(k).trim().isEmpty()) {
                return error("Missing " + k);
            }
        }
        long amount = plan.getLong("amount") * plan.optInt("months", 1) * 100;
        String orderId = "order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
        orders.put(orderId, new JSONObject().put("userId", user.getString("id")).put("type", plan.getString("type"))
                .put("paid", false));
        return success(new JSONObject().put("orderId", orderId).put("amount", String.valueOf(amount))
                .put("currency", plan.getString("currency")));
    }

    private JSONObject payment(JSONObject user, JSONObject in) throws Exception {
        String orderId = in.optString("orderId"), paymentId = in.optString("paymentId");
        JSONObject order = orders.get(orderId);
        if (order == null || !order.getString("userId").equals(user.getString("id")) || order.getBoolean("paid")) {
            return error("Unknown order");
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(seed.getString("keySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder expected = new StringBuilder();
        for (byte b : mac.doFinal((orderId + "|" + paymentId).getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        if (!expected.toString().equals(in.optString("razorpaySignature"))) {
            return error("Signature does not match");
        }
        order.put("paid", true);
        JSONObject plan = plan(order.getString("type"));
        String until = LocalDate.now().plusDays(plan.getInt("validity")).toString();
        if (plan.has("connects")) {
            user.put("paidBids", left(user, "paidBids") + plan.getInt("connects")).put("paidUsedBids", 0)
                    .put("paidBidsExpiry", until).put("topupType", plan.getString("type"));
        } else {
            user.put("premiumExpiry", until);
        }
        return success("Payment verified");
    }

    private JSONObject plan(String type) throws JSONException {
        JSONObject plans = seed.getJSONObject("plans");
        if (plans.getJSONObject("premium").getString("type").equals(type)) {
            return plans.getJSONObject("premium");
        }
        JSONArray t = plans.getJSONArray("topups");
        for (int i = 0; i < t.length(); i++) {
            if (t.getJSONObject(i).getString("type").equals(type)) {
                return t.getJSONObject(i);
            }
        }
        return null;
    }

    /** Applications of one kind ("paidBids" or "freeBids") still to use before they expire. */
    private static int left(JSONObject user, String kind) throws JSONException {
        return active(user.getString(kind + "Expiry")) ? user.getInt(kind) - user.getInt(kind.replace("Bids", "UsedBids")) : 0;
    }

    private static boolean active(String expiry) {
        return !expiry.isEmpty() && !LocalDate.parse(expiry).isBefore(LocalDate.now());
    }

    private JSONObject findUser(String email) throws JSONException {
        for (JSONObject u : users.values()) {
            if (u.getString("email").equalsIgnoreCase(String.valueOf(email))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject assignment(String reqId) throws JSONException {
        for (JSONObject a : assignments) {
            if (a.getString("reqId").equals(reqId)) {
                return a;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static Set<String> split(String value, String sep) {
        Set<String> out = new HashSet<>();
        if (value != null && !value.equals("null")) {
            for (String s : value.split(sep)) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim().toLowerCase(Locale.US));
                }
            }
        }
        return out;
    }

    private static double number(String value, double otherwise) {
        return value == null || value.isEmpty() || value.equals("null") ? otherwise : Double.parseDouble(value);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static JSONObject success(Object result) throws JSONException {
        return new JSONObject().put("status", "success").put("result", result);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("status", "error").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
