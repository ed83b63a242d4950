/*
 * Builds each backend request from flat name/value pairs and sends it with xUtils, returning a
 * Cancelable to the caller. Every public request goes through params(), which adds the stored
 * session and turns each value into a text or file part. post() wraps the caller's ICustomCallback
 * in CustomCallback and postV3() wraps it in V3Callback, while Login, Register and ResetPw hand a
 * raw xUtils callback straight through. images() expands picture lists into numbered parts before
 * params() sees them. The only shared state read is the current user from App and the filters
 * cached in CacheUtils, both read at call time.
 */
package com.zendenex.datingapp.http;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.appenum.GlamTypeEnum;
import com.zendenex.datingapp.bean.GlamImageBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.HttpConfig;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.UrlUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Every call to the backend. Each is a POST to HttpConfig.BASE_URL + "api/..." (multipart when it
 * carries files) through xUtils; the signed-in member's session goes along as "sessionid". The
 * answer is a ResponseBean {status, result} or, for the V3 calls, a ResponseV3Bean {code, data};
 * an expired session (Session_Invalidation) starts a new login, then still reaches the caller.
 */
public class HttpHelper {

    /**
     * Parses a JSON answer into the bean type the callback asks for.
     */
    public static class JsonResponseParser implements ResponseParser<String> {
        /**
         * Both request hooks are empty, so the parser does all its work in parse().
         */
        @Override
        public void beforeRequest(UriRequest request) {
        }

        @Override
        public void afterRequest(UriRequest request) {
        }

        @Override
        public Object parse(Type resultType, Class<?> resultClass, String result) {
            // fastjson2 maps the text onto resultClass alone; resultType is not used, so generic
            // type arguments of the requested type are not passed to the parser.
            return JSON.parseObject(result, resultClass);
        }
    }

    /**
     * Adapts the xUtils callback of a V3 call to the caller's ICustomCallback and checks the code
     * field on the way through.
     */
    private static class V3Callback implements Callback.CommonCallback<ResponseV3Bean> {
        private final ICustomCallback<ResponseV3Bean> callback;

        V3Callback(ICustomCallback<ResponseV3Bean> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(ResponseV3Bean result) {
            // An expired session starts the relogin service, but the result is still passed on
            // below, so the caller must check getCode() itself.
            if (result.getCode() == ErrorCodeConfig.Session_Invalidation) {
                TaskManager.StartReloginSrvice();
            }
            callback.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callback.onError(ex, isOnCallback);
        }

        /**
         * A cancel is not passed on to the caller's callback.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Forwarded whatever the outcome of onSuccess or onError.
            callback.onFinished();
        }
    }

    /**
     * The request for api/PATH with the given name/value pairs: a File value (or an existing local
     * path given as a File) is sent as a file, null values are left out.
     */
    public static RequestParams params(String path, Object... nameValues) {
        // For example, path "block/list" gives HttpConfig.BASE_URL followed by "api/block/list".
        RequestParams params = new RequestParams(HttpConfig.BASE_URL + "api/" + path);
        UserBasicBean user = App.getUser_2();
        // The stored session goes in first; a caller pair named "sessionid" with a non-null value
        // replaces it further down, while a null one leaves it in place.
        if (user != null && !TextUtils.isEmpty(user.getSessionid())) {
            params.addBodyParameter("sessionid", user.getSessionid());
        }
        // Pairs are read two at a time, so nameValues needs an even length with a String at each
        // even index. An odd length throws ArrayIndexOutOfBoundsException on the last name, and a
        // non-String name throws ClassCastException.
        for (int i = 0; i < nameValues.length; i += 2) {
            String name = (String) nameValues[i];
            Object value = nameValues[i + 1];
            // One File switches the whole request to multipart, and it is added without removing
            // earlier values under that name.
            if (value instanceof File) {
                params.setMultipart(true);
                params.addBodyParameter(name, (File) value);
            } else if (value != null) {
                // Removing the name first lets a later value replace an earlier one, including the
                // session added above. Numbers and booleans go out as their String.valueOf text,
                // e.g. 3 as "3" and true as "true".
                params.removeParameter(name);
                params.addBodyParameter(name, String.valueOf(value));
            }
        }
        return params;
    }

    private static Callback.Cancelable post(String path, ICustomCallback<ResponseBean> callback, Object... nameValues) {
        // The caller's callback is wrapped in CustomCallback for the {status, result} answers; the
        // returned Cancelable lets the caller stop the request.
        return x.http().post(params(path, nameValues), new CustomCallback(callback));
    }

    /**
     * Same as post(), but the callback goes through V3Callback, so a Session_Invalidation code
     * starts a relogin before the caller sees the result.
     */
    private static Callback.Cancelable postV3(String path, ICustomCallback<ResponseV3Bean> callback, Object... nameValues) {
        return x.http().post(params(path, nameValues), new V3Callback(callback));
    }

    /**
     * A local file for a path, or null for an empty path.
     */
    private static File file(String path) {
        // A non-empty path becomes a File whether or not it exists, which makes params() send a
        // multipart request; the null makes params() drop the pair.
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * A web URL as it is, or null for a local path.
     */
    private static String url(String path) {
        // The null lets params() drop the URL pair, so a call can send either the URL or an upload
        // for the same picture.
        return UrlUtil.isWebUrl(path) ? path : null;
    }

    /**
     * Local images go as files image0..imageN; web URLs as url0..urlN.
     */
    private static Object[] images(String prefix, String[] paths, Object... more) {
        // With null paths only the extra pairs are returned.
        int count = paths == null ? 0 : paths.length;
        Object[] values = new Object[count * 2 + more.length];
        for (int i = 0; i < count; i++) {
            boolean web = UrlUtil.isWebUrl(paths[i]);
            // Both kinds share one index, so each name carries the path's position in the list.
            // For example, a local path followed by a web URL gives image0 with a File, then url1
            // with the URL string.
            values[i * 2] = (web ? "url" : prefix) + i;
            values[i * 2 + 1] = web ? paths[i] : new File(paths[i]);
        }
        // The extra pairs follow the pictures unchanged, so more must itself be name/value pairs.
        System.arraycopy(more, 0, values, count * 2, more.length);
        return values;
    }

    // ----- account

    public static Callback.Cancelable Login(UserBasicBean user, Callback.CommonCallback<ResponseBean> callback) {
        // Login, Register and ResetPw take a raw xUtils callback, so their answers bypass
        // CustomCallback and the session check. A stored session is still added by params() if one
        // exists.
        return x.http().post(params("user/login", "email", user.getEmail(), "password", user.getPassword()), callback);
    }

    /**
     * Sends the sign-up data: every field of the bean.
     */
    public static Callback.Cancelable Register(UserBasicBean user, Callback.CommonCallback<ResponseBean> callback) {
        // fastjson2 serializes the bean into a single text part named "user", not into separate
        // form fields.
        return x.http().post(params("user/register", "user", JSON.toJSONString(user)), callback);
    }

    public static Callback.Cancelable ResetPw(UserBasicBean user, Callback.CommonCallback<ResponseBean> callback) {
        return x.http().post(params("user/resetpw", "email", user.getEmail()), callback);
    }

    public static Callback.Cancelable checkEmail(String email, ICustomCallback<ResponseBean> callback) {
        return post("user/checkemail", callback, "email", email);
    }

    public static Callback.Cancelable activation(String sessionid, ICustomCallback<ResponseBean> callback) {
        // In activation, disable and delete, a non-null sessionid argument is sent in place of the
        // stored one, because params() lets the later pair replace it.
        return post("user/activation", callback, "sessionid", sessionid);
    }

    public static Callback.Cancelable disable(String sessionid, ICustomCallback<ResponseBean> callback) {
        return post("user/disable", callback, "sessionid", sessionid);
    }

    public static Callback.Cancelable delete(String sessionid, ICustomCallback<ResponseBean> callback) {
        return post("user/delete", callback, "sessionid", sessionid);
    }

    // ----- profiles, media, verification, discovery

    public static Callback.Cancelable getUserProfile(String sessionid, String usercode, ICustomCallback<ResponseBean> callback) {
        // This and the album request calls follow the same session rule: a non-null sessionid
        // argument replaces the stored one.
        return post("user/profile", callback, "sessionid", sessionid, "usercode", usercode);
    }

    public static Callback.Cancelable getUserProfileV3(String usercode, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/user/profile", callback, "usercode", usercode);
    }

    /**
     * podto is the AppType.MEDIA_* use of the file; the answer depends on it.
     */
    public static Callback.Cancelable uploadFile(String path, String thumbPath, int podto, ICustomCallback<ResponseBean> callback) {
        // An empty thumbPath sends no thumb part. With both paths empty, the request is not
        // multipart and carries only podto and the session.
        return post("media/upload", callback, "file", file(path), "thumb", file(thumbPath), "podto", podto);
    }

    public static Callback.Cancelable postVerifyImage(String path, int poseType, ICustomCallback<ResponseBean> callback) {
        return post("user/verify", callback, "file", file(path), "posetype", poseType);
    }

    public static Callback.Cancelable birthProfile(String nickname, int gender, int want, int sexual, String role, String newaboutme, String headImgPath, ICustomCallback<ResponseV3Bean> callback) {
        // Only non-null values go out, so a null role or an empty headImgPath leaves that part out
        // instead of sending an empty value.
        return postV3("v3/user/birthprofile", callback, "nickname", nickname, "gender", gender, "want", want,
                "sexual", sexual, "role", role, "newaboutme", newaboutme, "headimg", file(headImgPath));
    }

    /**
     * Suggested members; type 0 are the home cards, which follow the member's home filter.
     */
    public static Callback.Cancelable getProfileSuggested(int page, boolean withMoments, int type, boolean withDistance, ICustomCallback<ResponseBean> callback) {
        // Filters are sent only for type 0. For any other type both values are null and params()
        // omits them. Slot 0 of CacheUtils is read here, while getGlams() reads slot 1.
        return post("user/suggested", callback, "page", page, "type", type,
                "filtergender", type == 0 ? CacheUtils.getFilterGender(0) : null,
                "filtercodepath", type == 0 ? CacheUtils.getFilterCodepath(0) : null);
    }

    public static Callback.Cancelable getConnections(int type, int page, boolean withCounts, ICustomCallback<ResponseBean> callback) {
        return post("user/connections", callback, "type", type, "page", page);
    }

    // ----- block, report

    public static Callback.Cancelable postBlockUser(String usercode, ICustomCallback<ResponseBean> callback) {
        return post("block/add", callback, "usercode", usercode);
    }

    public static Callback.Cancelable removeBlockUser(String usercode, ICustomCallback<ResponseBean> callback) {
        return post("block/remove", callback, "usercode", usercode);
    }

    public static Callback.Cancelable getBlockUsers(int page, ICustomCallback<ResponseBean> callback) {
        return post("block/list", callback, "page", page);
    }

    public static Callback.Cancelable postReport(String usercode, int sourceType, int reportType, String reason, ICustomCallback<ResponseBean> callback) {
        return post("report", callback, "usercode", usercode, "souretype", sourceType, "reporttype", reportType, "reportwhy", reason);
    }

    // ----- private album

    public static Callback.Cancelable requestPriAlbum(String sessionid, String usercode, ICustomCallback<ResponseBean> callback) {
        return post("album/request", callback, "sessionid", sessionid, "usercode", usercode);
    }

    public static Callback.Cancelable withPriAlbumreQuest(String sessionid, String usercode, int permissions, ICustomCallback<ResponseBean> callback) {
        return post("album/permission", callback, "sessionid", sessionid, "usercode", usercode, "permissions", permissions);
    }

    public static Callback.Cancelable getPriAlbumRequest(int page, ICustomCallback<ResponseBean> callback) {
        return post("album/requests", callback, "page", page);
    }

    // ----- moments

    public static Callback.Cancelable postMoment(String[] photos, String[] images, String text, ICustomCallback<ResponseBean> callback) {
        // images wins over photos whenever it is non-null, even if empty, and only one list is
        // sent. For example, images null and photos of two local paths give image0, image1, then
        // content.
        return post("moment/post", callback, images("image", images != null ? images : photos, "content", text));
    }

    public static Callback.Cancelable getMomentByCode(String mtcode, ICustomCallback<ResponseBean> callback) {
        return post("moment/get", callback, "mtcode", mtcode);
    }

    public static Callback.Cancelable getMomentPraises(String mtcode, int page, ICustomCallback<ResponseBean> callback) {
        return post("moment/praises", callback, "mtcode", mtcode, "page", page);
    }

    public static Callback.Cancelable getUserMoments(String usercode, int page, ICustomCallback<ResponseBean> callback) {
        return post("moment/user", callback, "usercode", usercode, "page", page);
    }

    public static Callback.Cancelable deleMyMoment(String mtcode, ICustomCallback<ResponseBean> callback) {
        return post("moment/delete", callback, "mtcode", mtcode);
    }

    public static Callback.Cancelable postPraise(String mtcode, ICustomCallback<ResponseBean> callback) {
        return post("moment/praise", callback, "mtcode", mtcode);
    }

    public static Callback.Cancelable postReply(String mtcode, String content, String byReplyUsercode, ICustomCallback<ResponseBean> callback) {
        return post("moment/reply", callback, "mtcode", mtcode, "content", content, "byreplyusercode", byReplyUsercode);
    }

    /**
     * Praises and replies to my moments, newest first.
     */
    public static Callback.Cancelable getMomentNotices(int page, ICustomCallback<ResponseBean> callback) {
        return post("moment/notices", callback, "page", page);
    }

    public static Callback.Cancelable postMomentV3(String[] images, String[] thumbImages, String content, String topic, String dareCode, ICustomCallback<ResponseV3Bean> callback) {
        // Pictures are numbered by images(); a null topic or dareCode leaves that part out.
        return postV3("v3/moment/post", callback, images("image", images, "content", content, "topic", topic, "darecode", dareCode));
    }

    public static Callback.Cancelable getDareTopics(int page, boolean hot, ICustomCallback<ResponseV3Bean> callback) {
        // hot is sent as the text true or false.
        return postV3("v3/dare/topics", callback, "page", page, "hot", hot);
    }

    public static Callback.Cancelable getDareMoments(int page, String dareCode, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/dare/moments", callback, "page", page, "darecode", dareCode);
    }

    public static Callback.Cancelable todayShots(int page, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/todayshots", callback, "page", page);
    }

    // ----- glams

    public static Callback.Cancelable aiGlam(GlamTypeEnum type, String prevCode, String costumeCode, String glamImageUrl, String currentPath, String targetFacePath, ICustomCallback<ResponseV3Bean> callback) {
        // type goes as its getValue(). currentPath is sent one of two ways: a web URL as imageurl
        // with no image part, or otherwise as an uploaded image file. An empty non-URL path sends
        // neither, and the target face is an optional upload.
        return postV3("v3/glam/ai", callback, "type", type.getValue(), "prevcode", prevCode, "costumecode", costumeCode,
                "glamurl", glamImageUrl, "imageurl", url(currentPath), "image", url(currentPath) == null ? file(currentPath) : null,
                "target", file(targetFacePath));
    }

    /**
     * The costumes the AI editor can dress a face in.
     */
    public static Callback.Cancelable getCostumes(ICustomCallback<ResponseV3Bean> callback) {
        // Carries nothing but the stored session.
        return postV3("v3/glam/costumes", callback);
    }

    public static Callback.Cancelable masterGlams(int page, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/glam/master", callback, "page", page);
    }

    /**
     * The glam carousel, following the member's glam filter.
     */
    public static Callback.Cancelable getGlams(int page, ICustomCallback<ResponseV3Bean> callback) {
        // The filter is read from CacheUtils on each call, so a changed filter applies from the
        // next page request.
        return postV3("v3/glam/list", callback, "page", page, "filtergender", CacheUtils.getFilterGender(1),
                "filtercodepath", CacheUtils.getFilterCodepath(1));
    }

    public static Callback.Cancelable getMyGlams(int page, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/glam/mine", callback, "page", page);
    }

    public static Callback.Cancelable getUserGlams(String usercode, int page, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/glam/user", callback, "usercode", usercode, "page", page);
    }

    public static Callback.Cancelable getMyGlamNotice(int page, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/glam/notice", callback, "page", page);
    }

    /**
     * The pictures of the list; the add tile (no URL) is not one.
     */
    public static Callback.Cancelable postGlam(List<GlamImageBean> images, ICustomCallback<ResponseV3Bean> callback) {
        // Each kept entry may be a web URL or a local path; images() sends the first kind as urlN
        // and uploads the second as imageN, where N is its position among the kept entries.
        List<String> paths = new java.util.ArrayList<>();
        for (GlamImageBean image : images) {
            if (!TextUtils.isEmpty(image.getUrl())) {
                paths.add(image.getUrl());
            }
        }
        // An empty list, or one with only the add tile, sends just the session.
        return postV3("v3/glam/post", callback, images("image", paths.toArray(new String[0])));
    }

    // ----- live link, calls

    public static Callback.Cancelable spaceGLive(int page, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/live/users", callback, "page", page);
    }

    public static Callback.Cancelable callUser(String usercode, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/call/start", callback, "usercode", usercode);
    }

    public static Callback.Cancelable callUserEvent(int roomId, int signalingType, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/call/event", callback, "roomid", roomId, "type", signalingType);
    }

    public static Callback.Cancelable callCancelUser(int roomId, ICustomCallback<ResponseV3Bean> callback) {
        return postV3("v3/call/cancel", callback, "roomid", roomId);
    }

    // ----- payment

    /**
     * Has the backend check a paid purchase (the product and the store's token) and give what it
     * bought: gold until a later date, or coins. Answers the member as it is then.
     */
    public static Callback.Cancelable confirmPurchase(String sku, String token, ICustomCallback<ResponseBean> callback) {
        return post("pay/confirm", callback, "sku", sku, "token", token);
    }

    // ----- chat media

    public static Callback.Cancelable uploadMessageImages(String path, ICustomCallback<ResponseBean> callback) {
        return post("im/image", callback, "file", file(path));
    }

    public static Callback.Cancelable uploadMessageVideo(String thumbPath, String videoPath, ICustomCallback<ResponseBean> callback) {
        // Either path may be empty, and that part is then left out; the thumb is added before the
        // video.
        return post("im/video", callback, "thumb", file(thumbPath), "file", file(videoPath));
    }

    // ----- feedback

    public static Callback.Cancelable postFeedback(String email, String title, String content, int verCode, String verName, String imgs, ICustomCallback<ResponseBean> callback) {
        // imgs is a comma-separated list of paths. For example, "a.jpg,b.jpg" gives image0 and
        // image1, while an empty string sends no pictures. The text fields follow, and any null
        // one is left out.
        return post("feedback/post", callback, images("image", TextUtils.isEmpty(imgs) ? null : imgs.split(","),
                "email", email, "title", title, "content", content, "vercode", verCode, "vername", verName));
    }

    public static Callback.Cancelable getFeedbacks(int page, ICustomCallback<ResponseBean> callback) {
        return post("feedback/list", callback, "page", page);
    }

    public static Callback.Cancelable getFeedbackById(int id, ICustomCallback<ResponseBean> callback) {
        return post("feedback/get", callback, "id", id);
    }

    public static Callback.Cancelable postFeedbackReply(int feedbackId, String content, ICustomCallback<ResponseBean> callback) {
        // The feedback is named "id" here, the same name getFeedbackById sends.
        return post("feedback/reply", callback, "id", feedbackId, "content", content);
    }
}
