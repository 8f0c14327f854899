/*
 * Lists a contact's work cards and routes to the app's other screens. onCreate reads the contact
 * JSON from the data extra, puts its name in the toolbar, wires the drawer menu and
 * pull-to-refresh, and starts getworkcards. That task shows a progress dialog, has PostData send
 * an authorized GET to getcontactworkcards and readResponse collect the body. It then turns a
 * STATUS OK_200 reply into work_card rows for workcardlistadaptor, or shows the empty text. Every
 * screen started here, including workcard_details on a row tap, gets the same data extra.
 */
package com.cat.rams.RMS;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGetHC4;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class work_history extends AppCompatActivity implements ViewTreeObserver.OnScrollChangedListener {

    private DrawerLayout mDrawerLayout;
    Context mcontext;
    private ProgressDialog progress;
    String data,commonurl;
    SharedPreferences sharedpreferences;
    TextView toolbar_title,emptytext;
    /**
     * Rows in server order; the item click listener indexes this list by position, which matches
     * the adapter because the adapter is built from this same list.
     */
    ArrayList<work_card> wrks=new ArrayList<>();
    ListView workhistorylist;
    SwipeRefreshLayout pullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_history);
        // getExtras() must be non-null, so this activity has to be started with the data extra, as
        // both launches of it in this class do.
        data= getIntent().getExtras().getString("data");
        toolbar_title =findViewById(R.id.toolbar_title);
        emptytext =findViewById(R.id.emptytext);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.ic_menu);
        mcontext=this;

        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        commonurl=sharedpreferences.getString("commonurl","");
        mDrawerLayout = findViewById(R.id.drawer_layouts);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        progress = new ProgressDialog(this);
        progress.setMessage("Collecting Details");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Each menu id starts its screen with the data extra, then the drawer closes and the item
        // counts as handled; an id matching no branch only closes the drawer.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        if(id==R.id.wrkh) {
                            Intent in2 = new Intent(getApplicationContext(), work_history.class);
                            in2.putExtra("data", data);
                            startActivity(in2);
                        }
                        if(id==R.id.home) {
                            Intent in2 = new Intent(getApplicationContext(), signup.class);
                            in2.putExtra("data", data);
                            startActivity(in2);
                        }
                        if(id==R.id.new_req) {
                            Intent in3 = new Intent(getApplicationContext(), contact_request.class);
                            in3.putExtra("data", data);
                            startActivity(in3);
                        }
                        if(id==R.id.reqhist) {
                            Intent in3 = new Intent(getApplicationContext(), request_history.class);
                            in3.putExtra("data", data);
                            startActivity(in3);
                        }
                        if (id == R.id.logout) {
                            // Logout clears every entry in the LOGIN_CHECK file, including the
                            // token and commonurl this class reads. commit writes the cleared file
                            // before login starts, and NEW_TASK with CLEAR_TASK removes the task's
                            // existing activities.
                            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE).edit();
                            editor.clear();
                            editor.commit();
                            Intent in4 = new Intent(getApplicationContext(), login.class);
                            in4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in4);
                        }
                        DrawerLayout drawer = findViewById(R.id.drawer_layouts);
                        drawer.closeDrawer(GravityCompat.START);
                        return true;
                    }
                });
        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts a new work_history with the same data instead of refetching into
                // this list, then stops the spinner at once.
                Intent in3 = new Intent(getApplicationContext(), work_history.class);
                in3.putExtra("data", data);
                startActivity(in3);
                pullToRefresh.setRefreshing(false);
            }
        });
        workhistorylist=findViewById(R.id.workhistory);
        try {
                // data must hold name and id; if it is not valid JSON or lacks either field, the
                // error is logged and no fetch starts.
                JSONObject obj = new JSONObject(data);
                String name = obj.getString("name").toUpperCase();
                toolbar_title.setText(name);
                String id = obj.getString("id");
                new getworkcards().execute(id, "");
            } catch(JSONException e){
                Log.e("MYAPP", "unexpected JSON exception", e);
            }
        workhistorylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                work_card wrk = wrks.get(position);
                Intent intp2 = new Intent(getApplicationContext(), workcard_details.class);
                intp2.putExtra("w_id", Long.toString(wrk.getId()));
                intp2.putExtra("data", data);
                intp2.putExtra("sequnce", wrk.getWorkseq());
                startActivity(intp2);
            }
        });
    }

    /**
     * Dismisses only when the dialog exists and is showing, so onDestroy and every branch of
     * onPostExecute can call it without checking first.
     */
    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy(){
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so scroll changes toggle refresh only while the
        // activity is visible.
        workhistorylist.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        workhistorylist.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged() {

        // Refresh is enabled only while row 0 is the first visible row: with row 3 at the top, a
        // downward swipe scrolls the list instead of reloading.
        if (workhistorylist.getFirstVisiblePosition() == 0)
            pullToRefresh.setEnabled(true);
        else
            pullToRefresh.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; it starts signup with the data extra instead of returning to the
        // previous screen.
        Intent in3 = new Intent(getApplicationContext(), signup.class);
        in3.putExtra("data", data);
        startActivity(in3);
    }

    class getworkcards extends AsyncTask<String, Integer,String> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is up for the whole
            // request.
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return PostData(strings);
        }

        @Override
        protected void onPostExecute(String j) {
            Log.d("meow",j);
            // PostData returns "" on any failure; that, or a body of the literal text null, shows
            // the empty text instead of the list.
            if(!"".equals(j) && !j.equals(null) && j != null && !j.equals("null")) {
                try {
                    JSONObject obj = new JSONObject(j);
                    String status = obj.getString("STATUS");
                    // Only STATUS OK_200 is parsed, as in {"STATUS":"OK_200","requests":[...]};
                    // requests is read as text and parsed again as an array. Any other status
                    // gives a toast and leaves the views as they were.
                    if(status.equals("OK_200")) {
                        JSONArray col = new JSONArray(obj.getString("requests"));
                        // An OK reply with zero requests shows the empty text and hides the list.
                        if (col.length() > 0) {
                            for (int i = 0; i < col.length(); i++) {
                                JSONObject row = col.getJSONObject(i);
                                work_card wr = new work_card();
                                wr.setId(Long.parseLong(row.getString("id")));
                                wr.setQt_id(Long.parseLong(row.getString("qt_id")));
                                wr.setReg_no(row.getString("reg_no"));
                                wr.setVin_no(row.getString("vin_no"));
                                wr.setComplaint(row.getString("complaints"));
                                wr.setCreatedon(row.getString("created_on"));
                                // Float.parseFloat throws NumberFormatException on non-numeric
                                // text such as "", which is caught with JSONException below.
                                wr.setFinalcost(Float.parseFloat(row.getString("due_amount")));
                                wr.setAdvance(Float.parseFloat(row.getString("credit_total")));
                                wr.setExpense(Float.parseFloat(row.getString("expense_total")));
                                wr.setSubtotal(Float.parseFloat(row.getString("subtotal")));
                                // status arrives as text and is parsed to int, so a value such as
                                // "2.0" throws NumberFormatException.
                                wr.setStatus(Integer.parseInt(row.getString("status")));
                                wr.setVeh(row.getString("combinedVeh"));
                                wr.setWorkseq(row.getString("work_card_seq"));
                                wrks.add(wr);
                            }
                            emptytext.setVisibility(View.GONE);
                            workhistorylist.setVisibility(View.VISIBLE);
                            workcardlistadaptor adaptor = new workcardlistadaptor(mcontext, R.layout.adaptor_view_for_workcars, wrks);
                            workhistorylist.setAdapter(adaptor);
                        } else {
                            emptytext.setVisibility(View.VISIBLE);
                            workhistorylist.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Data Fetch Error", Toast.LENGTH_SHORT).show();
                    }
                    dismissProgressDialog();
                } catch (JSONException | NumberFormatException e) {
                    Log.e("MYAPP", "unexpected JSON exception", e);
                    dismissProgressDialog();
                }
            } else {
                emptytext.setVisibility(View.VISIBLE);
                workhistorylist.setVisibility(View.GONE);
                dismissProgressDialog();
            }
        }
    }

    /**
     * Issues a GET to commonurl plus /getcontactworkcards with a bearer header built from the
     * stored token, empty if none is stored. Any exception is swallowed and returns "", which
     * onPostExecute shows as an empty list.
     */
    public String PostData(String[] valueForSend) {
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            String url=commonurl+"/getcontactworkcards";
            HttpGetHC4 httpGet = new HttpGetHC4(url);
            httpGet.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token",""));
            HttpResponse response = httpclient.execute(httpGet);
            response.getEntity();
            result = readResponse(response);
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * Joins the body's lines with no separator and returns "" if reading fails at any point,
     * discarding lines already read.
     */
    public String readResponse(HttpResponse response) {
        String result = "";
        String line = "";
        try {
            InputStream is = response.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
                    is));
            StringBuffer stringBuffer = new StringBuffer();
            while ((line = bufferReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            result = stringBuffer.toString();
        } catch (Exception exception) {
        }
        return result;
    }
}
