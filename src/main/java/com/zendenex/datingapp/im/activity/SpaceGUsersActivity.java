/*
 * Lists, horizontally, the members in the Space G group chat when the screen opens. Occupants are
 * read once in onCreate into members. onRefreshUserProfileUI then rebuilds the adapter's users
 * from them, both at start and on each RefreshUserProfileUI event, which arrives on the main
 * thread.
 */
package com.zendenex.datingapp.im.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.adapter.ViewUserAdapter;
import com.zendenex.datingapp.event.RefreshUserProfileUI;
import com.zendenex.datingapp.im.dwmessage.DWConversation;
import com.zendenex.datingapp.im.factory.ConversationFactory;
import com.zendenex.datingapp.im.manager.IMManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jxmpp.jid.EntityFullJid;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Who is in the Space G room now (its occupants go in by usercode); a tap opens a profile.
 */
@ContentView(R.layout.activity_space_g_users)
public class SpaceGUsersActivity extends BaseActivity {
    @ViewInject(R.id.rvUsers)
    private RecyclerView rvUsers;

    /**
     * Filled once in onCreate, so members who join or leave later are not picked up.
     */
    private final List<DWConversation> members = new ArrayList<>();
    /**
     * The adapter holds this same list, so it is cleared and refilled in place before
     * notifyDataSetChanged().
     */
    private final List<NearUserBean> users = new ArrayList<>();
    private ViewUserAdapter adapter;

    @Event(R.id.toolbar_rl_back)
    private void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy(), so events reach this screen only while
        // it exists.
        EventBus.getDefault().register(this);
        setToolbarTitle(R.string.space_g_users);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        rvUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ViewUserAdapter(this, users);
        rvUsers.setAdapter(adapter);
        // Without a group chat the list stays empty.
        if (IMManager.getInstance().getGroupChat() != null) {
            for (EntityFullJid occupant : IMManager.getInstance().getGroupChat().getOccupants()) {
                // The resource part of each occupant's full JID is taken as the member's usercode.
                members.add(ConversationFactory.getUser(occupant.getResourceOrEmpty().toString()));
            }
        }
        // Called directly with null for the first fill; the event object is never read.
        onRefreshUserProfileUI(null);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Lists the occupants, with the names and pictures known so far.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(RefreshUserProfileUI event) {
        // Every entry is rebuilt on each call, so names, pictures and genders known since the last
        // fill show up.
        users.clear();
        for (DWConversation member : members) {
            NearUserBean user = new NearUserBean();
            user.setUsercode(member.getUserCode());
            user.setNickname(member.getName());
            user.setHeadimage(member.getHeadImage());
            user.setGender(member.getGender());
            users.add(user);
        }
        adapter.notifyDataSetChanged();
    }
}
