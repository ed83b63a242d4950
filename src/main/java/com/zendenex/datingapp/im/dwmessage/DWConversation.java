/*
 * Wraps one chat peer's User record and talks to the XMPP server through the IMManager singleton.
 * The peer's user code is turned into a Smack Chat on demand, and outgoing messages are sent as
 * fastjson-serialized Msg objects. Receipts change the message's type and status before sending.
 * Unread counts live on the shared User object, and only setReadMessage also writes them to the
 * database.
 */
package com.zendenex.datingapp.im.dwmessage;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.config.AppConfig;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.ImType.OIMessageStatusSignalingType;
import com.zendenex.datingapp.im.db.SignalingBean;
import com.zendenex.datingapp.im.db.User;
import com.zendenex.datingapp.im.factory.MessageFactory;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.datingapp.im.uimessage.UIMessage;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.service.TaskManager;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;

public class DWConversation {
	private User mUser;
	/**
	 * Copied once in the constructor, so later changes to the User's code do not change the chat
	 * address.
	 */
	private String usercode;

	/**
	 * Stays null until fromSession runs; every send method calls fromSession again before it
	 * sends.
	 */
	private Chat mChat;

	public DWConversation(User user) {
		this.mUser = user;
		this.usercode = mUser.getUserCode();
	}

	/**
	 * Builds a stanza of type normal whose body is the raw string. Any exception, including one
	 * thrown by the chat lookup, makes the method return false.
	 */
	private boolean sendNormalMessage(String msg) {
		try {
			fromSession();
			MessageBuilder mb = IMManager.getInstance().getConnection().getStanzaFactory()
					.buildMessageStanza().ofType(Message.Type.normal);
			mb.setBody(msg);
			Message message = mb.build();
			if (mChat != null) {
				mChat.send(message);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void addUnReadNum() {
		mUser.setUnReadNum(mUser.getUnReadNum() + 1);
	}

	public void fromSession() {
		// Example: a usercode of "u42" becomes "u42@" followed by AppConfig.OPENFIRE_NAME.
		String chatuser = usercode + "@" + AppConfig.OPENFIRE_NAME;
		mChat = IMManager.getInstance().getChat(chatuser);
	}

	public int getGender() {
		return mUser.getGender();
	}

	public String getHeadImage() {
		return mUser.getHeadImage();
	}

	/**
	 * Returns null when the User has no child Msg; otherwise it wraps that Msg with this peer's
	 * code and lets MessageFactory choose the UI type.
	 */
	public UIMessage getLastMessage() {
		if (mUser.getChild() == null) {
			return null;
		}
		DWMessage myMessage = new DWMessage(mUser.getUserCode(), mUser.getChild());
		return MessageFactory.getMessage(myMessage);
	}

	public String getName() {
		return mUser.getUserName();
	}

	public int getUnReadNum() {
		return mUser.getUnReadNum();
	}

	public User getUser() {
		return mUser;
	}

	public String getUserCode() {
		return usercode;
	}

	public boolean isAnyMessage() {
		return mUser.isAnyMessage();
	}

	public boolean isAuthenticated() {
		return IMManager.getInstance().isAuthenticated();
	}

	public boolean isBlocked() {
		return mUser.isBlocked();
	}

	public boolean isByBlocked() {
		return mUser.isByBlocked();
	}

	/**
	 * Only clears the in-memory count; the database is left untouched.
	 */
	public void readCacheUserNum() {
		mUser.setUnReadNum(0);
	}

	public boolean sendMessage(DWMessage msg) {
		// A conversation that has not fetched its chat yet fetches it first; without a connection
		// or a chat the message is marked failed.
		if (mChat == null && IMManager.getInstance().isAuthenticated()) {
			fromSession();
		}
		if (!IMManager.getInstance().isAuthenticated() || mChat == null) {
			msg.msg.setStatus(OIMMessageStatus.SendFail.value());
			return false;
		} else
			try {
				// Looks up the chat again before every send, so a replaced connection is picked
				// up.
				fromSession();

				// The whole Msg, including status, ids and time, becomes the JSON text of the chat
				// message.
				mChat.send(JSON.toJSONString(msg.msg));
			} catch (Exception e) {
				e.printStackTrace();
				msg.msg.setStatus(OIMMessageStatus.SendFail.value());
				// A send error also restarts the IM login service so that the connection can be
				// rebuilt.
				TaskManager.StartIMLoginSrvice();
				return false;

			}
		return true;
	}

	/**
	 * Turns the given message into a receipt by overwriting its type and status. This is sent as a
	 * normal stanza, unlike the chat path used by sendMessage. It returns false when the
	 * connection is not authenticated.
	 */
	public boolean sendReceiptMessage(DWMessage msg) {
		boolean isSend = false;
		if (!IMManager.getInstance().isAuthenticated()) {
			isSend = false;
		} else {
			msg.msg.setType(OIMMessageType.ServiceReceiptSignaling.value());
			SignalingBean sig = new SignalingBean();
			// The peer currently being viewed gets a Read receipt; an empty currentCode or another
			// peer gets Delivered.
			if (!TextUtils.isEmpty(IMManager.getInstance().currentCode)
					&& IMManager.getInstance().currentCode
							.equals(msg.getConversation().usercode)) {
				sig.setSignalingState(OIMessageStatusSignalingType.Read.value());
				msg.msg.setStatus(OIMMessageStatus.Read.value());
			} else {
				sig.setSignalingState(OIMessageStatusSignalingType.Delivered
						.value());
				msg.msg.setStatus(OIMMessageStatus.Delivered.value());
			}
			msg.msg.setSignaling(sig);
			isSend = sendNormalMessage(JSON.toJSONString(msg.msg));
		}
		return isSend;
	}

	public void setBlocked(boolean isBlocked) {
		mUser.setBlocked(isBlocked);

	}

	public void setByBlocked(boolean isByBlocked) {
		mUser.setByBlocked(isByBlocked);
	}

	/**
	 * Clears the in-memory count and marks all of this peer's messages read in the database.
	 */
	public void setReadMessage() {
		mUser.setUnReadNum(0);
		DbDao db = new DbDao();
		db.AllReadIMUser(mUser.getUserCode());
	}
}
