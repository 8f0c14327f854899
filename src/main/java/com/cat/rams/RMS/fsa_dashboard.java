package com.cat.rams.RMS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FSA's home: the workshops of the signed-in field staff member.
 */
public class fsa_dashboard extends AppCompatActivity {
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
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        final DrawerLayout drawer = findViewById(R.id.drawer_layouts);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                Class<?> next = null;
                if (id == R.id.home) next = fsa_dashboard.class;
                if (id == R.id.new_req) next = fsa_new_req.class;
                if (id == R.id.reqhist) next = request_history.class;
                if (id == R.id.wrkh) next = fsa_tickets.class;
                if (id == R.id.logout) {
                    SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.LOGIN_CHECK), MODE_PRIVATE).edit();
                    editor.clear();
                    editor.commit();
                    startActivity(new Intent(getApplicationContext(), login.class));
                } else if (next != null) {
                    Intent i = new Intent(getApplicationContext(), next);
                    i.putExtra("data", data);
                    startActivity(i);
                }
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });
        try {
            JSONObject jObject = new JSONObject(data);
            ((TextView) findViewById(R.id.toolbar_title)).setText(jObject.getString("full_name").toUpperCase());
            String commonurl = getSharedPreferences(getString(R.string.LOGIN_CHECK), MODE_PRIVATE).getString("commonurl", "");
            new getworkshops().execute(commonurl + "/getfsaworkshops", jObject.getString("id"));
        } catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }
    }

    class getworkshops extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return fsa_qt_tab.PostData(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray rows = new JSONArray(result);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject j = rows.getJSONObject(i);
                    fsaworkshop om = new fsaworkshop();
                    om.setId(Long.parseLong(j.getString("id")));
                    om.setName(j.getString("name"));
                    om.setPhone(j.getString("phone"));
                    om.setPassword(j.getString("password"));
                    ws.add(om);
                }
                wslist.setAdapter(new fsa_ws_list_adaptor(mcontext, R.layout.fsa_ws_layout, ws));
            } catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
