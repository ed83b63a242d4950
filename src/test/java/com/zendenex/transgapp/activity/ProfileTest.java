/*
 * Robolectric tests of a member's own profile and of other members' profiles. Own-profile tests
 * run MeActivity through me(), edits through MyProfileEditActivity and InputActivity, and a birth
 * identity through StartBirthActivity's pager. Other members' profiles are UserProfileActivity
 * reached from the card deck with profileOf. chooseInDialog picks a row in the newest selection
 * dialog and confirms it. pageView waits until a fragment of a given class has a view, found by
 * scanning the support fragment manager. Results are checked against backend records, App's user
 * and the DbDao cache.
 */
package com.zendenex.transgapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.activity.InputActivity;
import com.zendenex.datingapp.activity.MyProfileEditActivity;
import com.zendenex.datingapp.activity.PriAlbumRequestActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.transgapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestCase {

    private MeActivity me(Activity main) {
        click(main, R.id.meSDVImage);
        return next(main, MeActivity.class);
    }

    private static void chooseInDialog(int row) {
        // It takes the newest dialog, so it must follow the click that opened the selection
        // dialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.rvSelect), row);
        click(dialog.findViewById(R.id.tvDialogDone));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private UserProfileActivity profileOf(MainActivity main) {
        // Waiting for more than one pager page means at least one card has loaded beside the
        // pager's extra page; the click opens the shown card's profile.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.vpCards)).getAdapter().getCount() > 1);
        click(main.findViewById(R.id.sdvCardImage));
        return next(main, UserProfileActivity.class);
    }

    @Test
    public void myProfileShowsCoinsGoldVerificationAndPhotos() throws Exception {
        JSONObject ann = member("ann", 2);
        // The balance, gold end time and verify state set here are what the assertions below read
        // back on the screen.
        ann.putAll(JSONObject.of("ncoins", 40, "isgold", 1, "endtime", 1798761600000L, "verifystate", 2));
        // Mediatype 1 is what public photo uploads are stored as (see
        // photosGoToThePublicOrPrivateAlbumSeveralAtATime).
        backend.backend.media().add(JSONObject.of("id", 1, "_usercode", ann.getString("usercode"), "mediatype", 1,
                "url", backend.keep(new byte[]{1}, ".jpg"), "iconurl", "", "ispass", 2));
        signIn(ann);
        MeActivity me = me(launch());
        waitFor(() -> ((ViewPager) me.findViewById(R.id.vpPhotos)).getAdapter().getCount() >= 1);
        assertEquals("40", text(me, R.id.tvCallBalance));
        // The expiry text shows the year of the endtime set above.
        assertTrue(text(me, R.id.tvExpireTime).contains("2027"));
        // A verifystate of 2 is shown as the label_successful string.
        assertEquals(getString(R.string.label_successful), text(me, R.id.tvVerifyState));
        // the upgrade banners of both pages stop turning once the screen is gone
        ViewPager mine = pageView(me, com.zendenex.transgapp.fragment.MyProfileFragment.class).findViewById(R.id.pvpUpgrade);
        ViewPager birth = pageView(me, com.zendenex.transgapp.fragment.BirthProfileFragment.class).findViewById(R.id.pvpUpgrade);
        int mineShown = mine.getCurrentItem(), birthShown = birth.getCurrentItem();
        close(me);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertEquals(mineShown, mine.getCurrentItem());
        assertEquals(birthShown, birth.getCurrentItem());
    }

    @Test
    public void anEditedFieldIsSavedAndSynced() throws Exception {
        JSONObject ann = member("ann", 2);
        ann.put("age", 70);
        signIn(ann);
        MeActivity me = me(launch());
        click(me, R.id.ibEditProfile);
        MyProfileEditActivity edit = next(me, MyProfileEditActivity.class);
        // An age of 70 is shown as "65+", the top of the range.
        assertEquals("65+", text(edit, R.id.tvAge));
        click(edit, R.id.llHeight);
        chooseInDialog(3);
        // The chosen height is read from App's user first, then the backend record must catch up
        // to the same value.
        int height = App.getUser_2().getHeight();
        assertNotEquals(0, height);
        waitFor(() -> ann.getIntValue("height") == height);
    }

    @Test
    public void aNewHeadImageIsCroppedAndUploaded() throws Exception {
        picture("face.jpg", 0x2196F3);
        JSONObject ann = member("ann", 2);
        signIn(ann);
        // The backend's current head image is kept so the wait below can tell when the cropped
        // upload replaces it.
        String before = backend.backend.self(ann, null).getString("newheadimg");
        MeActivity me = me(launch());
        click(me, R.id.ibEditProfile);
        MyProfileEditActivity edit = next(me, MyProfileEditActivity.class);
        click(edit, R.id.clHeadimg);
        if (alert() != null) {
            click(alert().findViewById(R.id.confirm_button));
        }
        pickPictures(edit, 1);
        crop(edit);
        waitFor(() -> !before.equals(App.getUser_2().getNewheadimg()));
        assertEquals(ann.getString("newheadimg"), App.getUser_2().getNewheadimg());
        assertTrue(backend.fileOf(ann.getString("newheadimg")).length() > 0);
    }

    @Test
    public void photosGoToThePublicOrPrivateAlbumSeveralAtATime() throws Exception {
        allowPictures();
        picture("one.jpg", 0xE91E63);
        picture("two.jpg", 0x4CAF50);
        JSONObject ann = member("ann", 2);
        signIn(ann);
        MeActivity me = me(launch());
        click(me, R.id.ibEditProfile);
        MyProfileEditActivity edit = next(me, MyProfileEditActivity.class);
        click(edit, R.id.btnAddPhoto);
        pickPictures(edit, 2);
        // Public photos are stored with mediatype 1 and private ones with 6; two public uploads,
        // then one private.
        waitFor(() -> backend.backend.media().stream().filter(m -> m.getIntValue("mediatype") == 1).count() == 2);
        click(edit, R.id.btnAddPrivatePhoto);
        pickPictures(edit, 1);
        waitFor(() -> backend.backend.media().stream().filter(m -> m.getIntValue("mediatype") == 6).count() == 1);
        // The local database ends up with all three: two public plus one private.
        waitFor(() -> new com.zendenex.datingapp.lib.db.DbDao().getMediaAll().size() == 3);
    }

    @Test
    public void aboutMeIsWrittenInTheInputScreen() throws Exception {
        JSONObject ann = member("ann", 2);
        signIn(ann);
        MeActivity me = me(launch());
        click(me, R.id.ibEditProfile);
        MyProfileEditActivity edit = next(me, MyProfileEditActivity.class);
        click(edit, R.id.llAboutme);
        InputActivity input = next(edit, InputActivity.class);
        type(input, R.id.att_input_et_edittext_plural, "Hiking and\n\n\nold films");
        click(input, R.id.toolbar_rl_none);
        // Runs of blank lines are collapsed when saved: "Hiking and\n\n\nold films" becomes
        // "Hiking and\nold films".
        waitFor(() -> "Hiking and\nold films".equals(ann.getString("newaboutme")));
    }

    @Test
    public void aBirthIdentityIsCreatedStepByStep() throws Exception {
        picture("birth.jpg", 0x9C27B0);
        JSONObject ann = member("ann", 2);
        signIn(ann);
        MeActivity me = me(launch());
        click(((ViewGroup) me.findViewById(R.id.smbTabList)).getChildAt(1));
        StartBirthActivity birth = next(me, StartBirthActivity.class);
        ViewPager pages = birth.findViewById(R.id.vpContent);
        // a swipe forward, then back: one page back, the screen stays
        pages.setCurrentItem(1);
        birth.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(0, pages.getCurrentItem());
        assertTrue(!birth.isFinishing());
        // The start button lives on the pager's first page, which the back press returned to.
        click(pages.getChildAt(0).findViewById(R.id.btnBirthStart));
        View nickname = pageView(birth, com.zendenex.transgapp.fragment.BirthStartNicknameFragment.class);
        click(nickname.findViewById(R.id.btnContinue));
        // Continuing with an empty nickname is refused with a toast, and the pager stays on the
        // nickname page.
        assertEquals(getString(R.string.enter_reg_nickname_error), ShadowToast.getTextOfLatestToast());
        ((TextView) nickname.findViewById(R.id.etNickname)).setText("Aurora");
        click(nickname.findViewById(R.id.btnContinue));
        View gender = pageView(birth, com.zendenex.transgapp.fragment.BirthStartGenderFragment.class);
        clickRow(gender.findViewById(R.id.rvData), 1);
        click(gender.findViewById(R.id.btnContinue));
        View avatar = pageView(birth, com.zendenex.transgapp.fragment.BirthStartAvatarFragment.class);
        click(avatar.findViewById(R.id.rlHeadimage));
        if (alert() != null) {
            click(alert().findViewById(R.id.confirm_button));
        }
        pickPictures(birth, 1);
        crop(birth);
        click(avatar.findViewById(R.id.btnContinue));
        // Continuing past the avatar finishes the birth screen and returns to MeActivity.
        waitFor(birth::isFinishing);
        // the new identity's page shows with its tab
        assertEquals(1, ((ViewPager) me.findViewById(R.id.vpContent)).getCurrentItem());
        assertTrue(((ViewGroup) me.findViewById(R.id.smbTabList)).getChildAt(1).isSelected());
        // The backend stores the identity under "_birth" with the key "nickName", and App's user
        // carries it through getRTbirthprofile.
        assertEquals("Aurora", ann.getJSONObject("_birth").getString("nickName"));
        assertTrue(backend.fileOf(ann.getJSONObject("_birth").getString("headImage")).length() > 0);
        assertEquals("Aurora", App.getUser_2().getRTbirthprofile().getNickname());

        click(((ViewGroup) me.findViewById(R.id.smbTabList)).getChildAt(1));
        View shown = pageView(me, com.zendenex.transgapp.fragment.BirthProfileFragment.class);
        waitFor(() -> "Aurora".contentEquals(((TextView) shown.findViewById(R.id.tvUsername)).getText()));
    }

    @Test
    public void aBirthIdentityIsEditedAndSentOnLeaving() throws Exception {
        JSONObject ann = member("ann", 2);
        // An existing birth identity is seeded so its tab opens its profile page rather than the
        // creation screen.
        ann.put("_birth", JSONObject.of("nickName", "Aurora", "gender", 2, "headImage", "", "headimgstate", 2));
        signIn(ann);
        MeActivity me = me(launch());
        click(((ViewGroup) me.findViewById(R.id.smbTabList)).getChildAt(1));
        View shown = pageView(me, com.zendenex.transgapp.fragment.BirthProfileFragment.class);
        click(shown.findViewById(R.id.ibEditProfile));
        MyBirthProfileEditActivity edit = next(me, MyBirthProfileEditActivity.class);
        click(edit, R.id.llAboutme);
        InputActivity input = next(edit, InputActivity.class);
        type(input, R.id.att_input_et_edittext_plural, "Born by the sea");
        click(input, R.id.toolbar_rl_none);
        // The about text reaches the backend as soon as the input screen is saved, before leaving
        // the edit screen.
        waitFor(() -> "Born by the sea".equals(ann.getJSONObject("_birth").getString("aboutMe")));

        click(edit, R.id.llSexualorientation);
        chooseInDialog(2);
        // The orientation is read from App's user before leaving; the wait follows the back press,
        // and sexual != 0 keeps an unset value from passing.
        int sexual = App.getUser_2().getRTbirthprofile().getSexual();
        click(edit, R.id.toolbar_rl_back);
        waitFor(() -> ann.getJSONObject("_birth").getIntValue("sexualOrientation") == sexual && sexual != 0);
        assertEquals("Born by the sea", ann.getJSONObject("_birth").getString("aboutMe"));
    }

    @Test
    public void anotherMembersProfileOpensFromTheCardsUnlessTheyBlockedMe() throws Exception {
        JSONObject bob = member("bob", 1);
        JSONObject ann = member("ann", 2);
        signIn(ann);
        UserProfileActivity profile = profileOf((MainActivity) launch());
        // The name may show as the activity title or in the toolbar text view, so either is
        // accepted.
        waitFor(() -> "bob".contentEquals(profile.getTitle()) || "bob".equals(text(profile, R.id.toolbar_tv_title)));
        // Opening the profile records a view to Bob in the backend.
        assertTrue(backend.backend.views().stream().anyMatch(v -> v.getString("to").equals(bob.getString("usercode"))));

        // Once Bob has blocked Ann, the same profile opens showing the blocked panel.
        backend.backend.blocks().add(bob.getString("usercode") + ">" + ann.getString("usercode"));
        MainActivity main = (MainActivity) launch();
        main.startUserProfileActivity(bob.getString("usercode"), 1);
        UserProfileActivity blocked = next(main, UserProfileActivity.class);
        waitFor(() -> blocked.findViewById(R.id.llBlocked).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMembersMomentsGoOnPastTheFirstPage() throws Exception {
        JSONObject bob = member("bob", 1);
        // Twenty moments are seeded for Bob with createtime 1 to 20, more than one page.
        for (int i = 1; i <= 20; i++) {
            backend.backend.moments.put("mt" + i, JSONObject.of("mtcode", "mt" + i, "usercode", bob.getString("usercode"),
                    "mtcontent", "Moment number " + i + " of Bob", "mticons", "", "mtimage", "", "ispass", 2, "createtime", (long) i,
                    "dareCode", "", "_praisers", new com.alibaba.fastjson2.JSONArray(), "_replies", new com.alibaba.fastjson2.JSONArray()));
        }
        signIn(member("ann", 2));
        UserProfileActivity profile = profileOf((MainActivity) launch());
        RecyclerView moments = profile.findViewById(R.id.momentsXRV);
        waitFor(() -> moments.getAdapter() != null && moments.getAdapter().getItemCount() >= 15);
        int first = moments.getAdapter().getItemCount();
        profile.onLoadMore();
        // Loading more must add exactly 5 rows; with a first page of 15 that makes all 20.
        waitFor(() -> moments.getAdapter().getItemCount() == first + 5);
    }

    @Test
    public void aPrivateAlbumIsRequestedAndTheAnswerComesBack() throws Exception {
        JSONObject bob = member("bob", 1);
        JSONObject ann = member("ann", 2);
        backend.backend.media().add(JSONObject.of("id", 1, "_usercode", bob.getString("usercode"), "mediatype", 6,
                "url", backend.keep(new byte[]{1}, ".jpg"), "iconurl", "", "ispass", 2));
        signIn(ann);
        UserProfileActivity profile = profileOf((MainActivity) launch());
        waitFor(() -> profile.findViewById(R.id.vpPhotos) != null && profile.findViewById(R.id.vpPhotos).findViewById(R.id.ivRequestAlbum) != null);
        ViewPager photos = profile.findViewById(R.id.vpPhotos);
        // The private album shows its locked overlay until access is granted.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.item_page_card_sub_ll).getVisibility());
        // the session ran out while the profile was open: refused, signed in again, asked again
        App.getUser_2().setSessionid("expired");
        App.saveUser();
        click(photos.findViewById(R.id.ivRequestAlbum));
        waitFor(() -> !"expired".equals(App.getUser_2().getSessionid()));
        String pair = ann.getString("usercode") + ">" + bob.getString("usercode");
        // The refused request left no album request behind; only the second tap records one.
        assertTrue(backend.backend.albumRequests().isEmpty());
        click(photos.findViewById(R.id.ivRequestAlbum));
        waitFor(() -> backend.backend.albumRequests().containsKey(pair));

        App.clearUser();
        signIn(bob);
        MeActivity me = me(launch());
        click(me, R.id.llManageAccess);
        PriAlbumRequestActivity requests = next(me, PriAlbumRequestActivity.class);
        RecyclerView list = requests.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        click(row(list, 0).findViewById(R.id.tvAccept));
        // Accepting in Bob's request list sets permissions to 2 on the stored request.
        waitFor(() -> backend.backend.albumRequests().get(pair).getIntValue("permissions") == 2);

        App.clearUser();
        signIn(ann);
        UserProfileActivity again = profileOf((MainActivity) launch());
        waitFor(() -> again.findViewById(R.id.vpPhotos) != null && again.findViewById(R.id.vpPhotos).findViewById(R.id.item_page_card_sub_ll) != null);
        ViewPager opened = again.findViewById(R.id.vpPhotos);
        // Back as Ann, the overlay that was visible before is now gone.
        assertEquals(View.GONE, opened.findViewById(R.id.item_page_card_sub_ll).getVisibility());
    }

    private static String getString(int res) {
        // Forwards to AppTestCase.text for a string resource id.
        return AppTestCase.text(res);
    }

    /**
     * The view of the screen's fragment of a class (a page of its pager).
     */
    private static View pageView(Activity screen, Class<?> fragment) {
        // The fragment is looked up again after the wait, since the wait itself returns no value.
        waitFor(() -> find(screen, fragment) != null);
        return find(screen, fragment);
    }

    private static View find(Activity screen, Class<?> fragment) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // Fragments of the class that have no view yet are skipped, and the first one with a
            // view is returned.
            if (fragment.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }
}
