/*
 * Calls HttpHelper directly against the test backend and waits on each answer with Answer.get(),
 * which runs the main thread until a result or an error arrives. Covers sign-up and login, calls
 * made as the stored member, and the new login that follows when the stored session is refused.
 */
package com.zendenex.datingapp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;

import org.junit.Test;
import org.xutils.common.Callback;

import java.util.List;

public class HttpHelperTest extends AppTestCase {

    /**
     * Calls made without a session: xUtils' own callback form.
     */
    static class Plain extends Answer<ResponseBean> implements Callback.CommonCallback<ResponseBean> {
        /**
         * Login and Register take xUtils' callback type, which Answer alone does not implement; a
         * cancelled call sets neither field, so get() would end in a timeout.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }
    }

    /**
     * Sends a login without a stored member and blocks until the backend answers.
     */
    private ResponseBean login(String email, String password) {
        UserBasicBean user = new UserBasicBean();
        user.setEmail(email);
        user.setPassword(password);
        Plain answer = new Plain();
        HttpHelper.Login(user, answer);
        return answer.get();
    }

    @Test
    public void loginAnswersASessionForTheRightPasswordOnly() {
        UserBasicBean signUp = new UserBasicBean();
        signUp.setEmail("ann@example.com");
        signUp.setPassword("secret1");
        signUp.setNickname("Ann");
        Plain registered = new Plain();
        HttpHelper.Register(signUp, registered);
        assertEquals(ErrorCodeConfig.Success, registered.get().getStatus());

        ResponseBean ok = login("ann@example.com", "secret1");
        assertEquals(ErrorCodeConfig.Success, ok.getStatus());
        UserBasicBean user = JSON.parseObject(ok.getResult(), UserBasicBean.class);
        assertEquals("Ann", user.getNickname());
        assertNotEquals(null, user.getSessionid());

        // Only the right password returns a member with a session; the wrong one comes back with a
        // status that has its own error text.
        ResponseBean wrong = login("ann@example.com", "wrong-password");
        assertNotEquals(ErrorCodeConfig.Success, wrong.getStatus());
        assertNotEquals("", ErrorCodeConfig.getErrorString(wrong.getStatus()));
    }

    @Test
    public void aLoggedInCallActsAsTheStoredMember() throws Exception {
        JSONObject bob = member("bob", 1);
        // Ann is the stored member, so the block and the block list act for her, and the list
        // holds Bob alone.
        signIn(member("ann", 2));
        Answer<ResponseBean> blocked = new Answer<>();
        HttpHelper.postBlockUser(bob.getString("usercode"), blocked);
        assertEquals(ErrorCodeConfig.Success, blocked.get().getStatus());

        Answer<ResponseBean> list = new Answer<>();
        HttpHelper.getBlockUsers(0, list);
        List<NearUserBean> users = JSON.parseArray(list.get().getResult(), NearUserBean.class);
        assertEquals(1, users.size());
        assertEquals("bob", users.get(0).getNickname());
    }

    @Test
    public void anExpiredSessionLogsInAgain() throws Exception {
        // The stored session is replaced by one the backend refuses: the first call gets
        // Session_Invalidation while the app logs in again, and the wait below holds until a new
        // sessionid is stored.
        UserBasicBean user = signIn(member("ann", 2));
        user.setSessionid("expired");
        App.saveUser(user);

        Answer<ResponseBean> answer = new Answer<>();
        HttpHelper.getBlockUsers(0, answer);
        assertEquals(ErrorCodeConfig.Session_Invalidation, answer.get().getStatus());
        waitFor(() -> !"expired".equals(App.getUser_2().getSessionid()));

        // The repeated call goes out with the new session and succeeds.
        Answer<ResponseBean> again = new Answer<>();
        HttpHelper.getBlockUsers(0, again);
        assertEquals(ErrorCodeConfig.Success, again.get().getStatus());
    }
}
