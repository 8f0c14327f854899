/*
 * Drives the contact's screens from login against the test server, checking both what each screen
 * shows and what lands in the server's tables: quotes accepted or rejected, a request created or
 * deleted, a dispatched item returned with tracking and a photo. Several tests first break the
 * server data with an empty field, a cleared table, a stale token or a base address that answers
 * 404, then check that the screen puts its spinner away or toasts. reused checks the list adapters
 * directly, with no server. quote reads statuses back after an action.
 */
package com.cat.rams.RMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rams.stubs.Servers;

/** The contact's jobs: home and quotes, new request, request history, work cards, dispatches. */
public class ContactTest extends AppTest {

    /**
     * Looks the row up by its string id; get() throws NoSuchElementException when no row has it,
     * which fails the test.
     */
    static Map<String, Object> quote(String id) {
        return Servers.api.table("quotes").stream().filter(q -> q.get("id").equals(id)).findFirst().get();
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTheSameData() {
        signup home = contactHome();
        String data = home.getIntent().getStringExtra("data");
        int[] items = {R.id.home, R.id.new_req, R.id.reqhist, R.id.wrkh};
        Class<?>[] screens = {signup.class, contact_request.class, request_history.class, work_history.class};
        // items[i] pairs with screens[i]; getNextStartedActivity removes the intent it returns, so
        // each pass sees only the screen started by its own drawer item.
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen must get the very data string home received at login.
            assertEquals(data, next.getStringExtra("data"));
        }
    }

    @Test
    public void homeListsTheQuotesWithColouredStatus() {
        ListView quotes = contactHome().findViewById(R.id.quotelist);
        android.view.View waiting = row(quotes, 0);
        assertEquals("101", text(waiting, R.id.reg_no));
        assertEquals("KA02CD5678", text(waiting, R.id.vin_no));
        assertEquals("Waiting Approval", text(waiting, R.id.qt_status));
        // Row 0 is quote 101, the one waiting approval, and it is the row checked for the pink
        // card colour.
        assertEquals(Color.parseColor("#ff9999"), ((CardView) waiting.findViewById(R.id.qtcard)).getCardBackgroundColor().getDefaultColor());
        assertEquals("Preparing", text(row(quotes, 1), R.id.qt_status));
    }

    @Test
    public void acceptingAQuoteApprovesItAndGoesHome() {
        signup home = contactHome();
        tapRow(home.findViewById(R.id.quotelist), 0);
        quote_details_view details = follow(home, quote_details_view.class);
        // The screen loads after it is created, so the sequence text is awaited before the totals
        // are read.
        waitFor("quote", () -> text(details, R.id.quoteseq).equals("#QT-101"));
        assertEquals("1500.0", text(details, R.id.qt_tot));
        assertEquals(2, ((ListView) details.findViewById(R.id.serlist)).getAdapter().getCount());
        click(details, R.id.qt_accept);
        // In the quotes table status "4" is the accepted state, which home then shows as
        // "Approved".
        waitFor("accepted", () -> quote("1").get("status").equals("4"));
        waitForDialog("Quote accepted successfully");
        pass3s();
        signup after = follow(details, signup.class);
        assertEquals("Approved", text(row(after.findViewById(R.id.quotelist), 0), R.id.qt_status));
    }

    @Test
    public void rejectingNeedsAReasonAndPostsIt() {
        signup home = contactHome();
        tapRow(home.findViewById(R.id.quotelist), 0);
        quote_details_view details = follow(home, quote_details_view.class);
        waitFor("quote", () -> shown(details, R.id.qt_reject));
        click(details, R.id.qt_reject);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with no reason only toasts and posts nothing; idle lets the click's work run
        // before the toast is awaited.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitForToast("Please Enter Reject Reason");
        click(details, R.id.qt_reject);
        // The reopened dialog's view is the EditText the reason is read from.
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Too expensive");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Status "5" with the reason stored is the rejected state.
        waitFor("rejected", () -> quote("1").get("status").equals("5"));
        assertEquals("Too expensive", quote("1").get("rejected_reason"));
        waitForDialog("Successfully rejected");
        pass3s();
        assertEquals("Rejected", text(row(follow(details, signup.class).findViewById(R.id.quotelist), 0), R.id.qt_status));
    }

    @Test
    public void quoteInPreparationShowsOnlyTheNoticeAndOpensItsChat() {
        signup home = contactHome();
        // Row 1 is the seed's quote that is still being prepared.
        tapRow(home.findViewById(R.id.quotelist), 1);
        quote_details_view details = follow(home, quote_details_view.class);
        waitFor("notice", () -> shown(details, R.id.preprationdiv));
        // The details, accept and reject views must all be hidden, leaving only the notice.
        assertFalse(shown(details, R.id.detailsdiv) || shown(details, R.id.qt_accept) || shown(details, R.id.qt_reject));
        click(details, R.id.messageactivity);
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(usermessages.class.getName(), chat.getComponent().getClassName());
        // The chat gets the quote's sequence without the "#" as its code.
        assertEquals("QT-102", chat.getStringExtra("code"));
    }

    @Test
    public void newRequestAppearsInRequestHistory() {
        signup home = contactHome();
        drawer(home, R.id.new_req);
        contact_request form = follow(home, contact_request.class);
        type(form, R.id.regno, "KA09ZZ0001");
        type(form, R.id.vin, "VIN0009");
        type(form, R.id.vehicle, "Tata Prima 4028");
        type(form, R.id.complaint, "Clutch slips");
        click(form, R.id.reqsub);
        waitForDialog("Your request created successfully");
        pass3s();
        request_history history = follow(form, request_history.class);
        // The seed holds two requests (deleting one leaves one), so the new request is the third
        // row, index 2.
        assertEquals("KA09ZZ0001", text(row(history.findViewById(R.id.pendinghistory), 2), R.id.reg_no));
    }

    @Test
    public void requestHistoryShowsLabelsOrTheEmptyText() throws Exception {
        signup home = contactHome();
        drawer(home, R.id.reqhist);
        request_history history = follow(home, request_history.class);
        // The vin_no view of a history row holds the status label.
        assertEquals("Quote Created", text(row(history.findViewById(R.id.pendinghistory), 1), R.id.vin_no));
        Servers.api.table("requests").clear();
        // Reopening from the drawer reloads the now empty table, and the empty text replaces the
        // list.
        drawer(history, R.id.reqhist);
        request_history empty = follow(history, request_history.class);
        waitFor("empty text", () -> shown(empty, R.id.emptytext));
        assertFalse(shown(empty, R.id.pendinghistory));
        // A reply that does not parse (a request without its complaint) shows the empty text too.
        Servers.api.reset();
        Servers.api.table("requests").get(0).remove("cust_comp");
        drawer(empty, R.id.reqhist);
        request_history unreadable = follow(empty, request_history.class);
        // No view changes here to wait on, so the put-away spinner marks that the reply was
        // handled.
        waitForSpinnerGone();
        assertTrue(shown(unreadable, R.id.emptytext));
    }

    /** Shows item 0 in a new row, then item 1 in that same row, as a scrolled list reuses it. */
    static <T> View reused(ArrayAdapter<T> adapter) {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Item 0's row is passed back as convertView for item 1, so any highlight or label set for
        // item 0 must be undone when item 1 is bound.
        return adapter.getView(1, adapter.getView(0, null, list), list);
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnHighlightAndLabel() {
        Context c = RuntimeEnvironment.getApplication();
        ArrayList<quote_created> quotes = new ArrayList<>();
        // Status 2 is bound first, then 6 in the same row; the reused row must end up white with
        // status 6's own label.
        for (int status : new int[] {2, 6}) {
            quote_created q = new quote_created();
            q.setQuotesequence("qt-" + status);
            q.setReg_no("ka01");
            q.setVeh("Volvo");
            q.setStatus(status);
            quotes.add(q);
        }
        View quoteRow = reused(new quotelistadapter(c, R.layout.quotelayout, quotes));
        assertEquals("Work Card Created", text(quoteRow, R.id.qt_status));
        assertEquals(Color.WHITE, ((CardView) quoteRow.findViewById(R.id.qtcard)).getCardBackgroundColor().getDefaultColor());

        ArrayList<requestdetails> requests = new ArrayList<>();
        // For requests, cards and dispatches the second item's status has no label, so the reused
        // row's label must come out empty.
        for (int status : new int[] {6, 0}) {
            requestdetails r = new requestdetails();
            r.setRegno("ka01");
            r.setVehicle("Volvo");
            r.setStatus(status);
            requests.add(r);
        }
        assertEquals("", text(reused(new pendingreqadaptor(c, R.layout.pending_adaptor_view, requests)), R.id.vin_no));

        ArrayList<work_card> cards = new ArrayList<>();
        for (int status : new int[] {2, 1}) {
            work_card w = new work_card();
            w.setReg_no("ka01");
            w.setVin_no("vin1");
            w.setVeh("Volvo");
            w.setFinalcost(10f);
            w.setWorkseq("7");
            w.setStatus(status);
            cards.add(w);
        }
        assertEquals("", text(reused(new workcardlistadaptor(c, R.layout.adaptor_view_for_workcars, cards)), R.id.status));

        ArrayList<dispatchitem> items = new ArrayList<>();
        for (int status : new int[] {3, 1}) {
            dispatchitem d = new dispatchitem();
            d.setToolname("jack");
            d.setTrckingname("road");
            d.setTrackingcode("t1");
            d.setWorkseq("7");
            d.setStatus(status);
            d.setType(1);
            items.add(d);
        }
        assertEquals("", text(reused(new paymentlistadaptor(c, R.layout.adaptor_view_for_payments, items)), R.id.dspstatus));
    }

    @Test
    public void requestDetailsShowMediaAndDeleteTheNewRequest() throws Exception {
        signup home = contactHome();
        drawer(home, R.id.reqhist);
        request_history history = follow(home, request_history.class);
        tapRow(history.findViewById(R.id.pendinghistory), 0);
        requestdetailsview details = waitForScreen(history, requestdetailsview.class);
        assertEquals("Brake noise at low speed", text(details, R.id.qt_comp));
        assertTrue(shown(details, R.id.btnRotateImage) && shown(details, R.id.wc_reject));
        // Two taps on rotate must not fail; nothing else is checked about them.
        click(details, R.id.btnRotateImage);
        click(details, R.id.btnRotateImage);
        ListView audio = details.findViewById(R.id.audiofiles);
        assertEquals("brake-noise.mp3", text(row(audio, 0), R.id.audioname));
        String url = Servers.api.url() + "/service-api/uploads/brake-noise.mp3";
        playable(url);
        tapRow(audio, 0);
        // The details screen plays the request's recording from the server's uploads.
        assertPlaying(details.mediaPlayer, url);

        click(details, R.id.wc_reject);
        // Confirming the delete removes the request, leaving one of the seed's two.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> Servers.api.table("requests").size() == 1);
        waitForDialog("Successfully Deleted");
        pass3s();
        request_history after = follow(details, request_history.class);
        ListView list = after.findViewById(R.id.pendinghistory);
        waitFor("list", () -> list.getAdapter() != null);
        // History, reloaded after the 3 s dialog, lists only the remaining request.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void requestDetailsOpenWithOnlyAudioOrWithoutTheirMedia() {
        // Of request 1's media only the audio (media_type "2") is kept.
        Servers.api.table("request_media").removeIf(m -> m.get("request_id").equals("1") && !m.get("media_type").equals("2"));
        signup home = contactHome();
        drawer(home, R.id.reqhist);
        request_history history = follow(home, request_history.class);
        ListView list = history.findViewById(R.id.pendinghistory);
        tapRow(list, 0);
        requestdetailsview details = waitForScreen(history, requestdetailsview.class);
        assertEquals("brake-noise.mp3", text(row(details.findViewById(R.id.audiofiles), 0), R.id.audioname));
        // A refused media reply still opens the request.
        staleToken();
        tapRow(list, 0);
        assertEquals("Brake noise at low speed", text(waitForScreen(history, requestdetailsview.class), R.id.qt_comp));
    }

    @Test
    public void quoteDetailsTellARefusedLoad() {
        signup home = contactHome();
        tapRow(home.findViewById(R.id.quotelist), 0);
        // The intent is taken before the token goes stale, so home's load has already worked and
        // only the details screen meets the refusal.
        Intent open = shadowOf(home).getNextStartedActivity();
        staleToken();
        Robolectric.buildActivity(quote_details_view.class, open).setup();
        waitForToast("Data Fetch Error");
        waitForSpinnerGone();
    }

    @Test
    public void workCardsWithABadAmountOrNoReplyPutTheSpinnerAway() {
        // An empty due amount makes the work-card reply fail to parse; the history must still put
        // its spinner away.
        Servers.api.table("workcards").get(0).put("due_amount", "");
        signup home = contactHome();
        drawer(home, R.id.wrkh);
        follow(home, work_history.class);
        waitForSpinnerGone();
        // The card screen is started directly with the extras the history would pass: card id 1
        // and sequence 17.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), workcard_details.class)
                .putExtra("w_id", "1").putExtra("sequnce", "17").putExtra("data", home.getIntent().getStringExtra("data"));
        Robolectric.buildActivity(workcard_details.class, open).setup();
        // With the amount still empty, the card screen toasts this error.
        waitForToast("Some error occured");
        waitForSpinnerGone();
        // The toast count before the 404 run; the next wait asks for exactly one more toast,
        // whatever its text.
        int toasts = ShadowToast.shownToastCount();
        // A base address where the server answers every call with an empty 404.
        prefs().edit().putString("commonurl", Servers.api.url() + "/service-api/none").commit();
        Robolectric.buildActivity(workcard_details.class, open).setup();
        waitFor("no-reply toast", () -> ShadowToast.shownToastCount() == toasts + 1);
        waitForSpinnerGone();
    }

    @Test
    public void workCardOpensWithTotalsAndItsChat() {
        signup home = contactHome();
        drawer(home, R.id.wrkh);
        work_history history = follow(home, work_history.class);
        ListView cards = history.findViewById(R.id.workhistory);
        // The seed's card 17 is finalized with 1350.0 payable, the same total the card screen
        // shows.
        assertEquals("#INV-17", text(row(cards, 0), R.id.sequence));
        assertEquals("Payable: 1350.0", text(row(cards, 0), R.id.amount));
        assertEquals("Finalized", text(row(cards, 0), R.id.status));
        tapRow(cards, 0);
        workcard_details card = follow(history, workcard_details.class);
        waitFor("card", () -> text(card, R.id.workeseq).equals("#WC-17"));
        assertEquals("1350.0", text(card, R.id.payble_tot));
        assertEquals(2, ((ListView) card.findViewById(R.id.serlist)).getAdapter().getCount());
        click(card, R.id.messageactivity);
        assertEquals("WC-17", shadowOf(card).getNextStartedActivity().getStringExtra("code"));
        // Back starts the work history screen, which follow requires to be the next started
        // screen.
        click(card, R.id.back);
        follow(card, work_history.class);
    }

    @Test
    public void returningADispatchedItemPostsTrackingAndPictures() throws Exception {
        device();
        signup home = contactHome();
        click(home, R.id.dispatches);
        payment_history dispatches = follow(home, payment_history.class);
        ListView list = dispatches.findViewById(R.id.workhistory);
        assertEquals("Item Received", text(row(list, 0), R.id.dspstatus));
        tapRow(list, 0);
        dispatchdetails item = follow(dispatches, dispatchdetails.class);
        assertEquals("HYDRAULIC JACK", text(item, R.id.toolname));
        assertEquals("#WC-17", text(item, R.id.workcardid));
        click(item, R.id.returnitem);
        dispatch_return form = follow(item, dispatch_return.class);

        click(form, R.id.retreqsub);
        // The form checks the tracking name before the code, each with its own toast, and sends
        // nothing until both are set.
        waitForToast("Enter Tracking  Name");
        type(form, R.id.trackingname, "road express");
        click(form, R.id.retreqsub);
        waitForToast("Enter Tracking Code");
        type(form, R.id.trackingcode, "ret555");

        click(form, R.id.retattachments);
        // Item 1 of the attachment dialog is the camera, since takePhoto asserts an image-capture
        // request; item 0 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        takePhoto(form, form.photoFile);
        assertTrue(shown(form, R.id.retimageView));
        click(form, R.id.retreqsub);
        Map<String, Object> d = Servers.api.table("dispatches").get(0);
        // Type "2" marks the dispatch as returned, and the code is stored upper-cased, so "ret555"
        // becomes "RET555".
        waitFor("returned", () -> d.get("type").equals("2"));
        assertEquals("RET555", d.get("tracking"));
        List<?> images = (List<?>) d.get("return_images");
        // One photo was attached, so exactly one uploaded image must exist and be non-empty.
        assertEquals(1, images.size());
        assertTrue(java.nio.file.Files.size(Servers.api.file((String) images.get(0))) > 0);
        waitForDialog("Return details updated successfully");
        pass3s();
        payment_history after = follow(form, payment_history.class);
        // The reloaded list now shows the returned item as shipped back.
        assertEquals("Item Shipped Back", text(row(after.findViewById(R.id.workhistory), 0), R.id.dspstatus));
    }

    @Test
    public void dispatchesWithABadFieldOrAFailedReturnLetTheUserGoOn() throws Exception {
        device();
        // An empty status breaks the dispatch list's reply; the spinner must still go away.
        Servers.api.table("dispatches").get(0).put("status", "");
        signup home = contactHome();
        click(home, R.id.dispatches);
        follow(home, payment_history.class);
        waitForSpinnerGone();
        // With status "3" restored, the list opened again from home loads, and its first item can
        // be opened.
        Servers.api.table("dispatches").get(0).put("status", "3");
        click(home, R.id.dispatches);
        payment_history dispatches = follow(home, payment_history.class);
        tapRow(dispatches.findViewById(R.id.workhistory), 0);
        dispatchdetails item = follow(dispatches, dispatchdetails.class);
        click(item, R.id.returnitem);
        dispatch_return form = follow(item, dispatch_return.class);
        // A picture kept in the cloud has no file to upload.
        click(form, R.id.retattachments);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // pickMedia answers with a null media-store path here; the form toasts and records no
        // image path.
        pickMedia(form, "content://device.gallery/images/8", File.createTempFile("cloud", ".png"), null);
        waitForToast("Failed!");
        assertTrue(form.pathofimage.isEmpty());
        // A camera picture is shown at an eighth of its size (the seed's is 64 x 48).
        click(form, R.id.retattachments);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        takePhoto(form, form.photoFile);
        assertEquals(8, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.retimageView)).getDrawable()).getBitmap().getWidth());
        // A refused return can be sent again.
        staleToken();
        type(form, R.id.trackingname, "road express");
        type(form, R.id.trackingcode, "ret555");
        click(form, R.id.retreqsub);
        waitForToast("Data Fetch Error");
        assertTrue(form.findViewById(R.id.retreqsub).isEnabled());
    }
}
