// Stand-in for the app's own backend (part of the BackendServer stand-in): moments with praises and
// replies, dare topics, today's shots, glams and their notices, the AI glam edit (a picture
// computed from the uploaded one), chat uploads and feedback threads.
package backend;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer.Refusal;
import backend.BackendServer.Request;

import static backend.Backend.obj;

class BackendContent {
    private static final int REPLY = 1, PRAISE = 2;
    private static final long DAY = 24L * 3600 * 1000;

    static void register(Backend b, Map<String, BackendServer.Handler> h) {
        h.put("moment/post", r -> post(b, r, b.me(r), ""));
        h.put("v3/moment/post", r -> {
            JSONObject me = b.me(r);
            String code = r.get("darecode");
            if (code.isEmpty() && !r.get("topic").isEmpty()) {
                code = b.id("dare");
                b.topics().put(code, obj("code", code, "title", r.get("topic"), "usageCount", 0, "createtime", Backend.now()));
            } else if (!code.isEmpty() && !b.topics().containsKey(code)) {
                throw new Refusal(Backend.NOT_FOUND);
            }
            return post(b, r, me, code);
        });
        h.put("moment/get", r -> moment(b, found(b.moments, r.get("mtcode")), b.me(r)));
        h.put("moment/praises", r -> {
            JSONObject me = b.me(r);
            JSONArray out = new JSONArray();
            for (Object code : found(b.moments, r.get("mtcode")).getJSONArray("_praisers")) {
                out.add(0, praiser(b, b.users.get(code), me));
            }
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        h.put("moment/user", r -> momentsOf(b, b.member(r.get("usercode")), b.me(r), r.getInt("page")));
        h.put("moment/delete", r -> {
            JSONObject me = b.me(r), moment = found(b.moments, r.get("mtcode"));
            if (!moment.getString("usercode").equals(me.getString("usercode"))) {
                throw new Refusal(Backend.BAD);
            }
            b.moments.remove(moment.getString("mtcode"));
            JSONObject topic = b.topics().get(moment.getString("dareCode"));
            if (topic != null) {
                topic.put("usageCount", topic.getIntValue("usageCount") - 1);
            }
            return b.self(me, r.get("sessionid"));
        });
        h.put("moment/praise", r -> {
            JSONObject me = b.me(r), moment = found(b.moments, r.get("mtcode"));
            JSONArray praisers = moment.getJSONArray("_praisers");
            if (!praisers.contains(me.getString("usercode"))) {
                praisers.add(me.getString("usercode"));
                notice(b, moment, me, moment.getString("usercode"), PRAISE, null);
            }
            return "";
        });
        h.put("moment/reply", r -> {
            JSONObject me = b.me(r), moment = found(b.moments, r.get("mtcode"));
            JSONObject to = r.get("byreplyusercode").isEmpty() ? null : b.member(r.get("byreplyusercode"));
            moment.getJSONArray("_replies").add(obj("replyusercode", me.get("usercode"), "replyusername", me.get("nickname"),
                    "replyheadimage", b.headOf(me), "replycontent", r.get("content"),
                    "byreplyusercode", to == null ? "" : to.get("usercode"), "byreplyusername", to == null ? "" : to.get("nickname"),
                    "byreplyheadimage", to == null ? "" : b.headOf(to)));
            notice(b, moment, me, to == null ? moment.getString("usercode") : to.getString("usercode"), REPLY, r.get("content"));
            return "";
        });
        h.put("moment/notices", r -> {
            JSONObject me = b.me(r);
            JSONArray out = new JSONArray();
            for (JSONObject notice : b.momentNotices()) {
                if (notice.getString("_to").equals(me.getString("usercode"))) {
                    out.add(0, visibleCopy(notice));
                    notice.put("isread", 0);
                }
            }
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        h.put("v3/dare/topics", r -> {
            JSONObject me = b.me(r);
            JSONArray out = new JSONArray();
            for (JSONObject topic : BackendSocial.newestFirst(b.topics().values())) {
                out.add(topic(b, topic, me));
            }
            if (Boolean.parseBoolean(r.get("hot"))) {
                out.sort((x, y) -> ((JSONObject) y).getIntValue("usageCount") - ((JSONObject) x).getIntValue("usageCount"));
            }
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        h.put("v3/dare/moments", r -> feed(b, b.me(r), r.get("darecode"), r.getInt("page")));
        h.put("v3/todayshots", r -> BackendServer.page(todayShots(b, b.me(r)), r.getInt("page"), Backend.PAGE));
        h.put("v3/glam/post", r -> {
            JSONObject me = b.me(r);
            JSONArray images = images(r);
            if (images.isEmpty()) {
                throw new Refusal(Backend.BAD);
            }
            String code = b.id("glam");
            b.glams.put(code, obj("code", code, "usercode", me.getString("usercode"), "images", images, "_likes", 0, "createtime", Backend.now()));
            return "";
        });
        h.put("v3/glam/list", r -> {
            JSONObject me = b.me(r);
            String path = r.get("filtercodepath");
            int gender = r.getInt("filtergender");
            JSONArray out = new JSONArray();
            for (JSONObject glam : BackendSocial.newestFirst(b.glams.values())) {
                JSONObject user = b.users.get(glam.getString("usercode"));
                if ((user == me || b.visible(me, user)) && (gender == 0 || user.getIntValue("gender") == gender)
                        && (path.isEmpty() || String.valueOf(user.getString("codepath")).startsWith(path))) {
                    out.add(glam(b, glam));
                }
            }
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        // One glam for each member who has any, the most liked members first.
        h.put("v3/glam/master", r -> {
            JSONObject me = b.me(r);
            JSONArray out = new JSONArray();
            for (JSONObject user : b.users.values()) {
                JSONArray theirs = glamsOf(b, user);
                if (!theirs.isEmpty() && (user == me || b.visible(me, user))) {
                    int likes = 0;
                    for (Object glam : theirs) {
                        likes += ((JSONObject) glam).getIntValue("fraction");
                    }
                    JSONObject first = theirs.getJSONObject(0);
                    first.put("fraction", likes);
                    out.add(first);
                }
            }
            out.sort((x, y) -> ((JSONObject) y).getIntValue("fraction") - ((JSONObject) x).getIntValue("fraction"));
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        h.put("v3/glam/mine", r -> BackendServer.page(glamsOf(b, b.me(r)), r.getInt("page"), Backend.PAGE));
        h.put("v3/glam/user", r -> {
            JSONObject me = b.me(r);
            JSONObject user = r.get("usercode").isEmpty() ? me : BackendAccounts.visibleTo(b, me, r.get("usercode"));
            return BackendServer.page(glamsOf(b, user), r.getInt("page"), Backend.PAGE);
        });
        h.put("v3/glam/notice", r -> {
            JSONObject me = b.me(r);
            JSONArray out = new JSONArray();
            for (JSONObject notice : b.glamNotices()) {
                if (notice.getString("_to").equals(me.getString("usercode"))) {
                    out.add(0, visibleCopy(notice));
                    notice.put("isread", 0);
                }
            }
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        h.put("v3/glam/costumes", r -> {
            b.me(r);
            return b.costumes();
        });
        h.put("v3/glam/ai", r -> aiGlam(b, r, b.me(r)));
        h.put("im/image", r -> {
            b.me(r);
            return uploaded(r, "file");
        });
        h.put("im/video", r -> {
            b.me(r);
            return obj("iconurl", uploaded(r, "thumb"), "soureurl", uploaded(r, "file"));
        });
        h.put("feedback/post", r -> {
            JSONObject me = r.get("sessionid").isEmpty() ? null : b.me(r);
            if (r.get("content").isEmpty() || me == null && !r.get("email").contains("@")) {
                throw new Refusal(Backend.BAD);
            }
            int id = b.feedbacks.size() + 1;
            b.feedbacks.put(id, obj("id", id, "_usercode", me == null ? "" : me.getString("usercode"), "email", r.get("email"),
                    "title", r.get("title"), "content", r.get("content"), "url", String.join(",", images(r).toJavaList(String.class)),
                    "vercode", r.getInt("vercode"), "vername", r.get("vername"), "createtime", Backend.now(), "RTreplys", new JSONArray()));
            return "";
        });
        h.put("feedback/list", r -> {
            String code = b.me(r).getString("usercode");
            JSONArray out = new JSONArray();
            for (JSONObject feedback : b.feedbacks.values()) {
                if (feedback.getString("_usercode").equals(code)) {
                    out.add(0, visibleCopy(feedback));
                }
            }
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        h.put("feedback/get", r -> visibleCopy(feedback(b, r)));
        h.put("feedback/reply", r -> {
            JSONObject me = b.me(r), feedback = feedback(b, r);
            feedback.getJSONArray("RTreplys").add(obj("feedbackid", feedback.get("id"), "userid", me.get("id"),
                    "nickname", me.get("nickname"), "content", r.get("content"), "createtime", Backend.now()));
            return "";
        });
    }

    private static JSONObject found(Map<String, JSONObject> items, String code) throws Refusal {
        JSONObject item = items.get(code);
        if (item == null) {
            throw new Refusal(Backend.NOT_FOUND);
        }
        return item;
    }

    private static JSONObject feedback(Backend b, Request r) throws Refusal {
        JSONObject feedback = b.feedbacks.get(r.getInt("id"));
        if (feedback == null || !feedback.getString("_usercode").equals(b.me(r).getString("usercode"))) {
            throw new Refusal(Backend.NOT_FOUND);
        }
        return feedback;
    }

    private static JSONObject visibleCopy(JSONObject item) {
        JSONObject out = new JSONObject();
        item.forEach((name, value) -> {
            if (!name.startsWith("_")) {
                out.put(name, value);
            }
        });
        return out;
    }

    private static String uploaded(Request r, String field) throws Refusal {
        if (!r.files.containsKey(field)) {
            throw new Refusal(Backend.BAD);
        }
        return r.get(field);
    }

    /**
     * The pictures of a post: uploaded files image0.. or web addresses url0.., in their order.
     */
    private static JSONArray images(Request r) {
        JSONArray out = new JSONArray();
        for (int i = 0; r.fields.containsKey("image" + i) || r.fields.containsKey("url" + i); i++) {
            out.add(r.fields.containsKey("image" + i) ? r.get("image" + i) : r.get("url" + i));
        }
        return out;
    }

    // ----- moments

    private static Object post(Backend b, Request r, JSONObject me, String dareCode) throws Refusal {
        JSONArray images = images(r);
        if (images.isEmpty() && r.get("content").isEmpty()) {
            throw new Refusal(Backend.BAD);
        }
        String code = b.id("mt"), pictures = String.join(",", images.toJavaList(String.class));
        b.moments.put(code, obj("mtcode", code, "usercode", me.getString("usercode"), "mtcontent", r.get("content"), "mticons", pictures,
                "mtimage", pictures, "ispass", 2, "createtime", Backend.now(), "dareCode", dareCode,
                "_praisers", new JSONArray(), "_replies", new JSONArray()));
        JSONObject topic = b.topics().get(dareCode);
        if (topic != null) {
            topic.put("usageCount", topic.getIntValue("usageCount") + 1);
        }
        return "";
    }

    private static JSONObject author(Backend b, JSONObject user, String... more) {
        JSONObject out = obj("usercode", user.get("usercode"), "nickname", user.get("nickname"), "headimage", b.headOf(user),
                "gender", user.get("gender"), "isgold", user.get("isgold"), "verifystate", user.get("verifystate"));
        for (String field : more) {
            out.put(field, user.get(field));
        }
        return out;
    }

    private static JSONObject praiser(Backend b, JSONObject user, JSONObject viewer) {
        JSONObject out = author(b, user, "age", "city", "state", "country");
        out.put("mylike", b.likes().contains(viewer.getString("usercode") + ">" + user.getString("usercode")) ? 1 : 0);
        return out;
    }

    /**
     * A moment as lists and details show it to viewer (MomentsBean and MomentsV3Bean alike).
     */
    static JSONObject moment(Backend b, JSONObject moment, JSONObject viewer) {
        JSONObject out = author(b, b.users.get(moment.getString("usercode")), "age", "city", "state", "country");
        for (String field : new String[]{"mtcode", "mtcontent", "mticons", "mtimage", "ispass", "createtime", "dareCode"}) {
            out.put(field, moment.get(field));
        }
        JSONArray praisers = moment.getJSONArray("_praisers"), praises = new JSONArray();
        for (int i = praisers.size() - 1; i >= Math.max(0, praisers.size() - Backend.PAGE); i--) {
            praises.add(praiser(b, b.users.get(praisers.getString(i)), viewer));
        }
        out.put("type", 0);
        out.put("praise", praisers.size());
        out.put("praised", praisers.contains(viewer.getString("usercode")) ? 1 : 0);
        out.put("RTpraises", praises);
        out.put("RTreplys", moment.get("_replies"));
        JSONObject topic = b.topics().get(moment.getString("dareCode"));
        if (topic != null) {
            out.put("dareName", topic.get("title"));
            out.put("dareUsageCount", topic.get("usageCount"));
        }
        return out;
    }

    static JSONArray momentsOf(Backend b, JSONObject user, JSONObject viewer, int page) {
        JSONArray out = new JSONArray();
        for (JSONObject moment : BackendSocial.newestFirst(b.moments.values())) {
            if (moment.getString("usercode").equals(user.getString("usercode"))) {
                out.add(moment(b, moment, viewer));
            }
        }
        return BackendServer.page(out, page, Backend.PAGE);
    }

    private static void notice(Backend b, JSONObject moment, JSONObject from, String to, int type, String reply) {
        if (to.equals(from.getString("usercode"))) {
            return;
        }
        JSONObject notice = author(b, from);
        notice.putAll(obj("_to", to, "isread", 1, "mtcode", moment.get("mtcode"), "mtcontent", moment.get("mtcontent"),
                "mticons", moment.get("mticons"), "mttype", type, "replycontent", reply, "time", Backend.now()));
        b.momentNotices().add(notice);
    }

    private static JSONObject topic(Backend b, JSONObject topic, JSONObject viewer) {
        JSONObject out = visibleCopy(topic);
        JSONArray feeds = new JSONArray();
        for (JSONObject moment : BackendSocial.newestFirst(b.moments.values())) {
            if (topic.getString("code").equals(moment.getString("dareCode")) && feeds.size() < 3) {
                feeds.add(moment(b, moment, viewer));
            }
        }
        out.put("usageFeeds", feeds);
        return out;
    }

    /**
     * A dare's moments, or for no dare the whole feed; its first page also carries a carousel of
     * suggested members (type 1), the hottest dare (type 2) and today's shots (type 3).
     */
    private static JSONArray feed(Backend b, JSONObject me, String dareCode, int page) {
        JSONArray all = new JSONArray();
        for (JSONObject moment : BackendSocial.newestFirst(b.moments.values())) {
            JSONObject user = b.users.get(moment.getString("usercode"));
            if ((user == me || b.visible(me, user)) && (dareCode.isEmpty() || dareCode.equals(moment.getString("dareCode")))) {
                all.add(moment(b, moment, me));
            }
        }
        JSONArray out = BackendServer.page(all, page, Backend.PAGE);
        if (!dareCode.isEmpty() || page != 0) {
            return out;
        }
        JSONArray suggested = new JSONArray();
        for (JSONObject user : BackendSocial.newestFirst(b.users.values())) {
            String pair = me.getString("usercode") + ">" + user.getString("usercode");
            if (b.visible(me, user) && !b.likes().contains(pair) && !b.passes().contains(pair) && suggested.size() < 5) {
                suggested.add(b.profile(user, me));
            }
        }
        JSONObject hottest = null;
        for (JSONObject topic : b.topics().values()) {
            if (hottest == null || topic.getIntValue("usageCount") > hottest.getIntValue("usageCount")) {
                hottest = topic;
            }
        }
        JSONArray shots = todayShots(b, me);
        if (!shots.isEmpty()) {
            out.add(Math.min(out.size(), 1), obj("type", 3, "todayShotsV3Beans", shots));
        }
        if (hottest != null) {
            out.add(Math.min(out.size(), 3), obj("type", 2, "dareTopicBean", topic(b, hottest, me)));
        }
        if (!suggested.isEmpty()) {
            out.add(Math.min(out.size(), 5), obj("type", 1, "suggestedProfileBeans", suggested));
        }
        return out;
    }

    /**
     * The first picture of each moment of the last day, newest first.
     */
    private static JSONArray todayShots(Backend b, JSONObject me) {
        JSONArray out = new JSONArray();
        for (JSONObject moment : BackendSocial.newestFirst(b.moments.values())) {
            JSONObject user = b.users.get(moment.getString("usercode"));
            if (Backend.now() - moment.getLongValue("createtime") < DAY && !moment.getString("mtimage").isEmpty()
                    && (user == me || b.visible(me, user))) {
                JSONObject shot = author(b, user);
                shot.put("mtcode", moment.get("mtcode"));
                shot.put("url", moment.getString("mtimage").split(",")[0]);
                out.add(shot);
            }
        }
        return out;
    }

    // ----- glams

    static JSONObject glam(Backend b, JSONObject glam) {
        JSONObject out = author(b, b.users.get(glam.getString("usercode")), "age", "city", "state", "country");
        JSONArray images = new JSONArray();
        for (Object url : glam.getJSONArray("images")) {
            images.add(obj("url", url, "selected", false));
        }
        out.putAll(obj("code", glam.get("code"), "url", glam.getJSONArray("images").get(0), "images", images,
                "imagePosition", 0, "fraction", glam.getIntValue("_likes")));
        return out;
    }

    static JSONArray glamsOf(Backend b, JSONObject user) {
        JSONArray out = new JSONArray();
        for (JSONObject glam : BackendSocial.newestFirst(b.glams.values())) {
            if (glam.getString("usercode").equals(user.getString("usercode"))) {
                out.add(glam(b, glam));
            }
        }
        return out;
    }

    /**
     * A like given with one of the member's glam pictures counts for that glam and tells its owner.
     */
    static void glamLiked(Backend b, JSONObject from, JSONObject owner, String picture) {
        for (JSONObject glam : b.glams.values()) {
            if (glam.getString("usercode").equals(owner.getString("usercode")) && glam.getJSONArray("images").contains(picture)) {
                glam.put("_likes", glam.getIntValue("_likes") + 1);
                JSONObject notice = author(b, from);
                notice.putAll(obj("_to", owner.getString("usercode"), "glamcode", glam.get("code"), "url", picture, "isread", 1,
                        "time", Backend.now()));
                b.glamNotices().add(notice);
                return;
            }
        }
    }

    /**
     * The AI edit: the picture (the last result, or the one sent) blended with the face or costume
     * given and tinted by the kind of edit. It uses up one of the member's edits.
     */
    private static JSONObject aiGlam(Backend b, Request r, JSONObject me) throws Refusal {
        if (me.getIntValue("gamecount") <= 0) {
            throw new Refusal(Backend.NO_CREDITS);
        }
        File source = b.server().fileOf(r.get("glamurl"));
        if (source == null) {
            source = b.pictureFile(r, "image", "imageurl");
        }
        File overlay = r.files.get("target");
        for (Object costume : b.costumes()) {
            if (((JSONObject) costume).getString("code").equals(r.get("costumecode"))) {
                overlay = b.server().fileOf(((JSONObject) costume).getString("url"));
            }
        }
        // a face fusion needs a face or a costume to fuse; without one nothing is spent
        if (r.getInt("type") == 1 && overlay == null) {
            throw new Refusal(Backend.BAD);
        }
        try {
            BufferedImage image = source == null ? null : ImageIO.read(source);
            BufferedImage with = overlay == null ? null : ImageIO.read(overlay);
            if (image == null) {
                throw new Refusal(Backend.BAD);
            }
            int tint = Color.HSBtoRGB(r.getInt("type") / 10f, 0.7f, 1f);
            BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    int rgb = image.getRGB(x, y);
                    if (with != null) {
                        rgb = mix(rgb, with.getRGB(x * with.getWidth() / image.getWidth(), y * with.getHeight() / image.getHeight()), 0.5);
                    }
                    out.setRGB(x, y, mix(rgb, tint, 0.3));
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            me.put("gamecount", me.getIntValue("gamecount") - 1);
            String original = r.get("glamurl").isEmpty() ? r.get(r.files.containsKey("image") ? "image" : "imageurl") : r.get("glamurl");
            return obj("code", b.id("ai"), "url", b.server().keep(png.toByteArray(), ".png"), "originalUrl", original);
        } catch (IOException e) {
            throw new Refusal(Backend.BAD);
        }
    }

    private static int mix(int a, int c, double share) {
        int out = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int x = (a >> shift) & 0xff, y = (c >> shift) & 0xff;
            out |= ((int) Math.round(x * (1 - share) + y * share)) << shift;
        }
        return out;
    }
}
