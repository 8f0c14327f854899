/*
 * Shows one request's details, passed in as a Gson-serialised requestdetails under the "details"
 * extra, with the user's JSON under "data", whose "name" field titles the toolbar. onCreate fills
 * the text fields and splits the request's media into image paths and audio entries. It then wires
 * the drawer, the image cycling button, the audio list and the delete button. Images and audio are
 * fetched by putting the "commonbaseurl" preference before each stored path, while the delete POST
 * goes to the "commonurl" preference. Deleting runs through AskOption, then the rejectrequest
 * task, which calls PostDatareject and readResponse off the main thread and, on a non-empty reply,
 * returns to request history after three seconds.
 */
package com.cat.rams.RMS;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class requestdetailsview extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    TextView regtext, vintext, vehtext, comptext,qt_date;
    TextView toolbar_title;
    CardView media_section;
    requestdetails reqd;
    /**
     * Copy of the "data" extra kept in a field so the delayed return to request history in
     * rejectrequest can pass it on.
     */
    String datalgn;
    Context mcontext;
    /**
     * Relative paths of media entries with type 0, in the order they appear in the request;
     * currImage indexes into this list.
     */
    private ArrayList<String> imgurl = new ArrayList<>();
    /**
     * Type 2 media entries, each holding the last path segment as its display name and the full
     * relative path for playback.
     */
    private ArrayList<audio_file> audurl = new ArrayList<>();
    ImageView bmImage;
    SharedPreferences sharedpreferences;
    /**
     * Server base from the "commonurl" preference, read once in onCreate and used by
     * PostDatareject to build the delete address.
     */
    String commonurl;
    /**
     * Player for the most recently tapped audio row; it is released and replaced on each new tap.
     */
    MediaPlayer mediaPlayer;
    /**
     * Index into imgurl of the image shown in bmImage; it wraps back to 0 after the last image.
     */
    private int currImage = 0;
    Button wc_reject,back,nextimg;
    ListView audiofiles;

    /**
     * Expects both the "details" and "data" extras; the details JSON must map onto requestdetails,
     * since reqd is used below without a null check.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requestdetailsview);
        Intent intent = getIntent();
        String detailsjson = intent.getExtras().getString("details");
        reqd = new Gson().fromJson(detailsjson, requestdetails.class);
        String data = getIntent().getExtras().getString("data");
        datalgn=intent.getExtras().getString("data");
        mcontext=this;
        // Opens the login preference file, the same one logout clears; commonurl and commonbaseurl
        // read from it default to an empty string when absent.
        sharedpreferences = requestdetailsview.this.getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        commonurl = sharedpreferences.getString("commonurl", "");
        toolbar_title= this.findViewById(R.id.toolbar_title);
        Toolbar actionbar = this.findViewById(R.id.my_toolbar);
        media_section=this.findViewById(R.id.media_section);
        setSupportActionBar(actionbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Set a custom icon for the Up button
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        mDrawerLayout = findViewById(R.id.drawer_layouts);
        // The toggle ties the drawer to the toolbar's navigation icon, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, actionbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        regtext = this.findViewById(R.id.qt_re);
        vintext = this.findViewById(R.id.qt_ve);
        vehtext = this.findViewById(R.id.qt_veh);
        comptext = this.findViewById(R.id.qt_comp);
        qt_date=this.findViewById(R.id.qt_date);
        audiofiles=this.findViewById(R.id.audiofiles);

         /*------- Initialize Views---------*/
        bmImage = this.findViewById(R.id.imageDisplay);
        nextimg = this.findViewById(R.id.btnRotateImage);
        wc_reject = this.findViewById(R.id.wc_reject);
        back=this.findViewById(R.id.back);

        // The delete button is made visible only while the request status is 0; for any other
        // status it keeps the visibility set in the layout.
        if (reqd.getStatus() == 0 )
            wc_reject.setVisibility(View.VISIBLE);

        // Everything that fills the screen sits inside this try, so a "data" string that is not
        // JSON or has no "name" field skips the details, the media and the next-image listener,
        // and only logs the error.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String value = jsonObject.getString("name");
            value=value.toUpperCase();

            toolbar_title.setText(value);

            regtext.setText(reqd.getRegno());
            vintext.setText(reqd.getVinno());
            vehtext.setText(reqd.getVehicle());
            comptext.setText(reqd.getCuscomp());
            qt_date.setText(reqd.getCreatedon());

    if (reqd.getMedia() != null && !reqd.getMedia().isEmpty())
      {
         // Sorts media by type: 0 goes to imgurl, 2 goes to audurl, and any other type is ignored.
         for (int i = 0; i < reqd.getMedia().size(); i++) {
        mediadetails md = reqd.getMedia().get(i);
        if (md.getType()==0)
            imgurl.add(md.getUrl());
            else if (md.getType()==2)
          {
            // The display name is the text after the last slash, so "a/b/c.mp3" gives "c.mp3"; a
            // path with no slash is used whole.
            String[] parts = md.getUrl().split("/");
            String partName = parts[parts.length-1];
            audio_file afs= new audio_file();
            afs.setAudioname(partName);
            afs.setAudiopath(md.getUrl());
            audurl.add(afs);
           } }
        // Shows imgurl at index 0, when there is a type 0 entry.
        if (!imgurl.isEmpty()) {
            setInitialImage();
        }
        // The next-image button appears only when there is more than one image to cycle through.
        if (imgurl.size()>1){
            nextimg.setVisibility(View.VISIBLE);
        }
        if (audurl.size()>0) {
            audio_adaptor adapter = new audio_adaptor(mcontext, R.layout.adaptor_view_audio_file, audurl);
            audiofiles.setAdapter(adapter);
            // Sets the list to the full height of its rows so every recording is laid out at once
            // instead of inside a scrolling list.
            requestdetailsview.justifyListViewHeightBasedOnChildren(audiofiles);
        }
      }
    else /*-----------Hide media section-----------*/ {
            // A request with no media hides the whole section, including the image view and the
            // audio list.
            media_section.setVisibility(View.GONE);
        }
        // Each press moves to the next image and wraps around after the last one, through
        // setImageRotateListener.
        nextimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setImageRotateListener();
            }
        });
        } catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }
        // Each drawer item opens its screen with the same "data" extra; logout instead clears the
        // login preferences and starts login in a new task that replaces this one. The drawer
        // closes after any item is chosen.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.reqhist) {
                            Intent intent_menu = new Intent(getApplicationContext(), request_history.class);
                            intent_menu.putExtra("data", data);
                            startActivity(intent_menu);
                        }
                        if (menuItem.getItemId() == R.id.wrkh) {
                            Intent intent_menu = new Intent(getApplicationContext(), work_history.class);
                            intent_menu.putExtra("data", data);
                            startActivity(intent_menu);
                        }
                        if (menuItem.getItemId() == R.id.home) {
                            Intent intent_menu = new Intent(getApplicationContext(), signup.class);
                            intent_menu.putExtra("data", data);
                            startActivity(intent_menu);
                        }
                        if (menuItem.getItemId() == R.id.new_req) {
                            Intent intent_menu = new Intent(getApplicationContext(), contact_request.class);
                            intent_menu.putExtra("data", data);
                            startActivity(intent_menu);
                        }
                        if (menuItem.getItemId() == R.id.logout) {
                            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE).edit();
                            editor.clear();
                            // commit writes synchronously, so the cleared login state is stored
                            // before the login screen starts.
                            editor.commit();
                            Intent intent_menu = new Intent(getApplicationContext(), login.class);
                            intent_menu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent_menu);
                        }
                        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layouts);
                        mDrawerLayout.closeDrawer(Gravity.START);
                        return true;
                    }
                });
    back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View  view) {
                // Starts a new request history activity with the same "data" extra rather than
                // finishing this one.
                Intent intentsg = new Intent(getApplicationContext(), request_history.class);
                intentsg.putExtra("data", data);
                startActivity(intentsg);
            }
        });
    wc_reject.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AskOption().show();
        }
    });
    // Tapping a row plays that recording from commonbaseurl plus its stored relative path.
    audiofiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                //Get Selected item
                audio_file afs = audurl.get(position);
                //Set Data
                String mediaFile = sharedpreferences.getString("commonbaseurl", "")+afs.getAudiopath();
                // Each tap creates a new player for the selected row, in place of the last one.
                if (mediaPlayer != null) {
                    // Releasing stops and frees the previous player before the new one is created,
                    // so only one recording plays at a time.
                    mediaPlayer.release();
                }
                mediaPlayer= new MediaPlayer();
                mediaPlayer.setDataSource(mediaFile);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayers) {
                        mediaPlayers.start();
                    }
                });
                // Prepares asynchronously, and playback begins in onPrepared once the source is
                // ready; an IOException from setDataSource shows a toast instead.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Toast.makeText(requestdetailsview.this, "Some error occured", Toast.LENGTH_LONG).show();
            }
        }
    });
    }
    /**
     * Sums the measured height of a fresh view for each adapter row plus the dividers between rows
     * and sets that as the list's fixed height. Example: three rows of 60 px with a 2 px divider
     * give 60*3 + 2*(3-1) = 184 px. Returns without change when the list has no adapter.
     */
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // measure(0, 0) passes unspecified measure specs, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * Builds, but does not show, a confirmation dialog; the positive button starts rejectrequest
     * with the request id as a string, and both buttons dismiss the dialog.
     */
    private AlertDialog AskOption()
    {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
                //set message and title
                .setTitle("Delete")
                .setMessage("Do you want to Delete Request")

                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        new rejectrequest().execute(String.valueOf(reqd.getId()));
                        dialog.dismiss();
                    }

                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;
    }
    /**
     * Shows the image at currImage, which is still 0 when onCreate calls this; callers must ensure
     * imgurl is not empty.
     */
    private void setInitialImage()
    {
        setCurrentImage();
    }

    private void setCurrentImage()
    {
        // The full address is commonbaseurl followed by the stored relative path, and rotate(0)
        // leaves the image unturned.
        Picasso.get().load(sharedpreferences.getString("commonbaseurl", "")+imgurl.get(currImage)).rotate(0).into(bmImage);
    }
    /**
     * Advances to the next image with wraparound: with three images the index goes 0, 1, 2, 0.
     */
    private void setImageRotateListener()
    {
        currImage++;
        if (currImage == imgurl.size()){
            currImage = 0;
        }
        setCurrentImage();
    }

    /**
     * doInBackground runs the blocking POST off the main thread, and onPostExecute handles the
     * reply on the main thread, treating null, empty or the literal text "null" as failure.
     */
    class rejectrequest extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            return PostDatareject(arg0);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null || result.isEmpty() || result.equals("null")) {
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("SUCCESS");
                builder.setMessage("Successfully Deleted");
                builder.setCancelable(true);
                final AlertDialog closedialog = builder.create();
                closedialog.show();
                // The timer closes the success dialog after 3000 ms while the handler, created on
                // the main thread, opens request history after the same delay; the two run
                // independently with no set order between them.
                final Timer timer2 = new Timer();
                timer2.schedule(new TimerTask() {
                    public void run() {
                        closedialog.dismiss();
                        timer2.cancel(); //this will cancel the timer
                    }
                }, 3000);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Go back to the request history after 3000ms
                        Intent intent_menu = new Intent(getApplicationContext(), request_history.class);
                        intent_menu.putExtra("data", datalgn);
                        startActivity(intent_menu);
                    }
                }, 3000);

            }
        }
    }

    /**
     * Sends the request id as form field reqID to commonurl plus "/rejectcontactrequest" and
     * returns the reply body. Any exception during the request leaves the result as an empty
     * string, which onPostExecute reports as an error.
     */
    public String PostDatareject(String[] requrl) {
        String response = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl + "/rejectcontactrequest");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("reqID", requrl[0]));
            // url with the post data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // execute HTTP post request
            HttpResponse httpresponse = httpClient.execute(httpPost);
            response = readResponse(httpresponse);
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, so a multi-line
     * reply comes back as one line; a failure while reading returns what was set before, an empty
     * string.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
                    is));
            StringBuffer sb = new StringBuffer();
            String line = bufferReader.readLine();
            while (line != null) {
                sb.append(line);
                line = bufferReader.readLine();
            }
            return_text = sb.toString();
        } catch (Exception e) {
        }
        return return_text;
    }
}
