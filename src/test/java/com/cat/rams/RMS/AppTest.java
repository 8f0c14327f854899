package com.cat.rams.RMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rams.stubs.Servers;

/**
 * Base of the app's tests: the replacement servers of stubs/ on 127.0.0.1 (their data back to the
 * seed before each test), and helpers that walk the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
    }

    @Before
    public void seed() throws Exception {
        Servers.api.reset();
        // Android creates the manifest's providers at the app's start, Robolectric on first use:
        // Picasso's provider hands Picasso its context.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.cat.rams.RMS.com.squareup.picasso").close();
        // Each test has new storage folders; FileProvider keeps the first ones it saw.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks answer on it). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What the app saved of the login. */
    static SharedPreferences prefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
    }

    /** The saved token is one that the server no longer knows: it refuses the app's calls. */
    static void staleToken() {
        prefs().edit().putString("token", "stale").commit();
    }

    /** Waits until the screen's progress spinner is put away. */
    static void waitForSpinnerGone() {
        waitFor("spinner put away", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the screen's drawer. */
    static void drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Waits for the dialog with this message (a ProgressDialog shows first). */
    static void waitForDialog(String message) {
        waitFor("dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** Lets the success dialogs' 3 s delay pass. */
    static void pass3s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    /** Starts the screen that the activity asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Waits for the screen that the activity asks for, then starts it. */
    static <T extends Activity> T waitForScreen(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return follow(from, expected);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps a row of a list, once it has that many rows. */
    static void tapRow(ListView list, int row) {
        waitFor("row " + row, () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** A row of a list, once it has that many rows. */
    static View row(ListView list, int row) {
        waitFor("row " + row, () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        return list.getAdapter().getView(row, null, list);
    }

    static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    /** The device: permissions granted and a camera app that writes the given picture. */
    static void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        apps.addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
    }

    /** Answers the screen's gallery or video request with a media item of the device at the file. */
    static void pickMedia(Activity a, String uri, File file) throws Exception {
        pickMedia(a, uri, file, file.getPath());
    }

    /** The same, with the path that the device's media store gives (null for an item kept in the cloud). */
    static void pickMedia(Activity a, String uri, File file, String path) throws Exception {
        Files.copy(Paths.get("stubs/files/uploads/brake-2.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri item = Uri.parse(uri);
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION));
        row.setResults(new Object[][] {{path, file.length(), 0}});
        ShadowContentResolver media = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        media.setCursor(item, row);
        media.registerInputStreamSupplier(item, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(item));
    }

    /** Answers the camera request that the screen made: the camera writes a picture to the file. */
    static void takePhoto(Activity a, File photo) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Files.copy(Paths.get("stubs/files/uploads/brake-1.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** The device's player knows the file at the URL (Robolectric's player plays nothing itself). */
    static void playable(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The player, once prepared, plays the URL, and the server serves a file there. */
    static void assertPlaying(MediaPlayer player, String url) throws Exception {
        assertNotNull("no player", player);
        idle();
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    /** Logs the seed contact CUST001 in from the app's start, and returns the contact home. */
    static signup contactHome() {
        login start = Robolectric.buildActivity(login.class).setup().get();
        type(start, R.id.usrusr, "CUST001");
        click(start, R.id.login);
        return waitForScreen(start, signup.class);
    }

    /** Logs the seed staff member in from the app's start, and returns the FSA dashboard. */
    static fsa_dashboard staffHome() {
        login start = Robolectric.buildActivity(login.class).setup().get();
        ((android.widget.Switch) start.findViewById(R.id.simpleSwitch)).setChecked(false);
        type(start, R.id.fsaemail, "fsa@rams.local");
        type(start, R.id.fsapass, "fsa-secret");
        click(start, R.id.fsalogin);
        return waitForScreen(start, fsa_dashboard.class);
    }
}
