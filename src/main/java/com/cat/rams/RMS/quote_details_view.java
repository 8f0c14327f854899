/*
 * Shows one quote fetched from the server and lets the user accept or reject it, with a navigation
 * drawer and a shortcut to the messages screen. onCreate reads the quote id, the login JSON and
 * the quote sequence from the intent extras, and reads the base URL from the LOGIN_CHECK
 * preferences before it starts getdetails. getdetails posts the id, fills the text views and the
 * service list from the JSON reply, and hides parts of the screen according to the quote status.
 * acceptquote and rejectquote post the user's decision, show a success dialog and after three
 * seconds open signup with the same login JSON. All three tasks share one progress dialog and one
 * bearer token from the same preference file.
 */
package com.cat.rams.RMS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class quote_details_view extends AppCompatActivity {
    TextView regtext, vintext, vehtext, comptext, tottext, quoteseq,toolbar_title;
    ListView serlist;
    LinearLayout detailsdiv, totaldiv,preprationdiv;
    ImageButton spare_tool;
    private DrawerLayout mDrawerLayout;
    FloatingActionButton mesg;
    /**
     * datalgn holds the same "data" extra as the local data in onCreate, so the accept and reject
     * tasks can pass the login JSON on to signup; commonurl is the prefix of every endpoint posted
     * to below.
     */
    String datalgn, commonurl;

    /**
     * Receives the parsed quote each time getdetails succeeds.
     */
    ArrayList<quote_created> quote = new ArrayList<>();
    /**
     * Backs the service list adapter; rows are appended, and getdetails runs once per onCreate.
     */
    ArrayList<quoteservices> quoteser = new ArrayList<quoteservices>();

    Button bt_accept, bt_reject;
    Context mcontext;
    SharedPreferences sharedpreferences;
    /**
     * One dialog shared by getdetails, acceptquote and rejectquote: each shows it in onPreExecute
     * and ends it through dismissProgressDialog.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotedetails);


        Intent intent = getIntent();
        // The intent must carry extras; qid goes out as qtId for the details fetch, id for accept
        // and qtID for reject.
        final String qid = intent.getExtras().getString("qid");
        // The login JSON; its "name" becomes the toolbar title, and the string is passed unchanged
        // to every screen opened from here.
        final String data = intent.getExtras().getString("data");
        // Sent to the messages screen as its "code" extra.
        final String sequnce = intent.getExtras().getString("sequnce");
        datalgn = intent.getExtras().getString("data");
        mcontext = quote_details_view.this;
        sharedpreferences = mcontext.getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        // Read before getdetails starts, because PostData builds its URL from this field.
        commonurl = sharedpreferences.getString("commonurl", "");

        toolbar_title = findViewById(R.id.toolbar_title);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        // The built-in title is hidden so toolbar_title can show the user's name instead.
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // The up button shows a menu icon; the drawer toggle created below makes it open the
        // drawer.
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);

        regtext = findViewById(R.id.qt_re);
        vintext = findViewById(R.id.qt_ve);
        vehtext = findViewById(R.id.qt_veh);
        quoteseq = findViewById(R.id.quoteseq);
        comptext = findViewById(R.id.qt_comp);
        serlist = findViewById(R.id.serlist);
        tottext = findViewById(R.id.qt_tot);
        bt_accept = findViewById(R.id.qt_accept);
        bt_reject = findViewById(R.id.qt_reject);
        detailsdiv = findViewById(R.id.detailsdiv);
        totaldiv = findViewById(R.id.totaldiv);
        preprationdiv = findViewById(R.id.preprationdiv);

        mesg = findViewById(R.id.messageactivity);


        // Configured before the first task calls show on it.
        progress = new ProgressDialog(this);
        progress.setMessage("Collecting Details");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        // qid becomes params[0] and thus valuesa[0] in PostData, which runs off the main thread.
        new getdetails().execute(qid);


        bt_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so a second tap cannot post another accept while the first is
                // running; nothing in this class enables it again.
                bt_accept.setEnabled(false);
                new acceptquote().execute(qid, "accept");

            }
        });

        mDrawerLayout = findViewById(R.id.drawer_layouts);
        // Links the drawer to the toolbar; syncState sets the icon to match the drawer's current
        // state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, myToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        try {
            // If the login JSON has no "name" or cannot be parsed, only a log line is written and
            // the title stays empty.
            JSONObject jObject = new JSONObject(data);
            String name = jObject.getString("name");
            name = name.toUpperCase();
            toolbar_title.setText(name);

        } catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(
                            MenuItem menuItem) {
                        // Each branch opens its screen with the login JSON as "data", except
                        // logout.
                        int id = menuItem.getItemId();

                        if (id == R.id.wrkh) {

                            Intent intent = new Intent(getApplicationContext(), work_history.class);
                            intent.putExtra("data", data);
                            startActivity(intent);


                        }
                        if (id == R.id.reqhist) {

                            Intent intent = new Intent(getApplicationContext(), request_history.class);
                            intent.putExtra("data", data);
                            startActivity(intent);


                        }
                        if (id == R.id.home) {

                            Intent intent = new Intent(getApplicationContext(), signup.class);
                            intent.putExtra("data", data);
                            startActivity(intent);


                        }
                        if (id == R.id.new_req) {

                            Intent intent = new Intent(getApplicationContext(), contact_request.class);
                            intent.putExtra("data", data);
                            startActivity(intent);


                        }
                        if (id == R.id.logout) {

                            // Clears the whole LOGIN_CHECK file, which also removes commonurl and
                            // the token, then starts login with flags that empty the task so back
                            // cannot return here.
                            SharedPreferences.Editor edit = getSharedPreferences(quote_details_view.this.getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE).edit();
                            edit.clear();
                            edit.commit();

                            Intent intent = new Intent(getApplicationContext(), login.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);


                        }

                        // The drawer closes for any item, including ones no branch handles, and
                        // returning true marks the item as selected.
                        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layouts);
                        mDrawerLayout.closeDrawer(Gravity.START);

                        return true;
                    }
                });

        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejection needs a reason, typed into an EditText placed inside the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(quote_details_view.this);
                builder.setTitle("Reject Quote");
                builder.setMessage("Enter Reason");

                final EditText input = new EditText(quote_details_view.this);
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(input);

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String reason = input.getText().toString();

                        // Only non-empty text is sent; a reason of spaces alone still passes
                        // because it is not trimmed.
                        if (reason != "" && !reason.isEmpty() && !reason.equals("")) {
                            // Argument order is reason then id, matching valuesa[0] and valuesa[1]
                            // in PostDatareject.
                            new rejectquote().execute(reason, qid);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Enter Reject Reason", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Closes the dialog without sending anything.
                        dialog.cancel();
                    }
                });

                builder.show();

            }
        });


        mesg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The messages screen gets the login JSON and the quote sequence from the intent.
                Intent intent = new Intent(getApplicationContext(), usermessages.class);
                intent.putExtra("data", data);
                intent.putExtra("code", sequnce);
                startActivity(intent);


            }
        });

    }


    /**
     * Guarded so it can be called from every task end and from onDestroy whether or not the dialog
     * is showing.
     */
    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed so the dialog does not outlive its window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Sends valuesa[0] as the multipart field qtId to /getquotedetailsbyid with the saved bearer
     * token; any exception, from the network or from a missing array element, returns "" and
     * getdetails then shows its error toast.
     */
    public String PostData(String valuesa[]) {
        String responsestring = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl + "/getquotedetailsbyid");

            MultipartEntityBuilder entity = MultipartEntityBuilder.create();
            entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("qtId", new StringBody(valuesa[0], ContentType.MULTIPART_FORM_DATA));

            httpPost.setEntity(entity.build());
            // With no saved token the header is just "Bearer " followed by nothing.
            httpPost.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));

            HttpResponse response = httpClient.execute(httpPost);
            response.getEntity();
            responsestring = readResponse(response);
        } catch (Exception ex) {
        }
        return responsestring;
    }

    /**
     * Joins the body's lines without separators, so a reply of "{" then "\"a\":1}" becomes
     * "{\"a\":1}"; if reading fails part way, "" is returned, because return_text is set only
     * after the loop.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";

            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }

            return_text = sb.toString();

        } catch (Exception e) {

        }
        return return_text;
    }

    // Sizes the list to the total height of its rows so it shows without scrolling
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {

        // With no adapter yet the height is left as it was.
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, and measure(0, 0) uses an unspecified
            // spec, so every row reports its natural height.
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 *
        // 2 = 304; an empty adapter gives 0 + 2 * 0 = 0 through the max.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        // Makes the new height take effect on the next layout pass.
        listView.requestLayout();
    }

    /**
     * Fetches the quote by id on a worker thread, then builds the detail views and service list on
     * the main thread.
     */
    class getdetails extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            return PostData(params);
        }

        protected void onPostExecute(String result) {


            Log.d("details", result);
            // An empty result means PostData failed or read no body, so it falls through to the
            // generic error toast.
            if (result != "" && !result.equals(null) && result != null) {

                JSONObject jObject;

                try {
                    jObject = new JSONObject(result);


                    // Only "OK_200" fills the screen; any other STATUS value gives the "Data Fetch
                    // Error" toast.
                    String status = jObject.getString("STATUS");


                    if (status.equals("OK_200")) {

                        // "request" holds the quote as a JSON object string; a missing key throws
                        // JSONException and goes to the catch below.
                        JSONObject jdata = new JSONObject(jObject.getString("request"));


                        quote_created qt = new quote_created();

                        // The numeric fields come as strings and are parsed here, so id,
                        // quote_price, status and pen_id_atc must be plain numbers.
                        Long qid = Long.parseLong(jdata.getString("id"));
                        qt.setQt_id(qid);
                        String reg_no = jdata.getString("reg_no");
                        qt.setReg_no(reg_no);
                        String vin_no = jdata.getString("vin_no");
                        qt.setVin_no(vin_no);

                        String veh = jdata.getString("combinedVeh");
                        qt.setVeh(veh);

                        float quotepric = Float.parseFloat(jdata.getString("quote_price"));
                        qt.setQuoteamnt(quotepric);
                        int status_c = Integer.parseInt(jdata.getString("status"));
                        qt.setStatus(status_c);
                        String complaints = jdata.getString("complaints");
                        qt.setComplaint(complaints);
                        Long pending_id = Long.parseLong(jdata.getString("pen_id_atc"));
                        qt.setPending_id(pending_id);
                        String quotesequence = jdata.getString("quote_sequence");
                        qt.setQuotesequence(quotesequence);

                        quote.add(qt);

                        regtext.setText(qt.getReg_no().toUpperCase());
                        vintext.setText(qt.getVin_no().toUpperCase());
                        vehtext.setText(qt.getVeh());
                        comptext.setText(qt.getComplaint());
                        // Float.toString prints the total as is, so 1250.5 shows "1250.5" and 1250
                        // shows "1250.0".
                        tottext.setText(Float.toString(qt.getQuoteamnt()));
                        // A sequence of "12" is shown as "#QT-12".
                        quoteseq.setText("#QT-" + qt.getQuotesequence());


                        // Status 1: quote still being prepared, only the preparation notice is shown
                        if (qt.getStatus() == 1) {
                            detailsdiv.setVisibility(View.GONE);
                            totaldiv.setVisibility(View.GONE);
                            bt_accept.setVisibility(View.GONE);
                            bt_reject.setVisibility(View.GONE);
                            preprationdiv.setVisibility(View.VISIBLE);
                        }

                        // Accept and reject are only offered while the quote awaits approval (status 2)
                        if (qt.getStatus() != 2) {
                            // For status 3 and above, details and total stay visible and only the
                            // buttons are hidden; status 1 is hidden by both checks.
                            bt_accept.setVisibility(View.GONE);
                            bt_reject.setVisibility(View.GONE);
                        }

                        // "requestDetails" is a string holding a JSON array; each element becomes
                        // one service row.
                        JSONArray items = new JSONArray(jObject.getString("requestDetails"));

                        for (int i = 0; i < items.length(); i++) {
                            JSONObject jsitem = items.getJSONObject(i);
                            quoteservices itms = new quoteservices();
                            Long itid = Long.parseLong(jsitem.getString("id"));
                            itms.setId(itid);
                            Long itemId = Long.parseLong(jsitem.getString("tool_id"));
                            itms.setItemId(itemId);
                            String itemdesc = jsitem.getString("service_desc");
                            itms.setItemname(itemdesc);
                            int itemtype = Integer.parseInt(jsitem.getString("service_type"));
                            itms.setItemtype(itemtype);
                            float itemcost = Float.parseFloat(jsitem.getString("cost"));
                            itms.setItemcost(itemcost);


                            quoteser.add(itms);
                        }

                        // The adapter reads quoteser, which the loop above has just filled.
                        servicelistadaptor listadapterser = new servicelistadaptor(mcontext, R.layout.service_layout, quoteser);
                        serlist.setAdapter(listadapterser);
                        // Resized after the adapter is set, since the measure reads every row from
                        // that adapter.
                        justifyListViewHeightBasedOnChildren(serlist);


                        // The dialog is dismissed on every path: success, a bad STATUS, a JSON
                        // error and an empty result.
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), "Data Fetch Error", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {

                    Log.e("MYAPP", "unexpected JSON exception", e);
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
                }
            } else {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Posts the quote id with a fixed status of "4" to /changestatus, the value quotelistadapter
     * labels "Approved"; like PostData, any exception returns "".
     */
    public String PostDataaccept(String valuesa[]) {
        String responsestring = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl + "/changestatus");

            MultipartEntityBuilder entity = MultipartEntityBuilder.create();
            entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("id", new StringBody(valuesa[0], ContentType.MULTIPART_FORM_DATA));
            entity.addPart("status", new StringBody("4", ContentType.MULTIPART_FORM_DATA));

            httpPost.setEntity(entity.build());
            httpPost.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));

            HttpResponse response = httpClient.execute(httpPost);
            response.getEntity();
            responsestring = readResponse(response);
        } catch (Exception ex) {
        }
        return responsestring;
    }

    /**
     * Sends the accept on a worker thread, then confirms and moves to signup after three seconds.
     */
    class acceptquote extends AsyncTask<String, Integer, String> {


        protected void onPreExecute() {
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            return PostDataaccept(params);
        }

        protected void onPostExecute(String result) {
            dismissProgressDialog();

            // Any non-empty reply counts as success; its content is not parsed.
            if (!result.isEmpty() && !result.equals(null) && result != null) {


                final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("SUCCESS");
                builder.setMessage("Quote accepted successfully");
                builder.setCancelable(true);


                final AlertDialog closedialog = builder.create();
                closedialog.show();

                // The timer thread closes the dialog after 3000 ms and cancels itself so the timer
                // ends.
                final Timer timer2 = new Timer();
                timer2.schedule(new TimerTask() {
                    public void run() {
                        closedialog.dismiss();
                        timer2.cancel();
                    }
                }, 3000);

                // Runs on the main thread at the same 3000 ms mark and opens signup with the login
                // JSON; this activity is not finished.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(getApplicationContext(), signup.class);
                        intent.putExtra("data", datalgn);
                        startActivity(intent);


                    }
                }, 3000);
            } else {
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Posts qtID = valuesa[1] and reason = valuesa[0] to /rejectquote with the saved bearer token.
     * Any exception returns "".
     */
    public String PostDatareject(String valuesa[]) {
        String responsestring = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl + "/rejectquote");
            MultipartEntityBuilder entity = MultipartEntityBuilder.create();
            entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The id field here is "qtID", unlike the "qtId" used for the details fetch.
            entity.addPart("qtID", new StringBody(valuesa[1], ContentType.MULTIPART_FORM_DATA));
            entity.addPart("reason", new StringBody(valuesa[0], ContentType.MULTIPART_FORM_DATA));
            httpPost.setEntity(entity.build());
            httpPost.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));

            HttpResponse response = httpClient.execute(httpPost);
            response.getEntity();
            responsestring = readResponse(response);
        } catch (Exception ex) {
        }
        return responsestring;
    }

    /**
     * Same flow as acceptquote, but posts to /rejectquote and shows a rejection message.
     */
    class rejectquote extends AsyncTask<String, Integer, String> {


        protected void onPreExecute() {
            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            return PostDatareject(params);
        }

        protected void onPostExecute(String result) {
            dismissProgressDialog();

            // As with accept, any non-empty reply is taken as success.
            if (!result.isEmpty() && !result.equals(null) && result != null) {


                final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("SUCCESS");
                builder.setMessage("Successfully rejected");
                builder.setCancelable(true);


                final AlertDialog closedialog = builder.create();
                closedialog.show();

                final Timer timer2 = new Timer();
                timer2.schedule(new TimerTask() {
                    public void run() {
                        closedialog.dismiss();
                        timer2.cancel();
                    }
                }, 3000);

                // Opens signup with the login JSON after 3000 ms, alongside the timer that closes
                // the dialog.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(getApplicationContext(), signup.class);
                        intent.putExtra("data", datalgn);
                        startActivity(intent);


                    }
                }, 3000);
            } else {
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
