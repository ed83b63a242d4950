// Stand-in for the app's own backend (part of the BackendServer stand-in): the members, their
// sessions, likes, blocks, albums, moments, topics, glams, feedback, calls and payments, kept in
// memory, and one handler per endpoint the app calls.
package backend;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.bean.UserBasicBean;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import appstore.billing.AppStoreBilling;

public class Backend {
    static final int OK = 0, SESSION = 401, DISABLED = 1001, DELETED = 1002, BLOCKED = 1003, GOLD_ONLY = 1004,
            LOGIN = 1005, EMAIL_USED = 1006, BAD = 1007, NOT_FOUND = 1008, NO_COINS = 1009, NO_CREDITS = 1010;
    static final int PAGE = 15, CALL_COINS = 15, GOLD_EDITS = 10;
    /**
     * The fields a member may change with a sync; gold, coins, edits and verification are the
     * backend's.
     */
    static final String[] EDITABLE = {"nickname", "gender", "age", "birthday", "aboutme", "newaboutme", "job", "role", "want",
            "sexual", "bodytype", "drinking", "ethnicity", "eyecolor", "haircolor", "height", "hivtest", "marital", "safesex",
            "smoker", "transgender", "codepath", "city", "state", "country", "latitude", "longitude", "fcmtoken", "ismeet"};
    static final String[] PROFILE = {"usercode", "nickname", "gender", "age", "city", "state", "country", "isgold", "verifystate",
            "aboutme", "role", "want", "sexual", "bodytype", "drinking", "ethnicity", "eyecolor", "haircolor", "height", "hivtest",
            "marital", "safesex", "smoker", "transgender", "latitude", "longitude", "ismeet"};

    private final BackendServer server;
    private final BackendIm im;
    private int next = 1000;
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> likes = new LinkedHashSet<>(), passes = new HashSet<>(), blocks = new LinkedHashSet<>();
    private final List<JSONObject> views = new ArrayList<>();
    /**
     * What each member has seen: "like:a>b", "match:a>b", "view:a>b" (a did it to b).
     */
    final Set<String> seen = new HashSet<>();
    private final Map<String, JSONObject> albumRequests = new LinkedHashMap<>();
    public final Map<String, JSONObject> moments = new LinkedHashMap<>();
    private final List<JSONObject> momentNotices = new ArrayList<>();
    private final Map<String, JSONObject> topics = new LinkedHashMap<>();
    public final Map<String, JSONObject> glams = new LinkedHashMap<>();
    private final List<JSONObject> glamNotices = new ArrayList<>();
    private final List<JSONObject> media = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final Map<Integer, JSONObject> feedbacks = new LinkedHashMap<>();
    public final Map<Integer, JSONObject> rooms = new HashMap<>();
    private final JSONArray costumes = new JSONArray();
    /**
     * The newest app version; a code above the app's offers an update.
     */
    public final JSONObject version = new JSONObject();

    Backend(BackendServer server, BackendIm im) {
        this.server = server;
        this.im = im;
        version.put("code", 128);
        version.put("name", "4.6.9");
    }

    synchronized String id(String prefix) {
        return prefix + (next++);
    }

    static JSONObject obj(Object... nameValues) {
        JSONObject out = new JSONObject();
        for (int i = 0; i < nameValues.length; i += 2) {
            out.put((String) nameValues[i], nameValues[i + 1]);
        }
        return out;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    public static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String webPage(String name) {
        if ("terms".equals(name)) {
            return "<html><body><h1>Terms of Service</h1><p>Be kind, be truthful, be over 18.</p></body></html>";
        }
        if ("privacy".equals(name)) {
            return "<html><body><h1>Privacy Policy</h1><p>Your profile is shown to members; your email is not.</p></body></html>";
        }
        return null;
    }

    // ----- members

    /**
     * The member of the request's session; a missing or unknown session is refused.
     */
    synchronized JSONObject me(BackendServer.Request request) throws BackendServer.Refusal {
        String code = sessions.get(request.get("sessionid"));
        if (code == null) {
            throw new BackendServer.Refusal(SESSION);
        }
        return users.get(code);
    }

    synchronized JSONObject member(String usercode) throws BackendServer.Refusal {
        JSONObject user = users.get(usercode);
        if (user == null || user.getBooleanValue("_deleted")) {
            throw new BackendServer.Refusal(NOT_FOUND);
        }
        return user;
    }

    /**
     * A picture for a member without a head image: a square in the colour of the gender.
     */
    String headOf(JSONObject user) {
        String head = user.getString("newheadimg");
        if (head == null || head.isEmpty()) {
            head = picture(user.getIntValue("gender") == 1 ? new Color(100, 181, 246) : new Color(244, 143, 177));
            user.put("newheadimg", head);
        }
        return head;
    }

    String picture(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return server.keep(png.toByteArray(), ".png");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The member as the app stores itself: every field but the backend's own (starting "_"), with
     * the session and the birth identity.
     */
    public synchronized JSONObject self(JSONObject user, String session) {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Object> entry : user.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                out.put(entry.getKey(), entry.getValue());
            }
        }
        headOf(user);
        out.put("newheadimg", user.getString("newheadimg"));
        if (session != null) {
            out.put("sessionid", session);
        }
        JSONObject birth = user.getJSONObject("_birth");
        if (birth != null) {
            JSONObject profile = new JSONObject();
            profile.put("nickname", birth.get("nickName"));
            profile.put("gender", birth.get("gender"));
            profile.put("want", birth.get("relationShip"));
            profile.put("sexual", birth.get("sexualOrientation"));
            profile.put("role", birth.get("role"));
            profile.put("aboutme", birth.get("aboutMe"));
            profile.put("newaboutme", birth.get("aboutMe"));
            profile.put("headimage", birth.get("headImage"));
            profile.put("headimgstate", birth.get("headimgstate"));
            out.put("RTbirthprofile", profile);
        }
        return out;
    }

    /**
     * Another member as lists and profiles show them, seen by viewer.
     */
    synchronized JSONObject profile(JSONObject user, JSONObject viewer) {
        JSONObject out = new JSONObject();
        for (String field : PROFILE) {
            out.put(field, user.get(field));
        }
        out.put("headimage", headOf(user));
        if (viewer != null) {
            String me = viewer.getString("usercode"), them = user.getString("usercode");
            out.put("mylike", likes.contains(me + ">" + them) ? 1 : 0);
            out.put("byblocked", blocks.contains(me + ">" + them));
        }
        return out;
    }

    public String session(JSONObject user) {
        String session = UUID.randomUUID().toString();
        synchronized (this) {
            sessions.put(session, user.getString("usercode"));
        }
        return session;
    }

    public synchronized JSONObject byEmail(String email) {
        for (JSONObject user : users.values()) {
            if (user.getString("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    synchronized void endSessions(String usercode) {
        sessions.values().removeIf(usercode::equals);
    }

    boolean visible(JSONObject me, JSONObject other) {
        String a = me.getString("usercode"), b = other.getString("usercode");
        return !a.equals(b) && !other.getBooleanValue("_deleted") && !other.getBooleanValue("_disabled")
                && !blocks.contains(a + ">" + b) && !blocks.contains(b + ">" + a);
    }

    /**
     * A new member from the sign-up fields.
     */
    public synchronized JSONObject register(JSONObject fields) throws BackendServer.Refusal {
        String email = fields.getString("email");
        String password = fields.getString("password");
        if (email == null || email.isEmpty() || password == null || password.length() < 6) {
            throw new BackendServer.Refusal(BAD);
        }
        if (byEmail(email) != null) {
            throw new BackendServer.Refusal(EMAIL_USED);
        }
        JSONObject user = JSON.parseObject(JSON.toJSONString(JSON.parseObject(JSON.toJSONString(fields), UserBasicBean.class)));
        String code = id("u");
        user.put("usercode", code);
        user.put("id", next++);
        user.put("_password", hash(password));
        user.remove("password");
        user.remove("sessionid");
        user.put("isgold", 0);
        user.put("ncoins", 0);
        user.put("gamecount", 0);
        user.put("verifystate", 0);
        user.put("userstate", 2);
        user.put("createtime", now());
        JSONObject errors = new JSONObject();
        for (String name : new String[]{"errmoment", "errphoto", "errglam", "errheadimg", "errbirthheadimg"}) {
            errors.put(name, 0);
        }
        user.put("RTerrorcount", errors);
        users.put(code, user);
        if (im != null) {
            im.createAccount(code, password);
        }
        return user;
    }

    void register(Map<String, BackendServer.Handler> h) {
        BackendAccounts.register(this, h);
        BackendSocial.register(this, h);
        BackendContent.register(this, h);
    }

    // ----- shared by the handler groups

    BackendServer server() {
        return server;
    }

    BackendIm im() {
        return im;
    }

    public Set<String> likes() {
        return likes;
    }

    public Set<String> passes() {
        return passes;
    }

    public Set<String> blocks() {
        return blocks;
    }

    public List<JSONObject> views() {
        return views;
    }

    public Map<String, JSONObject> albumRequests() {
        return albumRequests;
    }

    List<JSONObject> momentNotices() {
        return momentNotices;
    }

    public Map<String, JSONObject> topics() {
        return topics;
    }

    List<JSONObject> glamNotices() {
        return glamNotices;
    }

    public List<JSONObject> media() {
        return media;
    }

    JSONArray costumes() {
        if (costumes.isEmpty()) {
            Color[] colors = {new Color(156, 39, 176), new Color(255, 193, 7), new Color(0, 150, 136)};
            for (int i = 0; i < colors.length; i++) {
                JSONObject costume = new JSONObject();
                costume.put("code", "costume" + (i + 1));
                costume.put("url", picture(colors[i]));
                costumes.add(costume);
            }
        }
        return costumes;
    }

    /**
     * Sends a call signal (a Msg of type 998 carrying a SignalingBean) to a member.
     */
    void signal(String usercode, JSONObject signaling) {
        if (im == null) {
            return;
        }
        JSONObject msg = new JSONObject();
        msg.put("messageId", UUID.randomUUID().toString());
        msg.put("senderId", "system");
        msg.put("receiverId", usercode);
        msg.put("type", 998);
        msg.put("time", now());
        signaling.put("signalingTime", now());
        msg.put("signaling", signaling);
        im.send(usercode, msg.toJSONString());
    }

    /**
     * Gives what a paid purchase bought, once the store says its token is good.
     */
    synchronized JSONObject confirm(JSONObject user, String token) throws BackendServer.Refusal {
        AppStoreBilling.Product product = AppStoreBilling.getInstance().verify(token);
        if (product == null) {
            throw new BackendServer.Refusal(BAD);
        }
        if (AppStoreBilling.SUBSCRIPTIONS.equals(product.kind)) {
            long from = Math.max(now(), user.getLongValue("endtime"));
            user.put("isgold", 1);
            user.put("endtime", from + product.amount * 30L * 24 * 3600 * 1000);
            user.put("gamecount", user.getIntValue("gamecount") + GOLD_EDITS);
        } else {
            user.put("ncoins", user.getIntValue("ncoins") + product.amount);
        }
        return user;
    }

    /**
     * A picture's file, from an upload or one of this server's URLs.
     */
    File pictureFile(BackendServer.Request request, String fileField, String urlField) {
        File file = request.files.get(fileField);
        return file != null ? file : server.fileOf(request.get(urlField));
    }
}
