/*
 * Robolectric tests cover the social screens against the test backend: likes and matches, the
 * feed's suggestion carousel, blocking and unblocking, reports, feedback threads with replies, and
 * the terms link on the payment screen. Four private helpers wait for a list to fill, like the
 * current card, count one tab of the likes screen and open a member's profile. The tests seed
 * members, sign one in and drive activities by clicks and typing. They then check the backend's
 * likes(), blocks(), reports and feedbacks, mostly through waitFor because requests finish
 * asynchronously.
 */
package com.zendenex.transgapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.activity.BlockedListActivity;
import com.zendenex.datingapp.activity.FeedbackActivity;
import com.zendenex.datingapp.activity.FeedbackDetailsActivity;
import com.zendenex.datingapp.activity.FeedbackListActivity;
import com.zendenex.datingapp.activity.LikeActivity;
import com.zendenex.datingapp.activity.PaymentActivity;
import com.zendenex.datingapp.activity.ReportActivity;
import com.zendenex.datingapp.activity.SettingActivity;
import com.zendenex.datingapp.activity.SuggestedListActivity;
import com.zendenex.datingapp.activity.WebBrowseActivity;
import com.zendenex.datingapp.fragment.LikeFragment;
import com.zendenex.transgapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SocialTest extends AppTestCase {

    /**
     * The list must gain an adapter with at least one row, so this helper only suits lists
     * expected to fill; an emptied list is awaited separately.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static void likeFirstCard(MainActivity main) {
        // Waits until the card pager holds more than one card, then presses like for the card on
        // show.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.vpCards)).getAdapter().getCount() > 1);
        click(main, R.id.btnCardLike);
    }

    /**
     * Clicks the tab header at the given index and takes the fragment at the same index, so the
     * two must be in the same order. A tab with no rows never passes the list wait.
     */
    private static int likesOfTab(LikeActivity likes, int tab) {
        click(((ViewGroup) likes.findViewById(R.id.smbTabList)).getChildAt(tab));
        LikeFragment page = (LikeFragment) likes.getSupportFragmentManager().getFragments().get(tab);
        return list(page.getView(), R.id.xrecList).getAdapter().getItemCount();
    }

    /**
     * Opens the profile through MainActivity with the member's usercode and gender. It waits until
     * either the activity title or the toolbar title reads "bob".
     */
    private UserProfileActivity profile(JSONObject of) {
        MainActivity main = (MainActivity) launch();
        main.startUserProfileActivity(of.getString("usercode"), of.getIntValue("gender"));
        UserProfileActivity profile = next(main, UserProfileActivity.class);
        waitFor(() -> "bob".contentEquals(profile.getTitle()) || "bob".contentEquals(((TextView) profile.findViewById(R.id.toolbar_tv_title)).getText()));
        return profile;
    }

    @Test
    public void aLikeShowsInLikedMeAndAMutualLikeInBothMatchLists() throws Exception {
        // Both are gold here; in the carousel test ann has no such flag and tapping a suggestion's
        // image sends her to PaymentActivity.
        JSONObject ann = member("ann", 2), bob = member("bob", 1);
        ann.put("isgold", 1);
        bob.put("isgold", 1);
        signIn(bob);
        likeFirstCard((MainActivity) launch());
        // likes() holds one entry per like, written as the liker's usercode, '>', and the liked
        // member's usercode.
        waitFor(() -> backend.backend.likes().size() == 1);

        signIn(ann);
        MainActivity main = (MainActivity) launch();
        click(main, R.id.toolbar_rl_likes);
        LikeActivity likes = next(main, LikeActivity.class);
        // Tab 1 lists members who liked the signed-in member. After bob's like, ann sees one.
        assertEquals(1, likesOfTab(likes, 1));
        // Ann likes bob back from the main card stack, making the like mutual.
        likeFirstCard(main);
        waitFor(() -> backend.backend.likes().size() == 2);
        // Tab 2 lists matches, and it must show the mutual like for ann and then for bob.
        assertEquals(1, likesOfTab(likes, 2));

        signIn(bob);
        MainActivity bobs = (MainActivity) launch();
        click(bobs, R.id.toolbar_rl_likes);
        assertEquals(1, likesOfTab(next(bobs, LikeActivity.class), 2));
    }

    @Test
    public void theFeedCarouselLikesOpensAllSuggestionsAndAsksNonMembersToPay() throws Exception {
        member("bob", 1);
        member("carl", 1);
        JSONObject ann = member("ann", 2);
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        click(main, R.id.llMoments);
        // The first row of the moments feed is the suggestions carousel, with one page per
        // suggested member.
        RecyclerView feed = list(main.momentsV3Fragment.getView(), R.id.xrecList);
        View carousel = row(feed, 0);
        ViewPager pages = carousel.findViewById(R.id.vpSuggested);
        waitFor(() -> pages.getChildCount() > 0);
        // a member's page shows the member and the way to all suggestions; the last page only that way
        java.util.List<String> first = shownTexts(pages.getChildAt(0));
        assertEquals(text(R.string.suggested), first.get(0));
        assertTrue(first.get(1).equals("bob") || first.get(1).equals("carl"));
        // Moving to page 2 and idling the main looper makes the pager attach that page's view. Of
        // the attached children, the last with llSeeAll visible is kept.
        pages.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View last = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).findViewById(R.id.llSeeAll).getVisibility() == View.VISIBLE) {
                last = pages.getChildAt(i);
            }
        }
        assertEquals(1, shownTexts(last).size());
        pages.setCurrentItem(0, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(pages.getChildAt(0).findViewById(R.id.ite_card_like));
        // The like from the carousel must be recorded with ann as the liker.
        waitFor(() -> backend.backend.likes().size() == 1 && backend.backend.likes().iterator().next().startsWith(ann.getString("usercode") + ">"));
        click(pages.getChildAt(0).findViewById(R.id.sdvImage));
        next(main, PaymentActivity.class);
        // rlRecommend opens the full suggestion list, which holds both seeded men, bob and carl.
        click(pages.getChildAt(0).findViewById(R.id.rlRecommend));
        SuggestedListActivity all = next(main, SuggestedListActivity.class);
        RecyclerView rows = list(all.getWindow().getDecorView(), R.id.suggestedXRV);
        assertEquals(2, rows.getAdapter().getItemCount());

        // a suggestion liked from its profile shows "Liked" in the list
        int unliked = row(rows, 0).findViewById(R.id.ivUnBlock).getVisibility() == View.VISIBLE ? 1 : 0;
        assertEquals(View.GONE, row(rows, unliked).findViewById(R.id.ivUnBlock).getVisibility());
        click(row(rows, unliked).findViewById(R.id.llItem));
        UserProfileActivity profile = next(all, UserProfileActivity.class);
        waitFor(() -> ((TextView) profile.findViewById(R.id.toolbar_tv_title)).getText().length() > 0);
        click(profile, R.id.ivLike);
        waitFor(() -> backend.backend.likes().size() == 2);
        // The row in the still-open list must turn to liked once the like is sent from the
        // profile.
        assertEquals(View.VISIBLE, row(rows, unliked).findViewById(R.id.ivUnBlock).getVisibility());
    }

    @Test
    public void aBlockOnAnotherProfileLeavesThisOneAsItIs() throws Exception {
        JSONObject bob = member("bob", 1), carl = member("carl", 1), ann = member("ann", 2);
        signIn(ann);
        // Bob's profile stays open underneath while carl's is blocked.
        UserProfileActivity bobs = profile(bob);
        MainActivity main = (MainActivity) launch();
        main.startUserProfileActivity(carl.getString("usercode"), 1);
        UserProfileActivity carls = next(main, UserProfileActivity.class);
        waitFor(() -> "carl".contentEquals(((TextView) carls.findViewById(R.id.toolbar_tv_title)).getText()));
        // The first menu item blocks, after the confirm alert is accepted.
        menu(carls, 0);
        click(alert().findViewById(R.id.confirm_button));
        waitFor(() -> carls.findViewById(R.id.tvBlock).getVisibility() == View.VISIBLE);
        // Blocking carl must not show the blocked label on bob's screen.
        assertEquals(View.GONE, bobs.findViewById(R.id.tvBlock).getVisibility());
    }

    @Test
    public void aBlockedMemberIsListedAndLeavesTheListOnUnblock() throws Exception {
        JSONObject bob = member("bob", 1), ann = member("ann", 2);
        signIn(ann);
        UserProfileActivity profile = profile(bob);
        menu(profile, 0);
        click(alert().findViewById(R.id.confirm_button));
        // Block entries use the same "blocker>blocked" usercode form as likes.
        String pair = ann.getString("usercode") + ">" + bob.getString("usercode");
        waitFor(() -> backend.backend.blocks().contains(pair));

        MainActivity main = (MainActivity) launch();
        click(main, R.id.meSDVImage);
        MeActivity me = next(main, MeActivity.class);
        click(me, R.id.toolbar_rl_setting);
        SettingActivity settings = next(me, SettingActivity.class);
        click(settings, R.id.llSetBlocked);
        BlockedListActivity blocked = next(settings, BlockedListActivity.class);
        RecyclerView rows = list(blocked.getWindow().getDecorView(), R.id.blockedXRV);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Unblocking must clear the backend pair and then remove the row from the open list.
        click(row(rows, 0).findViewById(R.id.ivUnBlock));
        waitFor(() -> !backend.backend.blocks().contains(pair));
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aReportNeedsAReason() throws Exception {
        JSONObject bob = member("bob", 1);
        signIn(member("ann", 2));
        UserProfileActivity profile = profile(bob);
        menu(profile, 1);
        ReportActivity report = next(profile, ReportActivity.class);
        // Sending with no reason picked must show the error toast and send nothing.
        click(report, R.id.toolbar_btn_none);
        assertEquals(text(R.string.reason_report_error), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.backend.reports.isEmpty());
        clickRow(report.findViewById(R.id.rvReportList), 0);
        type(report, R.id.etReportReason, "Asked me for money");
        click(report, R.id.toolbar_btn_none);
        waitFor(() -> backend.backend.reports.size() == 1);
        // The report keeps the typed text as reportwhy and the reported member's usercode.
        assertEquals("Asked me for money", backend.backend.reports.get(0).getString("reportwhy"));
        assertEquals(bob.getString("usercode"), backend.backend.reports.get(0).getString("usercode"));
    }

    @Test
    public void aFeedbackThreadShowsItsReply() throws Exception {
        picture("screen.png", 0x607D8B);
        allowPictures();
        signIn(member("ann", 2));
        MainActivity main = (MainActivity) launch();
        main.startActivity(new android.content.Intent(main, FeedbackActivity.class));
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        type(feedback, R.id.att_feedback_title, "Photos do not load");
        type(feedback, R.id.att_feedback_connect, "My photos stay grey since this morning.");
        // The first image slot opens the picker. An alert may appear first and is confirmed when
        // it does.
        click(row(feedback.findViewById(R.id.rvImages), 0).findViewById(R.id.sdvPostImage));
        if (alert() != null) {
            click(alert().findViewById(R.id.confirm_button));
        }
        pickPictures(feedback, 1);
        click(feedback, R.id.toolbar_btn_none);
        waitFor(() -> backend.backend.feedbacks.size() == 1);
        // feedbacks holds one entry yet is read by key 1, so the first thread sits under 1. Its
        // picture must have been uploaded to an http URL.
        assertTrue(backend.backend.feedbacks.get(1).getString("url").startsWith("http"));

        // a thread that the server sends without a reply list opens with none
        backend.backend.feedbacks.get(1).remove("RTreplys");
        main.startActivity(new android.content.Intent(main, FeedbackListActivity.class));
        FeedbackListActivity threads = next(main, FeedbackListActivity.class);
        clickRow(list(threads.getWindow().getDecorView(), R.id.list), 0);
        FeedbackDetailsActivity thread = next(threads, FeedbackDetailsActivity.class);
        RecyclerView replies = thread.findViewById(R.id.momentsXRV);
        waitFor(() -> replies.getAdapter() != null);
        // Counts the replies shown before sending, so the new reply is checked as one more row.
        int before = replies.getAdapter().getItemCount();
        // An empty reply list is put back on the server side, so the reply has somewhere to go.
        backend.backend.feedbacks.get(1).put("RTreplys", new com.alibaba.fastjson2.JSONArray());
        click(thread, R.id.btnReply);
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.etReply)).setText("Still grey after an update.");
        click(reply.findViewById(R.id.btnReplySend));
        waitFor(() -> backend.backend.feedbacks.get(1).getJSONArray("RTreplys").size() == 1);
        waitFor(() -> replies.getAdapter().getItemCount() == before + 1);

        // a reply written before the thread could load goes nowhere
        backend.stop();
        clickRow(threads.findViewById(R.id.list), 0);
        FeedbackDetailsActivity unloaded = next(threads, FeedbackDetailsActivity.class);
        waitFor(() -> alert() != null);
        click(unloaded, R.id.btnReply);
        Dialog early = ShadowDialog.getLatestDialog();
        ((TextView) early.findViewById(R.id.etReply)).setText("Hello?");
        click(early.findViewById(R.id.btnReplySend));
        // The backend's data stays readable after stop, and its reply count stays at one.
        assertEquals(1, backend.backend.feedbacks.get(1).getJSONArray("RTreplys").size());
    }

    @Test
    public void theTermsOpenFromThePaymentScreen() throws Exception {
        signIn(member("ann", 2));
        MainActivity main = (MainActivity) launch();
        main.startActivity(new android.content.Intent(main, PaymentActivity.class));
        PaymentActivity payment = next(main, PaymentActivity.class);
        TextView agreement = payment.findViewById(R.id.tvAgreement);
        // The agreement text holds clickable spans, and the first one opens the terms page.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(agreement);
        WebBrowseActivity page = next(payment, WebBrowseActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // WebBrowseActivity must load the backend's terms path, built from its base URL.
        assertEquals(backend.baseUrl + "web/terms", url);
        // The same URL is fetched directly, to check the backend serves the terms text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Terms of Service"));
        }
    }
}
