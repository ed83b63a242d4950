/*
 * Covers placing, answering, declining, timing out and refusing video calls, plus joining Live
 * Link. Ann uses the app; Bob is a Phone for call signals, posts to the backend's call endpoints,
 * and a TRTCCloud that enters the call room. signal picks the first OnlineSignaling of a type Bob
 * received, and enterRoom puts Bob in a room with audio on. callFromTheLobby signs Ann in
 * meet-enabled, opens the lobby from the card fragment's banner and taps the one listed member.
 * callAgain repeats that tap from the kept lobby, so it needs callFromTheLobby first. Coin
 * balances are checked both in the backend's member records and in the app's user.
 */
package com.zendenex.transgapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSONObject;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.im.ChatServerTestCase;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.signaling.OnlineSignaling;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.dialog.BuyCoinsDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

/**
 * Video calls between the app and another member's phone, through the backend stand-in, the
 * chat server's call signals and the in-process call rooms.
 */
public class CallTest extends ChatServerTestCase {

    private static void allowLiveLink() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Overlay drawing is allowed too; the decline test grants only notifications and overlay,
        // leaving camera and microphone out.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static Msg signal(Phone phone, OnlineSignaling type) {
        return phone.received.stream().filter(m -> m.getType() == OIMMessageType.OnlineSignaling.value()
                && m.getSignaling().getSignalingType() == (type == null ? 0 : type.value())).findFirst().orElse(null);
    }

    /**
     * The other member's phone enters the call room with its audio on.
     */
    private static TRTCCloud enterRoom(JSONObject member, int roomId) {
        TRTCCloud cloud = new TRTCCloud();
        // Audio starts before entering the room, so Bob is in it with audio on from the start.
        cloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = member.getString("usercode");
        params.roomId = roomId;
        cloud.enterRoom(params, TRTCCloudDef.TRTCAppSceneVideoCall);
        return cloud;
    }

    /**
     * Kept from callFromTheLobby so callAgain can place another call from the same lobby.
     */
    private LiveLinkActivity lobby;

    private CallActivity callFromTheLobby(JSONObject ann) {
        allowLiveLink();
        // Ann's backend record is made meet-enabled before she signs in.
        ann.put("ismeet", 1);
        MainActivity main = signedIn(ann);
        click(main.mCardFragment.getView().findViewById(R.id.llTopLive));
        lobby = next(main, LiveLinkActivity.class);
        return callAgain();
    }

    private CallActivity callAgain() {
        RecyclerView members = lobby.findViewById(R.id.momentXRV);
        // The lobby must list exactly one member, Bob, the only other member with ismeet 1 in
        // these tests; the row's ivUnBlock button opens the call screen.
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 1);
        click(row(members, 0).findViewById(R.id.ivUnBlock));
        return next(lobby, CallActivity.class);
    }

    @Test
    public void anAnsweredCallChargesTheCallerAndAHangUpEndsItForBoth() throws Exception {
        JSONObject bob = member("bob", 1), ann = member("ann", 2);
        bob.put("ismeet", 1);
        // Ann starts with 20 coins, the answered call takes 15 and leaves 5, and with 5 the next
        // call is refused because 5 is below 15.
        ann.put("ncoins", 20);
        Phone bobs = new Phone(bob);
        CallActivity call = callFromTheLobby(ann);
        // The first press places the call; Bob's phone then gets the signal carrying the room id.
        click(call, R.id.btnCallStop);
        waitFor(() -> signal(bobs, null) != null);
        int room = signal(bobs, null).getSignaling().getCallRoomId();

        // Bob accepts through the backend; code 0 means the event was taken.
        assertEquals(0, post(bob, "v3/call/event", "roomid", room, "type", OnlineSignaling.ACCEPT.value()).getIntValue("code"));
        TRTCCloud bobsRoom = enterRoom(bob, room);
        // The like button appears once the call is connected, and by then the backend has charged
        // Ann.
        waitFor(() -> call.findViewById(R.id.btnCallLike).getVisibility() == View.VISIBLE);
        assertEquals(5, ann.getIntValue("ncoins"));
        waitFor(() -> App.getUser_2().getNcoins() == 5);

        // Ann hangs up; Bob gets STOP and Ann's call screen finishes.
        click(call, R.id.btnCallStop);
        waitFor(() -> signal(bobs, OnlineSignaling.STOP) != null);
        waitFor(call::isFinishing);
        bobsRoom.exitRoom();

        // the app's own check now knows the balance: coins are offered, no call is placed
        click(callAgain(), R.id.btnCallStop);
        // No room exists on the backend for the refused call.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyCoinsDialog);
        assertTrue(backend.backend.rooms.isEmpty());
    }

    @Test
    public void anIncomingCallShowsTheBannerAndIsAnsweredFromIt() throws Exception {
        JSONObject bob = member("bob", 1), ann = member("ann", 2);
        bob.put("ncoins", 40);
        allowLiveLink();
        MainActivity main = signedIn(ann);
        Phone bobs = new Phone(bob);
        JSONObject started = post(bob, "v3/call/start", "usercode", ann.getString("usercode"));
        // The response's data is itself a JSON string, parsed again for the room id.
        int room = JSONObject.parseObject(started.getString("data")).getIntValue("roomid");
        View banner = main.findViewById(R.id.btnTopAccept);
        waitFor(() -> banner != null && ((View) banner.getParent()).isShown());
        click(banner);
        CallActivity call = next(main, CallActivity.class);
        waitFor(() -> signal(bobs, OnlineSignaling.ACCEPT) != null);
        // Here Bob is the caller: 40 coins less 15 leaves 25 once Ann accepts.
        assertEquals(25, bob.getIntValue("ncoins"));
        TRTCCloud bobsRoom = enterRoom(bob, room);

        // Bob hangs up through the backend and leaves the room, which finishes Ann's call screen.
        post(bob, "v3/call/event", "roomid", room, "type", OnlineSignaling.STOP.value());
        bobsRoom.exitRoom();
        waitFor(call::isFinishing);
    }

    @Test
    public void anIncomingCallWithoutCameraOrMicrophoneIsDeclined() throws Exception {
        JSONObject bob = member("bob", 1), ann = member("ann", 2);
        bob.put("ncoins", 40);
        // Only notifications and overlay are allowed, so the call screen has to ask for camera and
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = signedIn(ann);
        Phone bobs = new Phone(bob);
        post(bob, "v3/call/start", "usercode", ann.getString("usercode"));
        View banner = main.findViewById(R.id.btnTopAccept);
        waitFor(() -> ((View) banner.getParent()).isShown());
        click(banner);
        CallActivity call = next(main, CallActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(call).getLastRequestedPermission();
        // Every requested permission is answered as denied, which finishes the call screen, sends
        // CANCEL to Bob and leaves no room on the backend.
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        call.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertTrue(call.isFinishing());
        waitFor(() -> signal(bobs, OnlineSignaling.CANCEL) != null);
        assertTrue(backend.backend.rooms.isEmpty());
    }

    @Test
    public void aTapOnACallNotificationShowsTheBannerForItsRoom() throws Exception {
        JSONObject bob = member("bob", 1), ann = member("ann", 2);
        bob.put("ncoins", 40);
        allowLiveLink();
        signIn(ann);
        Phone bobs = new Phone(bob);
        JSONObject started = JSONObject.parseObject(post(bob, "v3/call/start", "usercode", ann.getString("usercode")).getString("data"));
        // Launches the main screen with the extras a call notification carries: type "18", the
        // caller's usercode, name and picture, and the call's usersign, appid and roomid from the
        // call/start response.
        MainActivity main = (MainActivity) launch("type", "18", "usercode", bob.getString("usercode"), "username", "bob",
                "imageurl", backend.baseUrl + "bob.jpg", "call_usernsign", started.getString("usersign"),
                "call_appid", started.getString("appid"), "call_roomid", started.getString("roomid"));
        View banner = main.findViewById(R.id.btnTopAccept);
        waitFor(() -> ((View) banner.getParent()).isShown());
        click(banner);
        CallActivity call = next(main, CallActivity.class);
        waitFor(() -> signal(bobs, OnlineSignaling.ACCEPT) != null);
        post(bob, "v3/call/event", "roomid", started.getIntValue("roomid"), "type", OnlineSignaling.STOP.value());
        waitFor(call::isFinishing);
    }

    @Test
    public void withFewerThan15CoinsNoCallIsPlacedAndCoinsAreOffered() throws Exception {
        JSONObject bob = member("bob", 1), ann = member("ann", 2);
        bob.put("ismeet", 1);
        ann.put("ncoins", 10);
        CallActivity call = callFromTheLobby(ann);
        click(call, R.id.btnCallStop);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyCoinsDialog);
        assertTrue(backend.backend.rooms.isEmpty());
    }

    @Test
    public void aCallNobodyAnswersIsCancelledAfterAMinute() throws Exception {
        JSONObject bob = member("bob", 1), ann = member("ann", 2);
        bob.put("ismeet", 1);
        ann.put("ncoins", 40);
        Phone bobs = new Phone(bob);
        CallActivity call = callFromTheLobby(ann);
        click(call, R.id.btnCallStop);
        waitFor(() -> signal(bobs, null) != null);
        Field start = CallActivity.class.getDeclaredField("programStart");
        start.setAccessible(true);
        // The private programStart field is moved back 59.3 seconds, so the one-minute wait ends
        // in about 0.7 seconds; the test reaches the field by name, so renaming it breaks this
        // test.
        start.set(call, System.currentTimeMillis() - 59_300);
        waitFor(() -> signal(bobs, OnlineSignaling.CANCEL) != null);
        assertTrue(backend.backend.rooms.isEmpty());
    }

    @Test
    public void liveLinkIsJoinedItsStatusSetAndItsHelpRead() throws Exception {
        JSONObject ann = member("ann", 2);
        for (String name : new String[]{"bob", "carl", "dave", "eve", "fay"}) {
            // Five other members are made meet-enabled before Ann signs in.
            member(name, 1).put("ismeet", 1);
        }
        allowLiveLink();
        MainActivity main = signedIn(ann);
        View banner = main.mCardFragment.getView().findViewById(R.id.llTopLive);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        click(banner);
        JoinLiveLinkActivity join = next(main, JoinLiveLinkActivity.class);
        click(join, R.id.btnJoin);
        // Robolectric does not pass a result from one activity to another by itself, so the join
        // screen's result is handed to main here; the code is 0 unless the join screen finished.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, join.isFinishing() ? shadowOf(join).getResultCode() : 0, shadowOf(join).getResultIntent());
        close(join);
        // Closing the join screen must unregister it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(join));
        // Joining sets Ann's backend ismeet to 1, and the lobby opens.
        waitFor(() -> ann.getIntValue("ismeet") == 1);
        LiveLinkActivity lobby = next(main, LiveLinkActivity.class);
        click(lobby, R.id.btnCallMe);
        // The call-me button sets the app's own ismeet to 2 at once.
        assertEquals(2, App.getUser_2().getIsmeet());
        click(lobby, R.id.tvChangeStatusTitle);
        LiveLinkHelpActivity help = next(lobby, LiveLinkHelpActivity.class);
        // Each help text must be among the texts shown on the help screen.
        java.util.List<String> shown = shownTexts(help.getWindow().getDecorView());
        assertTrue(shown.contains(text(R.string.live_link_help_online)) && shown.contains(text(R.string.live_link_help_cost))
                && shown.contains(text(R.string.live_link_help_permissions)));

        click(lobby, R.id.toolbar_rl_help);
        // Cancelling the alert from the help button finishes the lobby, and closing it sets Ann's
        // backend ismeet to 3.
        click(alert().findViewById(R.id.cancel_button));
        assertTrue(lobby.isFinishing());
        close(lobby);
        waitFor(() -> ann.getIntValue("ismeet") == 3);
    }
}
