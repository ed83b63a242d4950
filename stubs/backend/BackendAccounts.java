// Stand-in for the app's own backend (part of the BackendServer stand-in): accounts, sessions,
// profiles, uploads, verification, the birth identity and payments.
package backend;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.Map;

import backend.BackendServer.Refusal;
import backend.BackendServer.Request;

import static backend.Backend.obj;

class BackendAccounts {
    private static final int MEDIA_VIDEO = 2, MEDIA_HEAD = 4, MEDIA_TEMP = 5, MEDIA_MOMENT = 7;

    static void register(Backend b, Map<String, BackendServer.Handler> h) {
        h.put("user/login", r -> {
            JSONObject user = b.byEmail(r.get("email"));
            if (user == null || !Backend.hash(r.get("password")).equals(user.getString("_password"))) {
                throw new Refusal(Backend.LOGIN);
            }
            if (user.getBooleanValue("_deleted")) {
                throw new Refusal(Backend.DELETED);
            }
            JSONObject self = b.self(user, b.session(user));
            if (user.getBooleanValue("_disabled")) {
                throw new Refusal(Backend.DISABLED, self);
            }
            return self;
        });
        h.put("user/register", r -> {
            JSONObject user = b.register(JSON.parseObject(r.get("user")));
            return b.self(user, b.session(user));
        });
        h.put("user/checkemail", r -> {
            if (!r.get("email").contains("@")) {
                throw new Refusal(Backend.BAD);
            }
            if (b.byEmail(r.get("email")) != null) {
                throw new Refusal(Backend.EMAIL_USED);
            }
            return "";
        });
        // The member is sent a link to choose a new password; here the request is only kept.
        h.put("user/resetpw", r -> {
            JSONObject user = b.byEmail(r.get("email"));
            if (user == null) {
                throw new Refusal(Backend.NOT_FOUND);
            }
            user.put("_resetRequested", Backend.now());
            return "";
        });
        h.put("user/activation", r -> {
            b.me(r).remove("_disabled");
            return "";
        });
        h.put("user/disable", r -> {
            JSONObject me = b.me(r);
            me.put("_disabled", true);
            b.endSessions(me.getString("usercode"));
            return "";
        });
        h.put("user/delete", r -> {
            JSONObject me = b.me(r);
            me.put("_deleted", true);
            b.endSessions(me.getString("usercode"));
            return "";
        });
        h.put("user/sync", r -> {
            JSONObject me = b.me(r), sent = JSON.parseObject(r.get("user"));
            for (String field : Backend.EDITABLE) {
                if (sent.containsKey(field)) {
                    me.put(field, sent.get(field));
                }
            }
            // the birth identity's about-me, written in the app's editor, is kept as sent
            JSONObject birth = sent.getJSONObject("RTbirthprofile");
            if (birth != null && birth.containsKey("newaboutme") && me.getJSONObject("_birth") != null) {
                me.getJSONObject("_birth").put("aboutMe", birth.get("newaboutme"));
            }
            return b.self(me, r.get("sessionid"));
        });
        h.put("user/loaddata", r -> loadData(b, b.me(r)));
        h.put("user/profile", r -> {
            JSONObject me = b.me(r), them = visibleTo(b, me, r.get("usercode"));
            JSONObject out = b.profile(them, me);
            out.put("anymessage", 1);
            out.put("RTmoments", BackendContent.momentsOf(b, them, me, 0));
            return out;
        });
        h.put("v3/user/profile", r -> {
            JSONObject me = b.me(r), them = visibleTo(b, me, r.get("usercode"));
            String pair = me.getString("usercode") + ">" + them.getString("usercode");
            JSONObject out = b.profile(them, me);
            JSONObject album = b.albumRequests().get(pair);
            out.put("isrequest", album == null ? 0 : 1);
            out.put("notLiked", b.passes().contains(pair));
            out.put("birthProfile", them.get("_birth"));
            out.put("rTmoments", BackendContent.momentsOf(b, them, me, 0));
            out.put("rTaiglams", BackendContent.glamsOf(b, them));
            JSONArray images = new JSONArray();
            for (JSONObject media : b.media()) {
                int type = media.getIntValue("mediatype");
                if (media.getString("_usercode").equals(them.getString("usercode")) && (type == 1 || type == 6)) {
                    boolean open = type == 1 || album != null && album.getIntValue("permissions") == 2;
                    images.add(obj("mediatype", type, "url", media.get("url"), "iconurl", media.get("iconurl"), "canmedia", open ? 2 : 1));
                }
            }
            out.put("rTimages", images);
            return out;
        });
        h.put("media/upload", r -> {
            int podto = r.getInt("podto");
            String url = r.get("file"), icon = r.fields.containsKey("thumb") ? r.get("thumb") : url;
            if (url.isEmpty()) {
                throw new Refusal(Backend.BAD);
            }
            if (podto == MEDIA_TEMP || podto == MEDIA_MOMENT) {
                return url;
            }
            JSONObject me = b.me(r);
            if (podto == MEDIA_HEAD) {
                me.put("newheadimg", url);
                me.put("headimgstate", 2);
                return b.self(me, r.get("sessionid"));
            }
            JSONObject media = obj("id", b.media().size() + 1, "userid", me.get("id"), "_usercode", me.getString("usercode"),
                    "mediatype", podto, "url", url, "iconurl", icon, "ispass", 2);
            b.media().add(media);
            if (podto == MEDIA_VIDEO) {
                me.put("newshowvideo", url);
                me.put("newshowvideoimg", icon);
            }
            return mediaBean(media);
        });
        h.put("user/verify", r -> {
            JSONObject me = b.me(r);
            if (!r.files.containsKey("file")) {
                throw new Refusal(Backend.BAD);
            }
            me.put("_verifyphoto", r.get("file"));
            me.put("_verifypose", r.getInt("posetype"));
            me.put("verifystate", 1);
            return "";
        });
        h.put("v3/user/birthprofile", r -> {
            JSONObject me = b.me(r);
            JSONObject old = me.getJSONObject("_birth");
            String head = r.files.containsKey("headimg") ? r.get("headimg") : old == null ? "" : old.getString("headImage");
            me.put("_birth", obj("nickName", r.get("nickname"), "gender", r.getInt("gender"), "relationShip", r.getInt("want"),
                    "sexualOrientation", r.getInt("sexual"), "role", r.get("role"), "aboutMe", r.get("newaboutme"),
                    "headImage", head, "headimgstate", 2));
            JSONObject out = b.self(me, r.get("sessionid"));
            out.remove("RTbirthprofile");
            out.put("birthProfile", me.get("_birth"));
            return out;
        });
        h.put("pay/confirm", r -> b.self(b.confirm(b.me(r), r.get("token")), r.get("sessionid")));
    }

    static JSONObject visibleTo(Backend b, JSONObject me, String usercode) throws Refusal {
        JSONObject them = b.member(usercode);
        if (b.blocks().contains(usercode + ">" + me.getString("usercode"))) {
            throw new Refusal(Backend.BLOCKED);
        }
        return them;
    }

    static JSONObject mediaBean(JSONObject media) {
        JSONObject out = new JSONObject(media);
        out.remove("_usercode");
        return out;
    }

    /**
     * The unread counts of the red points, the member's photos and the newest version.
     */
    private static JSONObject loadData(Backend b, JSONObject me) {
        String code = me.getString("usercode");
        int likeMe = 0, matches = 0, views = 0, glams = 0, moments = 0, albums = 0;
        for (String like : b.likes()) {
            String[] pair = like.split(">");
            if (pair[1].equals(code) && !b.seen.contains("like:" + like)) {
                likeMe++;
            }
            if (pair[0].equals(code) && b.likes().contains(pair[1] + ">" + code) && !b.seen.contains("match:" + like)) {
                matches++;
            }
        }
        for (JSONObject view : b.views()) {
            if (view.getString("to").equals(code) && !b.seen.contains("view:" + view.getString("from") + ">" + code)) {
                views++;
            }
        }
        for (JSONObject notice : b.glamNotices()) {
            glams += notice.getString("_to").equals(code) && notice.getIntValue("isread") == 1 ? 1 : 0;
        }
        for (JSONObject notice : b.momentNotices()) {
            moments += notice.getString("_to").equals(code) && notice.getIntValue("isread") == 1 ? 1 : 0;
        }
        for (JSONObject request : b.albumRequests().values()) {
            albums += request.getString("to").equals(code) && request.getIntValue("isread") == 1 ? 1 : 0;
        }
        JSONArray media = new JSONArray();
        for (JSONObject item : b.media()) {
            if (item.getString("_usercode").equals(code)) {
                media.add(mediaBean(item));
            }
        }
        return obj("likeMeNum", likeMe, "matchNewNum", matches, "viewMeNum", views, "glamNewNum", glams,
                "momentsNewNum", moments, "priAlbumNum", albums, "media", media, "version", b.version);
    }
}
