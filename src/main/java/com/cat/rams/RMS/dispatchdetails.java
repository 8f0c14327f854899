/*
 * Shows one dispatched item, sent in as Gson JSON, and lets the user start a return for it. The
 * item is rebuilt with Gson and wrapped in a one-element list so the payment list adaptor can draw
 * its row. That row is placed into a frame on this screen. The return button passes the item id
 * and the login data on to the return screen.
 */
package com.cat.rams.RMS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One dispatched item, passed as Gson JSON in the "details" extra: the same card as its row in the
 * dispatch history, its tracking URL, and a way to return it.
 */
public class dispatchdetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatchdetails);
        final String data = getIntent().getExtras().getString("data");
        // If the "details" extra is missing, Gson returns null for the null input and the later
        // item calls throw.
        final dispatchitem item = new Gson().fromJson(getIntent().getExtras().getString("details"), dispatchitem.class);
        signup.setupDrawer(this, data, "name", signup.CONTACT_SCREENS);

        ArrayList<dispatchitem> items = new ArrayList<>();
        items.add(item);
        FrameLayout card = findViewById(R.id.dispatchitem);
        // Asks the adaptor for a new row for position 0, the only item, with no view to recycle.
        // card is passed as the parent, so the row's layout params match the frame it is added to.
        card.addView(new paymentlistadaptor(this, R.layout.adaptor_view_for_payments, items).getView(0, null, card));
        ((TextView) findViewById(R.id.trackingurl)).setText(item.getTrackingurl());

        findViewById(R.id.returnitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), dispatch_return.class);
                // The id goes as a decimal string, so an item id of 42 arrives as "42".
                intent.putExtra("itemid", Long.toString(item.getItemid()));
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
    }
}
