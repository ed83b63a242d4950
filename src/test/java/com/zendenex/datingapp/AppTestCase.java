package com.zendenex.datingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.activity.SplashActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.HttpConfig;
import com.zendenex.datingapp.http.ICustomCallback;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Each test starts logged out, with its own backend stand-in on 127.0.0.1; Robolectric keeps
 * static state between tests, so the next one gets an event bus without this test's screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    /**
     * A new server for each test, stopped in dropEventBus.
     */
    protected BackendServer backend;

    /**
     * Catches what a call answers.
     */
    public static class Answer<T> implements ICustomCallback<T> {
        /**
         * Volatile because the callback may run on another thread while get() polls on the test
         * thread.
         */
        public volatile T result;
        public volatile Throwable error;

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            error = ex;
        }

        @Override
        public void onFinished() {
        }

        /**
         * Waits up to 10 s. A success with a null result never ends the wait, so it fails as a
         * timeout. An error is rethrown as an AssertionError.
         */
        public T get() {
            waitFor(() -> result != null || error != null);
            if (error != null) {
                throw new AssertionError(error);
            }
            return result;
        }
    }

    /**
     * Runs before each test: no saved member, an empty sign-up draft, an empty database, and
     * BASE_URL pointed at this test's new server.
     */
    @Before
    public void logOut() throws Exception {
        App.clearUser();
        App.registerUser = new UserBasicBean();
        // the app's database outlives a test in this process; each test starts as a new install
        com.zendenex.datingapp.lib.db.DBHelper.getInstance().dropDb();
        backend = new BackendServer(0, null).start();
        HttpConfig.BASE_URL = backend.baseUrl;
    }

    /**
     * Resets static state by reflection, so a renamed field makes this throw NoSuchFieldException
     * and fails every test.
     */
    @After
    public void dropEventBus() throws Exception {
        backend.stop();
        SCREENS.clear();
        // the match dialog is kept for the whole process; this test's screens are gone
        Field match = com.zendenex.datingapp.app.BaseActivity.class.getDeclaredField("mMatchDialog");
        match.setAccessible(true);
        match.set(null, null);
        // With defaultInstance null, the next EventBus.getDefault() builds a new bus without this
        // test's subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Runs the main thread's work, a frame at a time, until the condition holds (10 s at most).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A member of the stand-in, as the sign-up sends one: email NAME@example.com, password secret1.
     */
    protected JSONObject member(String name, int gender) throws Exception {
        // The password matches the one signIn stores and the login tests type.
        return backend.backend.register(JSONObject.of("email", name + "@example.com", "password", "secret1",
                "nickname", name, "gender", gender, "age", 30, "codepath", "1|11|111", "city", "Portland"));
    }

    /**
     * Stores the member in the app with a new session of the stand-in, as a login does.
     */
    protected UserBasicBean signIn(JSONObject member) {
        // Goes through JSON text so the server's member fields map onto UserBasicBean by name.
        UserBasicBean user = JSON.parseObject(backend.backend.self(member, backend.backend.session(member)).toJSONString(), UserBasicBean.class);
        user.setPassword("secret1");
        App.saveUser(user);
        return user;
    }

    /**
     * Starts the app from its launcher (with a notification's data as extras, name then value)
     * and gives the first screen that stays.
     */
    protected Activity launch(String... extras) {
        // Drains screens started earlier, so the loop below follows only this start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens asked for earlier are not this start's
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Extras come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Follows each screen that finishes, such as the splash, to the one it started; a
        // finishing screen that starts nothing gives open a null intent.
        while (screen.isFinishing()) {
            screen = open(shadowOf(screen).getNextStartedActivity());
        }
        return screen;
    }

    /**
     * Controllers of screens built by open, so close can drive their lifecycle; the first screen
     * that launch builds is not in here.
     */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> SCREENS = new java.util.HashMap<>();

    /**
     * The intent must name its component, or getComponent() returns null and this throws.
     */
    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            SCREENS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The screen that from starts next (waiting for it), built and shown.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Fails with "timed out" if nothing is started within 10 s, and fails on a screen of
        // another class.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return (T) open(intent);
    }

    /**
     * The screen goes away, as when it finishes.
     */
    protected static void close(Activity screen) {
        // Only for screens from open or next; any other screen gives a null from remove and
        // throws.
        SCREENS.remove(screen).pause().stop().destroy();
    }

    /**
     * Taps an entry of the menu that the screen's toolbar opens.
     */
    protected static void menu(Activity screen, int item) {
        click(screen, R.id.toolbar_rl_more);
        // The popup's content holds one group whose children are the entries in order, and item is
        // that index.
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        click(menu.getChildAt(item));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /**
     * Static, so the spacing also holds across tests in one process.
     */
    private static long lastTap;

    /**
     * A tap, a moment after the last one (xUtils drops taps closer than 300 ms).
     */
    protected static void click(View view) {
        // With the last tap at 1000 ms and now at 1100 ms, this waits 220 ms, leaving 20 ms over
        // the 300 ms limit.
        long wait = lastTap + 320 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        lastTap = System.currentTimeMillis();
        view.performClick();
        // Runs what the tap posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap on a row of a list, laid out on a phone-sized screen.
     */
    protected static void clickRow(RecyclerView list, int position) {
        click(row(list, position));
    }

    /**
     * A row of a list, laid out on a phone-sized screen.
     */
    protected static View row(RecyclerView list, int position) {
        // Scrolls, then lays the list out at 1080 px wide and up to 1920 px tall so the row's
        // holder exists; a row still not laid out gives null and throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The newest showing dialog with a confirm button (an alert, not a loading spinner).
     */
    protected static Dialog alert() {
        // Searches newest first and skips dialogs without a visible confirm button; gives null
        // when none is showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View confirm = shown.get(i).findViewById(R.id.confirm_button);
            if (shown.get(i).isShowing() && confirm != null && confirm.getVisibility() == View.VISIBLE) {
                return shown.get(i);
            }
        }
        return null;
    }

    protected static String alertText() {
        Dialog alert = alert();
        // Gives "title|content", so tests match the title with startsWith and the body with
        // contains.
        return alert == null ? null : ((TextView) alert.findViewById(R.id.title_text)).getText() + "|"
                + ((TextView) alert.findViewById(R.id.content_text)).getText();
    }

    /**
     * The texts that show under a view: each text view that is visible with all its parents.
     */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree. Empty texts are left out. Order is
        // depth first.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * A picture in the device's Pictures folder, one colour all over.
     */
    protected static File picture(String name, int rgb) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // 120 × 160 px of one colour, written as PNG for a .png name and JPEG otherwise.
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 160; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(dir, name);
        javax.imageio.ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /**
     * The member lets the app see the device's pictures and use its camera.
     */
    protected static void allowPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.getMediaPermission());
    }

    /**
     * Picks the first count pictures in the picker that from opened and hands the result back.
     */
    protected static void pickPictures(Activity from, int count) {
        pickRows(from, java.util.stream.IntStream.range(0, count).toArray());
    }

    /**
     * Taps the rows given in the picker that from opened and hands the result back.
     */
    protected static void pickRows(Activity from, int... rows) {
        // Takes the picker's request, and also pops it from the started list so a later next()
        // does not get the picker.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        Activity picker = open(intent);
        // Expects the picker's content to be a column with the list first and the confirm button
        // second.
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) root.getChildAt(0);
        ListView list = (ListView) column.getChildAt(0);
        for (int i : rows) {
            list.performItemClick(null, i, i);
        }
        click(column.getChildAt(1));
        waitFor(picker::isFinishing);
        // Hands the picker's own result code and data back to the screen that asked.
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Plays the crop screen that from opened: the whole picture is kept.
     */
    protected static void crop(Activity from) throws Exception {
        // Runs no crop screen: copies the input file to the output URI unchanged and answers
        // RESULT_OK.
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        Uri in = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI), out = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        new File(out.getPath()).getParentFile().mkdirs();
        Files.copy(new File(in.getPath()).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(from).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Chooses the first row at each level of the open location dialog.
     */
    protected static void chooseFirstPlace() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lvLocation);
        // Picks row 0 at each level until the dialog closes; each level may take up to 10 s to
        // fill before the wait fails.
        while (dialog.isShowing()) {
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
