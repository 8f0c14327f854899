/*
 * Exercises the chat screen's sign-in, message list, sending and sign-out against the Firebase
 * auth and database classes in the test setup. open() clears the signed-in user, so the screen has
 * to start sign-in for a result. Each test then answers that request, and the result decides
 * whether the screen lists and sends messages or closes.
 */
package com.cat.rams.RMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The Firebase chat screen on the sign-in and database stand-ins. */
public class MessageviewTest extends AppTest {

    /**
     * Starts the screen signed out with an empty JSON object as its data extra, and returns the
     * controller so a test can destroy it later.
     */
    static ActivityController<messageview> open() {
        FirebaseAuth.getInstance().setCurrentUser(null);
        return Robolectric.buildActivity(messageview.class, new Intent().putExtra("data", "{}")).setup();
    }

    @Test
    public void signsInThenListsAndSendsMessagesAndSignsOut() {
        ActivityController<messageview> controller = open();
        messageview screen = controller.get();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // Running the sign-in activity from the captured intent is expected to sign in the user
        // whose address appears on the sent message below.
        Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup();
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        ListView list = screen.findViewById(R.id.list_of_message);
        // Counting first keeps the check independent of how many messages the database already
        // holds; the sent message must land at index before, the end of the list.
        int before = list.getAdapter().getCount();
        type(screen, R.id.input, "Is the jack in stock?");
        click(screen, R.id.fab);
        assertEquals(before + 1, list.getAdapter().getCount());
        assertEquals("Is the jack in stock?", text(row(list, before), R.id.message_text));
        assertEquals("user@rams.local", text(row(list, before), R.id.message_user));
        // After sending, the input field is emptied.
        assertEquals("", text(screen, R.id.input));

        assertTrue(screen.getSupportActionBar().isShowing());
        Menu bar = ((Toolbar) screen.findViewById(R.id.my_toolbar)).getMenu();
        assertEquals("Sign out", bar.findItem(R.id.menu_sign_out).getTitle().toString());
        bar.performIdentifierAction(R.id.menu_sign_out, 0);
        // Sign-out must finish the screen and clear the current user; waitFor polls because the
        // finish may come after the menu action returns.
        waitFor("closed", screen::isFinishing);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The closed screen's list no longer follows the database.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // After destroy, a new database message must not notify the adapter; any count above 0
        // means the list still listens after its screen is gone.
        controller.destroy();
        FirebaseDatabase.getInstance().getReference().push().setValue(new chatmessgae("Later", "workshop@rams.local"));
        assertEquals(0, changes[0]);
    }

    @Test
    public void failedSignInClosesTheScreen() {
        messageview screen = open().get();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled sign-in closes the chat rather than showing it signed out.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }
}
