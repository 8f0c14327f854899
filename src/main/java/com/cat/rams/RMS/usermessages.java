/*
 * Runs a chat screen for one user and one conversation, whose key is the second dash-separated
 * part of the "code" extra. onCreate reads the user's name and id from the "data" JSON, joins a
 * Socket.IO room, loads the history over HTTP and wires the send, record, camera, list and drawer
 * controls. Text is emitted on the socket, appended to the local list at once and saved by a POST.
 * A held record button and a camera capture each upload a file, then emit a socket event and
 * reload the whole history. The AsyncTask classes do each HTTP call off the UI thread and apply
 * the JSON reply in onPostExecute. onCreate must set parts, userId and uniName before any
 * listener, task or socket callback reads them.
 */
package com.cat.rams.RMS;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import id.zelory.compressor.Compressor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only doInBackground runs off the UI thread. It reads commonurl, parts, photoFile, imagepath and
 * AudioSavePathInDevice, which the UI thread set before starting the task.
 */
public class usermessages extends AppCompatActivity {
    /**
     * Shown by Loadmessage.onPreExecute and dismissed in its onPostExecute, or by onDestroy.
     */
    private ProgressDialog progress;
    CardView msgcard;
    FloatingActionButton fab, cam, rec;
    EditText messages;
    String userId, data, commonurl, sequence, uniName;
    SharedPreferences sharedpreferences;
    ListView listofmessage;
    TextView toolbar_title;
    Date currentTime;
    messagelistadaptor adaptor;
    Context mcontext;
    /**
     * Holds the messages on screen, in display order. Loadmessage replaces its contents; a sent
     * message or a socket text event appends to it. Each new adapter wraps this same list.
     */
    ArrayList<chatmessgae> qt = new ArrayList<chatmessgae>();
    /**
     * sequence split on "-". For a code "X-17", parts[1] is "17", which is used as the card and
     * room key in every request and socket emit.
     */
    String[] parts;
    int mesglength = 0, mstype = 0;
    private DrawerLayout mDrawerLayout;
    private int GALLERY = 1, CAMERA = 2, VIDEO = 3;
    /**
     * pictureuri is the content URI the camera writes to, and photoFile is the file behind it.
     * imagepath is later replaced by that URI's path.
     */
    Uri pictureuri;
    File photoFile = null;
    String imagepath;
    /**
     * Set by each startaudiorecord call and read again by the upload and by saveaudio's file name.
     */
    String AudioSavePathInDevice = null;
    MediaRecorder mediaRecorder;
    public static final int RequestPermissionCode = 1;
    MediaPlayer mediaPlayer;
    private Socket mSocket;

    {
        // Runs for every instance before onCreate. The server address comes from the "rams.chat"
        // system property or its fallback. On a malformed address the exception is swallowed and
        // mSocket stays null.
        try {
            mSocket = IO.socket(System.getProperty("rams.chat", "https://chat-socket.example/"));
        } catch (URISyntaxException e) {
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        Intent intent = getIntent();
        // "data" is a JSON object with at least "name" and "id". "code" is the dash-separated
        // sequence. getExtras() returns null if the intent carries no extras.
        data = intent.getExtras().getString("data");
        sequence = intent.getExtras().getString("code");
        mcontext = this;

        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        // Base for all four POST endpoints. The default is empty when the preference is absent.
        commonurl = sharedpreferences.getString("commonurl", "");
        toolbar_title = findViewById(R.id.toolbar_title);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        listofmessage = findViewById(R.id.list_of_message);
        messages = findViewById(R.id.input);
        msgcard = findViewById(R.id.msgcard);
        fab = findViewById(R.id.fab);
        cam = findViewById(R.id.medfab);
        rec = findViewById(R.id.audfab);

        progress = new ProgressDialog(this);
        progress.setMessage("Collecting Details");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);

        // The request is asynchronous, so the code below runs whether or not permission is
        // granted. The record and camera buttons check again on each use.
        if (!checkPermission()) {
            requestPermission();
        }

        try {
            // Done inside the try, so a bad "data" JSON skips socket setup and the send listener,
            // while the record and camera listeners below are still attached.
            parts = sequence.split("-");
            JSONObject jsonobject = new JSONObject(data);
            uniName = jsonobject.getString("name");
            // The uppercased name serves as the socket username, the sender on own messages and
            // the title. Name "abc" with parts[1] "17" gives the title "WC-17(ABC)".
            uniName = uniName.toUpperCase();
            toolbar_title.setText("WC-" + parts[1] + "(" + uniName + ")");
            userId = jsonobject.getString("id");
            mSocket.connect();
            // The room name is built the same way in every emit. With id "5" and parts[1] "17" it
            // is "user_5_17".
            mSocket.emit("create", "user_" + userId + "_" + parts[1]);
            mSocket.emit("setUsername", uniName);
            Loadmessage mymesg = new Loadmessage();
            mymesg.execute(userId, parts[1]);
            // "newmsg" appends one text entry; "imgmesg" triggers a full history reload.
            mSocket.on("newmsg", onNewMessage);
            mSocket.on("imgmesg", onNewMessageImage);

            // Sending emits the text live, appends it locally before the save finishes, and then
            // saves it over HTTP. A failed save leaves the entry on screen and only shows a toast.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentTime = Calendar.getInstance().getTime();
                    String x = messages.getText().toString();
                    if (!x.isEmpty()) {


                        JSONObject msg = new JSONObject();
                        try {
                            msg.put("message", x);
                            msg.put("user", uniName);
                            msg.put("room", "user_" + userId + "_" + parts[1]);
                        } catch (JSONException e) {
                            Log.e("MYAPP", "unexpected JSON exception", e);
                        }
                        mSocket.emit("msg", msg);


                        chatmessgae cmg = new chatmessgae();
                        cmg.setMessageText(x);
                        // The time string is Date.toString() of the click. Format 0 marks text,
                        // matching the 1 for images and 2 for audio sent by the upload tasks.
                        cmg.setMessagetimeinstring(currentTime + "");
                        cmg.setMessageformat(0);
                        cmg.setMessageUser(uniName);
                        qt.add(cmg);
                        // A new adapter over the full qt list is set on every change, not a notify
                        // on the old one.
                        adaptor = new messagelistadaptor(mcontext, R.layout.messageloader, qt);
                        listofmessage.setAdapter(adaptor);

                        savemessage save = new savemessage();
                        // PostDatasave reads the text from values[0] and the card from the parts
                        // field. The userId passed here is not put in the request.
                        save.execute(x, userId);
                        messages.setText("");
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter some text", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }

        rec.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Without the microphone the recorder can't start: ask, and take no more of
                        // this gesture.
                        if (!checkPermission()) {
                            requestPermission();
                            return false;
                        }
                        // Returning true claims the gesture, so the matching UP or CANCEL reaches
                        // this listener and stops the recorder. The false return above means a
                        // denied press never gets to stopaudiorecord.
                        startaudiorecord();
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopaudiorecord();
                        // Reports the click for accessibility once the gesture ends, since this
                        // listener takes the touch events itself.
                        v.performClick();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        mDrawerLayout = findViewById(R.id.drawer_layouts);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Each menu item opens its screen with the same "data" extra. The ids are distinct, so at
        // most one branch runs before the drawer closes.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        if (id == R.id.home) {
                            Intent intent = new Intent(getApplicationContext(), signup.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                        }
                        if (id == R.id.new_req) {
                            Intent intent = new Intent(getApplicationContext(), contact_request.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                        }
                        if (id == R.id.reqhist) {
                            Intent intent = new Intent(getApplicationContext(), request_history.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                        }
                        if (id == R.id.wrkh) {
                            Intent intent = new Intent(getApplicationContext(), work_history.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                        }
                        if (id == R.id.logout) {
                            SharedPreferences pref = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
                            SharedPreferences.Editor edt = pref.edit();
                            edt.clear();
                            // commit writes synchronously, so the token and commonurl are gone
                            // before the login screen starts. FLAG_ACTIVITY_CLEAR_TASK drops this
                            // screen and the rest of the task.
                            edt.commit();
                            Intent intent = new Intent(getApplicationContext(), login.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        DrawerLayout drawer = findViewById(R.id.drawer_layouts);
                        drawer.closeDrawer(GravityCompat.START);
                        return true;
                    }
                });
        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera needs both permissions from checkPermission. The capture runs only if
                // some app handles ACTION_IMAGE_CAPTURE and the temp file was created.
                if (checkPermission()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        photoFile = getPicturename();
                        if (photoFile != null) {
                            // The authority string has to match a FileProvider declared for the
                            // app. Otherwise getUriForFile throws IllegalArgumentException.
                            pictureuri = FileProvider.getUriForFile(getApplicationContext(), "com.cat.rams.RMS.provider", photoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureuri);
                            startActivityForResult(intent, CAMERA);
                        }
                    }
                } else {
                    requestPermission();
                }
            }
        });

        // Only audio entries (format 2) react to a tap. They play from the "commonbaseurl"
        // preference plus the stored file name.
        listofmessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chatmessgae cmd = qt.get(position);
                try {
                    if (cmd.getMessageformat() == 2) {
                        String fileurl = sharedpreferences.getString("commonbaseurl","") + cmd.getMessageText();
                        if (mediaPlayer != null) {
                            // Releasing the previous player first means one clip plays at a time
                            // and a player is not leaked per tap.
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(fileurl);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        mediaPlayer.prepareAsync(); // buffering goes on off the UI thread
                    }
                } catch (IOException e) {
                    Toast.makeText(usermessages.this,"Some error occured",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The file name has second resolution, so two recordings started within the same second share
     * a path.
     */
    public void startaudiorecord() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + timeStamp + "_AudioRecording.m4a";
        MediaRecorderReady();
        try {
            // prepare must come before start. If either throws, the trace is printed and the
            // recorder stays unstarted. The later stop() then throws IllegalStateException, which
            // stopaudiorecord catches.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An exception from stop skips the upload. MediaRecorder.stop also throws a RuntimeException
     * when no valid audio was captured, for example on a very short press, so nothing is sent and
     * the error text is toasted.
     */
    public void stopaudiorecord() {
        try {
            mediaRecorder.stop();
            mediaRecorder.release();
            saveaudio save = new saveaudio();
            save.execute(userId, parts[1]);
        } catch (RuntimeException stopException) {
            Toast.makeText(this, stopException.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The setter order follows MediaRecorder's state machine: source before output format, and
     * format before encoder and output file.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * Disconnects and opens the signup screen. super is not called, so this activity is not
     * finished here; onDestroy disconnects again later.
     */
    @Override
    public void onBackPressed() {
        mSocket.disconnect();
        Intent intent = new Intent(getApplicationContext(), signup.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * The guard lets task callbacks and onDestroy call this whether or not the dialog is showing.
     */
    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // off() takes the same listener instances passed to on() in onCreate, so exactly those
        // handlers are removed before disconnecting.
        mSocket.off("newmsg", onNewMessage);
        mSocket.off("imgmesg", onNewMessageImage);
        mSocket.disconnect();
        super.onDestroy();
    }

    /**
     * True only when both storage and microphone are granted. A single denial fails it.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    /**
     * createTempFile puts random digits between the "IMG_<timestamp>_" prefix and ".jpg", so names
     * do not collide. If the app's external Pictures directory is null, Java uses the default temp
     * directory. On IOException this returns null and no capture starts.
     */
    private File getPicturename() {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imgestring = "IMG_" + timestamp + "_";
        File storagedir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imagefile = null;
        try {
            imagefile = File.createTempFile(imgestring, ".jpg", storagedir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imagefile != null) {
            imagepath = imagefile.getAbsolutePath();
        }
        return imagefile;
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        if (resultcode == RESULT_CANCELED) {
            return;
        }

        if (requestcode == CAMERA) {
            try {
                // imagepath becomes the URI's path, whose last segment is the file name that
                // uploadimage emits. The bytes sent come from photoFile.
                imagepath = pictureuri.getPath();
                uploadimage upi = new uploadimage();
                upi.execute(userId, parts[1]);
            } catch (Exception ex) {
                Log.e("errorr", ex.toString());
                Toast.makeText(getApplicationContext(), ex.toString() + "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * post defers the selection until the list has handled pending layout. It selects index
     * getCount() - 1 and needs adaptor to be non-null.
     */
    private void scrollMyListViewToBottom() {
        listofmessage.post(new Runnable() {
            @Override
            public void run() {
                listofmessage.setSelection(adaptor.getCount() - 1);
            }
        });
    }

    /**
     * Only values[1], the card code, is sent, as part "code", with the stored bearer token. Any
     * exception yields "", and Loadmessage's JSONObject parse rejects that, so it lands in its
     * JSONException catch.
     */
    public String PostData(String[] values) {
        String retur = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl + "/getusermessages");
            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
            entityBuilder.addPart("code", new StringBody(values[1], ContentType.MULTIPART_FORM_DATA));
            httpPost.setEntity(entityBuilder.build());
            httpPost.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            return readResponse(httpResponse);
        } catch (Exception e) {
            return retur;
        }
    }

    /**
     * Joins the body's lines without their line breaks. If reading fails, return_text is never
     * assigned and "" is returned.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
        }
        return return_text;
    }

    /**
     * The "empty" return is the value savemessage checks for its "Enter some text" toast. The send
     * button already blocks empty text. The card comes from the parts field.
     */
    public String PostDatasave(String[] values) {
        String retur = "";
        try {
            if (values[0].isEmpty()) {
                return "empty";
            }
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl + "/savechatmesg");
            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
            entityBuilder.addPart("message", new StringBody(values[0], ContentType.MULTIPART_FORM_DATA));
            entityBuilder.addPart("card", new StringBody(parts[1], ContentType.MULTIPART_FORM_DATA));
            httpPost.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));
            httpPost.setEntity(entityBuilder.build());
            HttpResponse httpResponse = httpClient.execute(httpPost);

            return readResponse(httpResponse);
        } catch (Exception e) {
            return retur;
        }
    }

    public String PostDatasaveimg(String[] values) {
        String retur = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl + "/saveusermesgimage");

            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

            entityBuilder.addPart("card", new StringBody(values[1], ContentType.MULTIPART_FORM_DATA));
            // imagepath only gates the image part, and the compressed copy is made from photoFile.
            // With no imagepath the request carries just the card.
            if (imagepath != null) {
                File compressedImgFile = new Compressor(this).compressToFile(photoFile);
                FileBody img = new FileBody(compressedImgFile);
                entityBuilder.addPart("image", img);
            }
            httpPost.setEntity(entityBuilder.build());
            httpPost.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            return readResponse(httpResponse);
        } catch (Exception e) {
            return retur;
        }
    }

    public String PostDatasaveaud(String[] values) {
        String retur = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl + "/saveusermessageaudio");

            MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

            entityBuilder.addPart("card", new StringBody(values[1], ContentType.MULTIPART_FORM_DATA));
            // The recorded file is sent unchanged under part "audio". Without a path, only the
            // card is posted.
            if (AudioSavePathInDevice != null) {
                File compressedaudFile = new File(AudioSavePathInDevice);
                FileBody audi = new FileBody(compressedaudFile);
                entityBuilder.addPart("audio", audi);
            }
            httpPost.setEntity(entityBuilder.build());
            httpPost.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            return readResponse(httpResponse);
        } catch (Exception e) {
            return retur;
        }
    }

    /**
     * After a saved upload this emits a type 2 event with the file name, then reloads history so
     * the list shows the server's entry. A failed request returns "", which only logs a JSON
     * error.
     */
    class saveaudio extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... values) {
            return PostDatasaveaud(values);
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                JSONObject json = new JSONObject(result);
                String retcode = json.getString("STATUS");
                if (retcode.equals("OK_200")) {
                    messages.setText("");
                    // Takes the text after the last "/". A path ending in "/x_AudioRecording.m4a"
                    // gives "x_AudioRecording.m4a".
                    String fileName = AudioSavePathInDevice.substring(AudioSavePathInDevice.lastIndexOf("/") + 1);
                    JSONObject msg = new JSONObject();
                    try {
                        msg.put("message", fileName);
                        msg.put("user", uniName);
                        msg.put("type", 2);
                        msg.put("room", "user_" + userId + "_" + parts[1]);
                    } catch (JSONException e) {
                        Log.e("MYAPP", "unexpected JSON exception", e);
                    }
                    mSocket.emit("imgmsg", msg);
                    Loadmessage mymesg = new Loadmessage();
                    mymesg.execute(userId, parts[1]);
                } else {
                    Toast.makeText(getApplicationContext(), "Data Fetch Error", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
            }
        }
    }

    /**
     * Same flow as saveaudio for photos, with type 1 and the name taken from imagepath.
     */
    class uploadimage extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... values) {
            return PostDatasaveimg(values);
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                JSONObject json = new JSONObject(result);
                String retcode = json.getString("STATUS");
                if (retcode.equals("OK_200")) {
                    messages.setText("");
                    String fileName = imagepath.substring(imagepath.lastIndexOf("/") + 1);
                    JSONObject msg = new JSONObject();
                    try {
                        msg.put("message", fileName);
                        msg.put("user", uniName);
                        msg.put("type", 1);
                        msg.put("room", "user_" + userId + "_" + parts[1]);
                    } catch (JSONException e) {
                        Log.e("MYAPP", "unexpected JSON exception", e);
                    }
                    mSocket.emit("imgmsg", msg);
                    Loadmessage mymesg = new Loadmessage();
                    mymesg.execute(userId, parts[1]);
                } else {
                    Toast.makeText(getApplicationContext(), "Data Fetch Error", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
            }

        }
    }

    class savemessage extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... values) {
            return PostDatasave(values);
        }

        @Override
        protected void onPostExecute(final String result) {
            // "empty" is PostDatasave's own return and is never a server reply, so it is checked
            // before any JSON parse.
            if (result.equals("empty")) {
                Toast.makeText(getApplicationContext(), "Enter some text", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    String retcode = json.getString("STATUS");
                    // Any status but OK_200, and an unparsable or empty reply, say the message was
                    // not stored. The input is cleared in every case.
                    if (!retcode.equals("OK_200")) {
                        Toast.makeText(getApplicationContext(), "Error. Please try again later", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    Log.e("MYAPP", "unexpected JSON exception", e);
                    Toast.makeText(getApplicationContext(), "Error. Please try again later", Toast.LENGTH_SHORT).show();
                }
                messages.setText("");
            }

        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread; only the POST runs in the background.
     * Each run replaces qt with the server's full history.
     */
    class Loadmessage extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected String doInBackground(String... values) {
            return PostData(values);
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                JSONObject json = new JSONObject(result);
                String retcode = json.getString("STATUS");
                if (retcode.equals("OK_200")) {
                    // getString turns the value into text whether the server sends "messages" as
                    // an array or as a string holding one. JSONArray then parses that text.
                    JSONArray arrayofmessage = new JSONArray(json.getString("messages"));
                    qt.clear();
                    int me;
                    for (me = 0; me < arrayofmessage.length(); me++) {
                        JSONObject jsonmesg = arrayofmessage.getJSONObject(me);
                        chatmessgae cmg = new chatmessgae();
                        cmg.setMessageText(jsonmesg.getString("message"));
                        cmg.setMessagetimeinstring(jsonmesg.getString("message_time"));
                        // Type numbers match the rest of the screen: 0 is text, 1 is an image and
                        // 2 is audio, which the item click plays.
                        cmg.setMessageformat(Integer.parseInt(jsonmesg.getString("message_typ")));
                        // "0" marks the other side and "1" this user. Any other flag leaves the
                        // sender unset.
                        String flag = jsonmesg.getString("usr_flag");
                        if (flag.equals("0")) {
                            cmg.setMessageUser("System user");
                        } else if (flag.equals("1")) {
                            cmg.setMessageUser(uniName);
                        }
                        qt.add(cmg);
                    }
                    // mesglength and mstype are not changed here, so both stay 0. Three loaded
                    // messages give 3 != 0 and a new adapter. An empty history keeps the current
                    // adapter, which wraps the same now-empty qt.
                    if (qt.size() != mesglength || mstype == 1) {
                        adaptor = new messagelistadaptor(mcontext, R.layout.messageloader, qt);
                        listofmessage.setAdapter(adaptor);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Data Fetch Error", Toast.LENGTH_SHORT).show();
                }
                // Dismissed on both the status paths and the JSON-error path, so a failed load
                // does not leave the spinner up.
                dismissProgressDialog();
            } catch (JSONException e) {
                dismissProgressDialog();
                Log.e("MYAPP", "unexpected JSON exception", e);

            }
        }
    }

    /**
     * Socket callbacks arrive off the UI thread, so the work is posted with runOnUiThread before
     * touching qt or the list.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // This local data shadows the activity's "data" field.
                    JSONObject data = (JSONObject) args[0];
                    String username;
                    String message;
                    try {
                        username = data.getString("user");
                        message = data.getString("message");
                    } catch (JSONException e) {
                        // The event is dropped unless both "user" and "message" are present. A
                        // kept entry is labelled System user whatever its sender.
                        return;
                    }

                    chatmessgae cmg = new chatmessgae();
                    cmg.setMessageText(message);
                    // The timestamp is when the incoming message arrived.
                    cmg.setMessagetimeinstring(Calendar.getInstance().getTime() + "");
                    cmg.setMessageformat(0);
                    cmg.setMessageUser("System user");
                    qt.add(cmg);
                    adaptor = new messagelistadaptor(mcontext, R.layout.messageloader, qt);
                    listofmessage.setAdapter(adaptor);
                }
            });
        }
    };

    /**
     * Ignores the payload and reloads the whole history. The task is started on the UI thread
     * because AsyncTask.execute must be called there.
     */
    private Emitter.Listener onNewMessageImage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Loadmessage mymesg = new Loadmessage();
                    mymesg.execute(userId, parts[1]);
                }
            });
        }
    };

}
