/*
 * Lets a user logged in from the "data" extra fill in a service request and post it to the server.
 * The request holds a registration number, VIN, complaint text, a vehicle, a workshop, gallery or
 * camera images, one captured video and microphone recordings. onCreate parses the user JSON and
 * starts two background loads. One fills vehicle and vehicleid from /searchVehmob for the
 * autocomplete box, and the other fills ws and workshopname from /getfsaworkshops for the spinner.
 * Picking an entry, attaching media and recording audio only store values in fields such as vehid,
 * fsa_ws_id, pathofimage, videopath and audioname. PostDataReq reads these at submit time, so
 * whatever is chosen by then is sent. Every endpoint is built on the "commonurl" preference.
 */
package com.cat.rams.RMS;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is Used For Creating A New Request by FSA
 */

public class fsa_new_req extends AppCompatActivity {
    /**
     * Drawer that holds the navigation menu, opened and closed from the toolbar through the
     * ActionBarDrawerToggle set up in onCreate.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Toolbar_title is used to Display The Title Of Activity.
     */
    TextView toolbar_title;
    /**
     * datalgn is Used for Transferring Contact Id From one Activity to Another.
     */
    String datalgn;
    /**
     * contactid stores the contact id, fsa_ws_id the selected workshop id.
     */
    String contactid,fsa_ws_id;
    /**
     * Spinner dialog shown by submitreq while the upload runs, created once in onCreate and reused
     * on every submit.
     */
    private ProgressDialog progress;
    /**
     * Context is Used For Getting Context Of Current Activity.
     */
    Context mcontext;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell gallery, camera and video results apart.
     */
    private int GALLERY = 1, CAMERA = 2,VIDEO=3;
    /**
     * Background task that loads the vehicle list into vehicle and vehicleid.
     */
    ExecuteTask ec_api_task;
    /**
     * vehid is set when a vehicle is picked in ac and commonurl is the base prefixed to each
     * endpoint path. videopath stays null until a video result arrives, and that null check
     * decides whether PostDataReq adds a video part.
     */
    String vehid,commonurl,videopath;
    /**
     * Numeric form of vehid, parsed from it each time a vehicle is picked.
     */
    Long carid;
    /**
     * Ac is Used For Appearing Vehicle List Likea Drop Down In Request Creation For EC Users.
     */
    AutoCompleteTextView ac;

    /***
     *   sharedpreferences is used for storing login credentials locally
     */
    SharedPreferences sharedpreferences;
    /**
     * Form fields whose texts are read only when the submit button is pressed.
     */
    EditText complaints,regno,vinno;
    /**
     * reqsub button is Used For Submitting The Request.
     */
    Button reqsub,nextview_btn;
    /**
     * Path of the most recent image, overwritten by each gallery or camera result just before it
     * is appended to pathofimage.
     */
    String imagepath;
    /**
     * attachments button is Used For Choosing The Images while Creating A Report.
     */
    ImageButton attachments,video;
    /**
     * imgv is Used for Setting Imageview , which is used for viewing selected images
     */
    ImageView imgv;
    /**
     * Every image attached so far, in the order added. PostDataReq uploads them as images_0,
     * images_1 and so on, and the next-image button cycles through the same list.
     */
    ArrayList<String>pathofimage=new ArrayList<>();
    ByteArrayOutputStream byteArrayOutputStream;
    /**
     * Full-size bitmap of the last gallery pick, shown in imgv.
     */
    Bitmap FixBitmap;
    /**
     * Index of the image the next-image button shows next; it wraps back to 0 after the last
     * entry.
     */
    int position=0;
    Spinner ws_sp;
    /**
     * Request code for the combined storage and audio permission request, matched again in
     * onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    Button startrec, stoprec;
    ListView reclist;
    /**
     * A new recorder is built for each recording by MediaRecorderReady and released when that
     * recording stops or fails to start.
     */
    MediaRecorder mediaRecorder;
    String AudioSavePathInDevice = null;
    /**
     * Recordings made on this screen, each with a name and file path; they are uploaded as
     * audio_0, audio_1 and so on.
     */
    ArrayList<audio_file> audioname = new ArrayList<>();
    /**
     * Workshops in the order the server returned them. workshopname holds the same names one slot
     * later because its index 0 is the placeholder.
     */
    ArrayList<fsaworkshop> ws = new ArrayList<>();
    VideoView vview;
    ArrayList<String> workshopname = new ArrayList<>();

    /**
     * Oncreate Method for  performing all UI related operations
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsa_new_req);
        final Intent contact= this.getIntent();
        mcontext = this;
        // The preferences file named by LOGIN_CHECK holds the login state; its "commonurl" entry,
        // empty by default, is the base of every request URL.
        sharedpreferences =getSharedPreferences(getString(R.string.LOGIN_CHECK),MODE_PRIVATE);
        commonurl=sharedpreferences.getString("commonurl","");
        // The user arrives as JSON text. It is parsed below and also passed on unchanged to every
        // activity started from here, so those screens get the same user.
        datalgn=contact.getExtras().getString("data");
        toolbar_title=findViewById(R.id.toolbar_title);

        Toolbar topToolBar = findViewById(R.id.my_toolbar);
        setSupportActionBar(topToolBar);
        // The action bar title is hidden because the user's name goes into toolbar_title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);

        try {
            // For example, JSON with id "42" and full_name "ab cd" makes contactid "42" and the
            // title "AB CD".
            JSONObject data=new JSONObject(datalgn);
            contactid=data.getString("id");
            String name=data.getString("full_name").toUpperCase();
            toolbar_title.setText(name);
            Log.e("fsaid",contactid);
            // The workshop load needs contactid, so it is started only after the id has been
            // parsed; a JSON error skips it and the spinner gets no adapter.
            new getworkshoplist().execute(contactid);
        }
        catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }

        ec_api_task=new ExecuteTask();
        String[] params=new String[2];
        params[0] = "";
        params[1] = "";
        // The two empty strings are only handed through to PostData as its params.
        ec_api_task.execute(params);




        // The adapter wraps the same vehicle list object that ExecuteTask.onPostExecute fills
        // later, so it starts empty and suggestions come from what that task adds.
        ArrayAdapter adapter = new ArrayAdapter (this,android.R.layout.select_dialog_item, vehicle);

        ac = findViewById(R.id.autoCompleteTextViewforcar);

        // Suggestions appear once a single character has been typed.
        ac.setThreshold(1);//will start working from first character

        ac.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

        ac.setTextColor(Color.BLACK);
        mDrawerLayout = findViewById(R.id.drawer_layouts);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, topToolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        // Every drawer item starts its screen with the same "data" extra, and new_req opens a
        // fresh copy of this screen; the drawer is closed after any item and the selection is
        // reported as handled.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        if (id == R.id.wrkh) {
                            Intent histo = new Intent(getApplicationContext(), fsa_tickets.class);
                            histo.putExtra("data", datalgn);
                            startActivity(histo);

                        }
                        if (id == R.id.home) {
                            Intent histo = new Intent(getApplicationContext(), fsa_dashboard.class);
                            histo.putExtra("data", datalgn);
                            startActivity(histo);

                        }
                        if (id == R.id.new_req) {
                            Intent histo = new Intent(getApplicationContext(), fsa_new_req.class);
                            histo.putExtra("data", datalgn);
                            startActivity(histo);
                        }

                        if (id == R.id.reqhist) {
                            Intent histo = new Intent(getApplicationContext(), request_history.class);
                            histo.putExtra("data", datalgn);
                            startActivity(histo);
                        }
                        // Logout clears every stored preference, commonurl included. The NEW_TASK
                        // and CLEAR_TASK flags empty the back stack so Back cannot return to this
                        // screen.
                        if (id == R.id.logout) {
                            SharedPreferences sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), MODE_PRIVATE);
                            SharedPreferences.Editor editor=sharedpreferences.edit();
                            editor.clear();
                            editor.commit();
                            Intent histo = new Intent(getApplicationContext(), login.class);
                            histo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(histo);
                        }


                        DrawerLayout drawer = findViewById(R.id.drawer_layouts);
                        drawer.closeDrawer(Gravity.START);
                        return true;
                    }
                });
        // vehicle and vehicleid are appended in the same step, so the index of the chosen label in
        // vehicle is also the index of its id. For example, labels ["A","B"] with ids ["7","9"]:
        // picking "B" gives index 1, vehid "9" and carid 9. With duplicate labels indexOf finds
        // the first one, so its id is used.
        ac.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String uname = (String) parent.getItemAtPosition(position);
                int indexofcar=vehicle.indexOf(uname);
                vehid=vehicleid.get(indexofcar);
                carid= Long.parseLong(vehid);
            }
        });
        regno=findViewById(R.id.regno);
        // The caps flag asks the keyboard to type capitals for registration and VIN entry.
        regno.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        vinno=findViewById(R.id.vin);
        vinno.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        complaints=findViewById(R.id.complaint);
        reqsub=findViewById(R.id.reqsub);
        ws_sp=findViewById(R.id.ws_list_spinner);
        // The placeholder is added before the load finishes, so it stays at index 0 ahead of the
        // names appended by getworkshoplist.
        workshopname.add("Select Workshop");
        View.OnClickListener reqcreation = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String regno_val=regno.getText().toString();
                String vin_val=vinno.getText().toString();
                String comp_val=complaints.getText().toString();
                // The order registration number, VIN, complaint matches params[0], params[1] and
                // params[2] in PostDataReq.
                new submitreq().execute(regno_val,vin_val,comp_val);
            }
        };
        reqsub.setOnClickListener(reqcreation);
        attachments=findViewById(R.id.attachments);
        imgv=findViewById(R.id.imageView);

        byteArrayOutputStream = new ByteArrayOutputStream();

        View.OnClickListener attach = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        };
        attachments.setOnClickListener(attach);

        video =findViewById(R.id.videocapture);
        vview = findViewById(R.id.videoView);
        View.OnClickListener videocapture = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // The duration limit is in seconds, so captures stop at 8 seconds. The intent is
                // launched only if some installed app can handle it; otherwise the tap does
                // nothing.
                takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,8);
                if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takeVideoIntent,VIDEO);
                }
            }
        };
        video.setOnClickListener(videocapture);
        // The dialog is indeterminate and shows only the message, so the progress value set below
        // is not displayed as a number.
        this.progress = new ProgressDialog(this);
        this.progress.setMessage("Submitting Your Request");
        this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progress.setIndeterminate(true);

        this.progress.setProgress(0);
        nextview_btn=findViewById(R.id.nextimg);
        View.OnClickListener nextimg= new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Wraps to the first image once every image has been shown. For example, with 3
                // images, position is 3 after showing 0, 1 and 2, so the next tap shows image 0.
                if(position>=pathofimage.size())
                {
                    position=0;
                }
                File imgFile = new  File(pathofimage.get(position));
                // Decodes the file at full size, unlike the camera result, which is decoded at a
                // reduced sample size.
                Bitmap myImage =BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgv.setVisibility(View.VISIBLE);
                nextview_btn.setVisibility(View.VISIBLE);
                imgv.setImageBitmap(myImage);
                position++;
            }
        };
        nextview_btn.setOnClickListener(nextimg);
//Record

        startrec = findViewById(R.id.recordstart);
        stoprec = findViewById(R.id.recordstop);
        reclist =findViewById(R.id.audiofiles);

        startrec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermission()) {
                    // The timestamp in yyyyMMdd_HHmmss form gives each recording its own file name
                    // in the external storage root.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    AudioSavePathInDevice =
                            Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                                    timeStamp + "_AudioRecording.m4a";
                    audio_file a = new audio_file();
                    a.setAudioname(timeStamp+"_AudioRecording.m4a");
                    a.setAudiopath(AudioSavePathInDevice);
                    // The entry is added before recording starts, so it is already in audioname
                    // when the list is rebuilt on stop. A recording that fails to start takes it out.
                    audioname.add(a);
                    // MediaRecorderReady has to run before prepare, because it creates the
                    // recorder and sets the output path that prepare uses.
                    MediaRecorderReady();
                    try {
                        mediaRecorder.prepare();
                        mediaRecorder.start();
                    } catch (IllegalStateException | IOException e) {
                        e.printStackTrace();
                        audioname.remove(a);
                        mediaRecorder.release();
                        return;
                    }
                    // The buttons are swapped so that, while recording, stop is the only one
                    // enabled and start cannot create a second recorder over the first.
                    startrec.setEnabled(false);
                    stoprec.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Recording started",
                            Toast.LENGTH_LONG).show();
                } else {
                    requestPermission();
                }
            }
        });
        stoprec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop then release ends this recorder. The list adapter is rebuilt over the whole
                // audioname list, so every recording made so far is shown.
                mediaRecorder.stop();
                mediaRecorder.release();
                stoprec.setEnabled(false);
                startrec.setEnabled(true);
                audio_adaptor adapt = new audio_adaptor(mcontext,R.layout.adaptor_view_audio_file,audioname);
                reclist.setAdapter(adapt);
                adapt.notifyDataSetChanged();
                // The list height is set to fit all rows, so every recording is visible without
                // the list scrolling on its own.
                justifyListViewHeightBasedOnChildren(reclist);
                Toast.makeText(fsa_new_req.this, "Recording Completed",
                        Toast.LENGTH_LONG).show();
            }
        });

        ws_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Holds the last workshop chosen in the spinner.
            fsaworkshop amc=new fsaworkshop();
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // the first entry is the "Select Workshop" placeholder, which chooses no workshop
                if(position>0)
                {
                    // Spinner positions run one ahead of ws because workshopname starts with the
                    // placeholder, so position 3 maps to ws index 2.
                    position=position-1;
                    amc=ws.get(position);
                    fsa_ws_id=String.valueOf(amc.getId());
                }
                else
                {
                    // Choosing the placeholder clears the workshop id to null.
                    fsa_ws_id=null;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * function Used for Setting Listview Size manually
     * @param listView
     */
    public static void justifyListViewHeightBasedOnChildren (ListView listView) {

        // Sums each row's measured height plus one divider between each pair of rows. For example,
        // 3 rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px.
        ListAdapter adapter = listView.getAdapter();

        // Without an adapter there is nothing to measure, so the height is left as it is.
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            // Measuring with 0, 0 means no size limit, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    /**
     * function to check the storage and audio permissions
     * @return
     */
    public boolean checkPermission() {

        // Both storage write and audio recording must be granted; these are the same two
        // permissions requested together in requestPermission.
        boolean result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        result = result && ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        return result;

    }

    /**
     * function Call To Give Permission For Audio Recording
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    /**
     * Sets up the recorder and its output path
     */
    public void MediaRecorderReady() {
        // The setters run in the order MediaRecorder requires: the source before the output format
        // and the encoder after it. AAC in an MPEG-4 container matches the .m4a file name.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /***
     * function is for showing alert messgepopup for choosing image
     */
    private void showPictureDialog()
    {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {"Gallery",
                "Camera"
        };
        // The tapped index picks the source: 0 is the gallery and 1 is the camera, following the
        // order of pictureDialogItems.
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });



        pictureDialog.show();
    }

    /**
     * Function for selecting image from galery
     */
    public void choosePhotoFromGallary() {
        // Asks for an image from external media; the returned content URI is handled in
        // onActivityResult under GALLERY.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,               MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }


    /**
     * function for taking image from camera
     */
    Uri pictureuri;
    private void takePhotoFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String filename=getPicturename();
        // The target URI is kept in a field because, with EXTRA_OUTPUT set, the camera writes to
        // that file, and onActivityResult reads the path from here rather than from the returned
        // intent.
        pictureuri=Uri.fromFile(new File(f, filename));
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureuri);
        startActivityForResult(takePictureIntent, CAMERA);
    }

    private String getPicturename()
    {
        // The name is "CAT_" plus the second-resolution timestamp plus ".jpg", so two shots within
        // the same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return "CAT_"+ timeStamp + ".jpg";
    }

    /**
     * function call after selecting image
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery, camera or video result returns before any list, field or view is
        // changed.
        if (resultCode == RESULT_CANCELED)
        {
            return;
        }
        if (requestCode == GALLERY)
        {
            if (data != null)
            {
                Uri contentURI = data.getData();
                try
                {
                    // The bitmap is used only for the preview. The DATA column query below turns
                    // the content URI into a file path, because PostDataReq builds File objects
                    // from paths.
                    fsa_new_req.this.FixBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);

                    String[] filePath={MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(contentURI, filePath, null, null,null);
                    cursor.moveToFirst();
                    imagepath=cursor.getString(cursor.getColumnIndex(filePath[0]));
                    cursor.close();
                    Toast.makeText(this, "Faile"+imagepath, Toast.LENGTH_SHORT).show();
                    pathofimage.add(imagepath);
                    imgv.setVisibility(View.VISIBLE);
                    nextview_btn.setVisibility(View.VISIBLE);
                    imgv.setImageBitmap(fsa_new_req.this.FixBitmap);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        }
        else if (requestCode == CAMERA)
        {
            // The path is added before decoding, so the image is attached even if the preview
            // fails.
            imagepath=pictureuri.getPath();
            pathofimage.add(imagepath);
            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 decodes at one eighth of the width and height. For example, a
                // 4000 × 3000 photo becomes 500 × 375, which is 1/64 of the pixels.
                options.inSampleSize = 8;
                Bitmap bitmap = BitmapFactory.decodeFile(pictureuri.getPath(), options);
                imgv.setVisibility(View.VISIBLE);
                nextview_btn.setVisibility(View.VISIBLE);
                imgv.setImageBitmap(bitmap);
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }

        }
        else if(requestCode == VIDEO)
        {
            // Only one video is kept: each new capture overwrites videopath and replaces what
            // vview plays.
            if (resultCode == RESULT_OK)
            {
                Uri videoUri = data.getData();
                videopath=getPath(videoUri);
                vview.setVisibility(View.VISIBLE);
                vview.setVideoURI(videoUri);
                vview.start();
            }
        }
    }

    /**
     * function for Getting Path Of The Video
     * @param uri
     * @return
     */
    public String getPath(Uri uri)
    {
        String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,MediaStore.Video.Media.DURATION};
        // Reads the file path from the DATA column of the first row for the given URI.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        cursor.close();
        return path;
    }

    /***
     * Function To get The Audio Permission
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode==5 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(fsa_new_req.this, "Unable to use Camera..Please Allow us to use Camera", Toast.LENGTH_LONG).show();

        }
        // grantResults follows the order of the request array, so [0] is storage and [1] is audio
        // recording. An empty array, as when the request is interrupted, shows no message.
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(fsa_new_req.this, "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(fsa_new_req.this, "Permission Denied",
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }

    /**
     * Functions For Getting Vehicle list Using api calling
     */
    ArrayList<String> vehicle = new ArrayList<>();
    ArrayList<String> vehicleid = new ArrayList<>();
    public String PostData(String[] params)
    {
        // Any exception leaves the result empty, and ExecuteTask shows that as an error.
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(commonurl+"/searchVehmob");

            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("code",""));
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // The response body is read by readResponse below.
            httpResponse.getEntity();

            result = readResponse(httpResponse);

        } catch (Exception e) {
        }

        return result;
    }
    /**
     * Joins the lines with no separators, so line breaks are dropped, which leaves JSON text
     * intact. A failure while reading gives an empty string.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }

        return return_text;
    }

    /**
     * Class For Calling Vehicle Api
     */
    class ExecuteTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            return PostData(params);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Expects a JSON array of objects with "id" and "combinedVeh". A parse error partway
            // through keeps the entries already appended.
            if(result!=null&&!result.isEmpty()) {
                try {
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        String vehid = jObject.getString("id");
                        String vehname = jObject.getString("combinedVeh");


                        // The label and its id are appended together, so the two lists stay
                        // index-aligned for the autocomplete listener.
                        vehicle.add(vehname);
                        vehicleid.add(vehid);


                    }


                } catch (JSONException e) {
                    Log.e("MYAPP", "unexpected JSON exception", e);
                }

            }
            else

            {
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /***
     * function for cancling progress bar
     */
    private void dismissProgressDialog() {
        // The isShowing check lets this be called when nothing is displayed, as on a failed submit
        // followed by onDestroy.
        if (this.progress != null && this.progress.isShowing()) {
            this.progress.dismiss();
        }
    }

    /**
     * Dismisses the progress dialog before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy so it does not stay attached to the closing
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Function For Sending All The data to be Submitted During Report Creation
     * @param params
     * @return
     */
    public String PostDataReq(String[] params)
    {
        String response = "";
        try{
            HttpClient httpClient =new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl+"/newreq_fsa");

            MultipartEntity entity = new MultipartEntity();
            // Only cutid is given an explicit UTF-8 charset; the other text parts use StringBody's
            // default.
            entity.addPart("cutid",new StringBody(contactid, Charset.forName("UTF-8")));
            entity.addPart("regno",new StringBody(params[0]));
            entity.addPart("vin",new StringBody(params[1]));
            entity.addPart("comp",new StringBody(params[2]));
            entity.addPart("veh",new StringBody(vehid));
            entity.addPart("fsa_ws_id",new StringBody(fsa_ws_id));
            // A video part is added only after a video capture has set videopath.
            if(videopath!=null)
            {
                File video_file = new File(videopath);
                Log.d("File Size", Long.toString(video_file.length()));

                FileBody video_body = new FileBody(video_file);
                entity.addPart("video", video_body);
            }

            // The counts are sent with indexed parts from 0 to n-1. For example, 2 recordings give
            // noofaudio "2" with parts audio_0 and audio_1, and images follow the same scheme.
            entity.addPart("noofaudio",new StringBody(String.valueOf(audioname.size())));
            if(!audioname.isEmpty()) {
                for (int i = 0; i < audioname.size(); i++) {
                    File audio = new File(audioname.get(i).getAudiopath());
                    FileBody audio_body = new FileBody(audio);

                    entity.addPart("audio_" + i, audio_body);
                }
            }

            entity.addPart("noofimages",new StringBody(String.valueOf(pathofimage.size())));
            for(int j=0;j<pathofimage.size();j++)
            {
                File image_file = new File(pathofimage.get(j));

                FileBody image_body = new FileBody(image_file);
                entity.addPart("images_"+j,image_body);
            }
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // The server's response body becomes the result; any exception on the way leaves it
            // empty.
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (Exception e)
        {
        }
        return response;
    }



    public String PostDataWs(String[] params)
    {
        String response = "";
        try{

            HttpClient httpClient =new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl+"/getfsaworkshops");

            MultipartEntity entity = new MultipartEntity();

            // params[0] is the contactid passed when getworkshoplist was started in onCreate.
            entity.addPart("fsaid",new StringBody(params[0]));


            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            response = EntityUtils.toString(httpResponse.getEntity());
        }catch (Exception e)
        {
        }
        return response;
    }

    /***
     * AsyncTask For  Sending All The data to be Submitted During Report Creation
     */
    class submitreq extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner is up while the upload
            // runs.
            progress.show();
        }

        @Override
        protected String doInBackground(String... params)
        {

            return PostDataReq(params);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            Log.d("result",result);
            // Only a non-empty body counts as success, and an empty one shows an error. This
            // matches PostDataReq returning an empty string after any exception.
            if(result!=null&&!result.isEmpty()) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("SUCCESS");
                builder.setMessage("Your request created successfully");
                builder.setCancelable(true);
                final AlertDialog closedialog = builder.create();
                closedialog.show();
                // The Timer closes the success dialog after 3000 ms and then cancels itself so its
                // thread ends.
                final Timer timer2 = new Timer();
                timer2.schedule(new TimerTask() {
                    public void run() {
                        closedialog.dismiss();
                        timer2.cancel();
                    }
                }, 3000);
                // The dashboard is started after the same 3000 ms on the main thread, so it
                // appears as the dialog closes; this screen is not finished and stays on the back
                // stack.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        Intent histo = new Intent(getApplicationContext(), fsa_dashboard.class);
                        histo.putExtra("data", datalgn);
                        startActivity(histo);
                    }
                }, 3000);
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }


        }
    }
    class getworkshoplist extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params)
        {

            return PostDataWs(params);
        }

        @Override
        protected void onPostExecute(String result) {

            // Expects a JSON array of objects with string fields id, email, name, phone and
            // password; the id string is parsed to a long.
            if(result!=null&&!result.isEmpty()) {
                try {
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);
                        fsaworkshop om = new fsaworkshop();
                        om.setId(Long.parseLong(jObject.getString("id")));
                        om.setEmail(jObject.getString("email"));
                        om.setName(jObject.getString("name"));
                        om.setPhone(jObject.getString("phone"));
                        om.setPassword(jObject.getString("password"));
                        // The name goes into workshopname in the same step as the workshop goes
                        // into ws, keeping spinner position i+1 matched to ws index i.
                        workshopname.add(jObject.getString("name"));
                        ws.add(om);

                    }
                    // Position 0 is the placeholder: it is drawn gray and disabled in the
                    // dropdown, so it cannot be picked from the list, though it is still shown as
                    // the starting selection.
                    ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, workshopname) {
                        public View getDropDownView(int position, View convertView, ViewGroup parent)
                        {
                            View v = super.getDropDownView(position, convertView, parent);
                            TextView tv = (TextView) v;
                            if (position==0)
                            {

                                tv.setTextColor(Color.GRAY);
                            }
                            else {
                                tv.setTextColor(Color.BLACK);
                            }

                            return v;
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            if(position == 0)
                            {
                                return false;
                            }
                            else
                            {
                                return true;
                            }
                        }};
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ws_sp.setAdapter(adapter);
                    // Starts on the placeholder, so the selection listener sets fsa_ws_id to null
                    // until a real workshop is picked.
                    ws_sp.setSelection(0,true);



                } catch (JSONException e) {
                    Log.e("MYAPP", "unexpected JSON exception", e);
                }
            }
            else

            {
                // An empty response, which PostDataWs returns after any exception, shows an error
                // and leaves the spinner without an adapter.
                Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }


        }
    }
}
