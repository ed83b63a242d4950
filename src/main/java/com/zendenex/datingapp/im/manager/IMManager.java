package com.zendenex.datingapp.im.manager;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.BuildConfig;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.bean.RemoteMessageBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.AppConfig;
import com.zendenex.datingapp.event.BuyCoinsSuccessEvent;
import com.zendenex.datingapp.event.ConsumeCoinsEvent;
import com.zendenex.datingapp.event.IMLoginEvent;
import com.zendenex.datingapp.event.MatchShowDialogEvent;
import com.zendenex.datingapp.event.OnlineSignalingEvent;
import com.zendenex.datingapp.event.PushMessageEvent;
import com.zendenex.datingapp.event.RefreshUserProfileUI;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.db.SignalingBean;
import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.im.enumtype.IM_LOGIN_TYPE;
import com.zendenex.datingapp.im.factory.ConversationFactory;
import com.zendenex.datingapp.im.observable.AckMessageObservable;
import com.zendenex.datingapp.im.observable.GroupNewMessageObservable;
import com.zendenex.datingapp.im.observable.NewMessageObservable;
import com.zendenex.datingapp.im.signaling.OnlineSignaling;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.service.TaskManager;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.xutils.common.util.LogUtil;

/**
 * The chat connection (XMPP, Smack): the signed-in member logs in as usercode@OPENFIRE_NAME with
 * the account password and joins the Space G room (BuildConfig.IM_GROUP). The system properties
 * datingapp.imHost and datingapp.imPort point the connection at another server, such as one on
 * this machine, for which plain login is allowed.
 */
public class IMManager {
    /**
     * One connection for the whole app; all screens reach it through getInstance.
     */
    private static final IMManager INSTANCE = new IMManager();

    /**
     * The member whose chat is open, "" when none.
     */
    public String currentCode = "";
    private XMPPTCPConnection connection;
    private MultiUserChat groupChat;

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public boolean isAuthenticated() {
        // The field is read once into a local. A closeConnection on another thread that sets it to
        // null between the check and the call then cannot cause a null dereference.
        XMPPTCPConnection c = connection;
        return c != null && c.isAuthenticated();
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    /**
     * The one-to-one chat with a bare JID, null while not connected.
     */
    public Chat getChat(String bareJid) {
        try {
            // Null both when not logged in and when anything fails, for example a JID that does
            // not parse.
            return isAuthenticated() ? ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(bareJid)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The joined Space G room, null while not joined.
     */
    public MultiUserChat getGroupChat() {
        // A room object left over from an earlier connection and no longer joined reads as null.
        return groupChat != null && groupChat.isJoined() ? groupChat : null;
    }

    /**
     * Connects and logs in the stored member, unless already logged in; tells the screens with
     * IMLoginEvent (START, then SUCCESS).
     */
    public synchronized void login() {
        UserBasicBean user = App.getUser_2();
        // Without a signed-in member who has both a usercode and a password, or when already
        // logged in, nothing happens and no event is posted.
        if (user == null || TextUtils.isEmpty(user.getUsercode()) || TextUtils.isEmpty(user.getPassword()) || isAuthenticated()) {
            return;
        }
        EventBus.getDefault().post(new IMLoginEvent(IM_LOGIN_TYPE.START));
        // Any earlier connection is dropped first so that its listeners and reconnection stop
        // before the new one starts.
        closeConnection();
        try {
            String host = System.getProperty("datingapp.imHost");
            // The domain stays OPENFIRE_NAME even when the host is overridden, so the member's JID
            // stays usercode@OPENFIRE_NAME.
            XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(AppConfig.OPENFIRE_NAME)
                    .setHost(host != null ? host : AppConfig.OPENFIRE_NAME)
                    .setPort(Integer.parseInt(System.getProperty("datingapp.imPort", "5222")))
                    .setUsernameAndPassword(user.getUsercode(), user.getPassword())
                    .setResource("android");
            // Encryption is turned off only for an overridden host; the default server keeps
            // Smack's default security mode.
            if (host != null) {
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            }
            XMPPTCPConnection c = new XMPPTCPConnection(config.build());
            // Listeners are added before connecting so that no message arriving right after login
            // is missed.
            ChatManager.getInstanceFor(c).addIncomingListener((from, message, chat) -> onMessage(message.getBody()));
            // the chat server acknowledges each one-to-one message it has taken (stream management)
            c.addRequestAckPredicate(MessageTypeFilter.CHAT);
            c.addStanzaAcknowledgedListener(this::onTaken);
            c.addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void connectionClosedOnError(Exception e) {
                    // Only a stream conflict is reported to the screens; other errors are left to
                    // the reconnection manager.
                    if (e instanceof XMPPException.StreamErrorException
                            && ((XMPPException.StreamErrorException) e).getStreamError().getCondition() == StreamError.Condition.conflict) {
                        EventBus.getDefault().post(new IMLoginEvent(IM_LOGIN_TYPE.CONFLICT));
                    }
                }
            });
            // A connection lost on error is made again every 2 s, and the room joined again.
            ReconnectionManager reconnection = ReconnectionManager.getInstanceFor(c);
            reconnection.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
            // The delay is in seconds.
            reconnection.setFixedDelay(2);
            reconnection.enableAutomaticReconnection();
            // Smack joins the room again after a reconnection; the message listener stays on the
            // same MultiUserChat object.
            MultiUserChatManager.getInstanceFor(c).setAutoJoinOnReconnect(true);
            // Kept before connecting so that closeConnection can drop a connection still in
            // progress. If login fails, the field stays set but unauthenticated, and the next
            // login closes it first.
            connection = c;
            c.connect().login();
            MultiUserChat room = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(JidCreate.entityBareFrom(BuildConfig.IM_GROUP));
            room.addMessageListener(message -> onGroupMessage(message.getBody()));
            // The room nickname is the member's usercode.
            room.join(Resourcepart.from(user.getUsercode()));
            // Set only after a successful join, so getGroupChat stays null until then.
            groupChat = room;
            EventBus.getDefault().post(new IMLoginEvent(IM_LOGIN_TYPE.SUCCESS));
        } catch (Exception e) {
            // Failures are only logged. No event is posted, so START is then never followed by
            // SUCCESS.
            LogUtil.e("IM login failed", e);
        }
    }

    /**
     * Synchronized with login, so a close cannot run in the middle of a login.
     */
    public synchronized void closeConnection() {
        XMPPTCPConnection c = connection;
        // The fields are cleared before disconnecting so that the getters already return null
        // while the disconnect runs.
        connection = null;
        groupChat = null;
        if (c != null) {
            c.disconnect();
        }
    }

    /**
     * A one-to-one body (a Msg as JSON): receipts update the stored message, signals go to the
     * event bus, everything else is a new message from its sender.
     */
    private void onMessage(String body) {
        // Empty bodies are dropped, and so are bodies that arrive while no member is signed in.
        if (TextUtils.isEmpty(body) || App.getUser_2() == null) {
            return;
        }
        Msg msg;
        try {
            // A body that is not Msg JSON is dropped without a trace.
            msg = JSON.parseObject(body, Msg.class);
        } catch (Exception e) {
            return;
        }
        int type = msg.getType();
        SignalingBean signaling = msg.getSignaling();
        if (type == OIMMessageType.ServiceReceiptSignaling.value()) {
            AckMessageObservable.getInstance().onUpdateMessage(new DWMessage(msg.getReceiverId(), msg));
        } else if (type == OIMMessageType.OnlineSignaling.value() && signaling != null) {
            onOnlineSignal(signaling);
        } else if (type == OIMMessageType.PaySuccessSignaling.value()) {
            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
            EventBus.getDefault().post(new BuyCoinsSuccessEvent());
        } else if (type == OIMMessageType.BlockSignaling.value() && signaling != null) {
            // State 1 blocks the sender; any other state unblocks.
            ConversationFactory.getUser(msg.getSenderId()).setBlocked(signaling.getSignalingState() == 1);
            EventBus.getDefault().post(new RefreshUserProfileUI());
        } else if ((type == OIMMessageType.MatchSignaling.value() || type == OIMMessageType.MeetSignaling.value()) && signaling != null) {
            // Match and Meet signals both open the match dialog for the member named in the
            // signal.
            EventBus.getDefault().post(new MatchShowDialogEvent(signaling.getUserCode(), signaling.getHeadImageUrl(), 0));
        } else if (type != OIMMessageType.GameSignaling.value() && type != OIMMessageType.MeetSignaling.value()) {
            NewMessageObservable.getInstance().onNewMessage(new DWMessage(msg.getSenderId(), msg), true);
        }
    }

    /**
     * A one-to-one message that the chat server has taken: one still sending is now sent.
     */
    private void onTaken(Stanza stanza) {
        // Only chat messages can be our own sent Msg bodies; 564 already limits acknowledgements
        // to chat.
        if (!(stanza instanceof Message) || ((Message) stanza).getType() != Message.Type.chat) {
            return;
        }
        Msg msg;
        try {
            msg = JSON.parseObject(((Message) stanza).getBody(), Msg.class);
        } catch (Exception e) {
            return;
        }
        // Only a message still in Sending moves to SendSucc; one whose state has already moved on
        // is left as it is.
        if (msg != null && msg.getStatus() == OIMMessageStatus.Sending.value()) {
            msg.setStatus(OIMMessageStatus.SendSucc.value());
            AckMessageObservable.getInstance().onUpdateMessage(new DWMessage(msg.getReceiverId(), msg));
        }
    }

    /**
     * A call signal: a signal of no OnlineSignaling type is an invitation to a call (push type
     * 18) and a cancel also takes the invitation back (type 20); all others go to the call
     * screen. Coins spent reach the stored member and the screens that show them.
     */
    private void onOnlineSignal(SignalingBean signaling) {
        // 0 is not an OnlineSignaling value (those run 1 to 9), so it marks an invitation.
        if (signaling.getSignalingType() == 0) {
            RemoteMessageBean invite = new RemoteMessageBean();
            invite.setType(18);
            invite.setUserCode(signaling.getUserCode());
            invite.setUserName(signaling.getUserName());
            invite.setImageUrl(signaling.getHeadImageUrl());
            invite.setUserSign(signaling.getUserSign());
            invite.setRoomId(signaling.getCallRoomId());
            invite.setAppId(signaling.getAppId());
            EventBus.getDefault().post(new PushMessageEvent(invite));
            return;
        }
        // No return here: after the invitation is taken back, a cancel still reaches the coin
        // check and the call screen.
        if (signaling.getSignalingType() == OnlineSignaling.CANCEL.value()) {
            RemoteMessageBean cancel = new RemoteMessageBean();
            cancel.setType(20);
            cancel.setUserCode(signaling.getUserCode());
            EventBus.getDefault().post(new PushMessageEvent(cancel));
        }
        // Only a positive charge counts; zero or a negative value changes nothing.
        if (signaling.getSpendCoins() > 0) {
            // the backend took the call's charge from the member's coins: its copy comes back
            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
            EventBus.getDefault().post(new ConsumeCoinsEvent(signaling.getSpendCoins()));
        }
        EventBus.getDefault().post(new OnlineSignalingEvent(signaling));
    }

    /**
     * A Space G body (a GroupMsg as JSON); history replayed on joining is stored once.
     */
    private void onGroupMessage(String body) {
        if (TextUtils.isEmpty(body) || App.getUser_2() == null) {
            return;
        }
        try {
            GroupMsg msg = JSON.parseObject(body, GroupMsg.class);
            // Messages already stored under the same messageId are skipped, so history replayed on
            // joining is not added twice.
            if (new DbDao().checkGroupMsgId(msg.getMessageId())) {
                return;
            }
            // True when the message is from someone else; false for the member's own messages
            // echoed back by the room.
            msg.setGroup(!App.getUser_2().getUsercode().equals(msg.getUserCode()));
            GroupNewMessageObservable.getInstance().onNewMessage(msg);
        } catch (Exception e) {
            LogUtil.e("group message", e);
        }
    }
}
