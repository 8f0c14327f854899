/*
 * Shows one customer quote fetched from the server and lets the user accept or reject it. onCreate
 * reads the quote id and the login JSON from the launching intent and the server base URL from the
 * login preferences. It then starts getdetails, which posts the id, parses the reply into the
 * quote and quoteser lists, and fills the header views and the service list. Tapping a service row
 * opens its tool and spare details, and the accept and reject buttons run acceptquote or
 * rejectquote, which on any non-empty reply confirm and return to the dashboard after three
 * seconds. A navigation drawer links to the other screens and to logout.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fsa_quote_details_view extends AppCompatActivity {
    TextView regtext,vintext,vehtext,comptext,tottext;
    /**
     * Login JSON from the "data" extra, kept as a field so the accept and reject tasks can hand it
     * back to the dashboard; onCreate also reads the toolbar name from it.
     */
    String datalgn;
    /**
     * Filled by getdetails from the cust_qt array in reply order; the service row click reads only
     * its first entry, for the pending id.
     */
    ArrayList<quote_created> quote = new ArrayList<>();
    /**
     * One entry per ser_details element in reply order; it backs the service list adapter, so row
     * position i maps to quoteser.get(i).
     */
    ArrayList<quoteservices> quoteser = new ArrayList<>();
    ListView serlist;
    Context mcontext;
    ImageButton spare_tool;
    TextView toolbar_title;
    SharedPreferences sharedpreferences;
    /**
     * Server base URL from the login preferences; each request appends its own path to it, so an
     * empty value leaves only that path.
     */
    String commonurl;
    private DrawerLayout mDrawerLayout;
    Button bt_accept,bt_reject;
    /**
     * Spinner shown only while getdetails runs; the accept and reject tasks do not use it.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotedetails);
        Intent i = getIntent();
        // The quote id is used to load the details and is also the id sent on accept and reject,
        // which is why the listeners capture it.
        String qid = i.getExtras().getString("qid");
        final String data = i.getExtras().getString("data");
        datalgn = i.getExtras().getString("data");
        mcontext = this;
        // This is the same preferences file that logout clears, so after logout commonurl is gone
        // too.
        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        commonurl = sharedpreferences.getString("commonurl","");
        toolbar_title = findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        regtext = findViewById(R.id.qt_re);
        vintext = findViewById(R.id.qt_ve);
        vehtext = findViewById(R.id.qt_veh);
        comptext = findViewById(R.id.qt_comp);
        serlist = findViewById(R.id.serlist);
        tottext = findViewById(R.id.qt_tot);
        bt_accept = findViewById(R.id.qt_accept);
        bt_reject = findViewById(R.id.qt_reject);
        // Configured here, before getdetails executes, because that task's onPreExecute shows this
        // dialog.
        progress = new ProgressDialog(this);
        this.progress.setMessage("Collecting Details");
        this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progress.setIndeterminate(true);
        progress.setProgress(0);
        // Runs asynchronously; the lists stay empty and the views unfilled until onPostExecute
        // parses the reply.
        new getdetails().execute(qid);
        bt_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the quote id with the literal status "accept"; PostDataaccept reads them
                // as index 0 and index 1.
                new acceptquote().execute(qid,"accept");
            }
        });
        mDrawerLayout = findViewById(R.id.drawer_layouts);
        ActionBarDrawerToggle mDrawerToggle=new ActionBarDrawerToggle(this,mDrawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        // The toolbar shows the logged-in user's full_name in upper case; non-JSON data or a
        // missing key only logs and leaves the title unset.
        try {
            JSONObject jObject = new JSONObject(datalgn);
            String name = jObject.getString("full_name");
            name = name.toUpperCase();
            toolbar_title.setText(name);
        } catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Each matching branch starts its screen and forwards the login JSON as
                        // "data", so the next screen can keep showing the user.
                        if (menuItem.getItemId() == R.id.wrkh) {
                            Intent i = new Intent(getApplicationContext(), fsa_tickets.class);
                            i.putExtra("data", data);
                            startActivity(i);
                        }
                        if (menuItem.getItemId() == R.id.home) {
                            Intent i = new Intent(getApplicationContext(), fsa_dashboard.class);
                            i.putExtra("data", data);
                            startActivity(i);
                        }
                        if (menuItem.getItemId() == R.id.new_req) {
                            Intent i = new Intent(getApplicationContext(), fsa_new_req.class);
                            i.putExtra("data", data);
                            startActivity(i);
                        }
                        if (menuItem.getItemId() == R.id.reqhist) {
                            Intent i = new Intent(getApplicationContext(), request_history.class);
                            i.putExtra("data", data);
                            startActivity(i);
                        }
                        // Logout erases every key in the LOGIN_CHECK preferences and starts login
                        // in a fresh task, clearing this activity and its back stack.
                        if (menuItem.getItemId() == R.id.logout) {
                            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.commit();
                            Intent ih = new Intent(getApplicationContext(), login.class);
                            ih.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(ih);
                        }
                        // Whatever item was chosen, the drawer closes and the selection is
                        // reported as handled.
                        DrawerLayout dl = findViewById(R.id.drawer_layouts);
                        dl.closeDrawer(GravityCompat.START);

                        return true;
                    }
                });
        serlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes quoteser directly because the adapter was built from
                // that same list; the pending id comes from the first loaded quote, not from the
                // row.
                quoteservices qs = quoteser.get(position);
                quote_created qt = quote.get(0);
                Intent i = new Intent(getApplicationContext(), qt_tool_spare_details.class);
                i.putExtra("qid", Long.toString(qs.getId()));
                i.putExtra("pending_id",Long.toString(qt.getPending_id()));
                i.putExtra("data", data);
                // type "0" and the cost values go to qt_tool_spare_details as extras; the costs
                // are the raw strings taken from the reply.
                i.putExtra("type","0");
                i.putExtra("tool_cost", qs.getToolcost());
                i.putExtra("spare_cost", qs.getSparecost());
                startActivity(i);
            }
        });
        bt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fsa_quote_details_view.this);
                builder.setTitle("Reject Quote");
                builder.setMessage("Enter Reason");
                // The typed text becomes the rejection reason and is sent as-is, so an empty box
                // sends an empty reason.
                final EditText input = new EditText(fsa_quote_details_view.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                builder.setView(input);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String reason = input.getText().toString();
                        // The argument order is reason then quote id; PostDatareject reads index 0
                        // as the reason and index 1 as qtID, the reverse of the accept task.
                        new rejectquote().execute(reason,qid);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NO only closes the dialog; nothing is sent.
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }
    /**
     * The isShowing check lets this be called both when a load finishes and on destroy without
     * dismissing twice.
     */
    private void dismissProgressDialog() {
        if (this.progress != null && this.progress.isShowing()) {
            this.progress.dismiss();
        }
    }

    protected void onDestroy() {
        // Dismissed before super.onDestroy so a spinner still showing when the activity goes away
        // does not outlive its window.
        dismissProgressDialog();
        super.onDestroy();
    }
    /**
     * Posts the quote id as form field qtID to commonurl plus /getquotedetails and returns the
     * reply body. Any exception is swallowed and leaves the result empty, which getdetails treats
     * as an error.
     */
    public String PostData(String[] valueslogn) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(commonurl+"/getquotedetails");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("qtID", valueslogn[0]));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(post);
            response.getEntity();
            result = readResponse(response);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads the whole entity body line by line and joins the lines with no separator, so a body of
     * "{" then "\"a\":1}" on two lines comes back as {"a":1}. Any read error returns an empty
     * string, never a partial one.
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
        } catch (Exception e){
        }
        return return_text;
    }
    /**
     * Runs PostData off the main thread, while onPreExecute and onPostExecute run on the main
     * thread, so they can touch the dialog and the views.
     */
    class getdetails extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        protected String doInBackground(String... valueslogn) {
            return PostData(valueslogn);
        }

        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // An empty reply, which PostData returns on failure, shows the error toast instead of
            // being parsed.
            if (result != "" && !result.equals(null) && result != null) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    // cust_qt and ser_details arrive as strings that hold JSON arrays, hence
                    // getString followed by a new JSONArray; the numeric fields are likewise read
                    // as strings and then parsed.
                    JSONArray jsonarray = new JSONArray(jObject.getString("cust_qt"));
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject job = jsonarray.getJSONObject(i);
                        quote_created qt = new quote_created();
                        qt.setQt_id(Long.parseLong(job.getString("id")));
                        qt.setReg_no(job.getString("reg_no"));
                        qt.setVin_no(job.getString("vin_no"));
                        qt.setVeh(job.getString("veh_name"));
                        qt.setQuoteamnt(Float.parseFloat(job.getString("quote_price")));
                        qt.setStatus(Integer.parseInt(job.getString("status")));
                        qt.setComplaint(job.getString("complaints"));
                        qt.setPending_id(Long.parseLong(job.getString("pen_id_atc")));
                        quote.add(qt);
                        // The header views are set inside the loop, so with several quotes they
                        // end on the last one; with two entries the header shows the second while
                        // quote.get(0) is the first.
                        regtext.setText(qt.getReg_no().toUpperCase());
                        vintext.setText(qt.getVin_no().toUpperCase());
                        vehtext.setText(qt.getVeh());
                        comptext.setText(qt.getComplaint());
                        tottext.setText(Float.toString(qt.getQuoteamnt()));
                    }
                    JSONArray jarray = new JSONArray(jObject.getString("ser_details"));
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobjnt = jarray.getJSONObject(i);
                        quoteservices qtser = new quoteservices();
                        qtser.setId(Long.parseLong(jobjnt.getString("id")));
                        qtser.setItemname(jobjnt.getString("service_desc"));
                        qtser.setItemtype(Integer.parseInt(jobjnt.getString("service_type")));
                        qtser.setItemcost(Float.parseFloat(jobjnt.getString("cost")));
                        qtser.setToolcost(jobjnt.getString("tool_cost"));
                        qtser.setSparecost(jobjnt.getString("spare_cost"));
                        quoteser.add(qtser);
                    }
                    // The adapter is created only after both lists are filled, then the list is
                    // resized to its full content height.
                    servicelistadaptor sadptr = new servicelistadaptor(mcontext, R.layout.service_layout, quoteser);
                    serlist.setAdapter(sadptr);
                    justifyListViewHeightBasedOnChildren(serlist);
                } catch (JSONException e) {
                    Log.e("MYAPP", "unexpected JSON exception", e);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();

            }
        }
    }
    /**
     * Sets the list's height to the sum of its rows' measured heights plus the dividers between
     * them. With three rows of 48 px and 2 px dividers this gives 144 + 2 × 2 = 148 px, and an
     * empty adapter gives 0 because the divider count is clamped at zero. Every row is inflated
     * once here, so the cost grows with the row count.
     */
    public static void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // without a width limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
    /**
     * Same request pattern as PostData but to /acceptquote, with qtID from index 0 and status from
     * index 1; any failure returns an empty string.
     */
    public String PostDataaccept(String[] valueslogn) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(commonurl+"/acceptquote");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("qtID", valueslogn[0]));
            nameValuePairs.add(new BasicNameValuePair("status", valueslogn[1]));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(post);
            response.getEntity();
            result = readResponse(response);
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Posts to /rejectquote; here index 1 is the quote id and index 0 the reason, matching how the
     * reject dialog starts the task.
     */
    public String PostDatareject(String[] valueslogn) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(commonurl+"/rejectquote");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("qtID", valueslogn[1]));
            nameValuePairs.add(new BasicNameValuePair("reason", valueslogn[0]));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(post);
            response.getEntity();
            result = readResponse(response);
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * No progress dialog is shown while this request runs.
     */
    class acceptquote extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... valueslogn) {
            return PostDataaccept(valueslogn);
        }

        protected void onPostExecute(String result) {
            // Any non-empty body counts as success; the reply's content is not inspected.
            if (!result.isEmpty() && !result.equals(null) && result != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("SUCCESS");
                builder.setMessage("Quote accepeted successfully");
                builder.setCancelable(true);
                final AlertDialog closedialog = builder.create();
                closedialog.show();
                // The dialog dismissal and the dashboard launch are both timed at 3000 ms, the
                // first by a Timer and the second by a Handler created here on the main thread.
                final Timer timer2 = new Timer();
                TimerTask closedialogtask = new TimerTask() {
                    public void run() {
                        closedialog.dismiss();
                        timer2.cancel();
                    }
                };
                timer2.schedule(closedialogtask, 3000);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dashboard gets back the login JSON kept in datalgn; this activity is
                        // not finished, so it stays on the back stack.
                        Intent intes = new Intent(getApplicationContext(), fsa_dashboard.class);
                        intes.putExtra("data", datalgn);
                        startActivity(intes);
                    }
                }, 3000);
            }else {
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Mirrors acceptquote for the reject endpoint, with the same success test, the same
     * confirmation timing and the same return to the dashboard.
     */
    class rejectquote extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... valueslogn) {
            return PostDatareject(valueslogn);
        }

        protected void onPostExecute(String result) {
            if (!result.isEmpty() && !result.equals(null) && result != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("SUCCESS");
                builder.setMessage("Successfully rejected");
                builder.setCancelable(true);
                final AlertDialog closedialog = builder.create();
                closedialog.show();
                final Timer timer2 = new Timer();
                TimerTask closedialogtask = new TimerTask() {
                    public void run() {
                        closedialog.dismiss();
                        timer2.cancel();
                    }
                };
                timer2.schedule(closedialogtask, 3000);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intes = new Intent(getApplicationContext(), fsa_dashboard.class);
                        intes.putExtra("data", datalgn);
                        startActivity(intes);
                    }
                }, 3000);
            }else {
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
