/*
 * Drives the login activity under Robolectric through its contact and staff forms, checking what
 * each login stores in shared preferences, which screen it opens and what it refuses. Tests build
 * the activity, fill fields with type() and click(), then wait for toasts or follow started
 * activities. Several reuse the inherited contactHome() and staffHome() to reach a signed-in
 * screen. Preferences carry across activities within a test, so a later login screen is checked
 * against the session an earlier login left behind.
 */
package com.cat.rams.RMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import rams.stubs.Servers;

/** Getting in: the login screen, contact and staff login, staying logged in, logout and exit. */
public class LoginTest extends AppTest {

    @Test
    public void switchShowsUserOrStaffForm() {
        // At start the switch reads USER and only the contact field and button are visible.
        login screen = Robolectric.buildActivity(login.class).setup().get();
        Switch sw = screen.findViewById(R.id.simpleSwitch);
        assertEquals("USER", sw.getText().toString());
        assertTrue(shown(screen, R.id.usrlgn) && shown(screen, R.id.usrlgnbtn));
        assertFalse(shown(screen, R.id.fsalgn) || shown(screen, R.id.fsalgnbtn));
        // Unchecking swaps both the label and the visible pair; each check needs one form fully
        // shown and the other fully hidden, so a half-switched layout fails.
        sw.setChecked(false);
        assertEquals("STAFF", sw.getText().toString());
        assertTrue(shown(screen, R.id.fsalgn) && shown(screen, R.id.fsalgnbtn));
        assertFalse(shown(screen, R.id.usrlgn) || shown(screen, R.id.usrlgnbtn));
    }

    @Test
    public void contactLoginSavesTheUserAndOpensHome() {
        signup home = contactHome();
        waitForToast("Access Granded");
        // After the granted toast, the saved session must hold the user type, the token and an API
        // base URL built from the running test server's address.
        SharedPreferences prefs = prefs();
        assertEquals("contact", prefs.getString("usertype", ""));
        assertEquals("tok-acme-7f3c", prefs.getString("token", ""));
        assertEquals(Servers.api.url() + "/service-api/index.php/mobileapis", prefs.getString("commonurl", ""));
        // Login is expected to write a non-empty FCM token into the server's first contact row.
        assertFalse(Servers.api.table("contacts").get(0).get("fcm_token").toString().isEmpty());
        // The signup toolbar shows the contact's name as the server returned it.
        assertEquals("ACME TRANSPORT", ((android.widget.TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void unknownCustomerIsRefused() {
        login start = Robolectric.buildActivity(login.class).setup().get();
        type(start, R.id.usrusr, "NOBODY");
        click(start, R.id.login);
        waitForToast("Access Expired");
        assertNull(shadowOf(start).getNextStartedActivity());
        // Reading login with a default of "false" passes whether the key was never written or was
        // written as "false"; either way no session was kept.
        assertEquals("false", prefs().getString("login", "false"));
    }

    @Test
    public void offlineOrUnansweredLoginIsRefused() throws Exception {
        login start = Robolectric.buildActivity(login.class).setup().get();
        type(start, R.id.usrusr, "CUST001");
        ConnectivityManager cm = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login must stop before any request and show the internet toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(start, R.id.login);
        waitForToast("App requires internet connection");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network is back, but the server property now points where nothing answers, so the
        // request itself fails.
        System.setProperty("rams.server", "http://127.0.0.1:1");
        try {
            click(start, R.id.login);
            waitForToast("Login Failed");
        } finally {
            Servers.start();
        }
        // Neither refusal may start another screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void staffLoginPostsTheFormAndOpensDashboard() {
        fsa_dashboard home = staffHome();
        // Staff login saves the staff id and user type, and the dashboard toolbar shows the
        // agent's name.
        assertEquals("1", prefs().getString("fsaid", ""));
        assertEquals("fsa", prefs().getString("usertype", ""));
        assertEquals("FIELD AGENT ONE", ((android.widget.TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void wrongStaffPasswordFails() {
        login start = Robolectric.buildActivity(login.class).setup().get();
        ((Switch) start.findViewById(R.id.simpleSwitch)).setChecked(false);
        // Unchecking the switch shows the staff form, whose own email, password and button are
        // used here.
        type(start, R.id.fsaemail, "fsa@rams.local");
        type(start, R.id.fsapass, "wrong");
        click(start, R.id.fsalogin);
        waitForToast("Login Failed");
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void savedLoginOpensHomeAndLogoutClearsIt() {
        contactHome();
        // With the session saved by contactHome(), a fresh login screen forwards straight to
        // signup.
        login again = Robolectric.buildActivity(login.class).setup().get();
        signup home = follow(again, signup.class);
        drawer(home, R.id.logout);
        // Masking the flags with CLEARED and comparing to CLEARED needs both bits: with only
        // NEW_TASK set, the AND leaves NEW_TASK alone, which differs.
        assertEquals(CLEARED, follow(home, login.class).getIntent().getFlags() & CLEARED);
        assertEquals("false", prefs().getString("login", "false"));
        // Logging out of a staff screen, too, leaves no signed-in screen behind the login.
        fsa_dashboard staff = staffHome();
        // Staff logout is checked from the tickets screen, one step past the dashboard.
        drawer(staff, R.id.wrkh);
        fsa_tickets tickets = follow(staff, fsa_tickets.class);
        drawer(tickets, R.id.logout);
        assertEquals(CLEARED, follow(tickets, login.class).getIntent().getFlags() & CLEARED);
    }

    /**
     * New task plus clear task, so the login opened on logout starts a fresh task with no earlier
     * screen under it.
     */
    static final int CLEARED = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Test
    public void backAsksBeforeExit() {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        screen.onBackPressed();
        // Back does not leave at once; it opens a confirmation dialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit from RAMS", shadowOf(ask).getMessage().toString());
        // Confirming starts the login screen again, and that new instance is expected to finish at
        // once.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        login exit = follow(screen, login.class);
        assertTrue(exit.isFinishing());
        // With a saved login the exit opens no home screen.
        contactHome();
        // The EXIT extra must close the screen even with a saved session, so the usual forward to
        // home never starts.
        login saved = Robolectric.buildActivity(login.class, new Intent().putExtra("EXIT", true)).setup().get();
        assertTrue(saved.isFinishing());
        assertNull(shadowOf(saved).getNextStartedActivity());
    }
}
