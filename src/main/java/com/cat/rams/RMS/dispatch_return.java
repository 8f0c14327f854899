/*
 * Screen for returning an item: the user enters a tracking name and code, can attach photos from
 * the gallery or camera, and submits everything to the server as one multipart POST. onCreate
 * reads the "data" JSON and "itemid" from the launching intent, plus the server base URL and token
 * from the login preferences, and wires up the navigation drawer and buttons. Each picked or
 * captured image goes into three parallel lists in onActivityResult, and the next-image button
 * cycles through them. The submit button runs submitreq, which shows a progress dialog and calls
 * PostDataReq off the UI thread. It then reads STATUS from the JSON reply and either opens
 * payment_history after three seconds or enables the button again.
 */
package com.cat.rams.RMS;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class dispatch_return extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    SharedPreferences sharedpreferences;
    TextView toolbar_title;
    /**
     * data is the JSON string from the launching intent, forwarded to every screen opened from
     * here; commonurl is the server base URL; itemid is sent as the item being returned.
     */
    String data,commonurl,itemid;
    private ProgressDialog progress;
    Context mcontext;
    EditText trackingname,trackingcode;
    Button retreqsub;
    public static final int RequestPermissionCode = 1;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a gallery pick
     * from a camera capture.
     */
    private int GALLERY = 1, CAMERA = 2;
    ImageButton retattachments,retnextimg;
    /**
     * Set by takePhotoFromCamera just before the camera starts and read back in onActivityResult,
     * so they only ever describe the most recent capture.
     */
    Uri pictureuri;
    File photoFile = null;
    Bitmap FixBitmap;
    /**
     * These three lists grow together, one entry per attached image, so index i in each refers to
     * the same image; PostDataReq counts pathofimage but uploads the files in capturedfiles, so
     * their sizes must stay equal.
     */
    ArrayList<Uri> imageuri = new ArrayList<>();
    ArrayList<String> pathofimage=new ArrayList<>();
    ArrayList<File> capturedfiles=new ArrayList<>();
    ImageView retimgv;
    ByteArrayOutputStream byteArrayOutputStream;
    /**
     * Overwritten by every pick or capture; it holds only the latest image's path.
     */
    String imagepath;
    /**
     * Index of the image the next-image button will show next; it wraps back to 0 after the last
     * one.
     */
    int position=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_return);
        Intent intent=getIntent();
        // Both extras are read without a null check: data is parsed below for the toolbar title
        // and itemid is sent with the request.
        data=intent.getExtras().getString("data");
        itemid=intent.getExtras().getString("itemid");
        mcontext=dispatch_return.this;
        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        // PostDataReq appends the endpoint path to this base URL.
        commonurl = sharedpreferences.getString("commonurl", "");
        toolbar_title=findViewById(R.id.toolbar_title);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionbar = getSupportActionBar();
        //to display back button
        actionbar.setDisplayHomeAsUpEnabled(true);
        //set icon for back button
        actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);
        mDrawerLayout = findViewById(R.id.drawer_layouts);
        ActionBarDrawerToggle mToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();


        // Built here but only shown in submitreq.onPreExecute; the spinner style with
        // indeterminate progress shows activity without a percentage.
        progress = new ProgressDialog( this);
        progress.setMessage("Collecting Details");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);

        try {
            // The title is the "name" field upper-cased, e.g. "abc" shows as "ABC"; if data isn't
            // valid JSON or lacks "name", the error is logged and the title keeps its layout text.
            JSONObject obj = new JSONObject(data);
            String name = obj.getString("name").toUpperCase();
            toolbar_title.setText(name);
        }catch (JSONException e) {
            Log.e("MYAPP", "unexpected JSON exception", e);
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
//navigation listener
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Every branch below except logout opens another screen and passes data
                        // along so that screen can read the same JSON.
                        int id = menuItem.getItemId();

                        if (id == R.id.wrkh) {
                            Intent intent = new Intent(getApplicationContext(), work_history.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                        }
                        if (id == R.id.reqhist) {
                            Intent intent = new Intent(getApplicationContext(), request_history.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                        }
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

                        if (id == R.id.logout) {
                            // Clearing the whole preferences file also removes the token and base
                            // URL, and the NEW_TASK | CLEAR_TASK flags drop every activity in the
                            // task, so Back cannot return to this screen.
                            SharedPreferences.Editor edit = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE).edit();
                            edit.clear();
                            edit.commit();
                            Intent intent = new Intent(getApplicationContext(), login.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }





                        // Whatever item was chosen, the drawer is closed and true marks the item
                        // as handled.
                        DrawerLayout mDrawer = findViewById(R.id.drawer_layouts);
                        mDrawer.closeDrawer(GravityCompat.START);
                        return true;
                    }
                });
        // Storage permission is requested as soon as the screen opens; showPictureDialog checks it
        // again before offering the picker.
        if (!checkPermission()) {
            requestPermission();
        }
        trackingname=findViewById(R.id.trackingname);
        // Both fields turn typed letters into capitals and stop input at 40 characters.
        trackingname.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(40)});
        trackingcode=findViewById(R.id.trackingcode);
        trackingcode.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(40)});
        retreqsub=findViewById(R.id.retreqsub);
        retreqsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=trackingname.getText().toString();
                String code=trackingcode.getText().toString();
                // The name is checked first, so with both fields empty only the name prompt
                // appears.
                if(name.isEmpty()){
                    Toast.makeText(dispatch_return.this, "Enter Tracking  Name", Toast.LENGTH_LONG).show();
                }
                else if(code.isEmpty()){
                    Toast.makeText(dispatch_return.this, "Enter Tracking Code", Toast.LENGTH_LONG).show();
                }
                else {
                    // The button is disabled before the task starts so a second tap cannot send a
                    // duplicate request. A failed request enables it again.
                    retreqsub.setEnabled(false);
                    submitreq submitr=new submitreq();
                    // The argument order fixes the indexes PostDataReq reads: data[0] name,
                    // data[1] code, data[2] item id.
                    submitr.execute(name,code,itemid);

                }
            }
        });



        retattachments = findViewById(R.id.retattachments);
        retnextimg = findViewById(R.id.retnextimg);
        retimgv = findViewById(R.id.retimageView);
        byteArrayOutputStream = new ByteArrayOutputStream();


        retattachments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });
        retnextimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps before reading, e.g. with 3 images position runs 0, 1, 2, then at 3 resets
                // to 0; with no images the get below throws and the catch block only prints the
                // trace.
                if (position >= pathofimage.size()) {
                    position = 0;
                }
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at 1/8 of the width and height, 1/64 of the pixels, so a 4000x3000
                    // photo shows as 500x375 and stays small in memory.
                    options.inSampleSize = 8;

                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageuri.get(position)), null, options);
                    retimgv.setVisibility(View.VISIBLE);
                    if (pathofimage.size() > 1) {
                        retnextimg.setVisibility(View.VISIBLE);

                    }

                    retimgv.setImageBitmap(bitmap);
                    // Advanced only after a successful decode, so a failing image is retried on
                    // the next tap.
                    position++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });




    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);

    }
    private void showPictureDialog() {
        // Without the permission the dialog is not shown; the permission is requested instead and
        // the user has to tap the attach button again.
        boolean result = checkPermission();
        if (result) {
            AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
            pictureDialog.setTitle("Select Action");
            String[] pictureDialogItems = {
                    "Gallery",
                    "Camera"};
            pictureDialog.setItems(pictureDialogItems,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index in pictureDialogItems: 0 is "Gallery", 1 is
                            // "Camera".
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
        } else {
            requestPermission();
        }
    }
    public void choosePhotoFromGallary() {
        // ACTION_PICK on the external images collection returns the chosen image's content URI in
        // the result intent's data.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);

    }
    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing happens and the user sees no message.
        if (intent.resolveActivity(getPackageManager()) != null) {
            photoFile = getPicturename();
            if (photoFile != null) {
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority is configured for the app.
                pictureuri = FileProvider.getUriForFile(this, "com.cat.rams.RMS.provider", photoFile);

                // With EXTRA_OUTPUT the camera writes the full image to this URI, so
                // onActivityResult reads the photo from pictureuri rather than from the result
                // intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureuri);
                startActivityForResult(intent, CAMERA);

            }
        }
    }
    //setting picturename with timestamp
    private File getPicturename() {
        // createTempFile adds a random number between the prefix and ".jpg", so two captures in
        // the same second still get different files.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imgfilename = "IMG_" + timestamp + "_";
        // The app-specific pictures directory is used for the capture file.
        File storegedir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imagefile = null;
        try {
            imagefile = File.createTempFile(imgfilename, ".jpg", storegedir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Recorded for the camera result, although onActivityResult later replaces imagepath with
        // the URI's path.
        imagepath = imagefile.getAbsolutePath();
        return imagefile;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled gallery pick or capture returns here before the request code is checked, so
        // nothing is added to the image lists.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d("camera", String.valueOf(resultCode));
            return;
        }
        if (requestCode == GALLERY) {
            if (intent != null) {
                try {
                    Uri fullPhotoUri = intent.getData();
                    // The full-size bitmap is loaded for the preview, unlike the camera and
                    // next-image paths, which decode at 1/8 scale.
                    FixBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fullPhotoUri);
                    // The DATA column holds the file-system path; the upload needs a File, not a
                    // content URI.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(fullPhotoUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagepath = cursor.getString(columnIndex);
                    cursor.close();
                    // An image with no file path, such as one kept in the cloud, can't be uploaded.
                    if (imagepath == null) {
                        // Throwing sends control to the catch below, which shows "Failed!" and
                        // skips the adds, so the three lists stay the same length.
                        throw new IOException("No file path for " + fullPhotoUri);
                    }
                    // All three lists are appended only after the path is known, keeping each
                    // index aligned across them.
                    imageuri.add(fullPhotoUri);
                    pathofimage.add(imagepath);

                    File capturedimage = new File(imagepath);
                    capturedfiles.add(capturedimage);

                    retimgv.setVisibility(View.VISIBLE);
                    if (pathofimage.size() > 1) {
                        // The next-image button appears only once there is more than one image to
                        // cycle through.
                        retnextimg.setVisibility(View.VISIBLE);

                    }
                    retimgv.setImageBitmap(FixBitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (requestCode == CAMERA) {
            if (resultCode == Activity.RESULT_OK) {

                // getPath returns the path part of the content URI, not the file's location on
                // disk; the upload reads photoFile from capturedfiles instead.
                imagepath = pictureuri.getPath();
                imageuri.add(pictureuri);

                // photoFile is the file the camera wrote into, set in takePhotoFromCamera.
                capturedfiles.add(photoFile);
                pathofimage.add(imagepath);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    // The preview is decoded at 1/8 scale through the content URI the camera wrote
                    // to.
                    Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(pictureuri), null, options);
                    retimgv.setVisibility(View.VISIBLE);
                    if (pathofimage.size() > 1) {
                        retnextimg.setVisibility(View.VISIBLE);

                    }

                    retimgv.setImageBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Canceled camera", Toast.LENGTH_SHORT).show();

            }


        }

    }
    /**
     * Reads the DATA path from the first row the URI resolves to; the SIZE and DURATION columns
     * are requested but not read.
     */
    public String getPath(Uri uri){
        String[] projection = { MediaStore.Images.Media.DATA,MediaStore.Images.Media.SIZE,MediaStore.Audio.Media.DURATION };


        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        cursor.moveToFirst();

        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
    }
    private void dismissProgressDialog() {

        // The guard means it can be called more than once: a successful submit calls it twice in
        // onPostExecute and onDestroy calls it again.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

    }
    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to the
        // destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
    }
    /**
     * Runs on submitreq's background thread and returns the raw response body. Any exception, from
     * compression, network or response reading, is swallowed and "" is returned; onPostExecute
     * then fails to parse that as JSON and enables the submit button again.
     */
    public String PostDataReq(String[] data) {
        String result = "";
        try {

            HttpClient httpClient = new DefaultHttpClient();

            // The endpoint path is appended to the base URL read from preferences in onCreate.
            HttpPost httpPost = new HttpPost(commonurl+"/itemreturnbycustomer");
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            // BROWSER_COMPATIBLE mode writes part headers the way web browsers do for form
            // uploads.
            multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            multipartEntityBuilder.addPart("trackingname", new StringBody(data[0], ContentType.MULTIPART_FORM_DATA));
            multipartEntityBuilder.addPart("trackingcode", new StringBody(data[1], ContentType.MULTIPART_FORM_DATA));
            multipartEntityBuilder.addPart("itemid", new StringBody(data[2], ContentType.MULTIPART_FORM_DATA));
            // The count is sent as text so it travels with the numbered image parts, e.g. 2 images
            // give noofimages "2", images_0 and images_1.
            multipartEntityBuilder.addPart("noofimages", new StringBody(String.valueOf(pathofimage.size()), ContentType.MULTIPART_FORM_DATA));


            if (!pathofimage.isEmpty()) {
                for (int i = 0; i < pathofimage.size(); i++) {
                    // Each file is compressed before upload; the loop is bounded by pathofimage
                    // but indexes capturedfiles, which relies on the lists having the same length.
                    File compressmedia = new Compressor(dispatch_return.this).compressToFile(capturedfiles.get(i));
                    FileBody attached_images = new FileBody(compressmedia);
                    multipartEntityBuilder.addPart("images_" + i, attached_images);


                }
            }


            HttpEntity httpEntity = multipartEntityBuilder.build();
            httpPost.setEntity(httpEntity);
            // The token saved in the login preferences goes in as a bearer credential.
            httpPost.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity resEntity = httpResponse.getEntity();
            // The body is read whatever the HTTP status is; success is decided only from the
            // STATUS field in onPostExecute.
            result = EntityUtils.toString(resEntity);


        } catch (Exception e) {

        }
        return result;

    }
    /**
     * Same DATA-column lookup as getPath, but the finally block closes the cursor even when the
     * column lookup throws.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    /**
     * An inner, non-static class, so it can reach the activity's progress dialog, submit button
     * and data string directly.
     */
    class submitreq extends AsyncTask<String, Integer, String> {
        // Runs in UI before background thread is called
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the spinner is up while the upload
            // runs.
            progress.show();
        }


        // This is run in a background thread
        @Override
        protected String doInBackground(String... params) {

            // params arrive in the order given to execute in the submit click handler.
            return PostDataReq(params);

        }


        // This runs in UI when background thread finishes
        @Override
        protected void onPostExecute(String result) {
            // On a failed request result is "", which is what gets logged and then parsed.
            Log.e("rett",result);
            try {
                JSONObject res=new JSONObject(result);
                // Success requires STATUS to equal "OK_200" exactly; a reply without a STATUS key
                // throws JSONException and goes to the catch below.
                if(res.getString("STATUS").equals("OK_200")){
                    AlertDialog.Builder builder=new AlertDialog.Builder(mcontext);
                    builder.setTitle("SUCCESS");
                    builder.setMessage("Return details updated successfully");
                    builder.setCancelable(true);
                    AlertDialog closedialog=builder.create();
                    closedialog.show();
                    // The Timer closes the success dialog after 3000 ms, then cancels itself so
                    // its thread ends.
                    final Timer timer=new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            closedialog.dismiss();
                            timer.cancel();
                        }
                    },3000);
                    // A Handler made here posts to the UI thread's looper, opening payment_history
                    // after the same 3000 ms; on success the submit button stays disabled, so the
                    // request cannot be sent twice while waiting.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent=new Intent(getApplicationContext(),payment_history.class);
                            intent.putExtra("data",data);
                            startActivity(intent);
                        }
                    },3000);

                }
                else {
                    Toast.makeText(getApplicationContext(),"Data Fetch Error",Toast.LENGTH_SHORT).show();
                    // Any status other than OK_200 enables the button again so the user can retry.
                    retreqsub.setEnabled(true);
                }
                dismissProgressDialog();
            }catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
                // Unparseable replies, including the "" that PostDataReq returns on any error,
                // also enable the button again.
                retreqsub.setEnabled(true);
            }

            // Reached on every path, including after a JSON error; the isShowing guard makes the
            // second dismissal on the success path do nothing.
            dismissProgressDialog();

        }

    }
}
