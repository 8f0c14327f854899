/*
 * Shows a quote's details in three swipeable tabs, Tools, Spares and Media, backed by pageAdaptor.
 * The quote id, pending id, tool and spare costs and type come from intent extras and are handed
 * to the adapter before it is attached to the pager. The "data" extra is a JSON string: its "name"
 * becomes the toolbar title, and it is passed on to screens opened from the navigation drawer. Tab
 * taps and page swipes are kept in step in both directions.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three tab fragments' listener interfaces so they can call back into this
 * activity; the callback does nothing.
 */
public class qt_tool_spare_details extends AppCompatActivity implements spare_tab.OnFragmentInteractionListener,tool_tab.OnFragmentInteractionListener,media_tab.OnFragmentInteractionListener  {
    Context mcontext;
    private DrawerLayout mDrawerLayout;
    TextView toolbar_title;

    TextView name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qt_tool_spare_details);
        Intent intent = getIntent();
        // getExtras() is null when the intent has no extras, which would throw here; a missing key
        // yields null rather than throwing.
        final String data = intent.getExtras().getString("data");
        final String qt_id = intent.getExtras().getString("qid");
        final String pending_id = intent.getExtras().getString("pending_id");
        final String tool_cost = intent.getExtras().getString("tool_cost");
        final String spare_cost = intent.getExtras().getString("spare_cost");
        final String type = intent.getExtras().getString("type");

        final TabLayout tabLayout = findViewById(R.id.tabednav);
        // Tab order must match the page order, since a tab's position is used directly as the
        // pager index.
        tabLayout.addTab(tabLayout.newTab().setText("Tools"));
        tabLayout.addTab(tabLayout.newTab().setText("Spares"));
        tabLayout.addTab(tabLayout.newTab().setText("Media"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.pager);
        // The adapter is built with the tab count, three here.
        final pageAdaptor adapter = new pageAdaptor(getSupportFragmentManager(), tabLayout.getTabCount());
        adapter.setKeyval(qt_id);
        adapter.setPendingid(pending_id);
        adapter.setToolcost(tool_cost);
        adapter.setSparecost(spare_cost);
        adapter.setType(type);
        // The values are set first so they are in place before the pager asks the adapter for its
        // pages.
        viewPager.setAdapter(adapter);

        // Swiping a page selects the matching tab, and the listener below turns a tab tap into a
        // page change.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        toolbar_title = findViewById(R.id.toolbar_title);

        final Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the name is shown in toolbar_title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        mcontext = this;
        mDrawerLayout = findViewById(R.id.drawer_layouts);
        // Ties the drawer to the toolbar button; syncState sets the button to match whether the
        // drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        // Each item forwards the same "data" JSON so the next screen knows the
                        // same user.
                        if (id == R.id.wrkh) {
                            Intent intent1 = new Intent(getApplicationContext(),work_history.class);
                            intent1.putExtra("data",data);
                            startActivity(intent1);
                        }
                        if (id == R.id.home) {
                            Intent intent1 = new Intent(getApplicationContext(), signup.class);
                            intent1.putExtra("data",data);
                            startActivity(intent1);
                        }
                        if (id == R.id.new_req) {
                            Intent intent1 = new Intent(getApplicationContext(), contact_request.class);
                            intent1.putExtra("data",data);
                            startActivity(intent1);
                        }
                        // Logout empties the whole LOGIN_CHECK preferences file with a synchronous
                        // commit, then starts login in a cleared task so Back cannot return here.
                        if (id==R.id.logout){
                            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.LOGIN_CHECK),MODE_PRIVATE).edit();
                            editor.clear();
                            editor.commit();
                            Intent intent1 = new Intent(getApplicationContext(), login.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent1);

                        }
                        // The drawer is closed after any item, and returning true marks the item
                        // as handled.
                        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layouts);
                        mDrawerLayout.closeDrawer(Gravity.START);
                        return true;
                    }
                });
        try {
            // Invalid JSON or a missing "name" throws JSONException, which is only logged and
            // leaves the title empty.
            JSONObject json = new JSONObject(data);
            String name = json.getString("name");
            name = name.toUpperCase();
            toolbar_title.setText(name);
            // A missing "id" also throws, but only after the title has been set.
            String engineer = json.getString("id");


        } catch (JSONException exp) {
            Log.e("MYAPP", "unexpected JSON exception", exp);

        }
    }


    /**
     * Required by the listener interfaces; tab interactions have no effect.
     */
    @Override
    public void onFragmentInteraction(Uri uri)
    {

    }
}
