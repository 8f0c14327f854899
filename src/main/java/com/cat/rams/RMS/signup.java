/*
 * Runs the contact's home screen and holds the drawer setup that the other contact and FSA screens
 * call. onCreate reads the login JSON from the "data" extra and the base URL from shared
 * preferences, builds the drawer, then fetches the contact's quotes on a background task. The
 * parsed rows fill qt, which both the list adapter and the click handler index by position.
 * setupDrawer maps four menu ids, by position, onto the caller's screen classes and handles logout
 * by clearing preferences.
 */
package com.cat.rams.RMS;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGetHC4;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contact's home: the contact's quotes, each opening quote_details_view, and a way into the
 * dispatch history.
 */
public class signup extends AppCompatActivity {
    Context mcontext;
    String data, commonurl;
    ListView quotelist;
    TextView emptytext;
    SharedPreferences sharedpreferences;
    /**
     * Filled only by getquotes; the click handler relies on its order matching the adapter's rows.
     */
    ArrayList<quote_created> qt = new ArrayList<>();
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        data = getIntent().getExtras().getString("data");
        mcontext = this;
        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        commonurl = sharedpreferences.getString("commonurl", "");
        // Called after setContentView, because setupDrawer looks up the toolbar, drawer and nav
        // view in the inflated layout.
        setupDrawer(this, data, "name", CONTACT_SCREENS);
        quotelist = findViewById(R.id.quotelist);
        emptytext = findViewById(R.id.emptytext);

        progress = new ProgressDialog(this);
        progress.setMessage("Collecting Details");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // Started only after the progress dialog is built, since onPreExecute shows it.
        new getquotes().execute();

        quotelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                quote_created q = qt.get(position);
                Intent intent = new Intent(getApplicationContext(), quote_details_view.class);
                intent.putExtra("qid", Long.toString(q.getQt_id()));
                intent.putExtra("data", data);
                // Adds the "QT-" prefix, so a quote_sequence of "0012" is sent as "QT-0012".
                intent.putExtra("sequnce", "QT-" + q.getQuotesequence());
                startActivity(intent);
            }
        });
        findViewById(R.id.dispatches).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dispatches button opens the payment history screen.
                Intent intent = new Intent(getApplicationContext(), payment_history.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
    }

    /** What the drawer items home, new_req, reqhist and wrkh open on the contact screens. */
    static final Class<?>[] CONTACT_SCREENS = {signup.class, contact_request.class, request_history.class, work_history.class};

    /**
     * The toolbar, title (the user's nameKey in data) and drawer of the screens added with this one
     * (signup, contact_request, dispatchdetails, fsa_dashboard). The items home, new_req, reqhist
     * and wrkh open the given screens with the same data, as on the other screens.
     */
    static void setupDrawer(final AppCompatActivity activity, final String data, String nameKey, final Class<?>... screens) {
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        activity.setSupportActionBar(toolbar);
        // The built-in title is hidden because the name is drawn in the custom toolbar_title view
        // instead.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar ab = activity.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // Shows the menu icon in place of the up arrow.
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layouts);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toggle with the drawer's current open or closed state so the icon matches at
        // start.
        toggle.syncState();
        try {
            TextView title = activity.findViewById(R.id.toolbar_title);
            // Upper-cases with the default locale, so "abc" shows as "ABC". If nameKey is missing,
            // the catch logs it and the title keeps its layout text.
            title.setText(new JSONObject(data).getString(nameKey).toUpperCase());
        } catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // The order must match the screens argument. The menu item at index i opens
                // screens[i], so screens needs at least four entries, or a tap on a later item
                // throws.
                int[] items = {R.id.home, R.id.new_req, R.id.reqhist, R.id.wrkh};
                Class<?> next = null;
                // Resource ids are distinct, so at most one index matches. Logout and unknown ids
                // leave next null.
                for (int i = 0; i < items.length; i++) {
                    if (id == items[i]) {
                        next = screens[i];
                    }
                }
                if (id == R.id.logout) {
                    SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE).edit();
                    // Clears every saved value, including the token, the base URL and "fsaid".
                    // commit writes synchronously before the login screen starts.
                    editor.clear();
                    editor.commit();
                    // NEW_TASK with CLEAR_TASK removes the whole back stack, so Back cannot return
                    // to a signed-in screen.
                    activity.startActivity(new Intent(activity.getApplicationContext(), login.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else if (next != null) {
                    Intent intent = new Intent(activity.getApplicationContext(), next);
                    intent.putExtra("data", data);
                    activity.startActivity(intent);
                }
                // Closes the drawer for every item, even ids that open nothing. Returning true
                // marks the tap as handled.
                drawer.closeDrawer(Gravity.START);
                return true;
            }
        });
    }

    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * GETs the contact's quotes with the saved bearer token. Returns "" on any exception.
     */
    public String PostData() {
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGetHC4 httpget = new HttpGetHC4(commonurl + "/getcontactquotes");
            // Unlike the FSA lists, this call identifies the user only by the bearer token; no id
            // goes in the request.
            httpget.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));
            HttpResponse response = httpclient.execute(httpget);
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        }
        return result;
    }

    class getquotes extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the network call starts.
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return PostData();
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                // Expects an object such as {"STATUS":"OK_200","quotes":[...]}. A "" result from a
                // failed request throws here and reaches the catch.
                JSONObject json = new JSONObject(result);
                if (json.getString("STATUS").equals("OK_200")) {
                    // getString returns the text form of the value, so this parses whether quotes
                    // is sent as a JSON array or as a string holding one.
                    JSONArray quotes = new JSONArray(json.getString("quotes"));
                    for (int i = 0; i < quotes.length(); i++) {
                        JSONObject j = quotes.getJSONObject(i);
                        quote_created q = new quote_created();
                        q.setQt_id(Long.parseLong(j.getString("id")));
                        q.setReg_no(j.getString("reg_no"));
                        q.setVin_no(j.getString("vin_no"));
                        q.setVeh(j.getString("combinedVeh"));
                        q.setStatus(Integer.parseInt(j.getString("status")));
                        q.setQuotesequence(j.getString("quote_sequence"));
                        qt.add(q);
                    }
                    // The empty-state text shows only when a successful reply has no quotes.
                    emptytext.setVisibility(qt.isEmpty() ? View.VISIBLE : View.GONE);
                    quotelist.setAdapter(new quotelistadapter(mcontext, R.layout.quotelayout, qt));
                } else {
                    // A reply that parses but has a STATUS other than "OK_200" gets this toast
                    // instead of the generic error.
                    Toast.makeText(getApplicationContext(), "Data Fetch Error", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
