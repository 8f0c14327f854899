/*
 * Shows one work card fetched from the server. onCreate reads the user JSON ("data"), the card id
 * and its sequence from the launching intent, and the base URL from shared preferences. It then
 * wires the toolbar, drawer and buttons and starts getdetailsworkcard with the card id. That task
 * shows the progress dialog and, on a background thread, posts the id with the stored bearer token
 * through PostData and readResponse. Back on the UI thread it parses the reply into a work_card
 * and a list of quoteservices, fills the text views and the service list, and sizes the list with
 * justifyListViewHeightBasedOnChildren. The "data" string is passed on unchanged to every screen
 * opened from here.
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
import android.view.ViewGroup;
import android.widget.Button;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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

public class workcard_details extends AppCompatActivity {
    Context mcontext;
    String w_id,commonurl;
    TextView toolbar_title,regtext,vintext,vehtext,comptext,sub_tot,expensetot,credittot,payable,workeseq;
    Button back;
    FloatingActionButton mesg;
    private DrawerLayout mDrawerLayout;
    private ProgressDialog progress;
    /**
     * Both lists are only appended to, by onPostExecute, and nothing here clears them; the task is
     * started once per onCreate.
     */
    ArrayList<work_card> wrkcrd = new ArrayList<>();
    ArrayList<quoteservices> workser = new ArrayList<>();
    ListView listv;
    SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workcard_details);
        Intent intent = getIntent();
        // getExtras() must not be null, so launching without extras throws here; "data" must be a
        // JSON object string with a "name" key for the toolbar title.
        final String data = intent.getExtras().getString("data");
        w_id=intent.getExtras().getString("w_id");
        // Used only to build the message code, e.g. "12" becomes "WC-12".
        final String sequnce=intent.getExtras().getString("sequnce");
        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        // Base URL used by PostData; it is read here before the task starts, so the request sees
        // the stored value.
        commonurl = sharedpreferences.getString("commonurl", "");
        toolbar_title=findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled (false);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        // Built here but only shown in onPreExecute and closed through dismissProgressDialog.
        progress = new ProgressDialog(this);
        progress.setMessage("Collecting Details");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        mcontext = this;
        mDrawerLayout = findViewById(R.id.drawer_layouts);

        // Synchronize toggle state with navigation drawer state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if(id==R.id.wrkh){
                    Intent intent=new Intent(getApplicationContext(),work_history.class);
                    intent.putExtra("data",data);
                    startActivity(intent);
                }
                if(id==R.id.reqhist){
                    Intent intent=new Intent(getApplicationContext(),request_history.class);
                    intent.putExtra("data",data);
                    startActivity(intent);
                }
                if(id==R.id.home){
                    Intent intent=new Intent(getApplicationContext(),signup.class);
                    intent.putExtra("data",data);
                    startActivity(intent);
                }

                if(id==R.id.new_req){
                    Intent intent=new Intent(getApplicationContext(),contact_request.class);
                    intent.putExtra("data",data);
                    startActivity(intent);
                }
                // Clearing the whole login preferences file also removes the token and base URL;
                // commit writes synchronously before login starts, and the two flags make login
                // the only activity in a new task so Back cannot return here.
                if(id==R.id.logout){
                    SharedPreferences.Editor editor =
                            getSharedPreferences(getString(R.string.LOGIN_CHECK), MODE_PRIVATE).edit();
                    editor.clear();
                    editor.commit();
                    Intent intent = new Intent(getApplicationContext(), login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

                // Closing drawer on item click
                DrawerLayout drawer = findViewById(R.id.drawer_layouts);
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });
        // A malformed or nameless "data" is only logged; the title keeps its layout text and the
        // rest of setup still runs.
        try {
            JSONObject jobj = new JSONObject(data);
            String name=jobj.getString("name").toUpperCase();
            toolbar_title.setText(name);
            jobj.getString("id");

        } catch (JSONException ex) {
            Log.e("MYAPP", "unexpected JSON exception", ex);
        }
        regtext=findViewById(R.id.qt_re);
        vintext=findViewById(R.id.qt_ve);
        vehtext=findViewById(R.id.qt_veh);
        comptext=findViewById(R.id.qt_comp);
        sub_tot=findViewById(R.id.sub_tot);
        expensetot=findViewById(R.id.expense_tot);
        credittot=findViewById(R.id.advance_tot);
        payable=findViewById(R.id.payble_tot);
        listv=findViewById(R.id.serlist);
        back=findViewById(R.id.back);
        workeseq=findViewById(R.id.workeseq);
        mesg=findViewById(R.id.messageactivity);
        // onPostExecute runs on the UI thread after onCreate returns, so every view looked up
        // above is assigned before it is used.
        new workcard_details.getdetailsworkcard().execute(w_id);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),work_history.class);
                intent.putExtra("data",data);
                startActivity(intent);
            }
        });
        mesg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code="WC-"+sequnce;
                Intent intent=new Intent(getApplicationContext(),usermessages.class);
                intent.putExtra("data",data);
                intent.putExtra("code",code);
                startActivity(intent);
            }
        });
    }
    /**
     * The null and isShowing checks let this run from onPostExecute and again from onDestroy
     * without error when the dialog is already closed.
     */
    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the activity goes away stops the dialog window from outliving it when
        // the task is still running.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Non-static inner class so the callbacks use the activity's dialog, views and lists directly;
     * params[0] is the work card id.
     */
    class getdetailsworkcard extends AsyncTask<String, Integer, String> {
        protected void onPreExecute(){
            progress.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; PostData turns any network or read failure into an empty
            // string instead of throwing.
            return PostData(params);
        }

        protected void onPostExecute(String result){
            Log.d("meow",result);
            // An empty result, which PostData returns on any failure, falls to the else branch and
            // a generic error toast.
            if(!result.isEmpty()&&!result.equals(null)&&result!=null){
                try {
                    JSONObject jobj = new JSONObject(result);
                    // Only STATUS "OK_200" fills the screen; any other value shows "Data Fetch
                    // Error", and a missing key throws into the catch below.
                    if(jobj.getString("STATUS").equals("OK_200")){
                    // getString returns the nested value as text whether it arrives as an object
                    // or a string, so it is parsed again here.
                    JSONObject request = new JSONObject(jobj.getString("request"));
                    work_card card=new work_card();
                    // Numeric fields arrive as strings. A non-numeric value throws
                    // NumberFormatException, caught with JSONException below.
                    card.setId(Long.parseLong(request.getString("id")));
                    card.setQt_id(Long.parseLong(request.getString("qt_id")));
                    card.setReg_no(request.getString("reg_no"));
                    card.setVin_no(request.getString("vin_no"));
                    card.setVeh(request.getString("combinedVeh"));
                    card.setSubtotal(Float.parseFloat(request.getString("subtotal")));
                    card.setExpense(Float.parseFloat(request.getString("expense_total")));
                    card.setAdvance(Float.parseFloat(request.getString("credit_total")));
                    card.setFinalcost(Float.parseFloat(request.getString("due_amount")));
                    card.setStatus(Integer.parseInt(request.getString("status")));
                    card.setComplaint(request.getString("complaints"));
                    card.setPending_id(Long.parseLong(request.getString("pen_id_atc")));
                    card.setWorkseq(request.getString("work_card_seq"));
                    wrkcrd.add(card);
                        // Every field is parsed before any view is set, so a bad field leaves all
                        // the text views untouched.
                        regtext.setText(card.getReg_no().toUpperCase());
                        vintext.setText(card.getVin_no().toUpperCase());
                        vehtext.setText(card.getVeh());
                        comptext.setText(card.getComplaint());
                        workeseq.setText("#WC-"+card.getWorkseq());
                        // Float.toString shows 1500 as "1500.0" and values of ten million or more
                        // in exponent form, e.g. "1.0E7".
                        sub_tot.setText(card.getSubtotal().toString());
                        credittot.setText(card.getAdvance().toString());
                        expensetot.setText(card.getExpense().toString());
                        payable.setText(card.getFinalcost().toString());
                    // If one row fails to parse, earlier rows stay in workser but the adapter is
                    // never set, so the list shows nothing.
                    JSONArray json = new JSONArray(jobj.getString("requestDetails"));
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject reqList = json.getJSONObject(i);
                        quoteservices serv=new quoteservices();
                        serv.setId(Long.parseLong(reqList.getString("id")));
                        serv.setItemId(Long.parseLong(reqList.getString("tool_id")));
                        serv.setItemname(reqList.getString("service_desc"));
                        serv.setItemtype(Integer.parseInt(reqList.getString("service_type")));
                        serv.setItemcost(Float.parseFloat(reqList.getString("cost")));
                        workser.add(serv);
                    }
                    servicelistadaptor adapter=new servicelistadaptor(mcontext,R.layout.service_layout,workser);
                    listv.setAdapter(adapter);
                    // Gives the list a fixed height equal to all its rows so every service is laid
                    // out at once.
                    justifyListViewHeightBasedOnChildren(listv);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Data Fetch Error", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is closed on every path: success, error status, exception and
                    // empty result.
                    dismissProgressDialog();
                } catch (JSONException | NumberFormatException ex) {
                    Log.e("MYAPP", "unexpected JSON exception", ex);
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Builds each row fresh, since convertView is null, measures it with both specs 0
     * (UNSPECIFIED) and sums the heights plus one divider between each pair of rows. For example,
     * 3 rows of 120px with a 2px divider give 360 + 2 * 2 = 364; an empty adapter gives 0.
     */
    public static void justifyListViewHeightBasedOnChildren (ListView listView) {

        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
    /**
     * Sends values[0] as the multipart field "wc_id" to commonurl + "/getworkcarddetailsbyid" with
     * the stored token as bearer; any exception is swallowed and "" is returned, which
     * onPostExecute treats as an error.
     */
    public String PostData(String[] values) {
        String res="";

        try{
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl+"/getworkcarddetailsbyid");
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            builder.addPart("wc_id", new StringBody(values[0], ContentType.MULTIPART_FORM_DATA));
            httpPost.setEntity(builder.build());
            httpPost.setHeader("Authorization", "Bearer "+sharedpreferences.getString("token",""));
            HttpResponse response = httpClient.execute(httpPost);
            response.getEntity();
            res=readResponse(response);

        } catch (Exception e) {

        }

        return res;
    }
    /**
     * Lines are joined with no separator, so line breaks in the body are dropped; return_text is
     * set only after the whole body is read, so any failure returns "".
     */
    public String readResponse(HttpResponse res)
    {
        InputStream is=null;
        String return_text="";
        try{
            is=res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader( new InputStreamReader(is));

            StringBuffer stringBuffer = new StringBuffer();
            String line = null;
            while((line = bufferReader.readLine()) != null) {
                stringBuffer.append(line);
            }

            return_text = stringBuffer.toString();

        }
        catch(Exception e)
        {}
        return return_text;
    }
}
