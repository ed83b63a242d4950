package com.zendenex.transgapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.activity.FilterActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.dialog.MatchDialog;
import com.zendenex.datingapp.dialog.RateUsStarDialog;
import com.zendenex.datingapp.event.RefreshRedPoint;
import com.zendenex.transgapp.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestCase {

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static int cards(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vpCards);
        return pager.getAdapter().getCount() - 1;
    }

    @Test
    public void eachTabShowsItsPageAndShortcuts() throws Exception {
        signIn(member("ann", 2));
        MainActivity main = (MainActivity) launch();
        assertEquals(0, main.currentTab);
        assertTrue(shown(main.findViewById(R.id.toolbar_rl_likes)));
        int[] tabs = {R.id.llGlams, R.id.llMoments, R.id.att_main_rl_message_list, R.id.llHomepage};
        int[] shortcuts = {R.id.toolbar_rl_notice_glam, R.id.toolbar_rl_notice, 0, R.id.toolbar_rl_likes};
        int[] index = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(index[i], main.currentTab);
            for (int t = 0; t < 4; t++) {
                assertEquals(t == index[i], !main.fragments[t].isHidden());
            }
            if (shortcuts[i] != 0) {
                assertTrue(shown(main.findViewById(shortcuts[i])));
            }
        }
    }

    @Test
    public void cardsAreLikedOrPassedAndAMutualLikeIsAMatch() throws Exception {
        JSONObject bob = member("bob", 1), carl = member("carl", 1);
        JSONObject ann = member("ann", 2);
        backend.backend.likes().add(bob.getString("usercode") + ">" + ann.getString("usercode"));
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        waitFor(() -> cards(main) == 2);
        View dots = ((android.view.ViewGroup) main.findViewById(R.id.indicatorLayout)).getChildAt(0);
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(dots.getHeight() > 0 && dots.getHeight() < 40);
        click(main, R.id.btnCardPass);
        click(main, R.id.btnCardLike);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.backend.passes().contains(ann.getString("usercode") + ">" + carl.getString("usercode")));
        assertTrue(backend.backend.likes().contains(ann.getString("usercode") + ">" + bob.getString("usercode")));

        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnMatchContinue));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateUsStarDialog && rate.isShowing());
    }

    @Test
    public void redPointsShowTheUnreadCounts() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1), carl = member("carl", 1);
        backend.backend.likes().add(bob.getString("usercode") + ">" + ann.getString("usercode"));
        backend.backend.views().add(JSONObject.of("from", carl.getString("usercode"), "to", ann.getString("usercode"), "time", 1L));
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        TextView likes = main.findViewById(R.id.tvLikeListNum);
        waitFor(() -> "2".contentEquals(likes.getText()) && shown(likes));

        App.glamNewNum = 150;
        EventBus.getDefault().post(new RefreshRedPoint());
        assertEquals("99+", ((TextView) main.findViewById(R.id.tvUnreadGlamsNumber)).getText().toString());
        App.glamNewNum = 0;
        EventBus.getDefault().post(new RefreshRedPoint());
        assertFalse(shown(main.findViewById(R.id.tvUnreadGlamsNumber)));
    }

    @Test
    public void theFilterChangesWhatTheCardsLoad() throws Exception {
        member("bob", 1);
        member("cara", 2);
        signIn(member("ann", 2));
        MainActivity main = (MainActivity) launch();
        waitFor(() -> cards(main) == 2);
        click(main, R.id.meSDVImage);
        MeActivity me = next(main, MeActivity.class);
        click(me, R.id.llFilter);
        FilterActivity filter = next(me, FilterActivity.class);
        clickRow(filter.findViewById(R.id.rvFilterGender), 1);
        click(filter, R.id.btnFilterSave);
        waitFor(() -> cards(main) == 1);
    }

    @Test
    public void liveLinkMembersAreAskedToAllowNotifications() throws Exception {
        JSONObject ann = member("ann", 2);
        ann.put("ismeet", 1);
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        assertTrue(alertText().startsWith(text(R.string.live_link_call_permission_checks)));
        click(alert().findViewById(R.id.confirm_button));
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.POST_NOTIFICATIONS));
    }
}
