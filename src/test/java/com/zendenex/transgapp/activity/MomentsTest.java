package com.zendenex.transgapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.activity.MomentDetailsActivity;
import com.zendenex.datingapp.activity.MyMomentsActivity;
import com.zendenex.datingapp.activity.MyMomentsNoticeActivity;
import com.zendenex.transgapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

public class MomentsTest extends AppTestCase {

    private JSONObject moment(JSONObject author, String content, String dareCode, String... images) throws Exception {
        String code = "mt" + (backend.backend.moments.size() + 1);
        // Code mt<n> follows insertion order. The pictures fill both mticons and mtimage, so no
        // pictures gives an empty string in each.
        backend.backend.moments.put(code, JSONObject.of("mtcode", code, "usercode", author.getString("usercode"), "mtcontent", content,
                "mticons", String.join(",", images), "mtimage", String.join(",", images), "ispass", 2,
                "createtime", System.currentTimeMillis(), "dareCode", dareCode, "_praisers", new JSONArray(), "_replies", new JSONArray()));
        // The stored record itself is returned, so praisers added to it are what the backend
        // serves.
        return backend.backend.moments.get(code);
    }

    private MainActivity momentsTab() {
        MainActivity main = (MainActivity) launch();
        click(main, R.id.llMoments);
        return main;
    }

    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * The first row of the list that the test accepts.
     */
    private static View rowWhere(RecyclerView list, Predicate<View> wanted) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (wanted.test(row)) {
                return row;
            }
        }
        // Failing here names the missing row rather than causing a null pointer later.
        throw new AssertionError("no such row");
    }

    private static Predicate<View> content(String text) {
        // Rows without a visible text block never match, whatever their tvContent holds.
        return row -> row.findViewById(R.id.tvContent) != null && row.findViewById(R.id.llContent).getVisibility() == View.VISIBLE
                && ((TextView) row.findViewById(R.id.tvContent)).getText().toString().contains(text);
    }

    private static RecyclerView feed(MainActivity main) {
        return list(main.momentsV3Fragment.getView(), R.id.xrecList);
    }

    @Test
    public void aPostWithTwoPicturesAndTextShowsInTheFeedAndAShortOneIsRefused() throws Exception {
        picture("a.jpg", 0xFF9800);
        picture("b.jpg", 0x4CAF50);
        allowPictures();
        JSONObject ann = member("ann", 2);
        signIn(ann);
        MainActivity main = momentsTab();
        click(main, R.id.btnPostMoment);
        PostGMomentActivity post = next(main, PostGMomentActivity.class);
        type(post, R.id.etContext, "Too short");
        click(post, R.id.toolbar_rl_none);
        // Text this short is refused with a toast, and nothing is posted.
        assertEquals(text(R.string.moment_context_length), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.backend.moments.isEmpty());

        click(post, R.id.ivAddPhoto);
        if (alert() != null) {
            click(alert().findViewById(R.id.confirm_button));
        }
        pickPictures(post, 1);
        // the picker opens again with the first picture picked, and a second one is added
        click(post, R.id.ivAddPhoto);
        if (alert() != null) {
            click(alert().findViewById(R.id.confirm_button));
        }
        pickRows(post, 1);
        type(post, R.id.etContext, "A sunny afternoon at the lake");
        click(post, R.id.toolbar_rl_none);
        waitFor(post::isFinishing);
        JSONObject posted = backend.backend.moments.values().iterator().next();
        // The two pictures are stored comma-separated.
        assertEquals(2, posted.getString("mtimage").split(",").length);
        View row = rowWhere(feed(main), content("A sunny afternoon"));
        waitFor(() -> ((RecyclerView) row.findViewById(R.id.rvImages)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPraiseCountsOnceAndReachesTheAuthorsNotices() throws Exception {
        JSONObject bob = member("bob", 1);
        JSONObject moment = moment(bob, "Bob's first morning run", "");
        JSONObject ann = member("ann", 2);
        ann.put("isgold", 1);
        signIn(ann);
        MainActivity main = momentsTab();
        View row = rowWhere(feed(main), content("morning run"));
        click(row.findViewById(R.id.tvPraiseNum));
        // A second tap neither removes the praise nor adds another, so one praiser and "1" remain.
        click(row.findViewById(R.id.tvPraiseNum));
        waitFor(() -> moment.getJSONArray("_praisers").size() == 1);
        assertEquals("1", ((TextView) row.findViewById(R.id.tvPraiseNum)).getText().toString());

        signIn(bob);
        MainActivity bobs = momentsTab();
        click(bobs, R.id.toolbar_rl_notice);
        MyMomentsNoticeActivity notices = next(bobs, MyMomentsNoticeActivity.class);
        RecyclerView rows = list(notices.getWindow().getDecorView(), R.id.xrecList);
        assertEquals(1, rows.getAdapter().getItemCount());
        // new at the first opening, read at the next
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.ivUnRead).getVisibility());
        close(notices);
        click(bobs, R.id.toolbar_rl_notice);
        MyMomentsNoticeActivity again = next(bobs, MyMomentsNoticeActivity.class);
        assertEquals(View.GONE, row(list(again.getWindow().getDecorView(), R.id.xrecList), 0).findViewById(R.id.ivUnRead).getVisibility());
    }

    @Test
    public void aLikeTheServerHasNotCountedYetShowsOnceHoweverOftenTheRowIsShown() throws Exception {
        JSONObject bob = member("bob", 1), carl = member("carl", 1), dave = member("dave", 1);
        JSONObject moment = moment(bob, "Bob's first morning run", "");
        moment.getJSONArray("_praisers").add(carl.getString("usercode"));
        JSONObject ann = member("ann", 2);
        signIn(ann);
        MainActivity main = momentsTab();
        click(rowWhere(feed(main), content("morning run")).findViewById(R.id.tvPraiseNum));
        waitFor(() -> moment.getJSONArray("_praisers").size() == 2);
        // the server's list does not count the like yet, but one from dave; the feed is shown
        // again, twice
        moment.getJSONArray("_praisers").remove(ann.getString("usercode"));
        moment.getJSONArray("_praisers").add(dave.getString("usercode"));
        click(main, R.id.llMoments);
        // carl and dave from the server plus ann's uncounted like make 3.
        waitFor(() -> "3".contentEquals(((TextView) rowWhere(feed(main), content("morning run")).findViewById(R.id.tvPraiseNum)).getText()));
        // Binding the rows again must not add ann's like a second time.
        feed(main).getAdapter().notifyDataSetChanged();
        View row = rowWhere(feed(main), content("morning run"));
        assertEquals("3", ((TextView) row.findViewById(R.id.tvPraiseNum)).getText().toString());
        assertEquals(3, ((RecyclerView) row.findViewById(R.id.rvPraiseList)).getAdapter().getItemCount());
    }

    @Test
    public void aRowShownAgainForAPraisedMomentPraisesNoOther() throws Exception {
        JSONObject bob = member("bob", 1), ann = member("ann", 2);
        JSONObject run = moment(bob, "Bob's first morning run", "");
        signIn(ann);
        MainActivity main = momentsTab();
        View row = rowWhere(feed(main), content("morning run"));
        // a newer moment that the member has praised takes the row
        JSONObject swim = moment(bob, "Bob's evening swim", "");
        // One millisecond newer, so the swim takes the first row, which the test already holds.
        swim.put("createtime", run.getLongValue("createtime") + 1);
        swim.getJSONArray("_praisers").add(ann.getString("usercode"));
        click(main, R.id.llMoments);
        waitFor(() -> content("evening swim").test(row));
        // The tap is on the swim, which ann has praised. It must not reach the run the row showed
        // before.
        click(row.findViewById(R.id.tvPraiseNum));
        // The check is for something not happening, so any request gets time to arrive first.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(run.getJSONArray("_praisers").isEmpty());
    }

    @Test
    public void myDeletedMomentLeavesTheFeed() throws Exception {
        JSONObject ann = member("ann", 2);
        JSONObject moment = moment(ann, "Something I regret writing", "");
        signIn(ann);
        MainActivity main = momentsTab();
        View row = rowWhere(feed(main), content("regret"));
        click(row.findViewById(R.id.ivDelete));
        // The delete goes ahead on the alert's cancel_button.
        click(alert().findViewById(R.id.cancel_button));
        waitFor(() -> !backend.backend.moments.containsKey(moment.getString("mtcode")));
        // Taken directly rather than through list(), which would wait for rows that must now be
        // gone.
        RecyclerView feed = main.momentsV3Fragment.getView().findViewById(R.id.xrecList);
        waitFor(() -> feed.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aMomentsDetailsListItsPraisers() throws Exception {
        JSONObject bob = member("bob", 1), carl = member("carl", 1);
        JSONObject moment = moment(bob, "Bob's garden in bloom", "");
        moment.getJSONArray("_praisers").add(carl.getString("usercode"));
        signIn(member("ann", 2));
        MainActivity main = momentsTab();
        click(rowWhere(feed(main), content("garden")).findViewById(R.id.llItemMoment));
        MomentDetailsActivity details = next(main, MomentDetailsActivity.class);
        RecyclerView praisers = list(details.getWindow().getDecorView(), R.id.momentsXRV);
        waitFor(() -> praisers.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void aTopicChosenFromTheLibraryIsPostedWithItsDare() throws Exception {
        picture("a.jpg", 0xFF9800);
        allowPictures();
        // The topic starts unused. Posting with it stores its dareCode and raises usageCount to 1.
        backend.backend.topics().put("dare1", JSONObject.of("code", "dare1", "title", "Show your favourite mug", "usageCount", 0, "createtime", 1L));
        signIn(member("ann", 2));
        MainActivity main = momentsTab();
        click(main, R.id.btnPostMoment);
        PostGMomentActivity post = next(main, PostGMomentActivity.class);
        click(post, R.id.btnTopicLibs);
        TopicLibsActivity library = next(post, TopicLibsActivity.class);
        clickRow(list(library.getWindow().getDecorView(), R.id.xrvTopicDare), 0);
        assertEquals("Show your favourite mug", ((TextView) post.findViewById(R.id.etNewTopic)).getText().toString());
        click(post, R.id.ivAddPhoto);
        if (alert() != null) {
            click(alert().findViewById(R.id.confirm_button));
        }
        pickPictures(post, 1);
        type(post, R.id.etContext, "My blue mug from Lisbon");
        click(post, R.id.toolbar_rl_none);
        waitFor(() -> !backend.backend.moments.isEmpty());
        assertEquals("dare1", backend.backend.moments.values().iterator().next().getString("dareCode"));
        assertEquals(1, backend.backend.topics().get("dare1").getIntValue("usageCount"));
    }

    @Test
    public void aDaresMomentsAreShownAndJoined() throws Exception {
        JSONObject bob = member("bob", 1);
        backend.backend.topics().put("dare1", JSONObject.of("code", "dare1", "title", "Show your favourite mug", "usageCount", 1, "createtime", 1L));
        moment(bob, "The mug my grandmother gave me", "dare1");
        moment(bob, "Not a dare at all, just a post", "");
        signIn(member("ann", 2));
        MainActivity main = momentsTab();
        // The row whose topic block is shown leads to the dare's own screen.
        click(rowWhere(feed(main), row -> row.findViewById(R.id.clTopicContent).getVisibility() == View.VISIBLE).findViewById(R.id.clTopicContentSub));
        TopicDareMomentActivity dare = next(main, TopicDareMomentActivity.class);
        RecyclerView moments = list(dare.getWindow().getDecorView(), R.id.momentXRV);
        // Only the dare's moment of the two is listed there.
        waitFor(() -> moments.getAdapter().getItemCount() == 1);
        click(dare, R.id.btnJoinTopic);
        PostGMomentActivity post = next(dare, PostGMomentActivity.class);
        // Joining opens the post screen with the dare's title already filled in.
        assertEquals("Show your favourite mug", ((TextView) post.findViewById(R.id.etNewTopic)).getText().toString());
    }

    @Test
    public void theTopicCentreListsTheNewestAndTheHottest() throws Exception {
        // dare1 is older by createtime but more used, and both tabs must list both topics.
        backend.backend.topics().put("dare1", JSONObject.of("code", "dare1", "title", "Older but popular topic", "usageCount", 5, "createtime", 1L));
        backend.backend.topics().put("dare2", JSONObject.of("code", "dare2", "title", "Newest topic of the week", "usageCount", 1, "createtime", 2L));
        signIn(member("ann", 2));
        MainActivity main = momentsTab();
        click(main, R.id.btnTopicCenter);
        TopicDareCenterActivity centre = next(main, TopicDareCenterActivity.class);
        waitFor(() -> centre.getSupportFragmentManager().getFragments().size() == 2);
        for (int tab = 0; tab < 2; tab++) {
            click(((android.view.ViewGroup) centre.findViewById(R.id.smbTabList)).getChildAt(tab));
            RecyclerView topics = list(centre.getSupportFragmentManager().getFragments().get(tab).getView(), R.id.xrecList);
            waitFor(() -> topics.getAdapter().getItemCount() == 2);
        }
    }

    @Test
    public void todaysShotsOpenFromTheFeedStrip() throws Exception {
        JSONObject bob = member("bob", 1);
        moment(bob, "Sunset over the bay tonight", "", backend.keep(new byte[]{1}, ".jpg"));
        signIn(member("ann", 2));
        MainActivity main = momentsTab();
        // The feed row whose today strip is visible, which opens the day's shots.
        View strip = rowWhere(feed(main), row -> row.findViewById(R.id.clTodayContent).getVisibility() == View.VISIBLE);
        clickRow(strip.findViewById(R.id.rvTodayList), 0);
        TodayShotsActivity shots = next(main, TodayShotsActivity.class);
        waitFor(() -> list(shots.getWindow().getDecorView(), R.id.shotsXRV).getAdapter().getItemCount() == 1);
        close(shots);
        // A closed shots screen must no longer be subscribed to EventBus.
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(shots));
    }

    @Test
    public void myMomentsAreListedFromMyProfile() throws Exception {
        JSONObject ann = member("ann", 2);
        moment(ann, "My own words for today", "");
        moment(member("bob", 1), "Bob's words, not mine", "");
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        click(main, R.id.meSDVImage);
        MeActivity me = next(main, MeActivity.class);
        click(me, R.id.llFeed);
        MyMomentsActivity mine = next(me, MyMomentsActivity.class);
        RecyclerView moments = list(mine.getWindow().getDecorView(), R.id.xrecList);
        // Only ann's moment of the two is listed on her profile.
        assertEquals(1, moments.getAdapter().getItemCount());
    }
}
