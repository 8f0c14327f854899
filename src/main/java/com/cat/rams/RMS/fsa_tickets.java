/*
 * Hosts two tabs, QUOTE and WORK-CARDS, over a ViewPager fed by fsa_pageAdapter, inside the same
 * toolbar and navigation drawer layout as the other screens. The tab strip and the pager are
 * linked both ways: swiping updates the selected tab, and tapping a tab moves the pager. The login
 * JSON from the "data" extra supplies the toolbar name and is forwarded to each screen the drawer
 * opens. The activity implements both fragments' interaction listeners and takes no action in
 * them.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class fsa_tickets extends AppCompatActivity implements fsa_qt_tab.OnFragmentInteractionListener, fsa_work_tab.OnFragmentInteractionListener {
    TextView toolbar_title,name;
    private DrawerLayout mDrawerLayout;
    Context mcontext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsa_tickets);
        Intent i = getIntent();
        // The login JSON, final so the drawer listener can forward it.
        final String data = i.getExtras().getString("data");
        TabLayout tabLayout = findViewById(R.id.tabednav);
        tabLayout.addTab(tabLayout.newTab().setText("QUOTE"));
        tabLayout.addTab(tabLayout.newTab().setText("WORK-CARDS"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.pager);
        // Built after both tabs are added, so it receives a tab count of two.
        final PagerAdapter adapter = new fsa_pageAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Keeps the tab strip in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position and page index match: 0 for QUOTE and 1 for WORK-CARDS.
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
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        mcontext = this;
        mDrawerLayout = findViewById(R.id.drawer_layouts);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The same drawer routes as the quote details screen, but without request
                        // history; choosing work history here starts fsa_tickets again.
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
                        // Logout clears every LOGIN_CHECK preference and restarts at login in a
                        // new task, with the old task cleared.
                        if (menuItem.getItemId() == R.id.logout) {
                            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.commit();
                            Intent ih = new Intent(getApplicationContext(), login.class);
                            ih.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(ih);
                        }
                        // The drawer closes after any selection, and the item is always reported
                        // as handled.
                        DrawerLayout dl = findViewById(R.id.drawer_layouts);
                        dl.closeDrawer(GravityCompat.START);
                        return true;
                    }
                });
        // Bad data or a missing full_name only logs. Because id is read after the title is set, a
        // missing id also only logs, and the title still shows.
        try {
            JSONObject jObject = new JSONObject(data);
            String name = jObject.getString("full_name");
            name = name.toUpperCase();
            toolbar_title.setText(name);
            jObject.getString("id");
        } catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }
    }

    /**
     * Required by the two fragment listener interfaces; it ignores the Uri.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
