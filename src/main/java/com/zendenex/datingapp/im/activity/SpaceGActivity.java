/*
 * Shows the SpaceG group chat room: a message list, an input panel, and a loading bar tied to IM
 * login state. GroupMsg objects from ChatroomPresenter become GroupUIMessage rows in a working
 * list. That list is sorted and then copied into the adapter's list on the UI thread. Text without
 * a reply target must be emoji-only and is addressed to a fixed group support code. Replying to a
 * message needs gold status or the per-user send permission; otherwise the upgrade dialog opens.
 * onCreate starts the presenter and registers with EventBus, and onDestroy undoes both.
 */
package com.zendenex.datingapp.im.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.dialog.UpgradeDialog;
import com.zendenex.datingapp.event.IMLoginEvent;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.adapter.ChatroomAdapter;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.enumtype.IM_LOGIN_TYPE;
import com.zendenex.datingapp.im.factory.MessageFactory;
import com.zendenex.datingapp.im.uimessage.GroupUIMessage;
import com.zendenex.datingapp.im.uimessage.TextGroupUIMessage;
import com.zendenex.datingapp.im.viewfeatures.ChatroomView;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.utils.AndroidBug5497Workaround;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.view.im.ChatroomInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.im_att_spaceg)
public class SpaceGActivity extends BaseActivity implements ChatroomView {
    private static final String TAG = "ChatroomActivity";
    @ViewInject(R.id.list)
    private ListView listView;
    private ChatroomAdapter adapter;
    /**
     * The list handed to the adapter. It is only rewritten inside changeData's UI-thread runnable.
     */
    private List<GroupUIMessage> uiMessageList = new ArrayList<>();
    /**
     * The working list that NewMessage and initMessage edit while holding its lock, before copying
     * it into uiMessageList.
     */
    private List<GroupUIMessage> uiMessageListTemp = new ArrayList<>();
    private ChatroomPresenter presenter;

    /**
     * The last message seen by initMessage. It is passed to setHasTime for each new row.
     */
    private GroupMsg previousMessage = null;
    /**
     * The message chosen for a reply by touching it in the list. The input panel's callback clears
     * it again.
     */
    private GroupMsg replyChat = null;

    @ViewInject(R.id.att_chat_pw_loading)
    private SimpleViewSwitcher att_chat_pw_loading;
    @ViewInject(R.id.input_panel)
    private ChatroomInput input;

    @ViewInject(R.id.llLoading)
    private LinearLayout llLoading;

    /**
     * Back closes the keyboard before finishing. The tip's close button hides the tip and calls
     * CacheUtils.setSpaceGTip; onCreate reads the matching getSpaceGTip flag.
     */
    @Event({R.id.toolbar_rl_back, R.id.ivCloseTip, R.id.toolbar_rl_space_g_user})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                closeKeyboard();
                finish();
                break;
            case R.id.toolbar_rl_space_g_user:
                Intent intent = new Intent(mContext, SpaceGUsersActivity.class);
                startActivity(intent);
                break;
            case R.id.ivCloseTip:
                clEmojiTips.setVisibility(View.GONE);
                CacheUtils.setSpaceGTip();
                break;
        }
    }

    @ViewInject(R.id.clEmojiTips)
    private ConstraintLayout clEmojiTips;

    /**
     * Copies the working list into the adapter list on the UI thread and scrolls to the last row.
     * With an empty list this calls setSelection(-1).
     */
    private synchronized void changeData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uiMessageList.clear();
                uiMessageList.addAll(uiMessageListTemp);
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    public static void navToChat(Context context) {
        Intent intent = new Intent(context, SpaceGActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sorts by GroupUIMessage's natural order, so rows are placed by that order rather than by
     * arrival.
     */
    private void orderBy() {
        if (uiMessageListTemp != null && uiMessageListTemp.size() > 0) {
            Collections.sort(uiMessageListTemp);
        }
    }

    /**
     * Drops any row with the same message id before adding the rebuilt one, so a status update
     * does not duplicate a message already shown. A ServiceGroupReceiptSignaling update takes the
     * type of the row it replaces, so the rebuilt row keeps the original message type.
     */
    @Override
    public void NewMessage(GroupMsg groupMsg) {
        if (mContext == null || groupMsg == null) {
            return;
        }
        synchronized (uiMessageListTemp) {
            if (uiMessageListTemp != null && uiMessageListTemp.size() > 0) {
                Iterator<GroupUIMessage> it = uiMessageListTemp.iterator();
                while (it.hasNext()) {
                    GroupUIMessage message = it.next();
                    if (groupMsg.getMessageId().equals(message.getMessageId())) {
                        if (groupMsg.getType() == OIMMessageType.ServiceGroupReceiptSignaling.value()) {
                            groupMsg.setType(message.getMessage().getType());
                        }
                        it.remove();
                        break;
                    }
                }
            }
            GroupUIMessage uiMessage = MessageFactory.getMessage(groupMsg);
            uiMessage.setHasTime(previousMessage);
            uiMessageListTemp.add(uiMessage);
            orderBy();
            changeData();
        }
    }

    /**
     * Rebuilds the working list from stored history; a null or empty list leaves the screen as it
     * is. Each row gets the message before it for setHasTime, and previousMessage ends as the last
     * stored message.
     */
    @Override
    public void initMessage(List<GroupMsg> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (uiMessageListTemp) {
            uiMessageListTemp.clear();
            for (GroupMsg groupMsg : list) {
                GroupUIMessage uiMessage = MessageFactory.getMessage(groupMsg);
                uiMessage.setHasTime(previousMessage);
                uiMessageListTemp.add(uiMessage);
                previousMessage = groupMsg;
            }
            orderBy();
            changeData();
        }
    }

    /**
     * The presenter must exist before the adapter, which receives it. The adapter must also be set
     * before presenter.start, because start loads history into initMessage, and changeData then
     * uses the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        presenter = new ChatroomPresenter(this);
        CloseThis = false;
        input.setChatView(this);
        // Touching a message makes it the reply target. The input panel gets a callback that
        // clears that target again.
        adapter = new ChatroomAdapter(this, R.layout.im_item_message, uiMessageList, presenter, touchMsg -> {
            replyChat = touchMsg;
            input.setReplyChat(touchMsg, () -> replyChat = null);
        });
        listView.setAdapter(adapter);

        // In normal transcript mode, the list jumps to new rows only when its last row is already
        // visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // A touch-down on the list closes any open input mode. Returning false lets the list still
        // scroll and handle clicks.
        listView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                input.setInputMode(ChatroomInput.InputMode.NONE);
            }
            return false;
        });
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                this.firstItem = firstVisibleItem;
            }
        });
        registerForContextMenu(listView);
        presenter.start();

        //init loading
        AVLoadingIndicatorView loadingIndicatorView = new AVLoadingIndicatorView(mContext);
        loadingIndicatorView.setIndicatorColor(ContextCompat.getColor(mContext, R.color.progress_view_color));
        loadingIndicatorView.setIndicatorId(-1);
        att_chat_pw_loading.setView(loadingIndicatorView);

        // Tip visibility follows the cached flag that the tip's close button updates.
        if (CacheUtils.getSpaceGTip())
            clEmojiTips.setVisibility(View.VISIBLE);
        else
            clEmojiTips.setVisibility(View.GONE);

    }

    /**
     * Unregisters the presenter from both observables, clears the group's temporary unread count,
     * and then leaves EventBus.
     */
    @Override
    protected void onDestroy() {
        closeKeyboard();
        if (presenter != null) {
            presenter.stop();
        }
        DbDao dbDao = new DbDao();
        dbDao.clearGroupTempUnReadCount();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. SUCCESS hides the loading bar, CONFLICT and START show it, and any
     * other type leaves it as is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLoginEvent(IMLoginEvent event) {
        if (event.getType() == IM_LOGIN_TYPE.SUCCESS) {
            llLoading.setVisibility(View.GONE);
        } else if (event.getType() == IM_LOGIN_TYPE.CONFLICT || event.getType() == IM_LOGIN_TYPE.START) {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resyncs the loading bar with the current IM authentication state on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_space_g_user.setVisibility(View.VISIBLE);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        setToolbarTitle("SpaceG");
        if (presenter.isAuthenticated()) {
            llLoading.setVisibility(View.GONE);
        } else {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSendMessageSuccess(GroupMsg groupMsg) {
        App.getUser_2().getIsgold();
        input.setText("");
    }

    /**
     * With a reply target, the text goes to that user's code and nickname and needs gold status or
     * cached send permission for that user. Without one, the text must be emoji-only; otherwise a
     * warning shows and the input is cleared. Emoji-only text is sent with the code GroupSupportID
     * and an empty nickname.
     */
    @Override
    public void sendText() {
        String usercode = "";
        String nickname = "";
        if (replyChat != null) {
            usercode = replyChat.getUserCode();
            nickname = replyChat.getNickName();
            if (!(App.getUser_2().getIsgold() == 1 || CacheUtils.getUserCanSendMsg(usercode))) {
                showPayment();
                return;
            }
        } else {
            if (!Utils.isOnlyEmojis(input.getText().toString())) {
                showWarningMsg(R.string.label_chat_text_error);
                input.setText("");
                return;
            }
            usercode = "GroupSupportID";
        }
        GroupUIMessage uiMessage = new TextGroupUIMessage(input.getText().toString(), usercode, nickname);
        presenter.sendMessage(uiMessage.getMessage());
    }

    /**
     * Opens the cancelable upgrade dialog. This is the same prompt shown when a reply is not
     * permitted.
     */
    @Override
    public void showPayment() {
        Dialog updateDialog = new UpgradeDialog(mContext);
        updateDialog.setCancelable(true);
        updateDialog.show();
    }
}
