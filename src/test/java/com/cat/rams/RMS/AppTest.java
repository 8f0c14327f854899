package com.cat.rams.RMS;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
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
