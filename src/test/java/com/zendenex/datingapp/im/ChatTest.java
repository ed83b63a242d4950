/*
 * Each test signs Ann in through the app and gives other members a Phone that sends and reads raw
 * Msg JSON, so the app is checked from outside. Received texts are stored, counted unread, and
 * answered with Delivered receipts and, once their chat opens, Read receipts. A sent text reaches
 * Bob and its stored status moves to SendSucc and then Read. A send fails while the server is
 * stopped and can then be resent or deleted from the row's long-press menu. Chats stay apart,
 * blocking hides the input, and the Space G room refuses a number. The helpers text, stored and
 * receipts build messages and look them up in the store or a Phone's list.
 */
package com.zendenex.datingapp.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.BuildConfig;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.ReportActivity;
import com.zendenex.datingapp.dialog.UpgradeDialog;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.activity.ChatActivity;
import com.zendenex.datingapp.im.activity.SpaceGActivity;
import com.zendenex.datingapp.im.activity.SpaceGUsersActivity;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.db.SignalingBean;
import com.zendenex.datingapp.im.factory.ConversationFactory;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.datingapp.im.uimessage.UIMessage;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.transgapp.activity.MainActivity;
import com.zendenex.transgapp.activity.UserProfileActivity;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app of one member against the real chat server (prosody on loopback); the other member is
 * a plain XMPP client in the test, sending and reading what the app's own classes write.
 */
/**
 * One-to-one chat and the Space G room between the app and another member's phone.
 */
public class ChatTest extends ChatServerTestCase {

    /**
     * A plain text Msg from one usercode to another; the random id keeps two messages with the
     * same body apart and is what stored looks them up by.
     */
    private static Msg text(String from, String to, String body) {
        Msg msg = new Msg();
        msg.setMessageId(UUID.randomUUID().toString());
        msg.setSenderId(from);
        msg.setReceiverId(to);
        msg.setBody(body);
        msg.setType(OIMMessageType.Text.value());
        msg.setTime(System.currentTimeMillis());
        return msg;
    }

    /**
     * The stored message of an id, from the messages with a member.
     */
    private static Msg stored(JSONObject with, String messageId) {
        // Messages are listed by the other member's usercode, whether sent or received; the result
        // is null when there is no list or no message has that id.
        List<Msg> all = new DbDao().getIMMsgByUser(with.getString("usercode"));
        return all == null ? null : all.stream().filter(m -> messageId.equals(m.getMessageId())).findFirst().orElse(null);
    }

    private ChatActivity chatWith(MainActivity main, JSONObject other) {
        // Opens the chat from the main screen with the member's usercode and gender and returns
        // the ChatActivity it starts.
        ChatActivity.navToChat(main, other.getString("usercode"), other.getIntValue("gender"));
        return next(main, ChatActivity.class);
    }

    @Test
    public void aReceivedTextIsStoredListedUnreadAndReadWhenItsChatOpens() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1);
        MainActivity main = signedIn(ann);
        Phone bobs = new Phone(bob);
        Msg hello = text(bob.getString("usercode"), ann.getString("usercode"), "Hello Ann, coffee on Sunday?");
        Msg again = text(bob.getString("usercode"), ann.getString("usercode"), "Or Saturday?");
        bobs.send(ann.getString("usercode"), hello);
        bobs.send(ann.getString("usercode"), again);
        // Two Delivered receipts at Bob's phone show the app acknowledged both messages; the first
        // is then in the store under Bob.
        waitFor(() -> receipts(bobs, OIMMessageStatus.Delivered) == 2);
        assertEquals("Hello Ann, coffee on Sunday?", stored(bob, hello.getMessageId()).getBody());

        click(main, R.id.att_main_rl_message_list);
        RecyclerView conversations = main.messageFragment.getView().findViewById(R.id.list);
        // Two conversations are listed; row 1 is the one checked for Bob's two unread messages.
        waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getItemCount() == 2);
        View row = row(conversations, 1);
        assertEquals("2", ((TextView) row.findViewById(R.id.tvConvUnread)).getText().toString());

        // Opening the chat and closing it again makes the app send a Read receipt for each of the
        // two messages and mark them Read in the store.
        close(chatWith(main, bob));
        waitFor(() -> receipts(bobs, OIMMessageStatus.Read) == 2);
        assertEquals(OIMMessageStatus.Read.value(), stored(bob, again.getMessageId()).getStatus());
        // read once: opening the chat again sends no more receipts
        chatWith(main, bob);
        // A fixed wait leaves time for any extra receipt to arrive; without it the count could be
        // checked before one was sent.
        Thread.sleep(500);
        assertEquals(2, receipts(bobs, OIMMessageStatus.Read));
    }

    /**
     * Counts each received message of type ServiceReceiptSignaling whose status matches the one
     * given.
     */
    private static long receipts(Phone phone, OIMMessageStatus status) {
        return phone.received.stream().filter(m -> m.getType() == OIMMessageType.ServiceReceiptSignaling.value()
                && m.getStatus() == status.value()).count();
    }

    @Test
    public void aSentTextReachesTheOtherMemberAndItsReceiptMarksItRead() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1);
        // Gold lets Ann send; the upgrade test below leaves it out.
        ann.put("isgold", 1);
        MainActivity main = signedIn(ann);
        Phone bobs = new Phone(bob);
        ChatActivity chat = chatWith(main, bob);
        type(chat, R.id.etChatInput, "See you at ten");
        click(chat, R.id.btnChatSend);
        // The text is the first and only message Bob's phone gets here.
        waitFor(() -> bobs.received.size() == 1);
        Msg sent = bobs.received.get(0);
        assertEquals("See you at ten", sent.getBody());
        assertEquals(ann.getString("usercode"), sent.getSenderId());
        // taken by the chat server: the row shows it sent
        waitFor(() -> stored(bob, sent.getMessageId()).getStatus() == OIMMessageStatus.SendSucc.value());
        ListView rows = chat.findViewById(R.id.list);
        // The last row is built afresh with no recycled view, and its state label is read until it
        // shows the sent text.
        waitFor(() -> text(R.string.chat_state_sent).contentEquals(((TextView) rows.getAdapter()
                .getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.tvMsgState)).getText()));

        // A JSON copy keeps the sent message's id; only type and status change, turning it into
        // Bob's Read receipt for that message.
        Msg receipt = JSON.parseObject(JSON.toJSONString(sent), Msg.class);
        receipt.setType(OIMMessageType.ServiceReceiptSignaling.value());
        receipt.setStatus(OIMMessageStatus.Read.value());
        bobs.send(ann.getString("usercode"), receipt);
        // The app finds the stored message by that id and moves it from SendSucc to Read.
        waitFor(() -> stored(bob, sent.getMessageId()).getStatus() == OIMMessageStatus.Read.value());
    }

    @Test
    public void withoutGoldOrPermissionTheUpgradeDialogShowsAndNothingIsSent() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1);
        MainActivity main = signedIn(ann);
        Phone bobs = new Phone(bob);
        ChatActivity chat = chatWith(main, bob);
        type(chat, R.id.etChatInput, "Can you read this?");
        click(chat, R.id.btnChatSend);
        // Without gold the send opens UpgradeDialog; the wait gives a wrongly sent message time to
        // reach Bob, whose list must stay empty.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        Thread.sleep(500);
        assertTrue(bobs.received.isEmpty());
    }

    /**
     * An entry of the long-press menu of a row of the chat.
     */
    private static MenuItem menuEntry(int id, int row) {
        // A menu item whose info carries the row as both position and id, as a long press on that
        // row would; in the test below entry 2 makes the failed message reach Bob and entry 1
        // empties the conversation.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, row, row);
            }
        };
    }

    @Test
    public void aSendWhileTheServerIsGoneFailsAndIsResentOrDeletedWhenItIsBack() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1);
        ann.put("isgold", 1);
        MainActivity main = signedIn(ann);
        ChatActivity chat = chatWith(main, bob);
        // this.chat is the chat server, while the local chat is the ChatActivity; stopping the
        // server and waiting for the app to lose authentication makes the next send fail.
        this.chat.stop();
        waitFor(() -> !IMManager.getInstance().isAuthenticated());
        type(chat, R.id.etChatInput, "Are you there?");
        click(chat, R.id.btnChatSend);
        // The send is stored under Bob with SendFail status.
        waitFor(() -> new DbDao().getIMMsgByUser(bob.getString("usercode")) != null && new DbDao().getIMMsgByUser(bob.getString("usercode")).stream()
                .anyMatch(m -> m.getStatus() == OIMMessageStatus.SendFail.value()));
        // The same server starts again and the app logs back in before Bob's phone connects, so
        // Bob can only receive the resent copy.
        this.chat.start();
        waitFor(() -> IMManager.getInstance().isAuthenticated());

        Phone bobs = new Phone(bob);
        ListView rows = chat.findViewById(R.id.list);
        // The failed message is the last row; both menu entries below act on it.
        int last = rows.getAdapter().getCount() - 1;
        chat.onContextItemSelected(menuEntry(2, last));
        waitFor(() -> bobs.received.stream().anyMatch(m -> "Are you there?".equals(m.getBody())));
        String resent = bobs.received.get(0).getMessageId();
        waitFor(() -> stored(bob, resent).getStatus() == OIMMessageStatus.SendSucc.value());
        chat.onContextItemSelected(menuEntry(1, last));
        // After the delete no message with Bob is stored, so the resend left no second copy
        // behind.
        assertTrue(new DbDao().getIMMsgByUser(bob.getString("usercode")).isEmpty());
        // the deleted message stays gone when the next one comes
        bobs.send(ann.getString("usercode"), text(bob.getString("usercode"), ann.getString("usercode"), "Yes, here"));
        // Rows are UIMessage items wrapping the stored Msg; exactly one row means the new message
        // alone.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("Yes, here", ((UIMessage) rows.getAdapter().getItem(0)).getMessage().getMsg().getBody());
    }

    @Test
    public void myMessageToAnotherMemberStaysOutOfThisChat() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1), carl = member("carl", 1);
        ann.put("isgold", 1);
        MainActivity main = signedIn(ann);
        // Both chats stay open; a message sent from Carl's must add a row there and none to Bob's
        // list.
        ChatActivity withBob = chatWith(main, bob);
        ChatActivity withCarl = chatWith(main, carl);
        type(withCarl, R.id.etChatInput, "Hi Carl");
        click(withCarl, R.id.btnChatSend);
        waitFor(() -> ((ListView) withCarl.findViewById(R.id.list)).getAdapter().getCount() == 1);
        assertEquals(0, ((ListView) withBob.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aMemberWhoBlockedMeCanStillBeReported() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1);
        MainActivity main = signedIn(ann);
        // A BlockSignaling from Bob with an empty body and signaling state 1 makes the app mark
        // Bob blocked.
        Msg block = text(bob.getString("usercode"), ann.getString("usercode"), "");
        block.setType(OIMMessageType.BlockSignaling.value());
        SignalingBean state = new SignalingBean();
        state.setSignalingState(1);
        block.setSignaling(state);
        new Phone(bob).send(ann.getString("usercode"), block);
        waitFor(() -> ConversationFactory.getUser(bob.getString("usercode")).isBlocked());
        ChatActivity chat = chatWith(main, bob);
        // With Bob blocked the input panel is hidden, yet menu entry 1 still opens ReportActivity.
        assertEquals(View.GONE, chat.findViewById(R.id.input_panel).getVisibility());
        menu(chat, 1);
        next(chat, ReportActivity.class);
    }

    @Test
    public void blockingFromTheProfileClosesTheOpenChat() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1);
        MainActivity main = signedIn(ann);
        ChatActivity chat = chatWith(main, bob);
        // Menu entry 0 opens Bob's profile; once its more button shows and no alert is up, entry 0
        // there is confirmed, and the result must reach the chat still open below.
        menu(chat, 0);
        UserProfileActivity profile = next(chat, UserProfileActivity.class);
        waitFor(() -> profile.findViewById(R.id.toolbar_rl_more).getVisibility() == View.VISIBLE && alert() == null);
        menu(profile, 0);
        click(alert().findViewById(R.id.confirm_button));
        waitFor(() -> chat.findViewById(R.id.tvBlock).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.input_panel).getVisibility());
    }

    @Test
    public void aGroupMessageReachesTheRoom() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1);
        ann.put("isgold", 1);
        MainActivity main = signedIn(ann);
        Phone bobs = new Phone(bob);
        // Bob joins the room IM_GROUP under his usercode after the listener is added, so the
        // room's messages are caught; the null checks skip entries that parsed to nothing.
        MultiUserChat room = MultiUserChatManager.getInstanceFor(bobs.connection).getMultiUserChat(JidCreate.entityBareFrom(BuildConfig.IM_GROUP));
        List<GroupMsg> heard = new CopyOnWriteArrayList<>();
        room.addMessageListener(m -> heard.add(JSON.parseObject(m.getBody(), GroupMsg.class)));
        room.join(Resourcepart.from(bob.getString("usercode")));

        main.startActivity(new android.content.Intent(main, SpaceGActivity.class));
        SpaceGActivity spaceG = next(main, SpaceGActivity.class);
        // the room takes emojis alone: a number is text
        type(spaceG, R.id.etChatInput, "1.5");
        click(spaceG, R.id.btnChatSend);
        // The number is refused with an alert whose text starts with label_chat_text_error, and
        // the alert is dismissed before the next try.
        assertTrue(alertText().startsWith(text(R.string.label_chat_text_error)));
        click(alert().findViewById(R.id.confirm_button));
        // Two emoji written as UTF-16 surrogate pairs, which the room accepts and Bob hears.
        type(spaceG, R.id.etChatInput, "\uD83D\uDE00\uD83D\uDC4D");
        click(spaceG, R.id.btnChatSend);
        waitFor(() -> heard.stream().anyMatch(m -> m != null && "\uD83D\uDE00\uD83D\uDC4D".equals(m.getBody())));
        // By the time the emoji arrived, the refused number had not reached the room.
        assertTrue(heard.stream().noneMatch(m -> m != null && "1.5".equals(m.getBody())));

        click(spaceG, R.id.toolbar_rl_space_g_user);
        SpaceGUsersActivity users = next(spaceG, SpaceGUsersActivity.class);
        RecyclerView members = users.findViewById(R.id.rvUsers);
        // The room's user list shows two members, as Ann and Bob are both in it.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
    }
}
