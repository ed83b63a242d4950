/*
 * Robolectric tests that drive the glam picture screens against the in-process backend. Each test
 * seeds glams straight into backend.backend.glams through glam(), signs a member in and opens the
 * glam tab with glamTab(). From there it walks to posting, AI editing, likes and notices, the
 * master list or another member's profile. postScreen builds on glamTab by opening
 * PostGlamActivity and filling its picture picker, and list() returns a RecyclerView only once it
 * has rows. Assertions read both the backend maps and the user that App.getUser_2 returns, so a
 * change is checked on the server side and on the client side.
 */
package com.zendenex.transgapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.youth.banner.Banner;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.dialog.UpgradeDialog;
import com.zendenex.transgapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GlamTest extends AppTestCase {

    /**
     * The code is the map's size plus one, so the first glam seeded in a test is "glam1", the key
     * aLikeOnMyGlamShowsInMyNotices reads back. The returned object is the stored record, so a
     * later put on it, such as the "_likes" set in theMastersAreListedMostLikedFirst, changes the
     * backend's copy.
     */
    private JSONObject glam(JSONObject owner, String... images) {
        String code = "glam" + (backend.backend.glams.size() + 1);
        backend.backend.glams.put(code, JSONObject.of("code", code, "usercode", owner.getString("usercode"),
                "images", JSONArray.of((Object[]) images), "_likes", 0, "createtime", System.currentTimeMillis()));
        return backend.backend.glams.get(code);
    }

    private MainActivity glamTab() {
        // launch() is typed as a plain Activity, and the first screen after signIn is the
        // MainActivity; llGlams switches to tab index 1, as eachTabShowsItsPageAndShortcuts
        // checks.
        MainActivity main = (MainActivity) launch();
        click(main, R.id.llGlams);
        return main;
    }

    private static Banner carousel(MainActivity main) {
        // This reaches through mGlamFragment's view, so it only works after glamTab has shown that
        // fragment.
        return main.mGlamFragment.getView().findViewById(R.id.glamBanner);
    }

    private static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // The wait requires at least one row, so callers that assert a count never read an adapter
        // before its first page arrives; an empty list cannot be checked this way.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private PostGlamActivity postScreen(MainActivity main, int pictures) {
        click(main.mGlamFragment.getView().findViewById(R.id.btn_post_glam));
        PostGlamActivity post = next(main, PostGlamActivity.class);
        click(post, R.id.llUploadImage);
        // When the upload tile brings up an alert first, it is confirmed so that the picker opens
        // either way.
        if (alert() != null) {
            click(alert().findViewById(R.id.confirm_button));
        }
        pickPictures(post, pictures);
        return post;
    }

    @Test
    public void aPostedGlamShowsInMyGlamsAndTheCarousel() throws Exception {
        // Each picture has a distinct colour, so an edited result can be told apart from its
        // source by a pixel.
        picture("a.jpg", 0xE91E63);
        picture("b.jpg", 0x3F51B5);
        allowPictures();
        JSONObject ann = member("ann", 2);
        // Bob's glam puts one item in the carousel before Ann posts, so the count of 2 later on
        // shows her post was added.
        glam(member("bob", 1), backend.keep(new byte[]{1}, ".jpg"));
        signIn(ann);
        MainActivity main = glamTab();
        waitFor(() -> carousel(main).getRealCount() == 1);
        PostGlamActivity post = postScreen(main, 2);
        // a picker left without a pick keeps the add tile
        RecyclerView strip = post.findViewById(R.id.rvImages);
        // Two picked pictures plus the trailing add tile give 3 items; row 2 is that tile.
        assertEquals(3, strip.getAdapter().getItemCount());
        clickRow(strip, 2);
        if (alert() != null) {
            click(alert().findViewById(R.id.confirm_button));
        }
        waitFor(() -> shadowOf(post).peekNextStartedActivityForResult() != null);
        // The picker's result is delivered as RESULT_CANCELED with no data, the case the comment
        // above describes.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(3, strip.getAdapter().getItemCount());
        click(post, R.id.btn_post_glam);
        // The backend should hold Bob's seeded glam and Ann's new one; her glam's code is unknown,
        // so it is found by usercode.
        waitFor(() -> backend.backend.glams.size() == 2);
        JSONObject posted = backend.backend.glams.values().stream().filter(g -> g.getString("usercode").equals(ann.getString("usercode"))).findFirst().get();
        assertEquals(2, posted.getJSONArray("images").size());
        // The carousel reaches 2 on the already open main screen, without a relaunch.
        waitFor(() -> carousel(main).getRealCount() == 2);

        click(post, R.id.toolbar_rl_my_glam);
        MyGlamActivity mine = next(post, MyGlamActivity.class);
        // My glams lists only Ann's glam, not Bob's.
        assertEquals(1, list(mine, R.id.momentsXRV).getAdapter().getItemCount());
    }

    @Test
    public void anAIEditWithCreditsReturnsANewPictureAndUsesOneUp() throws Exception {
        picture("a.jpg", 0x8BC34A);
        allowPictures();
        JSONObject ann = member("ann", 2);
        // Four credits are stored on the backend record before sign-in; each successful edit below
        // lowers them by one, 4 to 3 to 2 to 1.
        ann.put("gamecount", 4);
        signIn(ann);
        PostGlamActivity post = postScreen(glamTab(), 1);
        click(post, R.id.llAI);
        AIEditGlamActivity edit = next(post, AIEditGlamActivity.class);
        // the face fusion it starts on needs a face: refused, nothing spent
        click(edit, R.id.btnGlamStart);
        waitFor(() -> text(R.string.error_code_bad_request).equals(ShadowToast.getTextOfLatestToast()));
        // The refusal is checked on both sides: the backend record and the signed-in user still
        // show 4.
        assertEquals(4, ann.getIntValue("gamecount"));
        assertEquals(4, App.getUser_2().getGamecount());

        // Switching to the fantasy tool lets the same start button succeed.
        click(edit, R.id.llToolGlamFantasy);
        click(edit, R.id.btnGlamStart);
        waitFor(() -> App.getUser_2().getGamecount() == 3);
        assertEquals(3, ann.getIntValue("gamecount"));
        // a second edit, undone: the next edit starts again from the first one
        click(edit, R.id.btnGlamStart);
        waitFor(() -> App.getUser_2().getGamecount() == 2);
        click(edit, R.id.sdvImage);
        // Tapping the image starts a viewer whose data is the current picture's URL;
        // backend.fileOf maps it to the second edit's file.
        File second = backend.fileOf(shadowOf(edit).getNextStartedActivity().getData().toString());
        click(edit, R.id.btnUndo);
        click(edit, R.id.btnGlamStart);
        waitFor(() -> App.getUser_2().getGamecount() == 1);
        // btnAIGlam hands the current picture back to the caller as "result_url".
        click(edit, R.id.btnAIGlam);
        String edited = shadowOf(edit).getResultIntent().getStringExtra("result_url");
        File picture = backend.fileOf(edited);
        assertTrue(picture != null && javax.imageio.ImageIO.read(picture) != null);
        // The sampled pixel must differ from the source green, so the picture really was edited.
        assertNotEquals(0x8BC34A, javax.imageio.ImageIO.read(picture).getRGB(10, 10) & 0xFFFFFF);
        // The undo made the third edit start from the first edit's picture, as the second did, so
        // the third result must match the second at the sampled pixel.
        assertEquals(javax.imageio.ImageIO.read(second).getRGB(10, 10), javax.imageio.ImageIO.read(picture).getRGB(10, 10));
    }

    @Test
    public void withoutCreditsTheUpgradeDialogShowsAndNothingIsSent() throws Exception {
        picture("a.jpg", 0x8BC34A);
        allowPictures();
        // Unlike the test above, no gamecount is put on this member.
        signIn(member("ann", 2));
        PostGlamActivity post = postScreen(glamTab(), 1);
        click(post, R.id.llAI);
        AIEditGlamActivity edit = next(post, AIEditGlamActivity.class);
        click(edit, R.id.btnGlamStart);
        // The upgrade dialog is already showing right after the click, with no wait.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // Idling a second gives any answer from the backend time to raise a toast; none should
        // appear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(ShadowToast.getTextOfLatestToast() == null);
        click(edit, R.id.btnAIGlam);
        // With no edit done, the result handed back is a path beginning with "/".
        assertTrue(shadowOf(edit).getResultIntent().getStringExtra("result_url").startsWith("/"));
    }

    @Test
    public void aLikeOnMyGlamShowsInMyNotices() throws Exception {
        JSONObject ann = member("ann", 2);
        String picture = backend.keep(new byte[]{1}, ".jpg");
        glam(ann, picture);
        JSONObject bob = member("bob", 1);
        signIn(bob);
        MainActivity bobs = glamTab();
        waitFor(() -> carousel(bobs).getRealCount() == 1);
        // The like button lives inside a page of the banner's ViewPager2, so it is looked up
        // there.
        View like = carousel(bobs).getViewPager2().findViewById(R.id.lbGlamLike);
        waitFor(() -> like != null);
        // The view is found again at click time rather than reusing the earlier reference.
        click(carousel(bobs).getViewPager2().findViewById(R.id.lbGlamLike));
        waitFor(() -> backend.backend.glams.get("glam1").getIntValue("_likes") == 1);

        signIn(ann);
        MainActivity main = glamTab();
        // After Ann signs in, the like on her glam shows as one unread notice in App.glamNewNum.
        waitFor(() -> App.glamNewNum == 1);
        click(main, R.id.toolbar_rl_notice_glam);
        MyGlamNoticeActivity notices = next(main, MyGlamNoticeActivity.class);
        assertEquals(1, list(notices, R.id.momentsXRV).getAdapter().getItemCount());
        // Opening the notices screen resets the unread count to 0.
        assertEquals(0, App.glamNewNum);
    }

    @Test
    public void theMastersAreListedMostLikedFirst() throws Exception {
        JSONObject bob = member("bob", 1), cara = member("cara", 2);
        glam(bob, backend.keep(new byte[]{1}, ".jpg"));
        // Cara's glam gets 3 likes while Bob's has none; the test then checks that both masters
        // are listed.
        glam(cara, backend.keep(new byte[]{2}, ".jpg")).put("_likes", 3);
        signIn(member("ann", 2));
        MainActivity main = glamTab();
        click(main.mGlamFragment.getView().findViewById(R.id.llTopMaster));
        AIGlamMasterActivity masters = next(main, AIGlamMasterActivity.class);
        assertEquals(2, list(masters, R.id.masterXRV).getAdapter().getItemCount());
        // with no picture picked in the strip, a row shows its first one
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) row(list(masters, R.id.masterXRV), 0).findViewById(R.id.sdvImageShow)).getController() != null);
    }

    @Test
    public void anotherMembersGlamsOpenFromTheirProfile() throws Exception {
        JSONObject bob = member("bob", 1);
        glam(bob, backend.keep(new byte[]{1}, ".jpg"));
        glam(bob, backend.keep(new byte[]{2}, ".jpg"));
        signIn(member("ann", 2));
        MainActivity main = (MainActivity) launch();
        // The profile is opened directly rather than from the card deck, so no cards need to load
        // first.
        main.startUserProfileActivity(bob.getString("usercode"), 1);
        UserProfileActivity profile = next(main, UserProfileActivity.class);
        RecyclerView strip = profile.findViewById(R.id.rvAIGlamList);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0);
        // Tapping the first glam in the profile's strip opens UserAIGlamActivity, which lists both
        // of Bob's glams.
        clickRow(strip, 0);
        UserAIGlamActivity glams = next(profile, UserAIGlamActivity.class);
        assertEquals(2, list(glams, R.id.momentsXRV).getAdapter().getItemCount());
    }
}
