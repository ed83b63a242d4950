/*
 * Keeps one DWConversation per user code in a static map, building it on first request from the
 * user stored in the database or, if there is none, from a new User that holds only the code.
 * Every lookup, cached or not, may also refresh that user's profile from the server. The async
 * reply writes name, head image and flags into the same User object held by the cached
 * conversation, then saves it. Whether or not the request succeeds, a RefreshUserProfileUI event
 * is posted so screens can redraw.
 */
package com.zendenex.datingapp.im.factory;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.event.RefreshUserProfileUI;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.db.User;
import com.zendenex.datingapp.im.dwmessage.DWConversation;
import com.zendenex.datingapp.lib.db.DbDao;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ConversationFactory {

    /**
     * Entries are only added, never removed, so each conversation object and its User stay for the
     * life of the process.
     */
    private static HashMap<String, DWConversation> userHashMap = new HashMap<>();

    public static DWConversation getUser(String userCode, boolean forceUpdate) {
        DWConversation DWConversationUI = userHashMap.get(userCode);
        DbDao dbDao = new DbDao();
        // The database is read only on a cache miss; later calls reuse the in-memory User.
        if (DWConversationUI == null) {
            //查找数据库，如果存在
            User u = dbDao.getCheckMUser(userCode);
            if (u == null) {
                u = new User();
                u.setUserCode(userCode);
            }
            DWConversationUI = new DWConversation(u);
            userHashMap.put(userCode, DWConversationUI);
        }
        // Runs on every call, so even a cache hit can start a network refresh.
        updateData(DWConversationUI.getUser(),forceUpdate);


        return DWConversationUI;
    }

    private static void updateData(User u,boolean forceUpdate){
        // Without a logged-in user there is no session id, so no refresh is attempted.
        if(App.getUser_2()==null){
            return;
        }
        if (!"GroupSupportID".equals(u.getUserCode())){
            // Example: a last update 90,000 ms ago exceeds 60,000 and triggers a request; 30,000
            // ms does not unless forced or the name or head image is empty. Math.abs also catches
            // a clock set backwards.
            if(forceUpdate||TextUtils.isEmpty(u.getUserName())||TextUtils.isEmpty(u.getHeadImage())||Math.abs(System.currentTimeMillis()-u.getLastUpdateTime())>60*1000){
                // Stamped before the request is sent, so calls within the next minute don't send
                // duplicate requests while this one is pending.
                u.setLastUpdateTime(System.currentTimeMillis());
                HttpHelper.getUserProfile(App.getUser_2().getSessionid(), u.getUserCode() ,new ICustomCallback<ResponseBean>() {

                    @Override
                    public void onSuccess(ResponseBean info) {
                        if (info.getStatus() == ErrorCodeConfig.Success) {
                            // The session is checked again because the user may have logged out
                            // before the reply arrived.
                            if(App.getUser_2() != null){
                                NearUserBean userProfile = JSON.parseObject(info.getResult(), NearUserBean.class);
                                u.setUserName(userProfile.getNickname());
                                u.setHeadImage(userProfile.getHeadimage());
                                u.setBlocked(false);
                                // Only an anymessage value of 2 turns this flag off; any other
                                // value turns it on.
                                u.setAnyMessage(userProfile.getAnymessage()!=2);
                                u.setByBlocked(userProfile.isByblocked());
                                DbDao dataBase = new DbDao();
                                dataBase.saveOrUpdateIMUser(u);
                            }
                        }else if(info.getStatus()==ErrorCodeConfig.ERROR_USERPROFILE_BLOCK){
                            // The blocked flag is set in memory only and is not saved to the
                            // database.
                            u.setBlocked(true);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after both success and error, so listeners redraw even when nothing
                        // changed.
                        EventBus.getDefault().post(new RefreshUserProfileUI());
                    }
                });
            }
        }

    }


    public static DWConversation getUser(String userCode) {
        return getUser(userCode,false);
    }

}
