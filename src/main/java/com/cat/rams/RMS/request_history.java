/*
 * Shows the signed-in user's contact request history as a list and opens a details screen for a
 * tapped request. At creation it reads the profile JSON passed in the "data" extra, plus the base
 * URL and bearer token from the login preferences, and starts a background GET whose reply is
 * parsed into requestdetails rows that feed the list adapter. Tapping a row stores that row in
 * selct and starts a multipart POST for its media; the reply is attached to selct, which is
 * serialized with Gson and handed to requestdetailsview. Both background tasks share one progress
 * dialog, and every screen opened from here receives the same "data" string.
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGetHC4;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class request_history extends AppCompatActivity implements ViewTreeObserver.OnScrollChangedListener {
    private DrawerLayout mDrawerLayout;
    Context mcontext;
    /**
     * Parsed request rows in server order; the adapter is built on this list, so a clicked list
     * position indexes straight into it.
     */
    ArrayList<requestdetails> qt = new ArrayList<>();
    ListView listv;
    String commonurl;
    /**
     * Set on row click and read later by the media task's onPostExecute, so the details screen
     * always shows the most recently tapped row.
     */
    requestdetails selct;
    SharedPreferences sharedpreferences;
    /**
     * Profile JSON string that must hold at least "name" and "id"; it is forwarded unchanged to
     * every screen this activity starts.
     */
    String data;
    String datalgn;
    private ProgressDialog progress;
    SwipeRefreshLayout pullToRefresh;
    TextView name;
    TextView toolbar_title;
    TextView emptytext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_history);
        Intent created=getIntent();
        created.getExtras().getString("qid");
        data=created.getExtras().getString("data");
        datalgn=created.getExtras().getString("data");
        mcontext=this;
        listv=findViewById(R.id.pendinghistory);
        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        commonurl = sharedpreferences.getString("commonurl","");
        toolbar_title = findViewById(R.id.toolbar_title);
        emptytext = findViewById(R.id.emptytext);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);
        mDrawerLayout = findViewById(R.id.drawer_layouts);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // The spinner is indeterminate; both tasks show it in onPreExecute and close it through
        // dismissProgressDialog.
        progress = new ProgressDialog(this);
        progress.setMessage("Collecting Details");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The ids are tested by separate ifs, but an item has one id, so at most
                        // one branch starts a screen.
                        final int id = menuItem.getItemId();
                        if (id == R.id.home) {
                            Intent istack=new Intent(getApplicationContext(),signup.class);
                            istack.putExtra("data",data);
                            startActivity(istack);
                        }
                        if(id==R.id.new_req){
                            Intent istack=new Intent(getApplicationContext(),contact_request.class);
                            istack.putExtra("data",data);
                            startActivity(istack);
                        }if(id==R.id.reqhist){
                            Intent i=new Intent(getApplicationContext(),request_history.class);
                            i.putExtra("data",data);
                            startActivity(i);
                        }if(id==R.id.wrkh){
                            Intent i=new Intent(getApplicationContext(),work_history.class);
                            i.putExtra("data",data);
                            startActivity(i);
                        }if(id==R.id.logout){
                            // Clearing the whole preference file also drops the stored base URL
                            // and token. The two flags empty the task, so Back from the login
                            // screen cannot return to these screens.
                            SharedPreferences sharedPref = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.clear();
                            editor.commit();
                            Intent i=new Intent(getApplicationContext(),login.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }
                        // The drawer closes for any item, and returning true marks the item as
                        // selected.
                        DrawerLayout drawer = findViewById(R.id.drawer_layouts);
                        drawer.closeDrawer(Gravity.START);
                        return true;
                    }
                });

        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts a new instance of this screen with the same data, whose onCreate
                // refetches into an empty list; the spinner is cleared right away instead of when
                // that fetch ends.
                Intent iread=new Intent(getApplicationContext(),request_history.class);
                iread.putExtra("data",data);
                startActivity(iread);
                pullToRefresh.setRefreshing(false);
            }
        });
        try {
            // If data is not JSON or lacks "name" or "id", the exception is only logged and no
            // fetch starts, so the list keeps its layout defaults.
            JSONObject jObject = new JSONObject(data);
            String namestr = jObject.getString("name");
            namestr = namestr.toUpperCase();
            toolbar_title.setText(namestr);
            String id=jObject.getString("id");
            new Getrequests().execute(id);
        } catch (JSONException je) {
            Log.e("MYAPP", "unexpected JSON exception", je);
        }


        // The row's id is sent as a decimal string, for example id 42 becomes "42" in the media
        // request.
        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selct=qt.get(position);
                new Getrequestsmedia().execute(String.valueOf(selct.getId()));
            }
        });
    }
    /**
     * Checking isShowing lets the error paths call this more than once with no effect after the
     * first.
     */
    private void dismissProgressDialog() {

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
    @Override
    protected void onStart(){
        super.onStart();
        // Registration here pairs with removal in onStop, so scroll callbacks only arrive while
        // the screen is visible.
        listv.getViewTreeObserver().addOnScrollChangedListener(this);
    }
    @Override
    protected void onStop(){
        super.onStop();
        listv.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    // Pull-to-refresh is only enabled while the list is scrolled to the top
    @Override
    public void onScrollChanged() {
        if(listv.getFirstVisiblePosition()==0){
            pullToRefresh.setEnabled(true);
        }else{
            pullToRefresh.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the signup screen with the same data instead of simply finishing this one.
        Intent istack=new Intent(getApplicationContext(),signup.class);
        istack.putExtra("data",data);
        startActivity(istack);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not stay attached to an
        // activity that is going away.
        dismissProgressDialog();
        super.onDestroy();
    }

    class Getrequests extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progress.show();
        }
        @Override
        protected String doInBackground(String... params) {
            return PostData(params);
        }
        @Override
        protected void onPostExecute(String s1) {

            // An empty string means the fetch or the read failed, and the literal text "null" is
            // treated the same way; both show the empty-state text, as does a reply that does not
            // parse.
            if ((!s1.isEmpty()) && (!s1.equals(null)) &&(s1 != null)&&!s1.equals("null"))
            { try {
                // A reply such as {"STATUS":"OK_200","requests":"[]"} parses to an empty array and
                // takes the empty-state branch; any STATUS other than "OK_200" shows a toast and
                // leaves the views as they were.
                JSONObject jsonObj1 = new JSONObject(s1);
                String ss=jsonObj1.getString("STATUS");

                if(ss.equals("OK_200")){
                    // Because the value is read with getString and parsed again, "requests" may
                    // come either as a JSON array or as a string that holds one.
                    JSONArray jb=new JSONArray(jsonObj1.getString("requests"));
                    if(jb.length()>0){
                        for(int i=0;i<jb.length();i++){
                            JSONObject j=jb.getJSONObject(i);
                            requestdetails requestobj=new requestdetails();
                            // Numeric fields arrive as text: id is parsed as a long and status as
                            // an int. A non-numeric value throws NumberFormatException, which the
                            // catch sends to the empty state.
                            requestobj.setId(Long.parseLong(j.getString("id")));
                            requestobj.setRegno(j.getString("reg_no"));
                            requestobj.setVinno(j.getString("vin_no"));
                            requestobj.setCreatedon(j.getString("created_on"));
                            requestobj.setVehicle(j.getString("combinedVeh"));
                            requestobj.setCuscomp(j.getString("cust_comp"));
                            requestobj.setStatus(Integer.parseInt(j.getString("status")));
                            qt.add(requestobj);
                        }
                        emptytext.setVisibility(View.GONE);
                        listv.setVisibility(View.VISIBLE);
                        // A new adapter is built only after the loop, so the list never shows a
                        // half-filled set.
                        pendingreqadaptor tt = new pendingreqadaptor(mcontext, R.layout.pending_adaptor_view,qt);
                        listv.setAdapter(tt);
                    }
                    else{
                        emptytext.setVisibility(View.VISIBLE);
                        listv.setVisibility(View.GONE);
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"Data Fetch Error",Toast.LENGTH_SHORT).show();
                }
                dismissProgressDialog();
            } catch (JSONException | NumberFormatException je) {
                Log.e("MYAPP", "unexpected JSON exception", je);
                // Re-entering with an empty string reuses the else branch, which shows the empty
                // text, hides the list and dismisses the dialog.
                onPostExecute("");
            }
            }
            else {
                emptytext.setVisibility(View.VISIBLE);
                listv.setVisibility(View.GONE);
                dismissProgressDialog();
            }


        }
    }

    /**
     * The GET has no query or body; the token in the Authorization header is the only per-user
     * input. Any exception is swallowed and the empty string is returned, which onPostExecute
     * treats as a failure.
     */
    public String PostData(String[] valueIWantToSend){
        String s = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGetHC4 httpget = new HttpGetHC4(commonurl+"/getcontactrequests");
            httpget.setHeader("Authorization","Bearer "+sharedpreferences.getString("token",""));
            HttpResponse response = httpclient.execute(httpget);
            response.getEntity();
            s = readResponse(response);
        }
        catch (Exception e) {

        }
        return s;
    }

    /**
     * Lines are joined with no separator, which does not matter for JSON. If any read fails, the
     * empty string is returned rather than a partial reply.
     */
    public String readResponse(HttpResponse res) {
        InputStream is=null;
        String return_text="";
        try {
            is=res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line =bufferReader.readLine())!= null) {
                stringBuffer.append(line);
            }
            return_text=stringBuffer.toString();
        } catch (Exception e) {

        }

        return return_text;
    }


    class Getrequestsmedia extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progress.show();
        }
        @Override
        protected String doInBackground(String... params) {
            return PostDataMedia(params);
        }
        @Override
        protected void onPostExecute(String s1) {
            // If the media fetch returns nothing, fails or does not parse, the details screen
            // still opens, showing the request without a fresh media list.
            if ((s1 != "") && (!s1.equals(null)) &&(s1 != null)&&(!s1.equals("null"))&&(!s1.isEmpty())) {
                try {
                    JSONObject jsonObj1 = new JSONObject(s1);
                    String ss = jsonObj1.getString("STATUS");
                    if (ss.equals("OK_200")) {
                        // Each entry's id is parsed as a long and media_type as an int; a
                        // non-numeric value is caught below and falls back to opening the details
                        // without media.
                        JSONArray jb = new JSONArray(jsonObj1.getString("medias"));
                        List<mediadetails> lm = new ArrayList<>();
                        for (int i = 0; i < jb.length(); i++) {
                            JSONObject j = jb.getJSONObject(i);
                            mediadetails mdd = new mediadetails();
                            mdd.setId(Long.parseLong(j.getString("id")));
                            mdd.setUrl(j.getString("url"));
                            mdd.setType(Integer.parseInt(j.getString("media_type")));
                            lm.add(mdd);
                        }
                        // The media list is stored on the selected row before serializing, so the
                        // details screen gets the request and its media in one JSON string.
                        selct.setMedia(lm);
                        Gson gson = new Gson();
                        String jsondata = gson.toJson(selct);
                        dismissProgressDialog();
                        Intent idetails = new Intent(getApplicationContext(), requestdetailsview.class);
                        idetails.putExtra("details", jsondata);
                        idetails.putExtra("data", data);
                        startActivity(idetails);
                    } else {
                        // A non-OK status re-enters with an empty string, taking the fallback
                        // branch that still opens the details screen.
                        onPostExecute("");
                    }
                } catch (JSONException | NumberFormatException je) {
                    Log.e("MYAPP", "unexpected JSON exception", je);
                    onPostExecute("");
                }
            }else{
                // In the fallback branch selct is serialized as it is, so any media it already
                // holds is passed on unchanged.
                dismissProgressDialog();
                Gson gson = new Gson();
                String jsondata = gson.toJson(selct);
                Intent idetails=new Intent(getApplicationContext(),requestdetailsview.class);
                idetails.putExtra("details",jsondata);
                idetails.putExtra("data",data);
                startActivity(idetails);
            }
        }
    }

    /**
     * Sends a multipart form with one part, req_id, taken from the first argument; a failed
     * request or read yields the empty string, which leads to the fallback branch.
     */
    public String PostDataMedia(String[] valueIWantToSend){
        String s = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(commonurl+"/getcontactrequestmedia");
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntityBuilder.addPart("req_id",new StringBody(valueIWantToSend[0], ContentType.MULTIPART_FORM_DATA));
            httppost.setEntity(multipartEntityBuilder.build());
            httppost.setHeader("Authorization","Bearer "+sharedpreferences.getString("token",""));
            HttpResponse response = httpclient.execute(httppost);
            response.getEntity();
            s = readResponse(response);
        }
        catch (Exception e) {

        }
        return s;
    }
}
