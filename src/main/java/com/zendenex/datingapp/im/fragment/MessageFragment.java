/*
 * Shows the current user's conversation list, with a horizontal strip of users who liked them
 * above it. The presenter reports conversations through the ConversationView callbacks initView,
 * updateMessage and removeConversation. These edit uiConversationsTemp while holding its lock,
 * then call changeData. changeData copies that list into uiConversations, the list the adapter
 * draws, on the UI thread. EventBus events drive reloads, the IM login indicator and redraws after
 * profile updates. The fragment registers for them in onViewCreated and unregisters in onDestroy.
 */
package com.zendenex.datingapp.im.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.MainActivity;
import com.zendenex.datingapp.adapter.ViewUserAdapter;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.event.IMLoginEvent;
import com.zendenex.datingapp.event.MainShowViewEvent;
import com.zendenex.datingapp.event.RefreshChatListUI;
import com.zendenex.datingapp.event.RefreshUserProfileUI;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.activity.ConversationPresenter;
import com.zendenex.datingapp.im.adapter.ConversationAdapter;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.db.User;
import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.im.enumtype.IM_LOGIN_TYPE;
import com.zendenex.datingapp.im.factory.ConversationFactory;
import com.zendenex.datingapp.im.factory.MessageFactory;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.datingapp.im.uimessage.CustomUIMessage;
import com.zendenex.datingapp.im.uimessage.NomalUIConversation;
import com.zendenex.datingapp.im.uimessage.UIConversation;
import com.zendenex.datingapp.im.viewfeatures.ConversationView;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.im.PushUtil;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment implements ConversationView, XRecyclerView.LoadingListener {

    private final String TAG = "ConversationFragment";

    @ViewInject(R.id.list)
    XRecyclerView conversationList;

    @ViewInject(R.id.llLoading)
    private LinearLayout llLoading;
    @ViewInject(R.id.llTip)
    private View llTip;
    private ConversationAdapter adapter;

    /**
     * 当前login用户的所有会话对象
     */
    private List<UIConversation> uiConversations = new LinkedList<>();
    /**
     * Working copy edited by the presenter callbacks and guarded by synchronizing on itself. Only
     * the UI-thread runnable in changeData copies it into uiConversations, so the adapter's list
     * never changes off the UI thread.
     */
    private List<UIConversation> uiConversationsTemp = new LinkedList<>();

    private ConversationPresenter presenter;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    // 喜欢我列表
    @ViewInject(R.id.llView)
    private LinearLayout llView;
    @ViewInject(R.id.rvLikeMeList)
    private RecyclerView rvLikeMeList;
    private ViewUserAdapter mViewUserAdapter;
    // 喜欢我列表列表数据
    List<NearUserBean> likeMeUsers = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel the like-me request if it is still running.
     */
    Callback.Cancelable connectionCall ;
    @ViewInject(R.id.att_chat_pw_loading)
    private SimpleViewSwitcher att_chat_pw_loading;

    /**
     * Loads page 0 of the like-me list. A success reply and ERROR_LIKEME_OR_VIEW_GUEST are both
     * parsed as user data. If the list is empty, the strip is hidden.
     */
    private void LoadViewData() {
        connectionCall = HttpHelper.getConnections(AppType.LIKE_TYPE_LIKEME, 0, true, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean s) {
                if (s.getStatus() == ErrorCodeConfig.Success || s.getStatus() == ErrorCodeConfig.ERROR_LIKEME_OR_VIEW_GUEST) {
                    List<NearUserBean> data = JSON.parseArray(s.getResult(), NearUserBean.class);
                    // Cleared before the size check, so an empty or null result also empties the
                    // old strip.
                    likeMeUsers.clear();
                    if(data != null && data.size() > 0){
                        likeMeUsers.addAll(data);
                        mViewUserAdapter.notifyDataSetChanged();
                        llView.setVisibility(View.VISIBLE);
                    } else {
                        llView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Closing the tip hides it and stores that choice through CacheUtils, so onViewCreated keeps
     * it hidden next time. tvClose does nothing here.
     */
    @Event(value = {R.id.ivCloseTip,R.id.tvClose})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ivCloseTip:
                llTip.setVisibility(View.GONE);
                CacheUtils.setMessageTip();
                break;
            case R.id.tvClose:
                break;
        }
    }
    /**
     * 有新消息到来，请调用changeData 更新列表数据
     */
    private synchronized void changeData(){
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //当前线程是ui线程
                if (uiConversationsTemp != null && uiConversationsTemp.size() > 0) {
                    uiConversations.clear();
                    synchronized (uiConversationsTemp) {
                        uiConversations.addAll(uiConversationsTemp);
                    }
                    adapter.notifyDataSetChanged();
                    if(uiConversations != null && uiConversations.size() > 0){
                        mUILoadingView.showContent();
                    }else{
                        // Tapping the empty view posts MainShowViewEvent with 0 here, but with
                        // R.id.llHomepage in the empty branch below.
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点击事件
                                EventBus.getDefault().post(new MainShowViewEvent(0));
                            }
                        });
                    }
                    // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older
                    // devices check only isFinishing before the host is cast to MainActivity to
                    // refresh its badge.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            ((MainActivity) getActivity()).refreshRedPrint();
                        }
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((MainActivity) getActivity()).refreshRedPrint();
                        }
                    }
                } else{
                    // No conversation is left, so none stays shown.
                    uiConversations.clear();
                    adapter.notifyDataSetChanged();
                    if(uiConversations != null && uiConversations.size() > 0){
                        mUILoadingView.showContent();
                    }else{
                        mUILoadingView.showCustom(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点击事件
                                EventBus.getDefault().post(new MainShowViewEvent(R.id.llHomepage));
                            }
                        });
                    }
                }

                // Stops both the pull-to-refresh and the load-more indicators, whichever is
                // showing.
                conversationList.refreshComplete();
                conversationList.loadMoreComplete();
            }
        });
    }


    /**
     * The loading bar stays visible while the IM connection is not authenticated. Pull-to-refresh
     * is completed only when it is.
     */
    private void checkIM() {
        if (IMManager.getInstance().isAuthenticated()) {
            llLoading.setVisibility(View.GONE);
            conversationList.refreshComplete();
        } else {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts by UIConversation's own comparison; empty or null lists are left alone.
     */
    private void orderBy() {
        if (uiConversationsTemp != null && uiConversationsTemp.size() > 0) {
            Collections.sort(uiConversationsTemp);
        }
    }

    @Override
    public void initView(List<User> uUsers) {
        // An empty or null list still goes through changeData, so the empty view replaces the
        // loading spinner.
        if (uUsers == null || uUsers.size() == 0) {
            synchronized (uiConversationsTemp) {
                uiConversationsTemp.clear();
            }
            changeData();
            return;
        }
        synchronized (uiConversationsTemp) {
            uiConversationsTemp.clear();
            for (User user : uUsers) {
                // Each conversation comes from ConversationFactory, which may start a profile
                // request for that user.
                NomalUIConversation conversationUI = new NomalUIConversation(ConversationFactory.getUser(user.getUserCode()));
                uiConversationsTemp.add(conversationUI);
            }
            orderBy();
            // changeData only posts a runnable; the copy happens later on the UI thread, which
            // takes this lock again.
            changeData();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onViewCreated, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (connectionCall != null) {
            connectionCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // The IM state is checked again only when the fragment becomes visible.
        if (!hide) {
            checkIM();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLoginEvent(IMLoginEvent event) {
        // SUCCESS hides the bar and ends a pending pull-to-refresh; CONFLICT or START shows it;
        // other types change nothing.
        if (event.getType() == IM_LOGIN_TYPE.SUCCESS) {
            llLoading.setVisibility(View.GONE);
            conversationList.refreshComplete();
        } else if (event.getType() == IM_LOGIN_TYPE.CONFLICT || event.getType() == IM_LOGIN_TYPE.START) {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Never called, because load-more is turned off in onViewCreated.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        checkIM();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChatListUI(RefreshChatListUI event) {
        // A null context means the fragment is not attached, so no reload is started.
        if (mContext == null) {
            return;
        }
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(RefreshUserProfileUI event) {
        // ConversationFactory posts this after each profile request, so rows redraw with the new
        // name and head image.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ((MainActivity) getActivity()).refreshRedPrint();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkIM();
        PushUtil.getInstance().reset();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).refreshRedPrint();
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((MainActivity) getActivity()).refreshRedPrint();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before refresh runs, so events raised during the first load are not missed.
        EventBus.getDefault().register(this);

        // The adapter is bound to uiConversations, not to the temp list the callbacks edit.
        adapter = new ConversationAdapter(getActivity(), uiConversations);
        conversationList.setAdapter(adapter);

        presenter = new ConversationPresenter(this);

        registerForContextMenu(conversationList);

        //设置空页面
        mUILoadingView.setCustomLayoutId(R.layout.empty_message_layout);
        // Stays in the loading state until the first changeData call shows either content or the
        // empty layout.
        mUILoadingView.showLoading();
        if(CacheUtils.getMessageTip()){
            llTip.setVisibility(View.VISIBLE);
        }else{
            llTip.setVisibility(View.GONE);
        }


        // 喜欢我的列表
        RecyclerView.LayoutManager likeMeLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        //横向
        ((LinearLayoutManager)likeMeLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLikeMeList.setLayoutManager(likeMeLayoutManager);
        mViewUserAdapter = new ViewUserAdapter(mContext, likeMeUsers);
        rvLikeMeList.setAdapter(mViewUserAdapter);
        LoadViewData();

        RecyclerView.LayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        //纵向
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        conversationList.setLayoutManager(layoutManager);
        // Only pull-to-refresh is used; load-more is turned off.
        conversationList.setLoadingMoreEnabled(false);
        conversationList.setLoadingListener(this);
        conversationList.setPullRefreshEnabled(true);
        AVLoadingIndicatorView indicatorView = new AVLoadingIndicatorView(mContext);
        indicatorView.setIndicatorColor(ContextCompat.getColor(mContext, R.color.progress_view_color));
        indicatorView.setIndicatorId(-1);
        att_chat_pw_loading.setView(indicatorView);

        // Asks the presenter for the conversation list on first display.
        refresh();
    }

    @Override
    public void refresh() {
        presenter.getConversation();
    }

    @Override
    public void removeConversation(String userCode) {
        // Removes only the first conversation with a matching user code. changeData runs even if
        // none matched.
        synchronized (uiConversationsTemp) {
            Iterator<UIConversation> iterator = uiConversationsTemp.iterator();
            while (iterator.hasNext()) {
                UIConversation conversationUI = iterator.next();

                if (conversationUI.getUserCode() != null && conversationUI.getUserCode().equals(userCode)) {
                    iterator.remove();
                    break;
                }
            }
            changeData();
        }
    }

    @Override
    public void updateGroupMessage(GroupMsg message) {
        if (mContext == null) {
            return;
        }
        if (message != null) {
            orderBy();
            changeData();
        }
    }

    @Override
    public void updateMessage(DWMessage message) {
        if (mContext == null) {
            return;
        }
        if (message != null) {
            synchronized (uiConversationsTemp) {

                // Custom messages leave the list as it is, so they never move a conversation to
                // the top.
                if(MessageFactory.getMessage(message) instanceof CustomUIMessage){
                    return;
                }

                if (uiConversationsTemp != null && uiConversationsTemp.size() > 0) {
                    Iterator<UIConversation> iterator = uiConversationsTemp.iterator();
                    while (iterator.hasNext()) {
                        UIConversation conversation = iterator.next();
                        // The user's existing entry is dropped so the rebuilt one can be put
                        // first; at most one entry is removed.
                        if (message.getConversation().getUserCode().equals(conversation.getUserCode())) {
                            // A ServiceReceiptSignaling message takes the type of the previous
                            // last message. So the row keeps showing that earlier kind, such as an
                            // image, instead of the receipt.
                            if(message.getConversation().getLastMessage().getMessage().msg.getType() == OIMMessageType.ServiceReceiptSignaling.value()){
                                message.getConversation().getLastMessage().getMessage().msg.setType(conversation.getLastMessage().getMessage().getType());
                            }
                            iterator.remove();
                            break;
                        }
                    }
                }

                NomalUIConversation lastUIConversation = new NomalUIConversation(message.getConversation());
                lastUIConversation.setLastUIMessage(MessageFactory.getMessage(message));
                // The newest conversation goes to index 0 directly, without a sort.
                uiConversationsTemp.add(0, lastUIConversation);

                changeData();
            }
        }
    }


}
