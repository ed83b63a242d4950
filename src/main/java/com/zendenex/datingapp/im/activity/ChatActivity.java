/*
 * Runs a one-to-one chat screen. A ChatPresenter loads and sends messages, and the activity turns
 * them into UIMessage rows that a ChatAdapter shows. Stored and incoming messages are merged into
 * uiMessageListTemp under that list's own lock and sorted. changeData then copies them into the
 * adapter's uiMessageList on the UI thread. Text, voice, picked photos and a picked video with a
 * cover frame are each wrapped as a UIMessage and passed to presenter.sendMessage. A toolbar
 * action sheet, rebuilt from the conversation's block flags, opens the profile, blocks or unblocks
 * over HTTP, or reports the user, and EventBus events keep the login overlay, title and block
 * state in step.
 */
package com.zendenex.datingapp.im.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.ReportActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.ActionSheetDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.dialog.UpgradeDialog;
import com.zendenex.datingapp.event.IMLoginEvent;
import com.zendenex.datingapp.event.RefreshUserBlockUI;
import com.zendenex.datingapp.event.RefreshUserProfileUI;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.adapter.ChatAdapter;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.im.enumtype.IM_LOGIN_TYPE;
import com.zendenex.datingapp.im.factory.MessageFactory;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.datingapp.im.uimessage.ImageUIMessage;
import com.zendenex.datingapp.im.uimessage.TextUIMessage;
import com.zendenex.datingapp.im.uimessage.UIMessage;
import com.zendenex.datingapp.im.uimessage.VideoUIMessage;
import com.zendenex.datingapp.im.uimessage.VoiceUIMessage;
import com.zendenex.datingapp.im.viewfeatures.ChatView;
import com.zendenex.datingapp.utils.AndroidBug5497Workaround;
import com.zendenex.datingapp.utils.PictureUtils;
import com.zendenex.datingapp.utils.TypeUtils;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.utils.im.MediaUtil;
import com.zendenex.datingapp.utils.im.RecorderUtil;
import com.zendenex.datingapp.view.im.ChatInput;
import com.zendenex.datingapp.view.im.VoiceSendingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.im_att_chat)
public class ChatActivity extends BaseActivity implements ChatView {
    /**
     * Null until showBlockInfo first builds it; it is rebuilt on every block-state change so its
     * items match reportTypeList.
     */
    ActionSheetDialog menuDialog;
    @ViewInject(R.id.llLoading)
    private LinearLayout llLoading;
    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.input_panel)
    private ChatInput input;
    /**
     * Created in onCreate before the adapter, which also receives it. Most of the screen reads the
     * conversation through it.
     */
    private ChatPresenter presenter;
    private VoiceSendingView voiceSendingView;
    private ChatAdapter adapter;
    /**
     * Backing list of the ChatAdapter. changeData refills it from uiMessageListTemp, and
     * context-menu positions index into it.
     */
    private List<UIMessage> uiMessageList = new ArrayList<>();
    /**
     * Working list that NewMessage and initMessage edit. Every edit here happens inside
     * synchronized blocks on this list, and changeData copies it under the same lock.
     */
    private List<UIMessage> uiMessageListTemp = new ArrayList<>();
    private RecorderUtil recorder = new RecorderUtil(); //录音
    /**
     * Handed to the picker as its preselected list; sendPhoto() and sendVideo() replace it with an
     * empty list before each pick, so nothing starts out selected.
     */
    private List<MediaEntity> mMediaList = new ArrayList<>();
    private String userCode;
    private int gender;
    private static final String TAG = "ChatActivity";
    /**
     * Menu labels in display order. The click handler in showBlockInfo maps positions against this
     * list, so its size decides which position means report.
     */
    private List<String> reportTypeList = new ArrayList<>();

    @ViewInject(R.id.tvBlock)
    private TextView tvBlock;

    @ViewInject(R.id.att_chat_pw_loading)
    private SimpleViewSwitcher att_chat_pw_loading;

    /**
     * Handles for the pending block and unblock calls, kept so onDestroy can cancel them before
     * the activity goes away.
     */
    Callback.Cancelable blockRequest;
    Callback.Cancelable unblockRequest;

    /**
     * Shows the loading view and posts a block request for the given user code. On a Success
     * status it sets the conversation's by-blocked flag, redraws the block bar and menu through
     * showBlockInfo, and announces the block. It then broadcasts RefreshUserBlockUI(true,
     * userCode) so other screens can update. A non-Success status or a network error only hides
     * the loading view and shows an error message.
     */
    private void Block(String userCode) {
        ShowLoading();
        blockRequest = HttpHelper.postBlockUser(userCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean m) {
                DismissLoading();
                if (m.getStatus() != ErrorCodeConfig.Success) {
                    ShowSerErrorTopMsg(m.getStatus());
                } else {

                    // The presenter or conversation may be missing; the local UI is then left
                    // alone, but the event below is still posted.
                    if (presenter != null && presenter.getConversation() != null) {
                        presenter.getConversation().setByBlocked(true);


                        showBlockInfo();

                        ShowTopMsg(String.format(
                                getString(R.string.label_block_user), presenter.getConversation().getName()));


                    }
                    EventBus.getDefault().post(new RefreshUserBlockUI(true, userCode));

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();

                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {


            }
        });
    }

    /**
     * Pushes uiMessageListTemp into the adapter's list on the UI thread. The whole list is
     * replaced and not patched, so removals and reorders from the latest sort show up in one
     * notify. The copy takes the temp list's lock so a concurrent NewMessage cannot change it
     * halfway through. After the refresh the list jumps to its last row.
     */
    private synchronized void changeData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uiMessageList.clear();
                synchronized (uiMessageListTemp) {
                    uiMessageList.addAll(uiMessageListTemp);
                }
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    /**
     * Entry point for opening a chat. The code and gender extras set here are the ones onCreate
     * reads, with gender defaulting to 0 when absent.
     */
    public static void navToChat(Context context, String code, int gender) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE, code);
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_GENDER, gender);
        context.startActivity(intent);
    }

    /**
     * Sorts by UIMessage's own natural ordering. A null or empty list is skipped.
     */
    private void orderBy() {
        if (uiMessageListTemp != null && uiMessageListTemp.size() > 0) {
            Collections.sort(uiMessageListTemp);
        }
    }

    /**
     * Last DWMessage seen by initMessage, passed to setHasTime of each new UIMessage; NewMessage
     * reads it but does not advance it.
     */
    private DWMessage previousMessage = null;

    /**
     * Derives the input area, the block banner and the action-sheet items from the conversation.
     * If isBlocked, the input is hidden and the banner uses label_by_block_user, giving [view
     * profile, report]. If isByBlocked, the input is hidden and the banner uses label_block_user,
     * giving [view profile, unblock, report]. Otherwise the banner hides and the input shows,
     * giving [view profile, block, report].
     */
    private void showBlockInfo() {
        reportTypeList = new ArrayList<>();
        reportTypeList.add(getString(R.string.system_view_profile));
        if (presenter.getConversation().isBlocked()) {
            input.setVisibility(View.GONE);
            tvBlock.setVisibility(View.VISIBLE);
            tvBlock.setText(
                    String.format(getString(R.string.label_by_block_user), presenter.getConversation().getName())
            );
        } else if (presenter.getConversation().isByBlocked()) {

            tvBlock.setVisibility(View.VISIBLE);
            input.setVisibility(View.GONE);

            reportTypeList.add(getString(R.string.label_unlblock));

            tvBlock.setText(
                    String.format(getString(R.string.label_block_user), presenter.getConversation().getName())
            );
        } else {
            reportTypeList.add(getString(R.string.system_block));
            tvBlock.setVisibility(View.GONE);
            input.setVisibility(View.VISIBLE);
        }

        reportTypeList.add(getString(R.string.system_report));

        menuDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(getString(R.string.dialog_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Item positions depend on the list built in showBlockInfo: 0 is view
                        // profile, 1 is block or unblock, and report is last. When the user has
                        // blocked us, position 1 is report and there is no position 2. Any change
                        // to that list must also change this mapping.
                        if (position == reportTypeList.size() - 1) {
                            Intent mintent = new Intent(mContext, ReportActivity.class);

                            mintent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_USERCODE, userCode);
                            startActivity(mintent);
                        } else if (position == 1) {

                            // An unblock happens only when the by-blocked flag is set; in the
                            // normal state position 1 is block, so it falls to the confirmation
                            // dialog below.
                            if (!TextUtils.isEmpty(userCode) && presenter.getConversation().isByBlocked()) {
                                unBlock(userCode);

                            } else {

                                SweetAlertDialog blockNotificationDailog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                                blockNotificationDailog.setContentText(R.string.block_context);
                                blockNotificationDailog.setConfirmText(R.string.label_block);
                                blockNotificationDailog.setCancelText(R.string.dialog_cancel);
                                // Block runs only after the user confirms in this warning dialog,
                                // and only with a non-empty user code.
                                blockNotificationDailog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        if (!TextUtils.isEmpty(userCode)) {
                                            Block(userCode);

                                        }
                                    }
                                });

                                blockNotificationDailog.setTitleText(R.string.block_title)
                                        .show();
                            }

                        } else {
                            startUserProfileActivity(userCode, gender);
                        }
                    }
                });

    }

    /**
     * Mirrors Block. On a Success status it clears the by-blocked flag and rebuilds the banner and
     * menu, so the input comes back and position 1 becomes block again. It then posts
     * RefreshUserBlockUI(false, userCode). Errors only hide the loading view and show a message.
     */
    private void unBlock(String userCode) {

        ShowLoading();
        unblockRequest = HttpHelper.removeBlockUser(userCode, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean m) {
                DismissLoading();
                if (m.getStatus() != ErrorCodeConfig.Success) {
                    ShowSerErrorTopMsg(m.getStatus());
                } else {
                    if (presenter != null && presenter.getConversation() != null) {
                        ShowTopMsg(String.format(
                                getString(R.string.label_unblock_user), presenter.getConversation().getName()));
                        presenter.getConversation().setByBlocked(false);
                        showBlockInfo();
                    }
                    EventBus.getDefault().post(new RefreshUserBlockUI(false, userCode));

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();

                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {


            }
        });
    }

    @Event(value = {R.id.toolbar_rl_back, R.id.toolbar_rl_more
    }, type = View.OnClickListener.class)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                // Closes the keyboard before finish so it is not left open over the previous
                // screen.
                closeKeyboard();
                finish();
                break;

            case R.id.toolbar_rl_more:
                // The menu exists once showBlockInfo has run in onCreate; the null check covers
                // taps before that.
                if (menuDialog != null)
                    menuDialog.showMenu();
                break;
        }
    }

    /**
     * Adds or replaces one message in the working list. If an entry with the same message id
     * exists, it is removed first, so a repeat or status update leaves one row per id. A
     * ServiceReceiptSignaling message first takes the type of the entry it replaces. For example,
     * a receipt for id A after a text message A becomes a text-typed row A. The list is then
     * re-sorted and handed to changeData.
     */
    @Override
    public void NewMessage(DWMessage message) {
        if (mContext == null || message == null) {
            return;
        }

        synchronized (uiMessageListTemp) {
            if (uiMessageListTemp != null && uiMessageListTemp.size() > 0) {
                Iterator<UIMessage> iterator = uiMessageListTemp.iterator();
                while (iterator.hasNext()) {
                    UIMessage msg = iterator.next();
                    if (message.getMessageId().equals(msg.getMessageId())) {
                        if (message.getType() == OIMMessageType.ServiceReceiptSignaling.value()) {
                            message.msg.setType(msg.getMessage().getType());
                        }
                        iterator.remove();
                        break;
                    }
                }
            }
            UIMessage temp = MessageFactory.getMessage(message);
            temp.setHasTime(previousMessage);
            uiMessageListTemp.add(temp);
            orderBy();
            changeData();
        }
    }

    /**
     * Empties the working list under its lock and the shown list directly, then refreshes the
     * adapter.
     */
    @Override
    public void clearAllMessage() {
        synchronized (uiMessageListTemp) {
            uiMessageListTemp.clear();
        }
        uiMessageList.clear();
        adapter.notifyDataSetChanged();
    }

    //发送语音
    @Override
    public void endSendVoice() {
        // Recording is stopped before getTimeInterval is read, so the interval covers the whole
        // recording. An interval below 1 only shows the too-short toast and sends nothing;
        // otherwise a VoiceUIMessage is built from the interval and recorder.getDate().
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();

        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else {
            UIMessage message = new VoiceUIMessage(userCode, recorder.getTimeInterval(), recorder.getDate());
            presenter.sendMessage(message.getMessage());
        }

    }


    /**
     * Rebuilds the working list from stored rows. A null or empty input returns early and leaves
     * the current messages in place. Each Msg is wrapped in a DWMessage with the conversation
     * user's code and given the previous message for setHasTime. That is done in input order,
     * before orderBy sorts the list.
     */
    @Override
    public void initMessage(List<Msg> listMsg) {
        if (listMsg == null || listMsg.size() == 0) {
            return;
        }
        synchronized (uiMessageListTemp) {
            uiMessageListTemp.clear();
            for (Msg m : listMsg) {
                DWMessage message = new DWMessage(presenter.getConversation().getUser().getUserCode(), m);
                UIMessage temp = MessageFactory.getMessage(message);
                temp.setHasTime(previousMessage);
                uiMessageListTemp.add(temp);
                previousMessage = message;
            }

            orderBy();
            changeData();
        }
    }

    //发送图片、视频返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles both picker results. VIDEO_STORE sends the first picked video with a cover
        // frame. IMAGE_STORE sends all picked images as one message.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == VIDEO_STORE) { //返回选择的视频data
            if (resultCode == RESULT_OK) {
                List<MediaEntity> videosMediaEntity = Phoenix.result(intent);
                MediaEntity media = videosMediaEntity.get(0);
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                // The compressed file is preferred; the local path is the fallback when
                // compression gave no path.
                String filePath = media.getCompressPath();
                if (TextUtils.isEmpty(filePath)) {
                    filePath = media.getLocalPath();
                }
                mediaMetadataRetriever.setDataSource(filePath);

                //影片封面
                Bitmap thumb = mediaMetadataRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                String pathDir = App.BasicPath + "/cache/";
                String picPath = pathDir + UUID.randomUUID().toString() + ".jpg";
                // The cover gets a random UUID name in the cache folder. If no frame could be
                // extracted, the video is not sent.
                if (thumb != null && !new File(picPath).exists()) {
                    PictureUtils.saveImageToSDForEdit(thumb, picPath);
                    // The bitmap is recycled after it is written to disk, since only the saved
                    // file path goes into the message.
                    if (!thumb.isRecycled())
                        thumb.recycle();
                    sendVideo(picPath, filePath);
                }

            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == RESULT_OK && intent != null) {
                List<MediaEntity> dataList = Phoenix.result(intent);
                sendPhoto(dataList);
            }
        }
    }


    /**

     * 列表添加长按监听，点击重新发送，或者删除

     */


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position indexes uiMessageList, which is the adapter's data. The item ids match
        // those added in onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        UIMessage uiMessage = uiMessageList.get(info.position);
        switch (item.getItemId()) {


            case 1:
                presenter.removeMsg(uiMessage.getMessage().getMessageId());
                // The message is removed from the store through the presenter, from the list
                // the next rebuild copies, and from the shown list.
                synchronized (uiMessageListTemp) {
                    uiMessageListTemp.remove(uiMessage);
                }
                uiMessageList.remove(info.position);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The status is reset to Sending before the resend so the row no longer counts as
                // failed while the presenter retries.
                uiMessage.getMessage().getMsg().setStatus(OIMMessageStatus.Sending.value());
                presenter.sendMessage(uiMessage.getMessage());
                break;
            case 3:
                uiMessage.save();             //保存图片
                break;


        }
        return super.onContextItemSelected(item);

    }


    /**
     * Registers for EventBus first so login and block events can arrive during setup; onDestroy
     * unregisters. The extras from navToChat pick the chat partner. The presenter is built before
     * the adapter because the adapter takes it, and the showBlockInfo and readMessages calls at
     * the end both depend on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        userCode = getIntent().getStringExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE);
        gender = getIntent().getIntExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_GENDER, 0);

        presenter = new ChatPresenter(this, userCode);
        // Set to the open chat's user code here and reset to an empty string in onDestroy.
        IMManager.getInstance().currentCode = userCode;
        CloseThis = false;

        // Lets the input panel call back into sendText, sendPhoto, sendVideo and the voice
        // methods.
        input.setChatView(this);

        adapter = new ChatAdapter(this, R.layout.im_item_message, userCode, gender, uiMessageList, presenter);
        listView.setAdapter(adapter);
        // In normal transcript mode the list scrolls to new rows at the bottom only when the last
        // row is already visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //判断是数字键盘打开了就隐藏
                    input.setInputMode(ChatInput.InputMode.NONE);
                }
                // Returning false leaves the touch to the ListView, so scrolling and long presses
                // still work after the panel collapses.
                return false;
            }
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


        // Long presses on a row now open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);    //添加长按菜单项

        voiceSendingView = findViewById(R.id.voice_sending);   //语音


        presenter.start();
        AVLoadingIndicatorView avi = new AVLoadingIndicatorView(mContext);
        avi.setIndicatorColor(ContextCompat.getColor(mContext, R.color.progress_view_color));
        avi.setIndicatorId(-1);
        att_chat_pw_loading.setView(avi);
        showBlockInfo();

        presenter.readMessages();
    }

    //长按

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Delete (id 1) is offered for every row; resend (id 2) appears only when isSendFail is
        // true for that message.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        UIMessage msg = uiMessageList.get(info.position);

        menu.add(0, 1, 0, getString(R.string.chat_del));
        if (msg.isSendFail()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        }

    }


    @Override
    protected void onDestroy() {

        // Pending block or unblock calls are cancelled so their callbacks do not touch this
        // activity's views after it is gone.
        if (blockRequest != null) {
            blockRequest.cancel();
            blockRequest = null;
        }
        if (unblockRequest != null) {
            unblockRequest.cancel();
            unblockRequest = null;
        }
        closeKeyboard();

        if (presenter != null) {
            // The presenter is stopped and a profile refresh is posted before unregistering from
            // EventBus.
            presenter.stop();
            EventBus.getDefault().post(new RefreshUserProfileUI());
        }

        IMManager.getInstance().currentCode = "";
        EventBus.getDefault().unregister(this);


        // super.onDestroy runs last, after all the cleanup above.
        super.onDestroy();
    }

    /**
     * Runs on the main thread. SUCCESS calls presenter.fromSession and hides the loading overlay.
     * CONFLICT and START show the overlay, and any other type leaves it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLoginEvent(IMLoginEvent event) {
        if (event.getType() == IM_LOGIN_TYPE.SUCCESS) {


            presenter.fromSession();
            llLoading.setVisibility(View.GONE);


        } else if (event.getType() == IM_LOGIN_TYPE.CONFLICT || event.getType() == IM_LOGIN_TYPE.START) {
            llLoading.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops playback from MediaUtil when the screen is paused.
        MediaUtil.getInstance().stop();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(RefreshUserProfileUI event) {

        // The title is updated only when the conversation has a non-empty name.
        if (presenter != null && presenter.getConversation() != null && !TextUtils.isEmpty(presenter.getConversation().getName())) {
            setToolbarTitle(presenter.getConversation().getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserBlockUI(RefreshUserBlockUI event) {

        // Only events for this chat's userCode apply. Block and unBlock post this event too, so
        // after them this runs again with the same flag value.
        if (presenter != null && presenter.getConversation() != null && !TextUtils.isEmpty(presenter.getConversation().getName())
                && userCode.equals(event.getUsercode())) {
            presenter.getConversation().setByBlocked(event.isBlock());
            showBlockInfo();
        }
    }

    /**
     * Restores the toolbar buttons and title. The loading overlay shows until the presenter
     * reports it is authenticated; onIMLoginEvent hides it later on login success.
     */
    @Override
    protected void onResume() {
        super.onResume();

        toolbar_rl_more.setVisibility(View.VISIBLE);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        setToolbarTitle(presenter.getConversation().getName());


        if (presenter.isAuthenticated()) {
            llLoading.setVisibility(View.GONE);
        } else {
            llLoading.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The input is cleared only on success, so failed text stays in the box for another try.
     */
    @Override
    public void onSendMessageSuccess(DWMessage message) {

        Utils.showCacheRateUsDialog(mContext);
        input.setText("");
    }

    @Override
    public void sendText() {
        // The input text is read as is, and the presenter sends it.
        UIMessage message = new TextUIMessage(input.getText().toString(), userCode);
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void sendPhoto() {
        // Opens the image picker for one to nine images, with compression and camera enabled. The
        // result comes back to onActivityResult under IMAGE_STORE.
        mMediaList = new ArrayList<>();
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)//Theme style
                .fileType(MimeType.ofImage())//Display content type
                .maxPickNumber(9)
                .minPickNumber(1)
                .spanCount(4)
                .enablePreview(true)//Whether to preview
                .enableCamera(true)//Whether to take a photo
                .enableAnimation(true)//Whether to use animation
                .enableCompress(true)//Whether to compress
                .compressPictureFilterSize(100)//Compress Picture size kb
                .compressVideoFilterSize(1000)
                .thumbnailHeight(160)
                .savePath(App.BasicPath + "/cache/")
                .thumbnailWidth(160)
                .pickedMediaList(mMediaList)//Incoming selected data
                .videoFilterTime(30)
                .mediaFilterSize(50 * 1024)
                .start(this, 1, IMAGE_STORE);
    }

    @Override
    public void sendPhoto(List<MediaEntity> dataList) {
        if (dataList != null && dataList.size() > 0) {
            String path = "";
            for (MediaEntity entity : dataList) {
                String filePath = entity.getCompressPath();
                if (TextUtils.isEmpty(filePath)) {
                    filePath = entity.getLocalPath();
                }
                path += (filePath + ",");
            }
            String data = TypeUtils.romveLastSymbolNotRemoveSpace(path);
            UIMessage message = new ImageUIMessage(userCode, data);
            presenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void sendVideo() {
        // Opens the picker for exactly one video. The result comes back to onActivityResult under
        // VIDEO_STORE, which extracts the cover and calls the overload below.
        mMediaList = new ArrayList<>();
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)//Theme style
                .fileType(MimeType.ofVideo())//Display content type
                .maxPickNumber(1)
                .minPickNumber(1)
                .spanCount(4)
                .enablePreview(true)//Whether to preview
                .enableCamera(true)//Whether to take a photo
                .enableAnimation(true)//Whether to use animation
                .enableCompress(true)//Whether to compress
                .compressPictureFilterSize(300)//Compress Picture size kb
                .compressVideoFilterSize(1000)
                .thumbnailHeight(160)
                .savePath(App.BasicPath + "/cache/")
                .thumbnailWidth(160)
                .pickedMediaList(mMediaList)//Incoming selected data
                .videoFilterTime(90)
                .mediaFilterSize(50 * 1024)
                .start(this, 1, VIDEO_STORE);
    }

    @Override
    public void sendVideo(String videoCover, String path) {
        // Both paths go into one VideoUIMessage: the saved cover image and the video file.
        UIMessage message = new VideoUIMessage(userCode, videoCover, path);
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void showPayment() {

        // The upgrade dialog can be dismissed with back or an outside tap.
        Dialog dialog = new UpgradeDialog(mContext);
        dialog.setCancelable(true);
        dialog.show();
    }

    // 开始发送语音
    @Override
    public void startSendVoice() {
        // The recording view is shown before recording starts; endSendVoice hides and releases it.
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    @Override
    public void cancelSendVoice() {

    }
}
