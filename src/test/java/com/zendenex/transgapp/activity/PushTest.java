/*
 * Robolectric tests check how the signed-in app reacts to a tapped push notification, a refreshed
 * FCM token, a known device location at start-up and the upload of a verification photo. Each test
 * seeds members on the test backend and signs one in. It then launches or drives activities
 * through the AppTestCase helpers. Where the app works asynchronously, it uses waitFor until the
 * member's backend JSONObject shows the expected change.
 */
package com.zendenex.transgapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.alibaba.fastjson2.JSONObject;
import com.guoxiaoxing.phoenix.picker.ui.camera.CameraActivity;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.activity.LikeActivity;
import com.zendenex.datingapp.activity.VerifyActivity;
import com.zendenex.datingapp.activity.VerifyPhotoActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.google.fcm.FcmFirebaseMessagingService;
import com.zendenex.transgapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class PushTest extends AppTestCase {

    @Test
    public void aNotificationTapOpensTheScreenOfItsType() throws Exception {
        signIn(member("ann", 2));
        // The value of the "type" extra picks the screen: type 1 opens MainActivity and then
        // LikeActivity on its second page, index 1.
        Activity main = launch("type", "1");
        assertEquals(MainActivity.class, main.getClass());
        LikeActivity likes = next(main, LikeActivity.class);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) likes.findViewById(R.id.vpContent)).getCurrentItem());

        // Type 8 lands on MainActivity with tab index 3 selected.
        MainActivity messages = (MainActivity) launch("type", "8");
        assertEquals(3, messages.currentTab);

        // Type 13 sets the stored user's verification state to 2 and shows tab 0.
        MainActivity verified = (MainActivity) launch("type", "13");
        assertEquals(2, App.getUser_2().getVerifystate());
        assertEquals(0, verified.currentTab);
        // The content container must be anchored below the toolbar, and RelativeLayout keeps that
        // anchor's view id at index BELOW of its rules array.
        assertEquals(R.id.include_toolbar, ((android.widget.RelativeLayout.LayoutParams) verified.findViewById(R.id.rlContainer)
                .getLayoutParams()).getRules()[android.widget.RelativeLayout.BELOW]);
        // Type 14 only moves the stored verification state on, to 3; the screen it opens is not
        // checked.
        launch("type", "14");
        assertEquals(3, App.getUser_2().getVerifystate());
    }

    @Test
    public void aNewPushTokenIsKeptAndSyncedOnlyWithASession() throws Exception {
        FcmFirebaseMessagingService service = Robolectric.setupService(FcmFirebaseMessagingService.class);
        JSONObject ann = member("ann", 2);
        UserBasicBean withoutSession = signIn(ann);
        // With the session id emptied and saved, onNewToken must leave the stored user's token
        // null.
        withoutSession.setSessionid("");
        App.saveUser(withoutSession);
        service.onNewToken("token-without-session");
        assertNull(App.getUser_2().getFcmtoken());

        // Signing in again restores a session, so the next token is kept.
        signIn(ann);
        service.onNewToken("token-of-ann");
        assertEquals("token-of-ann", App.getUser_2().getFcmtoken());
        // The stored user holds the token at once, but the backend copy is written asynchronously,
        // hence the wait.
        waitFor(() -> "token-of-ann".equals(ann.getString("fcmtoken")));
    }

    @Test
    public void theLastKnownPlaceIsSyncedWhenTheAppStarts() throws Exception {
        // The permission must be granted before start-up, or the app has no location to read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.5152);
        here.setLongitude(-122.6784);
        // Enabling GPS and simulating this fix gives the location manager a last known place for
        // the app to send on launch.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        JSONObject ann = member("ann", 2);
        // stored without a password: each look-up reads the member from the database again
        signIn(ann).setPassword(null);
        App.saveUser();
        launch();
        // The backend keeps coordinates as BigDecimal, and the null check keeps the wait from
        // failing before the sync has run; 1e-4 degrees is the tolerance.
        waitFor(() -> ann.getBigDecimal("latitude") != null && Math.abs(ann.getBigDecimal("latitude").doubleValue() - 45.5152) < 1e-4);
        assertEquals(-122.6784, ann.getBigDecimal("longitude").doubleValue(), 1e-4);
    }

    @Test
    public void aVerificationPhotoReachesTheBackendWithItsPose() throws Exception {
        allowPictures();
        JSONObject ann = member("ann", 2);
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        click(main, R.id.meSDVImage);
        MeActivity me = next(main, MeActivity.class);
        click(me, R.id.llVerify);
        VerifyActivity verify = next(me, VerifyActivity.class);
        click(verify, R.id.llVerify);
        VerifyPhotoActivity photo = next(verify, VerifyPhotoActivity.class);
        // The photo screen moves through three button states: Get Verified, then Ready, then Yes
        // with Retry.
        assertTrue(photo.findViewById(R.id.btnGetVerified).isShown() && !photo.findViewById(R.id.btnReady).isShown());
        click(photo, R.id.btnGetVerified);
        assertTrue(photo.findViewById(R.id.btnReady).isShown() && !photo.findViewById(R.id.btnYes).isShown());
        click(photo, R.id.btnReady);

        // The camera is started later, not within the click, so the test polls for it.
        waitFor(() -> shadowOf(photo).peekNextStartedActivityForResult() != null);
        Intent toCamera = shadowOf(photo).getNextStartedActivityForResult().intent;
        // Takes the same start off the plain started-activity queue, so it is not returned by a
        // later lookup on this activity.
        shadowOf(photo).getNextStartedActivity();
        assertTrue(toCamera.getBooleanExtra("INTENTKEY_ISFRONT", false));
        Activity camera = open(toCamera);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names the file to write, and the test fills that path with its own
        // picture before reporting RESULT_OK.
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(picture("face.jpg", 0xFFC107).toPath(), shot.toPath());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(camera.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so the camera's
        // result is handed to the photo screen here.
        shadowOf(photo).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(photo.findViewById(R.id.btnYes).isShown() && photo.findViewById(R.id.btnRetry).isShown() && !photo.findViewById(R.id.btnReady).isShown());

        click(photo, R.id.btnYes);
        waitFor(() -> ann.getIntValue("verifystate") == 1);
        // Once verifystate reaches 1, the backend record names the uploaded file, which fileOf
        // resolves.
        File sent = backend.fileOf(ann.getString("_verifyphoto"));
        // The upload carries an EXIF image description in Base64. Decoded, it must be the
        // usercode, '#', and at the end '#' with the pose the backend recorded.
        String note = new ExifInterface(sent.getPath()).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        String decoded = new String(android.util.Base64.decode(note, android.util.Base64.DEFAULT));
        assertTrue(decoded.startsWith(ann.getString("usercode") + "#"));
        assertTrue(decoded.endsWith("#" + ann.getIntValue("_verifypose")));
        // Confirming the alert after upload must leave MeActivity's verification label reading
        // Pending.
        waitFor(() -> alert() != null);
        click(alert().findViewById(R.id.confirm_button));
        waitFor(() -> text(R.string.Pending).contentEquals(((TextView) me.findViewById(R.id.tvVerifyState)).getText()));
    }
}
