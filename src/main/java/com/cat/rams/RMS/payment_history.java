/*
 * Shows the signed-in user's dispatch history. The "data" extra is a JSON string from which the
 * user's name becomes the toolbar title. getdispatchhistory then fetches the history in the
 * background. Its reply is parsed into dispatchitem objects and shown through paymentlistadaptor,
 * or an empty-state text is shown instead. Tapping a row sends that item, as JSON, to the details
 * screen. The drawer, back button and pull-to-refresh each start another screen, passing "data"
 * along. Scroll events turn pull-to-refresh on only while the list is at its top.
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
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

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

public class payment_history extends AppCompatActivity implements ViewTreeObserver.OnScrollChangedListener {
    Context mcontext;
    /**
     * The user's JSON string from the previous screen. It is forwarded to every screen this one
     * opens.
     */
    String data;
    ListView workhistorylist;
    TextView toolbar_title,emptytext;
    private ProgressDialog progress;
    /**
     * The server base URL, read from the login preferences, with an empty default.
     */
    String commonurl;


    SharedPreferences sharedpreferences;
    /**
     * Filled in reply order by onPostExecute, so list positions match indices in the click
     * handler.
     */
    ArrayList<dispatchitem> wrks = new ArrayList<dispatchitem>();
    private DrawerLayout mDrawerLayout;
    Float pendingtotal;
    SwipeRefreshLayout pullToRefresh;
    TextView totalpending;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        Bundle extras = getIntent().getExtras();
        // This should hold a JSON object with "name" and "id", which are read further down.
        data=extras.getString("data");
        toolbar_title=findViewById(R.id.toolbar_title);
        emptytext=findViewById(R.id.emptytext);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        mcontext = this;
        // The LOGIN_CHECK preferences hold the base URL and the bearer token.
        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        commonurl=sharedpreferences.getString("commonurl","");
        mDrawerLayout = findViewById(R.id.drawer_layouts);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, myToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Shown in onPreExecute and dismissed after parsing or in onDestroy.
        progress = new ProgressDialog(this);
        progress.setMessage("Collecting Details");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        pendingtotal=0f;

        workhistorylist=findViewById(R.id.workhistory);
        NavigationView navigationView = findViewById(R.id.nav_view);
        pullToRefresh = findViewById(R.id.pullToRefresh);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reload the screen
                Intent refresh = new Intent(getApplicationContext(), payment_history.class);
                // A fresh copy of the screen refetches the history, and finishing this one keeps
                // the two copies from stacking.
                refresh.putExtra("data",data);
                startActivity(refresh);
                finish();
                // Stops the spinner, which would otherwise keep turning in the finished instance.
                pullToRefresh.setRefreshing(false);
            }
        });

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();

                        // The checks are independent ifs, but each menu id matches at most one of
                        // them.
                        if (id == R.id.wrkh) {
                            Intent wphist = new Intent(getApplicationContext(), work_history.class);
                            wphist.putExtra("data",data);
                            startActivity(wphist);
                        }
                        // "Home" opens the signup screen.
                        if (id == R.id.home) {
                            Intent home = new Intent(getApplicationContext(), signup.class);
                            home.putExtra("data",data);
                            startActivity(home);
                        }

                        if (id == R.id.new_req) {
                            Intent newreq = new Intent(getApplicationContext(), contact_request.class);
                            newreq.putExtra("data",data);
                            startActivity(newreq);
                        }
                        if (id == R.id.reqhist) {
                            Intent wphist = new Intent(getApplicationContext(), request_history.class);
                            wphist.putExtra("data",data);
                            startActivity(wphist);
                        }

                        // Clears every LOGIN_CHECK entry, including the token and base URL. The
                        // flags also clear the task, so back cannot return to screens that need
                        // those entries.
                        if (id == R.id.logout) {
                            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.LOGIN_CHECK), MODE_PRIVATE).edit();
                            editor.clear();
                            editor.commit();
                            Intent logout = new Intent(getApplicationContext(), login.class);
                            logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logout);
                        }
                        // close drawer when item is tapped
                        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layouts);
                        // Every selection closes the drawer and reports the item as handled.
                        mDrawerLayout.closeDrawer(Gravity.START);

                        return true;
                    }
                }
        );

        try {
            // A missing "name" or "id", or text that is not JSON, is logged, and the history is
            // not fetched.
            JSONObject jObject = new JSONObject(data);
            String puser = jObject.getString("name");
            puser=puser.toUpperCase();
            toolbar_title.setText(puser);
            String userid = jObject.getString("id");
            // Runs the fetch off the main thread. The results are shown in onPostExecute.
            new getdispatchhistory().execute(userid,"");

        } catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }



        workhistorylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                // The index is valid because the adapter was built from this same list.
                dispatchitem rw = wrks.get(i);
                Gson gson = new Gson();
                // Gson turns the item into a JSON string, since an Intent extra cannot carry the
                // object directly.
                String jsonString = gson.toJson(rw);
                Intent wdetails = new Intent(getApplicationContext(), dispatchdetails.class);
                wdetails.putExtra("details",jsonString);
                wdetails.putExtra("data",data);
                startActivity(wdetails);

            }
        });
    }


    /**
     * The progress dialog opens on the UI thread, the HTTP GET runs in the background, and the
     * reply is parsed back on the UI thread.
     */
    class getdispatchhistory extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // PostData returns "" on any failure. new JSONObject("") then throws a JSONException,
            // which is logged, and only the dialog is dismissed.
            return PostData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // The reply is expected to look like {"STATUS":"OK_200","requests":[...]}.
                JSONObject jsonRootObject = new JSONObject(result);
                String status = jsonRootObject.getString("STATUS");
                if (status.equals("OK_200")) {
                    // Read with getString and parsed again, so "requests" may be either an array
                    // or a string holding one.
                    JSONArray jsonArray = new JSONArray(jsonRootObject.getString("requests"));
                    // An empty array shows the empty-state text instead of the list.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            dispatchitem rw = new dispatchitem();
                            // id, item_id, assembly_id, reference, status and type must be numeric
                            // strings; a reply where one is not is caught as a bad reply.
                            rw.setId(Long.parseLong(jsonObject.getString("id")));
                            rw.setItemid(Long.parseLong(jsonObject.getString("item_id")));
                            rw.setAssymblyid(Long.parseLong(jsonObject.getString("assembly_id")));
                            rw.setWorkid(Long.parseLong(jsonObject.getString("reference")));
                            rw.setStatus(Integer.parseInt(jsonObject.getString("status")));
                            rw.setTrackingcode(jsonObject.getString("tracking"));
                            rw.setTrackingurl(jsonObject.getString("tracking_url"));
                            rw.setTrckingname(jsonObject.getString("tracking_name"));
                            rw.setWorkseq(jsonObject.getString("comments"));
                            rw.setToolname(jsonObject.getString("tool_name"));
                            rw.setAssemblyno(jsonObject.getString("assembly"));
                            rw.setType(Integer.parseInt(jsonObject.getString("type")));
                            // If a later entry fails to parse, the items added so far stay in
                            // wrks, but no adapter is set.
                            wrks.add(rw);
                        }


                        emptytext.setVisibility(View.GONE);
                        workhistorylist.setVisibility(View.VISIBLE);
                        // The adapter wraps wrks, the same list the click handler indexes.
                        paymentlistadaptor adapter = new paymentlistadaptor(mcontext, R.layout.adaptor_view_for_payments, wrks);
                        workhistorylist.setAdapter(adapter);


                    }else{
                        emptytext.setVisibility(View.VISIBLE);
                        workhistorylist.setVisibility(View.GONE);

                    }


                }else {

                    // Any STATUS other than "OK_200" shows the empty state and a short error
                    // toast.
                    emptytext.setVisibility(View.VISIBLE);
                    workhistorylist.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Data Fetch Error", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException | NumberFormatException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
            }
            // Reached after both the success path and a logged JSON or number error.
            dismissProgressDialog();

        }
    }

    /**
     * Called both after a fetch and in onDestroy, and the isShowing check makes a repeated call do
     * nothing.
     */
    private void dismissProgressDialog() {

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so the listener is active only while the screen
        // is visible.
        workhistorylist.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        workhistorylist.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged() {
        // With pull-to-refresh enabled only when row 0 is the first one visible, a downward swipe
        // in a scrolled list scrolls it instead of reloading.
        if (workhistorylist.getFirstVisiblePosition() == 0)
            pullToRefresh.setEnabled(true);
        else
            pullToRefresh.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Back opens the signup screen with the user data, without finishing this screen.
        Intent bckhme = new Intent(getApplicationContext(), signup.class);
        bckhme.putExtra("data",data);
        startActivity(bckhme);

    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Sends a GET to commonurl + "/getdispatchhistory" and returns the body as text. Any exception
     * leaves the result as "".
     */
    public String PostData(String[] valueString) {
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // GET request with the stored bearer token
            HttpGetHC4 httpGet = new HttpGetHC4(commonurl + "/getdispatchhistory");

            // The token comes from the login preferences and defaults to "" when absent.
            httpGet.setHeader("Authorization", "Bearer "+ sharedpreferences.getString("token",""));
            HttpResponse httpResponse = httpclient.execute(httpGet);
            httpResponse.getEntity();
            result = readResponse(httpResponse);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads the whole entity into one string. On any exception it returns "", because return_text
     * is assigned only after the loop ends.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body is joined without them, which
                // does not change the meaning of the JSON.
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }
}
