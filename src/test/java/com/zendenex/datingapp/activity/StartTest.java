/*
 * Checks the first screen the app settles on at launch: the login screen without a stored member,
 * and the main screen when one is stored with a live session.
 */
package com.zendenex.datingapp.activity;

import static org.junit.Assert.assertEquals;

import com.zendenex.datingapp.AppTestCase;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void withoutStoredUserTheLoginScreenShows() {
        assertEquals(LoginActivity.class, launch().getClass());
    }

    @Test
    public void withStoredSessionTheMainScreenShows() throws Exception {
        signIn(member("ann", 2));
        assertEquals(com.zendenex.transgapp.activity.MainActivity.class, launch().getClass());
    }
}
