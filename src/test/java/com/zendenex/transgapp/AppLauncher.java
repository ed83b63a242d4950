/*
 * The launch follows intents one screen at a time: each activity is built and set up, and when it
 * finishes during setup the intent it started becomes the next screen. The loop ends on the first
 * screen that stays. Servers are started only when datingapp.baseUrl is unset; otherwise
 * HttpConfig is left as it is.
 */
package com.zendenex.transgapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zendenex.datingapp.config.HttpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendIm;
import backend.BackendServer;
import backend.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the host's part of running the app (README, "Start"). It starts the manifest's
 * launcher activity, follows the screens it opens, prints the one showing and, with
 * -Dlaunch.picture=FILE, saves a picture of it. Without -Ddatingapp.baseUrl it runs the backend
 * stand-in (stubs/backend) and the chat server (prosody) on 127.0.0.1 for the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        if (System.getProperty("datingapp.baseUrl") == null) {
            ChatServer chat = new ChatServer(new File("build/prosody.cfg.lua"));
            System.setProperty("datingapp.imHost", "127.0.0.1");
            System.setProperty("datingapp.imPort", String.valueOf(chat.port));
            // The backend's BackendIm is given the chat server's port, and the app's HTTP base URL
            // is the started backend's.
            HttpConfig.BASE_URL = new BackendServer(0, new BackendIm("127.0.0.1", chat.port)).start().baseUrl;
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity showing = null;
        while (intent != null) {
            // asSubclass throws ClassCastException if the component is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            showing = controller.get();
            // Only a finishing screen passes on its started intent; a screen that stays ends the
            // loop, as does a finishing screen that started nothing.
            intent = showing.isFinishing() ? shadowOf(showing).getNextStartedActivity() : null;
        }
        // Idles the main looper so posted work has run before the title is printed and the views
        // drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Showing: " + showing.getClass().getName() + " \"" + showing.getTitle() + "\"");
        String picture = System.getProperty("launch.picture");
        if (picture != null) {
            View root = showing.getWindow().getDecorView();
            // Both sizes are kept at least 1, since Bitmap.createBitmap throws on a zero width or
            // height, which an unmeasured view has.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // PNG is lossless, so the quality of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + picture);
        }
    }
}
