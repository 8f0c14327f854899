/*
 * Walks the staff side of the app from the dashboard: drawer navigation, the new-request form with
 * its attachments and upload, the tickets tabs, quote accept and reject, and the per-service tool,
 * spare and media tabs. Tests start from staffHome() and move between screens with drawer(),
 * tapRow() and follow(). They then check either view contents or the rows the test API server
 * stored. tab() waits for a fragment of a given type to be attached; quoteDetails() opens the
 * first quote's details once its total has loaded. Some tests change server tables in place, such
 * as a quote's status or the workshop list.
 */
package com.cat.rams.RMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import rams.stubs.Servers;

/** The staff's jobs: dashboard, new request, tickets, quote details and the service tabs. */
public class StaffTest extends AppTest {

    /**
     * Polls until the activity's fragment manager holds a fragment of the type, then returns the
     * first match; the wait is what keeps findFirst().get() from throwing.
     */
    static <T extends Fragment> T tab(androidx.fragment.app.FragmentActivity a, Class<T> type) {
        waitFor(type.getSimpleName(), () -> a.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(a.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Goes dashboard, drawer, tickets, first quote row, and returns only once the total reads
     * 1500.0, so callers get a fully loaded details screen.
     */
    static fsa_quote_details_view quoteDetails() {
        fsa_dashboard home = staffHome();
        drawer(home, R.id.wrkh);
        fsa_tickets tickets = follow(home, fsa_tickets.class);
        tapRow(tab(tickets, fsa_qt_tab.class).list, 0);
        fsa_quote_details_view details = follow(tickets, fsa_quote_details_view.class);
        waitFor("quote", () -> text(details, R.id.qt_tot).equals("1500.0"));
        return details;
    }

    @Test
    public void dashboardListsTheWorkshopsAndItsDrawerOpensTheStaffScreens() {
        fsa_dashboard home = staffHome();
        // Parallel arrays: the i-th drawer item must start the i-th activity and pass on the
        // dashboard's own data extra; the home item restarts the dashboard itself.
        int[] items = {R.id.home, R.id.new_req, R.id.reqhist, R.id.wrkh};
        Class<?>[] screens = {fsa_dashboard.class, fsa_new_req.class, request_history.class, fsa_tickets.class};
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(home.getIntent().getStringExtra("data"), next.getStringExtra("data"));
        }
        // The dashboard list shows the staff member's two workshops, with name, phone and access
        // level per row.
        ListView list = home.findViewById(R.id.ticketlist);
        assertEquals("NORTH WORKSHOP", text(row(list, 0), R.id.fsa_name));
        assertEquals("555-0101", text(row(list, 0), R.id.fsa_mob));
        assertEquals("FULL ACCESS", text(row(list, 0), R.id.fsa_access));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void newRequestPostsEveryPart() throws Exception {
        device();
        fsa_dashboard home = staffHome();
        drawer(home, R.id.new_req);
        fsa_new_req form = follow(home, fsa_new_req.class);
        AutoCompleteTextView vehicle = form.findViewById(R.id.autoCompleteTextViewforcar);
        // The vehicle list loads three entries; typing the prefix must filter it to the single
        // match, which is then shown, selected and completed into the field.
        waitFor("vehicles", () -> vehicle.getAdapter().getCount() == 3);
        vehicle.requestFocus();
        vehicle.setText("Sca");
        waitFor("suggestion", () -> vehicle.getAdapter().getCount() == 1);
        vehicle.showDropDown();
        idle();
        assertTrue(vehicle.isPopupShowing());
        vehicle.setListSelection(0);
        vehicle.performCompletion();
        assertEquals("Scania R450", vehicle.getText().toString());
        Spinner workshops = form.findViewById(R.id.ws_list_spinner);
        waitFor("workshops", () -> workshops.getAdapter() != null);
        // Position 0 is a disabled hint row, so real workshops start at 1; choosing position 2 is
        // expected to store ws_id "2" below.
        assertEquals("Select Workshop", workshops.getAdapter().getItem(0));
        assertEquals(false, ((android.widget.ArrayAdapter<?>) workshops.getAdapter()).isEnabled(0));
        workshops.setSelection(2);
        idle();
        type(form, R.id.regno, "KA05EF9012");
        type(form, R.id.vin, "VIN0005");
        type(form, R.id.complaint, "Gearbox whine");

        click(form, R.id.attachments);
        // Item 1 of the attachment dialog leads to the camera, whose picture is written to the
        // file behind the form's pictureuri; item 0 leads to the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        takePhoto(form, new File(form.pictureuri.getPath()));
        click(form, R.id.attachments);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickMedia(form, "content://device.gallery/images/7", File.createTempFile("gallery", ".png"));
        // With pictures attached, the next-image control shows.
        assertTrue(shown(form, R.id.nextimg));

        click(form, R.id.recordstart);
        // Writes three bytes to the file at the recording path between start and stop, so a
        // non-empty file exists and the stopped recording gets one entry in the audio list.
        Files.write(new File(form.AudioSavePathInDevice).toPath(), new byte[] {1, 2, 3});
        click(form, R.id.recordstop);
        assertEquals(1, ((ListView) form.findViewById(R.id.audiofiles)).getAdapter().getCount());
        click(form, R.id.videocapture);
        pickMedia(form, "content://device.gallery/video/3", File.createTempFile("video", ".mp4"));

        click(form, R.id.reqsub);
        // Size 3 is the two seeded requests plus this one, so index 2 is the new request.
        waitFor("stored", () -> Servers.api.table("requests").size() == 3);
        Map<String, Object> req = Servers.api.table("requests").get(2);
        assertEquals("Scania R450", req.get("combinedVeh"));
        assertEquals("2", req.get("ws_id"));
        // Collects, in stored order, the media rows tied to the new request's id: four rows for
        // the two pictures, one recording and one video attached above.
        List<String> media = Servers.api.table("request_media").stream().filter(m -> m.get("request_id").equals(req.get("id")))
                .map(m -> (String) m.get("media_type")).collect(Collectors.toList());
        assertEquals(List.of("0", "0", "1", "2"), media);
        // After the success dialog and pass3s(), the form is expected to open the dashboard.
        waitForDialog("Your request created successfully");
        pass3s();
        follow(form, fsa_dashboard.class);
    }

    @Test
    public void ticketsListQuotesAndWorkCards() {
        fsa_dashboard home = staffHome();
        drawer(home, R.id.wrkh);
        fsa_tickets tickets = follow(home, fsa_tickets.class);
        // The quote tab's rows are checked for the first quote's number and customer and the
        // second quote's registration.
        ListView quotes = tab(tickets, fsa_qt_tab.class).list;
        assertEquals("101", text(row(quotes, 0), R.id.reg_no));
        assertEquals("ACME TRANSPORT", text(row(quotes, 0), R.id.vin_no));
        assertEquals("KA01AB1234", text(row(quotes, 1), R.id.vin_no));
        ((ViewPager) tickets.findViewById(R.id.pager)).setCurrentItem(1);
        ListView cards = tab(tickets, fsa_work_tab.class).list;
        assertEquals("#INV-17", text(row(cards, 0), R.id.sequence));
        tapRow(cards, 0);
        Intent card = shadowOf(tickets).getNextStartedActivity();
        assertEquals(workcard_details.class.getName(), card.getComponent().getClassName());
        // The row shows #INV-17, while the started details screen gets the bare id 1 and sequence
        // 17 as extras.
        assertEquals("1", card.getStringExtra("w_id"));
        assertEquals("17", card.getStringExtra("sequnce"));
    }

    @Test
    public void quoteDetailsAcceptAndReject() {
        fsa_quote_details_view details = quoteDetails();
        assertEquals("RADIATOR FLUSH", text(row(details.findViewById(R.id.serlist), 0), R.id.qt_sername));
        assertEquals("Tool Name", text(row(details.findViewById(R.id.serlist), 1), R.id.qt_sernamelabel));
        click(details, R.id.qt_reject);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Wrong parts");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("rejected", () -> ContactTest.quote("1").get("status").equals("5"));
        assertEquals("Wrong parts", ContactTest.quote("1").get("rejected_reason"));
        waitForDialog("Successfully rejected");
        pass3s();
        follow(details, fsa_dashboard.class);

        // Setting the quote back to status 2 in place lets the second pass reopen and accept it
        // instead of finding it rejected.
        ContactTest.quote("1").put("status", "2");
        fsa_quote_details_view again = quoteDetails();
        click(again, R.id.qt_accept);
        waitFor("accepted", () -> ContactTest.quote("1").get("status").equals("4"));
    }

    @Test
    public void serviceTabsShowToolsSparesAndMedia() throws Exception {
        fsa_quote_details_view details = quoteDetails();
        // Tapping the first service opens its tool, spare and media tabs.
        tapRow(details.findViewById(R.id.serlist), 0);
        qt_tool_spare_details tabs = follow(details, qt_tool_spare_details.class);
        ListView toolList = tab(tabs, tool_tab.class).toollist;
        assertEquals("PRESSURE TESTER", text(row(toolList, 0), R.id.qt_toolname));
        assertEquals(2, toolList.getAdapter().getCount());
        // The seed's service 1: tools 40.00 + 20.00, spares 120.00 + 35.50.
        assertEquals("60.00", text(tab(tabs, tool_tab.class).getView(), R.id.qt_tooltot));
        ListView spares = tab(tabs, spare_tab.class).sparelist;
        assertEquals("COOLANT 20 L", text(row(spares, 0), R.id.qt_toolname));
        assertEquals("155.50", text(tab(tabs, spare_tab.class).getView(), R.id.qt_tooltot));
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(2);
        media_tab media = tab(tabs, media_tab.class);
        waitFor("media", () -> media.audiofiles.getAdapter() != null);
        assertTrue(media.rotatebutton.isShown());
        assertEquals("engine-sound.mp3", text(row(media.audiofiles, 0), R.id.audioname));
        String url = Servers.api.url() + "/RMS/media/engine-sound.mp3";
        playable(url);
        tapRow(media.audiofiles, 0);
        // Tapping the first audio row is expected to play engine-sound.mp3 from the server's media
        // path.
        assertPlaying(media.mediaPlayer, url);
        // A second tap plays in place of the first player, which is let go.
        MediaPlayer first = media.mediaPlayer;
        tapRow(media.audiofiles, 0);
        // END is the shadow player's state after release(), so the first player must be released,
        // not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertPlaying(media.mediaPlayer, url);
    }

    @Test
    public void serviceTabsLeftBeforeTheirRepliesCloseQuietly() {
        fsa_quote_details_view details = quoteDetails();
        tapRow(details.findViewById(R.id.serlist), 0);
        Intent open = shadowOf(details).getNextStartedActivity();
        List<Runnable> requests = new ArrayList<>();
        // Each AsyncTask execute now adds its work to this list instead of running it, holding
        // every reply until after the screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<qt_tool_spare_details> tabs = Robolectric.buildActivity(qt_tool_spare_details.class, open).setup();
        ((ViewPager) tabs.get().findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        tabs.destroy();
        assertEquals(3, requests.size());
        // The queued replies run against the destroyed screen; the test has no check past the
        // count, so any exception here is the failure.
        requests.forEach(Runnable::run);
        idle();
    }

    /** Opens the new-request form from the dashboard, once its workshop list is in. */
    static fsa_new_req newRequestForm(fsa_dashboard home) {
        drawer(home, R.id.new_req);
        fsa_new_req form = follow(home, fsa_new_req.class);
        Spinner workshops = form.findViewById(R.id.ws_list_spinner);
        waitFor("workshops", () -> workshops.getAdapter() != null);
        idle();
        return form;
    }

    @Test
    public void newRequestNeedsAWorkshopAndTellsAFailedSubmit() {
        fsa_dashboard home = staffHome();
        fsa_new_req form = newRequestForm(home);
        // No workshop is chosen by default: fsa_ws_id stays null, and submitting must show the
        // error toast and leave only the two seeded requests.
        assertNull(form.fsa_ws_id);
        type(form, R.id.regno, "KA05EF9012");
        type(form, R.id.complaint, "Gearbox whine");
        click(form, R.id.reqsub);
        waitForToast("Some error occured");
        assertEquals(2, Servers.api.table("requests").size());
        // Staff with no workshops still get the form.
        Servers.api.table("workshops").clear();
        assertNull(newRequestForm(home).fsa_ws_id);
    }
}
