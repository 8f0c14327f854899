package com.cat.rams.RMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import rams.stubs.Servers;

/** The work card's chat: history, text, a message from the workshop, a photo and a recording. */
public class ChatTest extends AppTest {

    static List<Map<String, Object>> stored(String type) {
        return Servers.api.table("messages").stream().filter(m -> m.get("message_typ").equals(type) && m.get("usr_flag").equals("1"))
                .collect(java.util.stream.Collectors.toList());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatOfAWorkCard() throws Exception {
        device();
        signup home = contactHome();
        drawer(home, R.id.wrkh);
        work_history history = follow(home, work_history.class);
        tapRow(history.findViewById(R.id.workhistory), 0);
        workcard_details card = follow(history, workcard_details.class);
        click(card, R.id.messageactivity);
        usermessages chat = follow(card, usermessages.class);
        assertEquals("WC-17(ACME TRANSPORT)", text(chat, R.id.toolbar_title));
        ListView list = chat.findViewById(R.id.list_of_message);
        assertEquals("Your vehicle is ready for pickup", text(row(list, 0), R.id.messagecontent));
        assertEquals("Audio File (Press to play)", text(row(list, 1), R.id.audioname));

        click(chat, R.id.fab);
        waitForToast("Enter some text");
        type(chat, R.id.input, "When can I collect it?");
        click(chat, R.id.fab);
        assertEquals("Me", text(row(list, 2), R.id.messageuser));
        waitFor("stored", () -> stored("0").size() == 1);
        assertEquals("When can I collect it?", stored("0").get(0).get("message"));

        waitFor("room joined", () -> Servers.chat.clients("user_1_17") == 1);
        IO.Options another = new IO.Options();
        another.forceNew = true;
        Socket workshop = IO.socket(System.getProperty("rams.chat"), another);
        workshop.connect();
        workshop.emit("create", "user_1_17");
        waitFor("workshop joined", () -> Servers.chat.clients("user_1_17") == 2);
        workshop.emit("msg", new JSONObject().put("message", "Tomorrow at 9").put("user", "Workshop").put("room", "user_1_17"));
        waitFor("message from the workshop", () -> list.getAdapter().getCount() == 4);
        assertEquals("System user", text(row(list, 3), R.id.messageuser));
        assertEquals("Tomorrow at 9", text(row(list, 3), R.id.messagecontent));
        workshop.disconnect();

        click(chat, R.id.medfab);
        takePhoto(chat, chat.photoFile);
        waitFor("photo stored", () -> stored("1").size() == 1);
        String photo = (String) stored("1").get(0).get("message");
        assertTrue(Files.size(Servers.api.file(photo)) > 0);
        waitFor("photo shown", () -> list.getAdapter().getCount() == 4 && shown(row(list, 3), R.id.imagelayout));

        chat.findViewById(R.id.audfab).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Files.write(Paths.get(chat.AudioSavePathInDevice), new byte[] {1, 2, 3, 4});
        chat.findViewById(R.id.audfab).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor("recording stored", () -> stored("2").size() == 1);
        waitFor("recording shown", () -> list.getAdapter().getCount() == 5);
        String url = Servers.api.url() + "/service-api/" + stored("2").get(0).get("message");
        playable(url);
        tapRow(list, 4);
        assertPlaying(chat.mediaPlayer, url);
    }
}
