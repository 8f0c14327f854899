/*
 * Runs the field staff member's home screen: it lists the workshops tied to the signed-in FSA.
 * onCreate takes the FSA id from the login JSON in "data" and posts it to the getfsaworkshops
 * endpoint using the shared fsa_qt_tab.PostData helper. When the response comes back, each row
 * becomes an fsaworkshop in ws, and the list adapter is set from ws.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FSA's home: the workshops of the signed-in field staff member.
 */
public class fsa_dashboard extends AppCompatActivity {
    /**
     * Filled only by onPostExecute; each fetch appends rows to what is already there.
     */
    ArrayList<fsaworkshop> ws = new ArrayList<>();
    ListView wslist;
    Context mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fsa_dashboard);
        final String data = getIntent().getExtras().getString("data");
        mcontext = this;
        wslist = findViewById(R.id.ticketlist);
        // FSA logins keep the display name under "full_name". The four screens fill the home, new
        // request, request history and tickets drawer slots, in that order.
        signup.setupDrawer(this, data, "full_name", fsa_dashboard.class, fsa_new_req.class, request_history.class, fsa_tickets.class);
        try {
            JSONObject jObject = new JSONObject(data);
            String commonurl = getSharedPreferences(getString(R.string.LOGIN_CHECK), MODE_PRIVATE).getString("commonurl", "");
            // If "id" is missing from the login JSON, this throws, the catch logs it, no request
            // is sent and the list stays empty.
            new getworkshops().execute(commonurl + "/getfsaworkshops", jObject.getString("id"));
        } catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }
    }

    class getworkshops extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Sends the FSA id under the form field "fsaid"; an empty or failed response comes
            // back as "".
            return fsa_qt_tab.PostData(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray rows = new JSONArray(result);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject j = rows.getJSONObject(i);
                    fsaworkshop om = new fsaworkshop();
                    // The id comes as a string and is parsed, so "17" becomes 17L.
                    om.setId(Long.parseLong(j.getString("id")));
                    om.setName(j.getString("name"));
                    om.setPhone(j.getString("phone"));
                    om.setPassword(j.getString("password"));
                    ws.add(om);
                }
                // The adapter is set only after every row parses. A bad row part way through jumps
                // to the catch and nothing is shown.
                wslist.setAdapter(new fsa_ws_list_adaptor(mcontext, R.layout.fsa_ws_layout, ws));
            } catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
