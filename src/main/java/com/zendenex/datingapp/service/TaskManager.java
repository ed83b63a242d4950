/*
 * Static helpers start xUtils HTTP requests and background tasks and hand their results to the
 * rest of the app through App's static fields, local storage and EventBus events, so no public
 * method returns a value. Requests tied to the member first check loggedIn(). SyncUserInfo and
 * StartLoadDataSrvice keep their Cancelable in a static field so that the matching Stop method can
 * cancel it. A Session_Invalidation answer to the sync calls StartReloginSrvice, whose success
 * saves the new member and connects the chat through StartIMLoginSrvice. Most request errors are
 * only logged, by the shared Answer base.
 */
package com.zendenex.datingapp.service;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.AreaInfoDB;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.bean.VersionRecordBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.event.DeleteAccountErrorShowDialogEvent;
import com.zendenex.datingapp.event.DisableShowDialogEvent;
import com.zendenex.datingapp.event.InitDBErrorShowDialogEvent;
import com.zendenex.datingapp.event.LoginErrorEvent;
import com.zendenex.datingapp.event.MatchShowDialogEvent;
import com.zendenex.datingapp.event.PwdErrorShowDialogEvent;
import com.zendenex.datingapp.event.RefreshProfileUI;
import com.zendenex.datingapp.event.RefreshRedPoint;
import com.zendenex.datingapp.event.UpdateNewVersionEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.datingapp.lib.db.DBHelper;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.SystemUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's background work: syncing the member to the backend, likes and views, loading what the
 * screens show after login, logging in again when the session expires, the chat connection, the
 * local area database and update downloads.
 */
public class TaskManager {
    /**
     * Only the newest sync is held; a second SyncUserInfo call overwrites it, so StopUpdaeUserInfo
     * can cancel only that one.
     */
    private static Callback.Cancelable syncRequest;
    /**
     * The same for the data load: StopUpdataSrvice reaches only the last StartLoadDataSrvice
     * request.
     */
    private static Callback.Cancelable loadRequest;

    /**
     * A ResponseBean answer; errors are only logged.
     */
    private abstract static class Answer implements Callback.CommonCallback<ResponseBean> {
        /**
         * Subclasses supply only onSuccess, so a failed or cancelled request changes no app state.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e("request failed", ex);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Logged in means a stored member with a non-empty session id; a method that needs the member
     * stops at this check when that fails.
     */
    private static boolean loggedIn() {
        return App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getSessionid());
    }

    /**
     * Sends the saved member; the backend's copy comes back and is saved.
     */
    public static void SyncUserInfo(int type) {
        // Without a session nothing is sent and syncRequest keeps its previous value.
        if (!loggedIn()) {
            return;
        }
        // The whole stored member goes as JSON in the "user" field.
        syncRequest = x.http().post(HttpHelper.params("user/sync", "user", JSON.toJSONString(App.getUser_2())), new Answer() {
            @Override
            public void onSuccess(ResponseBean result) {
                // Success replaces the saved member with the backend's copy; a session error
                // starts a new login instead.
                if (result.getStatus() == ErrorCodeConfig.Success) {
                    App.saveUser(JSON.parseObject(result.getResult(), UserBasicBean.class));
                } else if (result.getStatus() == ErrorCodeConfig.Session_Invalidation) {
                    StartReloginSrvice();
                }
            }
        });
    }

    public static void StopUpdaeUserInfo() {
        // Null until the first sync has been sent.
        if (syncRequest != null) {
            syncRequest.cancel();
        }
    }

    public static void LikeOrViewUser(int type, String usercode, int gender) {
        // Passes an empty headimage, so a match dialog uses the picture the backend returns.
        LikeOrViewUser(type, usercode, "", gender);
    }

    /**
     * Tells the backend of a like (3), view (4), pass (5) or browse (6); a like that completes a
     * match shows the match dialog. The picture liked goes along (a glam's picture for a glam).
     */
    public static void LikeOrViewUser(int type, String usercode, String headimage, int gender) {
        if (!loggedIn()) {
            return;
        }
        x.http().post(HttpHelper.params("user/likeorview", "type", type, "usercode", usercode, "headimage", headimage), new Answer() {
            @Override
            public void onSuccess(ResponseBean result) {
                // An empty result carries no match data, so only a non-empty one is parsed.
                if (result.getStatus() == ErrorCodeConfig.Success && !TextUtils.isEmpty(result.getResult())) {
                    JSONObject answer = JSON.parseObject(result.getResult());
                    // getBooleanValue gives false for a missing "match" key, so no dialog is
                    // shown.
                    if (answer.getBooleanValue("match")) {
                        // The caller's picture wins: a like sent with an empty headimage shows the
                        // picture the backend returned instead.
                        String image = TextUtils.isEmpty(headimage) ? answer.getString("headimage") : headimage;
                        EventBus.getDefault().post(new MatchShowDialogEvent(usercode, image, gender));
                    }
                }
            }
        });
    }

    /**
     * Loads what the app shows after login: the unread counts of the red points, the member's
     * photos and the newest version record.
     */
    public static void StartLoadDataSrvice() {
        if (!loggedIn()) {
            return;
        }
        loadRequest = x.http().post(HttpHelper.params("user/loaddata"), new Answer() {
            @Override
            public void onSuccess(ResponseBean result) {
                // On any status other than success nothing is touched, so counts, media and
                // version stay as before.
                if (result.getStatus() != ErrorCodeConfig.Success) {
                    return;
                }
                JSONObject data = JSON.parseObject(result.getResult());
                // getIntValue gives 0 for a missing key, so a count absent from the answer resets
                // that counter to 0.
                App.matchNewNum = data.getIntValue("matchNewNum");
                App.glamNewNum = data.getIntValue("glamNewNum");
                App.momentsNewNum = data.getIntValue("momentsNewNum");
                App.likeMeNum = data.getIntValue("likeMeNum");
                App.viewMeNum = data.getIntValue("viewMeNum");
                App.feedbackNum = data.getIntValue("feedbackNum");
                App.priAlbumNum = data.getIntValue("priAlbumNum");
                // The stored media are deleted first and then replaced by the list sent, so a
                // missing or null media list leaves none stored.
                DbDao dao = new DbDao();
                dao.deleMedia();
                List<MediaBean> media = data.getList("media", MediaBean.class);
                if (media != null) {
                    for (MediaBean bean : media) {
                        dao.saveMedia(bean);
                    }
                }
                // The version record is cached whatever its code; the update event fires only when
                // its code is above the installed one, e.g. 42 against 41.
                VersionRecordBean version = data.getObject("version", VersionRecordBean.class);
                if (version != null) {
                    CacheUtils.setVersion(JSON.toJSONString(version));
                    if (version.getCode() > SystemUtils.getVerCode(App.getInstance())) {
                        EventBus.getDefault().post(new UpdateNewVersionEvent());
                    }
                }
                // Posted last, after counts and media are in place, so the screens redraw from the
                // new values.
                EventBus.getDefault().post(new RefreshRedPoint());
                EventBus.getDefault().post(new RefreshProfileUI());
            }
        });
    }

    public static void StopUpdataSrvice() {
        if (loadRequest != null) {
            loadRequest.cancel();
        }
    }

    /**
     * Logs in again with the stored email and password and keeps the new session. A refused login
     * shows why: a changed password, a disabled or deleted account.
     */
    public static void StartReloginSrvice() {
        // Both the stored email and password are needed; without either a LoginErrorEvent is
        // posted and no request is sent.
        UserBasicBean stored = App.getUser_2();
        if (stored == null || TextUtils.isEmpty(stored.getEmail()) || TextUtils.isEmpty(stored.getPassword())) {
            EventBus.getDefault().post(new LoginErrorEvent());
            return;
        }
        // Kept so it can be set on the member parsed from the answer before it is saved or set,
        // leaving the stored password in place for the next relogin.
        String password = stored.getPassword();
        HttpHelper.Login(stored, new Answer() {
            @Override
            public void onSuccess(ResponseBean result) {
                // Only a successful login saves the member to storage and connects the chat.
                if (result.getStatus() == ErrorCodeConfig.Success) {
                    UserBasicBean user = JSON.parseObject(result.getResult(), UserBasicBean.class);
                    user.setPassword(password);
                    App.saveUser(user);
                    StartIMLoginSrvice();
                } else if (result.getStatus() == ErrorCodeConfig.DISABLE_ACCOUNT) {
                    // as the login screen does: the backend's member and session, kept in memory
                    UserBasicBean user = JSON.parseObject(result.getResult(), UserBasicBean.class);
                    user.setPassword(password);
                    App.setUser(user);
                    EventBus.getDefault().post(new DisableShowDialogEvent());
                } else if (result.getStatus() == ErrorCodeConfig.DELETE_ACCOUNT) {
                    EventBus.getDefault().post(new DeleteAccountErrorShowDialogEvent());
                } else if (result.getStatus() == ErrorCodeConfig.ERROR_LOGIN) {
                    EventBus.getDefault().post(new PwdErrorShowDialogEvent());
                } else {
                    // Any other status, including ones not listed here, ends as a generic login
                    // error.
                    EventBus.getDefault().post(new LoginErrorEvent());
                }
            }
        });
    }

    /**
     * Connects the chat in the background.
     */
    public static void StartIMLoginSrvice() {
        // Each call starts a new thread named im-login, so the login runs off the caller's thread
        // and nothing here waits for it.
        new Thread(() -> IMManager.getInstance().login(), "im-login").start();
    }

    public static void StartIMStopSrvice() {
        IMManager.getInstance().closeConnection();
    }

    /**
     * Fills the area database from assets/area.csv when it is empty, in the background; tells the
     * screens with InitDBErrorShowDialogEvent whether it worked.
     */
    public static void StartInitLocalDataSrvice() {
        // The job runs as an xUtils background task, and its result is posted back through
        // x.task().post, which runs on the main thread.
        x.task().run(() -> {
            boolean ok;
            try {
                DbManager city = DBHelper.getDbCity();
                // Only an empty table is filled, so a table with any row is left as it is.
                if (city.selector(AreaInfoDB.class).count() == 0) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                            App.getInstance().getAssets().open("area.csv"), StandardCharsets.UTF_8))) {
                        // The first line is skipped as a header.
                        reader.readLine();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Each row is path|depth|sort|English name, so a row "a|2|5|X" gives
                            // path a, depth 2, sort 5 and name X; a short row or a non-number
                            // throws into the catch below.
                            String[] parts = line.split("\\|");
                            AreaInfoDB area = new AreaInfoDB();
                            area.setPath(parts[0]);
                            area.setAreaDeep(Integer.parseInt(parts[1]));
                            area.setSort(Integer.parseInt(parts[2]));
                            area.setNameEN(parts[3]);
                            city.save(area);
                        }
                    }
                }
                // The app database is also opened here, through DBHelper.getInstance.
                DBHelper.getInstance();
                ok = true;
            } catch (Throwable e) {
                LogUtil.e("local data", e);
                ok = false;
            }
            // A final copy for the lambda, since ok is assigned in two branches.
            boolean result = ok;
            x.task().post(() -> EventBus.getDefault().post(new InitDBErrorShowDialogEvent(result)));
        });
    }

    /**
     * Downloads an update; a file whose MD5 matches is offered to the installer, any other is
     * deleted.
     */
    public static void StartDownloadSrvice(String url, String name, String md5) {
        RequestParams params = new RequestParams(url);
        // Saved as name.apk in the app's cache folder, the folder that CacheUtils.CleanAllCache
        // empties.
        params.setSaveFilePath(App.BasicPath + "/cache/" + name + ".apk");
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                String fileMd5;
                try {
                    // A file that cannot be read gets a null MD5, which matches no expected value.
                    fileMd5 = MD5.md5(file);
                } catch (IOException e) {
                    fileMd5 = null;
                }
                // Compared without regard to case, so an upper- or lower-case hex digest matches;
                // a null expected md5 always leads to deletion.
                if (md5 != null && md5.equalsIgnoreCase(fileMd5)) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the activity is started from the application, not
                    // from an activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // A failure to start the installer is only logged, and the downloaded file
                        // stays in place.
                        App.getInstance().startActivity(install);
                    } catch (Exception e) {
                        LogUtil.e("install", e);
                    }
                } else {
                    file.delete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("download failed", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
