// Stand-in for the app backend's side of the chat server (part of the backend stand-in): it makes
// a chat account for each member it registers and sends the backend's signals (calls, coins) as
// the service account "system", over a real XMPP server (Debian's prosody on this machine).
package backend;

import com.zendenex.datingapp.BuildConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

public class BackendIm {
    private static final String SERVICE = "system";
    private final String host;
    private final int port;
    private XMPPTCPConnection service;

    public BackendIm(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private XMPPTCPConnection connection(String user, String password) throws Exception {
        XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(BuildConfig.IM_URL).setHost(host).setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        if (user != null) {
            config.setUsernameAndPassword(user, password);
        }
        XMPPTCPConnection connection = new XMPPTCPConnection(config.build());
        connection.connect();
        return connection;
    }

    /**
     * Makes a chat account; an account that exists already keeps its password.
     */
    public synchronized void createAccount(String user, String password) {
        try {
            XMPPTCPConnection connection = connection(null, null);
            try {
                AccountManager accounts = AccountManager.getInstance(connection);
                accounts.sensitiveOperationOverInsecureConnection(true);
                accounts.createAccount(Localpart.from(user), password);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            System.err.println("chat account " + user + ": " + e);
        }
    }

    /**
     * Sends a body to a member as the service account.
     */
    public synchronized void send(String usercode, String body) {
        try {
            if (service == null || !service.isAuthenticated()) {
                createAccount(SERVICE, SERVICE);
                service = connection(SERVICE, SERVICE);
                service.login();
            }
            ChatManager.getInstanceFor(service).chatWith(JidCreate.entityBareFrom(usercode + "@" + BuildConfig.IM_URL)).send(body);
        } catch (Exception e) {
            System.err.println("chat signal to " + usercode + ": " + e);
        }
    }

    public synchronized void close() {
        if (service != null) {
            service.disconnect();
        }
    }
}
