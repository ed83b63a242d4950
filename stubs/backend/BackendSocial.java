// Stand-in for the app's own backend (part of the BackendServer stand-in): likes, views, passes
// and matches, suggested members, blocks, reports, private-album requests, Live Link and calls.
package backend;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Refusal;
import backend.BackendServer.Request;

import static backend.Backend.obj;

class BackendSocial {
    private static final int LIKE = 3, VIEW = 4, PASS = 5, BROWSE = 6;
    private static final int ACCEPT = 1, CANCEL = 2, STOP = 3;
    private static final int APP_ID = 1400000001;

    static void register(Backend b, Map<String, BackendServer.Handler> h) {
        h.put("user/likeorview", r -> {
            JSONObject me = b.me(r), them = b.member(r.get("usercode"));
            String a = me.getString("usercode"), z = them.getString("usercode"), pair = a + ">" + z;
            int type = r.getInt("type");
            if (type == LIKE) {
                b.passes().remove(pair);
                boolean fresh = b.likes().add(pair);
                BackendContent.glamLiked(b, me, them, r.get("headimage"));
                if (fresh && b.likes().contains(z + ">" + a)) {
                    return obj("match", true, "headimage", b.headOf(them));
                }
            } else if (type == PASS) {
                b.passes().add(pair);
            } else if (type == VIEW || type == BROWSE) {
                b.views().removeIf(v -> v.getString("from").equals(a) && v.getString("to").equals(z));
                b.views().add(obj("from", a, "to", z, "time", Backend.now()));
                b.seen.remove("view:" + pair);
            }
            return obj("match", false);
        });
        h.put("user/suggested", r -> {
            JSONObject me = b.me(r);
            String a = me.getString("usercode"), path = r.get("filtercodepath");
            int gender = r.getInt("filtergender");
            JSONArray out = new JSONArray();
            for (JSONObject user : newestFirst(b.users.values())) {
                String pair = a + ">" + user.getString("usercode");
                if (!b.visible(me, user) || r.getInt("type") == 0 && (b.likes().contains(pair) || b.passes().contains(pair))
                        || gender != 0 && user.getIntValue("gender") != gender
                        || !path.isEmpty() && !String.valueOf(user.getString("codepath")).startsWith(path)) {
                    continue;
                }
                JSONObject profile = b.profile(user, me);
                profile.put("viewed", false);
                out.add(profile);
            }
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        h.put("user/connections", r -> {
            JSONObject me = b.me(r);
            int type = r.getInt("type");
            JSONArray out = connections(b, me, type);
            JSONArray page = BackendServer.page(out, r.getInt("page"), Backend.PAGE);
            // Who visited or liked me shows to gold members only; the others get the list to count.
            if ((type == 3 || type == 4) && me.getIntValue("isgold") != 1) {
                throw new Refusal(Backend.GOLD_ONLY, page);
            }
            String prefix = type == 4 ? "view:" : type == 3 ? "like:" : "match:";
            for (Object item : page) {
                String them = ((JSONObject) item).getString("usercode"), code = me.getString("usercode");
                b.seen.add(prefix + (type == 2 ? code + ">" + them : them + ">" + code));
            }
            return page;
        });
        h.put("block/add", r -> {
            JSONObject me = b.me(r), them = b.member(r.get("usercode"));
            b.blocks().add(me.getString("usercode") + ">" + them.getString("usercode"));
            return "";
        });
        h.put("block/remove", r -> {
            b.blocks().remove(b.me(r).getString("usercode") + ">" + r.get("usercode"));
            return "";
        });
        h.put("block/list", r -> {
            JSONObject me = b.me(r);
            JSONArray out = new JSONArray();
            for (String block : b.blocks()) {
                String[] pair = block.split(">");
                if (pair[0].equals(me.getString("usercode"))) {
                    out.add(b.profile(b.users.get(pair[1]), me));
                }
            }
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        h.put("report", r -> {
            JSONObject me = b.me(r), them = b.member(r.get("usercode"));
            b.reports.add(obj("from", me.getString("usercode"), "usercode", them.getString("usercode"), "souretype", r.getInt("souretype"),
                    "reporttype", r.getInt("reporttype"), "reportwhy", r.get("reportwhy"), "time", Backend.now()));
            return "";
        });
        h.put("album/request", r -> {
            JSONObject me = b.me(r), them = b.member(r.get("usercode"));
            String pair = me.getString("usercode") + ">" + them.getString("usercode");
            b.albumRequests().putIfAbsent(pair, obj("from", me.getString("usercode"), "to", them.getString("usercode"),
                    "permissions", 1, "isread", 1, "time", Backend.now()));
            return "";
        });
        h.put("album/permission", r -> {
            JSONObject request = b.albumRequests().get(r.get("usercode") + ">" + b.me(r).getString("usercode"));
            if (request == null) {
                throw new Refusal(Backend.NOT_FOUND);
            }
            request.put("permissions", r.getInt("permissions"));
            return "";
        });
        h.put("album/requests", r -> {
            JSONObject me = b.me(r);
            JSONArray out = new JSONArray();
            for (JSONObject request : b.albumRequests().values()) {
                if (request.getString("to").equals(me.getString("usercode"))) {
                    JSONObject item = b.profile(b.users.get(request.getString("from")), me);
                    item.put("isread", request.getIntValue("isread"));
                    item.put("permissions", request.getIntValue("permissions"));
                    request.put("isread", 2);
                    out.add(0, item);
                }
            }
            return BackendServer.page(out, r.getInt("page"), Backend.PAGE);
        });
        h.put("v3/live/users", r -> {
            JSONObject me = b.me(r);
            JSONArray out = new JSONArray();
            for (JSONObject user : b.users.values()) {
                int meet = user.getIntValue("ismeet");
                if ((meet == 1 || meet == 2) && b.visible(me, user)) {
                    out.add(obj("usercode", user.get("usercode"), "nickname", user.get("nickname"), "headimage", b.headOf(user),
                            "gender", user.get("gender"), "age", user.get("age"), "ismeet", meet));
                }
            }
            return BackendServer.page(out, r.getInt("page"), 16);
        });
        h.put("v3/call/start", r -> {
            JSONObject me = b.me(r), them = b.member(r.get("usercode"));
            if (!b.visible(me, them)) {
                throw new Refusal(Backend.BLOCKED);
            }
            if (me.getIntValue("ncoins") < Backend.CALL_COINS) {
                throw new Refusal(Backend.NO_COINS);
            }
            int roomId = b.rooms.size() + 10001;
            String sign = Backend.hash(roomId + me.getString("usercode"));
            b.rooms.put(roomId, obj("caller", me.getString("usercode"), "callee", them.getString("usercode"), "accepted", false));
            JSONObject invite = obj("signalingType", 0, "callRoomId", roomId, "appId", APP_ID, "userSign", sign,
                    "userCode", me.getString("usercode"), "userName", me.getString("nickname"), "headImageUrl", b.headOf(me));
            b.signal(them.getString("usercode"), invite);
            return obj("appid", APP_ID, "roomid", roomId, "usersign", sign);
        });
        h.put("v3/call/event", r -> {
            JSONObject me = b.me(r), room = room(b, r, me);
            int type = r.getInt("type");
            String code = me.getString("usercode");
            String other = room.getString("caller").equals(code) ? room.getString("callee") : room.getString("caller");
            JSONObject signal = obj("signalingType", type, "callRoomId", r.getInt("roomid"), "userCode", code, "userName", me.getString("nickname"));
            if (type == ACCEPT) {
                JSONObject caller = b.users.get(room.getString("caller"));
                if (caller.getIntValue("ncoins") < Backend.CALL_COINS) {
                    b.signal(other, obj("signalingType", 9, "callRoomId", r.getInt("roomid")));
                    throw new Refusal(Backend.NO_COINS);
                }
                caller.put("ncoins", caller.getIntValue("ncoins") - Backend.CALL_COINS);
                room.put("accepted", true);
                signal.put("spendCoins", Backend.CALL_COINS);
            } else if (type == STOP) {
                b.rooms.remove(r.getInt("roomid"));
            }
            b.signal(other, signal);
            return "";
        });
        h.put("v3/call/cancel", r -> {
            JSONObject me = b.me(r), room = room(b, r, me);
            b.rooms.remove(r.getInt("roomid"));
            String other = room.getString("caller").equals(me.getString("usercode")) ? room.getString("callee") : room.getString("caller");
            b.signal(other, obj("signalingType", CANCEL, "callRoomId", r.getInt("roomid"), "userCode", me.getString("usercode")));
            return "";
        });
    }

    private static JSONObject room(Backend b, Request r, JSONObject me) throws Refusal {
        JSONObject room = b.rooms.get(r.getInt("roomid"));
        String code = me.getString("usercode");
        if (room == null || !room.getString("caller").equals(code) && !room.getString("callee").equals(code)) {
            throw new Refusal(Backend.NOT_FOUND);
        }
        return room;
    }

    static List<JSONObject> newestFirst(Iterable<JSONObject> items) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items) {
            out.add(0, item);
        }
        return out;
    }

    /**
     * 4 who visited me, 3 who liked me, 2 my matches, 1 whom I liked; newest first.
     */
    private static JSONArray connections(Backend b, JSONObject me, int type) {
        String code = me.getString("usercode");
        List<String> found = new ArrayList<>();
        if (type == 4) {
            for (JSONObject view : b.views()) {
                if (view.getString("to").equals(code)) {
                    found.add(0, view.getString("from"));
                }
            }
        } else {
            for (String like : b.likes()) {
                String[] pair = like.split(">");
                boolean mutual = b.likes().contains(pair[1] + ">" + pair[0]);
                if (type == 3 && pair[1].equals(code) || type == 1 && pair[0].equals(code) || type == 2 && pair[0].equals(code) && mutual) {
                    found.add(0, type == 3 ? pair[0] : pair[1]);
                }
            }
        }
        JSONArray out = new JSONArray();
        for (String them : found) {
            JSONObject user = b.users.get(them);
            if (b.visible(me, user)) {
                String key = type == 4 ? "view:" + them + ">" + code : type == 3 ? "like:" + them + ">" + code : "match:" + code + ">" + them;
                JSONObject item = b.profile(user, me);
                item.put("isread", b.seen.contains(key) ? 0 : 1);
                out.add(item);
            }
        }
        return out;
    }
}
