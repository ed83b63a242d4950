/*
 * Round-trips a UserBasicBean through UniversalDao on the Robolectric application: after addUser,
 * queryUser returns the same usercode, session id and nickname, and after deleteAllUser it returns
 * null.
 */
package com.zendenex.datingapp.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.bean.UserBasicBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UniversalDaoTest extends AppTestCase {

    @Test
    public void storedUserComesBackUntilDeleted() {
        UniversalDao dao = new UniversalDao(RuntimeEnvironment.getApplication());
        UserBasicBean user = new UserBasicBean();
        user.setUsercode("u1");
        user.setSessionid("s1");
        user.setNickname("Ann");
        dao.addUser(user);

        UserBasicBean stored = dao.queryUser();
        assertEquals("u1", stored.getUsercode());
        assertEquals("s1", stored.getSessionid());
        assertEquals("Ann", stored.getNickname());

        dao.deleteAllUser();
        assertNull(dao.queryUser());
    }
}
