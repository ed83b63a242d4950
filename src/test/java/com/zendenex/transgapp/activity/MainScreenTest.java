/*
 * Robolectric tests of MainActivity and the screens reached from it: tab switching with each tab's
 * toolbar shortcut, the card deck with pass, like and the match dialog, red point counts refreshed
 * through a RefreshRedPoint event on EventBus, and the filter reloading the cards. A final sweep
 * visits many screens and fails when any shown text reads like a view id spelled out as words.
 * idWords builds that set of phrases from the R.id field names by reflection, then drops every app
 * string and a few real labels. assertWords intersects the set with the texts a screen shows and
 * expects nothing to be left. Likes, passes and blocks are seeded in the backend as "from>to"
 * usercode strings.
 */
package com.zendenex.transgapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import com.zendenex.datingapp.event.MatchShowDialogEvent;
import com.zendenex.datingapp.event.RefreshRedPoint;
import com.zendenex.transgapp.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestCase {

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static int cards(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vpCards);
        // The pager holds one page more than there are cards, so a count of 3 means 2 cards.
        return pager.getAdapter().getCount() - 1;
    }

    @Test
    public void eachTabShowsItsPageAndShortcuts() throws Exception {
        signIn(member("ann", 2));
        MainActivity main = (MainActivity) launch();
        assertEquals(0, main.currentTab);
        assertTrue(shown(main.findViewById(R.id.toolbar_rl_likes)));
        // The three arrays run in parallel: clicking tabs[i] must select tab index[i] and show
        // shortcuts[i]. A 0 shortcut (the message list) skips that check. The order starts away
        // from tab 0, so every click changes the tab.
        int[] tabs = {R.id.llGlams, R.id.llMoments, R.id.att_main_rl_message_list, R.id.llHomepage};
        int[] shortcuts = {R.id.toolbar_rl_notice_glam, R.id.toolbar_rl_notice, 0, R.id.toolbar_rl_likes};
        int[] index = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(index[i], main.currentTab);
            for (int t = 0; t < 4; t++) {
                // Exactly the selected fragment of the four is visible and the other three are
                // hidden.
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
        // Bob has already liked Ann, so Ann liking Bob makes a mutual like.
        backend.backend.likes().add(bob.getString("usercode") + ">" + ann.getString("usercode"));
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        waitFor(() -> cards(main) == 2);
        View dots = ((android.view.ViewGroup) main.findViewById(R.id.indicatorLayout)).getChildAt(0);
        View screen = main.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080 by 1920 so that the first dot has a real
        // height; it must be above 0 and under 40 pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(dots.getHeight() > 0 && dots.getHeight() < 40);
        // The first card is passed and the second liked; the asserts below show the first was Carl
        // and the second Bob, whose earlier like turns this into a match.
        click(main, R.id.btnCardPass);
        click(main, R.id.btnCardLike);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MatchDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(backend.backend.passes().contains(ann.getString("usercode") + ">" + carl.getString("usercode")));
        assertTrue(backend.backend.likes().contains(ann.getString("usercode") + ">" + bob.getString("usercode")));

        // Continuing past the match dialog brings up the rate-us dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnMatchContinue));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateUsStarDialog && rate.isShowing());
    }

    @Test
    public void aMatchAfterTheScreenThatShowedTheLastOneIsGoneShowsOnTheNewScreen() throws Exception {
        JSONObject bob = member("bob", 1);
        signIn(member("ann", 2));
        MainActivity first = (MainActivity) launch();
        // The event alone shows the dialog, posted straight to EventBus with no backend round
        // trip.
        EventBus.getDefault().post(new MatchShowDialogEvent(bob.getString("usercode"), "", 1));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof MatchDialog && shown.isShowing());
        close(first);
        MainActivity second = (MainActivity) launch();
        EventBus.getDefault().post(new MatchShowDialogEvent(bob.getString("usercode"), "", 1));
        Dialog again = ShadowDialog.getLatestDialog();
        // After the first screen is closed, the same event must raise a new dialog whose owner is
        // the new screen, not the old one.
        assertTrue(again != shown && again instanceof MatchDialog && again.isShowing());
        assertEquals(second, again.getOwnerActivity());
    }

    @Test
    public void redPointsShowTheUnreadCounts() throws Exception {
        JSONObject ann = member("ann", 2), bob = member("bob", 1), carl = member("carl", 1);
        // One like and one profile view are seeded from two other members; the likes badge is
        // expected to read 2 once loaded.
        backend.backend.likes().add(bob.getString("usercode") + ">" + ann.getString("usercode"));
        backend.backend.views().add(JSONObject.of("from", carl.getString("usercode"), "to", ann.getString("usercode"), "time", 1L));
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        TextView likes = main.findViewById(R.id.tvLikeListNum);
        waitFor(() -> "2".contentEquals(likes.getText()) && shown(likes));

        // Counts above 99 are shown as "99+", so 150 reads "99+"; the badge updates as soon as the
        // event is posted.
        App.glamNewNum = 150;
        EventBus.getDefault().post(new RefreshRedPoint());
        assertEquals("99+", ((TextView) main.findViewById(R.id.tvUnreadGlamsNumber)).getText().toString());
        // A count of 0 hides the badge rather than showing "0".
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
        // Bob and Cara both appear as cards before the filter is changed.
        waitFor(() -> cards(main) == 2);
        click(main, R.id.meSDVImage);
        MeActivity me = next(main, MeActivity.class);
        click(me, R.id.llFilter);
        FilterActivity filter = next(me, FilterActivity.class);
        // Picking row 1 of the gender list and saving it leaves one card, so the open main screen
        // reloads its deck.
        clickRow(filter.findViewById(R.id.rvFilterGender), 1);
        click(filter, R.id.btnFilterSave);
        waitFor(() -> cards(main) == 1);
    }

    /**
     * A view id spelled out as words ("Set blocked" for llSetBlocked), as placeholders were
     * written: of two words or more, with or without the id's first part.
     */
    private static java.util.Set<String> idWords() throws Exception {
        java.util.Set<String> words = new java.util.HashSet<>();
        for (java.lang.reflect.Field id : R.id.class.getFields()) {
            // Splitting camel case and runs of underscores, then joining from the first or the
            // second part while at least two parts remain. For example, att_main_rl_message_list
            // gives "Att main rl message list" and "Main rl message list", while btnAIGlam splits
            // only before the A and yields just "Btn aiglam".
            String[] parts = id.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase().split("_+");
            for (int from = 0; from < 2 && parts.length - from >= 2; from++) {
                String phrase = String.join(" ", java.util.Arrays.copyOfRange(parts, from, parts.length));
                words.add(Character.toUpperCase(phrase.charAt(0)) + phrase.substring(1));
            }
        }
        // the app's own words, and labels that are words although they spell their view's id
        for (java.lang.reflect.Field string : R.string.class.getFields()) {
            // Every string resource's text is removed, so a real label that happens to match an id
            // phrase is not flagged.
            words.remove(text(string.getInt(null)));
        }
        words.removeAll(java.util.List.of("Contact us", "See all", "True identity", "One month"));
        return words;
    }

    private static void assertWords(Activity screen) throws Exception {
        // retainAll keeps only the shown texts that match an id phrase; the failure message names
        // the screen's class.
        java.util.List<String> shown = shownTexts(screen.getWindow().getDecorView());
        shown.retainAll(idWords());
        assertEquals(screen.getClass().getSimpleName(), java.util.List.of(), shown);
    }

    @Test
    public void theScreensShowWordsNotResourceNames() throws Exception {
        // The first screen is checked before anyone signs in.
        assertWords(launch());
        JSONObject bob = member("bob", 1), ann = member("ann", 2);
        // With ismeet set, the main screen asks about notifications (see
        // liveLinkMembersAreAskedToAllowNotifications). The permissions are granted up front,
        // before the screens are visited.
        ann.put("ismeet", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        // Only Bob is in Ann's deck, so one card is expected.
        waitFor(() -> cards(main) == 1);
        for (int tab : new int[]{R.id.llHomepage, R.id.llMoments, R.id.llGlams, R.id.att_main_rl_message_list}) {
            click(main, tab);
            assertWords(main);
        }
        click(main, R.id.meSDVImage);
        MeActivity me = next(main, MeActivity.class);
        assertWords(me);
        click(me, R.id.toolbar_rl_setting);
        assertWords(next(me, com.zendenex.datingapp.activity.SettingActivity.class));
        main.startUserProfileActivity(bob.getString("usercode"), 1);
        UserProfileActivity profile = next(main, UserProfileActivity.class);
        // The check waits for the title so the profile's data has been filled in before its words
        // are read.
        waitFor(() -> ((TextView) profile.findViewById(R.id.toolbar_tv_title)).getText().length() > 0);
        assertWords(profile);
        main.startActivity(new android.content.Intent(main, com.zendenex.datingapp.activity.PaymentActivity.class));
        assertWords(next(main, com.zendenex.datingapp.activity.PaymentActivity.class));
        main.startActivity(new android.content.Intent(main, AIEditGlamActivity.class));
        assertWords(next(main, AIEditGlamActivity.class));
        com.zendenex.datingapp.im.activity.ChatActivity.navToChat(main, bob.getString("usercode"), 1);
        assertWords(next(main, com.zendenex.datingapp.im.activity.ChatActivity.class));
        CallActivity.openOnlineChatOut(main, bob.getString("usercode"), "bob", backend.baseUrl + "bob.jpg");
        assertWords(next(main, CallActivity.class));
        main.startActivity(new android.content.Intent(main, LiveLinkActivity.class));
        LiveLinkActivity lobby = next(main, LiveLinkActivity.class);
        assertWords(lobby);
        click(lobby, R.id.tvChangeStatusTitle);
        assertWords(next(lobby, LiveLinkHelpActivity.class));
    }

    @Test
    public void liveLinkMembersAreAskedToAllowNotifications() throws Exception {
        JSONObject ann = member("ann", 2);
        ann.put("ismeet", 1);
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        // A member with ismeet set is shown the live link permission notice on launch; confirming
        // it requests POST_NOTIFICATIONS first.
        assertTrue(alertText().startsWith(text(R.string.live_link_call_permission_checks)));
        click(alert().findViewById(R.id.confirm_button));
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.POST_NOTIFICATIONS));
    }
}
