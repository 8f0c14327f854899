/*
 * Walks the contact's chat for the seed's work card WC-17 against the test servers: history, typed
 * text, a message from a second socket in the same room, a camera photo and a held-down recording.
 * A second test runs without microphone permission and with a refused token. openChat drives the
 * screens from login to the chat, stored reads what the app saved on the server, and touch presses
 * the record button.
 */
package com.cat.rams.RMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rams.stubs.Servers;

/** The work card's chat: history, text, a message from the workshop, a photo and a recording. */
public class ChatTest extends AppTest {

    /**
     * Saved messages of one type that carry usr_flag "1"; the tests use "0" for text, "1" for the
     * photo and "2" for the recording.
     */
    static List<Map<String, Object>> stored(String type) {
        return Servers.api.table("messages").stream().filter(m -> m.get("message_typ").equals(type) && m.get("usr_flag").equals("1"))
                .collect(java.util.stream.Collectors.toList());
    }

    /** Opens the chat of the seed's work card from the app's start. */
    static ActivityController<usermessages> openChat() {
        signup home = contactHome();
        drawer(home, R.id.wrkh);
        work_history history = follow(home, work_history.class);
        tapRow(history.findViewById(R.id.workhistory), 0);
        workcard_details card = follow(history, workcard_details.class);
        click(card, R.id.messageactivity);
        // Built from the intent the card started rather than through follow, so the caller gets
        // the controller and can destroy the screen.
        return Robolectric.buildActivity(usermessages.class, shadowOf(card).getNextStartedActivity()).setup();
    }

    static void touch(usermessages chat, int action) {
        // A bare event at (0, 0) stamped with the current time; in these tests DOWN starts a
        // recording and UP ends it.
        chat.findViewById(R.id.audfab).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatOfAWorkCard() throws Exception {
        device();
        ActivityController<usermessages> screen = openChat();
        usermessages chat = screen.get();
        assertEquals("WC-17(ACME TRANSPORT)", text(chat, R.id.toolbar_title));
        ListView list = chat.findViewById(R.id.list_of_message);
        assertEquals("Your vehicle is ready for pickup", text(row(list, 0), R.id.messagecontent));
        assertEquals("Audio File (Press to play)", text(row(list, 1), R.id.audioname));

        // With the input empty the send button only toasts; the typed text shows at once as "Me",
        // while its save on the server is awaited.
        click(chat, R.id.fab);
        waitForToast("Enter some text");
        type(chat, R.id.input, "When can I collect it?");
        click(chat, R.id.fab);
        assertEquals("Me", text(row(list, 2), R.id.messageuser));
        waitFor("stored", () -> stored("0").size() == 1);
        assertEquals("When can I collect it?", stored("0").get(0).get("message"));

        // The app's own socket must be in room user_1_17 before the second one joins, so the later
        // check for 2 clients is exact.
        waitFor("room joined", () -> Servers.chat.clients("user_1_17") == 1);
        IO.Options another = new IO.Options();
        // forceNew gives this socket its own connection instead of one shared with a socket
        // already open to the same address.
        another.forceNew = true;
        Socket workshop = IO.socket(System.getProperty("rams.chat"), another);
        workshop.connect();
        workshop.emit("create", "user_1_17");
        waitFor("workshop joined", () -> Servers.chat.clients("user_1_17") == 2);
        workshop.emit("msg", new JSONObject().put("message", "Tomorrow at 9").put("user", "Workshop").put("room", "user_1_17"));
        // Four rows: the two seeded, the typed text and the workshop's line, which the screen
        // labels "System user" whatever user it carries.
        waitFor("message from the workshop", () -> list.getAdapter().getCount() == 4);
        assertEquals("System user", text(row(list, 3), R.id.messageuser));
        assertEquals("Tomorrow at 9", text(row(list, 3), R.id.messagecontent));
        workshop.disconnect();

        click(chat, R.id.medfab);
        takePhoto(chat, chat.photoFile);
        waitFor("photo stored", () -> stored("1").size() == 1);
        String photo = (String) stored("1").get(0).get("message");
        assertTrue(Files.size(Servers.api.file(photo)) > 0);
        // The count stays at 4 while row 3 turns into the image, so after the upload the list no
        // longer has the workshop's line in that place.
        waitFor("photo shown", () -> list.getAdapter().getCount() == 4 && shown(row(list, 3), R.id.imagelayout));

        touch(chat, MotionEvent.ACTION_DOWN);
        // The file is written between the two presses, so the upload has bytes to send.
        Files.write(Paths.get(chat.AudioSavePathInDevice), new byte[] {1, 2, 3, 4});
        touch(chat, MotionEvent.ACTION_UP);
        waitFor("recording stored", () -> stored("2").size() == 1);
        waitFor("recording shown", () -> list.getAdapter().getCount() == 5);
        // The stored message holds a path relative to the API's /service-api/ base.
        String url = Servers.api.url() + "/service-api/" + stored("2").get(0).get("message");
        playable(url);
        tapRow(list, 4);
        assertPlaying(chat.mediaPlayer, url);
        // A second tap plays in place of the first player, which is let go.
        MediaPlayer first = chat.mediaPlayer;
        tapRow(list, 4);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertPlaying(chat.mediaPlayer, url);
        // Closing the chat leaves its room.
        screen.destroy();
        // The workshop socket has already disconnected, so a count of 0 means the app's own socket
        // left when the screen was destroyed.
        waitFor("room left", () -> Servers.chat.clients("user_1_17") == 0);
    }

    @Test
    public void chatAsksForTheMicrophoneAndTellsAnUnsavedMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        usermessages chat = openChat().get();
        assertTrue(Arrays.asList(shadowOf(chat).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        touch(chat, MotionEvent.ACTION_DOWN);
        // With RECORD_AUDIO denied, pressing the record button creates no recorder.
        assertNull(chat.mediaRecorder);
        staleToken();
        type(chat, R.id.input, "When can I collect it?");
        click(chat, R.id.fab);
        // The stale token makes the server refuse the save, and the screen reports it with this
        // toast.
        waitForToast("Error. Please try again later");
    }
}
