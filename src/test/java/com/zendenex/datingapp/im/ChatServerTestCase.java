/*
 * Runs each test against a fresh chat server built from build/prosody.cfg.lua and a backend server
 * wired to that server's port. It publishes the loopback host and port as system properties and
 * points HttpConfig.BASE_URL at the backend. After the test it closes the app's IM connection,
 * clears those properties and stops the server. Phone stands in for another member over plain XMPP
 * and keeps each Msg it receives, while post lets that member call the backend with their own
 * session. A Phone reads chat.port, so it can only be built once startChatServer has run.
 */
package com.zendenex.datingapp.im;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.BuildConfig;
import com.zendenex.datingapp.config.HttpConfig;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.transgapp.activity.MainActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.jxmpp.jid.impl.JidCreate;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendIm;
import backend.BackendServer;
import backend.ChatServer;

/**
 * The app of one member against the real chat server (prosody on loopback) and the backend
 * stand-in that signals through it; other members are plain XMPP clients in the test.
 */
public abstract class ChatServerTestCase extends AppTestCase {
    protected ChatServer chat;

    /**
     * Another member's phone: logged in to the chat server, keeping what it receives.
     */
    protected class Phone {
        public final XMPPTCPConnection connection;
        /**
         * Thread-safe list because Smack's listener may add from its own thread while the test
         * thread reads and waits on it.
         */
        public final List<Msg> received = new CopyOnWriteArrayList<>();

        public Phone(JSONObject member) throws Exception {
            // Logs in as the member's usercode with the fixed password every Phone uses, on
            // loopback at the chat server's port with TLS off.
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(BuildConfig.IM_URL)
                    .setHost("127.0.0.1").setPort(chat.port).setUsernameAndPassword(member.getString("usercode"), "secret1")
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
            // The listener is added before login so messages arriving right at login are kept;
            // each body is parsed as the JSON of a Msg.
            ChatManager.getInstanceFor(connection).addIncomingListener((from, message, c) -> received.add(JSON.parseObject(message.getBody(), Msg.class)));
            connection.connect().login();
        }

        public void send(String to, Msg msg) throws Exception {
            // The recipient is a bare usercode, so the JID becomes usercode@IM_URL, and the Msg
            // travels as its JSON text in the body.
            ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(to + "@" + BuildConfig.IM_URL)).send(JSON.toJSONString(msg));
        }
    }

    @Before
    public void startChatServer() throws Exception {
        chat = new ChatServer(new File("build/prosody.cfg.lua"));
        System.setProperty("datingapp.imHost", "127.0.0.1");
        System.setProperty("datingapp.imPort", String.valueOf(chat.port));
        // The backend from AppTestCase is stopped and replaced by one whose BackendIm reaches this
        // chat server; BASE_URL is set only after start, since baseUrl comes from the started
        // server.
        backend.stop();
        backend = new BackendServer(0, new BackendIm("127.0.0.1", chat.port)).start();
        HttpConfig.BASE_URL = backend.baseUrl;
    }

    @After
    public void stopChatServer() throws Exception {
        // Closed before the server stops below; clearing the properties keeps a later test from
        // seeing this test's port.
        IMManager.getInstance().closeConnection();
        // the chat screens of this test are gone without closing
        IMManager.getInstance().currentCode = null;
        System.clearProperty("datingapp.imHost");
        System.clearProperty("datingapp.imPort");
        chat.stop();
    }

    protected MainActivity signedIn(JSONObject member) {
        signIn(member);
        MainActivity main = (MainActivity) launch();
        // Returns only once IMManager is authenticated and has its group chat, so a test can send
        // or expect messages right away.
        waitFor(() -> IMManager.getInstance().isAuthenticated() && IMManager.getInstance().getGroupChat() != null);
        return main;
    }

    /**
     * A call of another member's phone to the backend, with that member's session.
     */
    protected JSONObject post(JSONObject member, String path, Object... nameValues) throws Exception {
        // Builds a form body from name, value pairs, URL-encoding only the values: post(bob,
        // "v3/call/event", "roomid", 7, "type", 3) sends sessionid=<bob's>&roomid=7&type=3. An odd
        // count of arguments throws ArrayIndexOutOfBoundsException.
        StringBuilder form = new StringBuilder("sessionid=" + backend.backend.session(member));
        for (int i = 0; i < nameValues.length; i += 2) {
            form.append('&').append(nameValues[i]).append('=').append(java.net.URLEncoder.encode(String.valueOf(nameValues[i + 1]), "UTF-8"));
        }
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl + "api/" + path).openConnection();
        // Writing output makes HttpURLConnection send a POST; reading the input throws IOException
        // on an error status, which fails the calling test.
        http.setDoOutput(true);
        http.getOutputStream().write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}
