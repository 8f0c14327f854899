/*
 * Runs the screen where a contact files a new service request. onCreate reads the login JSON from
 * the "data" extra and the base URL and bearer token from shared preferences. The submit button
 * hands the four field texts to a background task, which posts them and parses the reply on the UI
 * thread. On an "OK_200" status a success dialog shows and the request history opens three seconds
 * later; any other outcome shows an error toast.
 */
package com.cat.rams.RMS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contact's new service request: reg no, VIN, vehicle and complaint, posted to the contact
 * API. On success the request history opens.
 */
public class contact_request extends AppCompatActivity {
    String data, commonurl;
    EditText regno, vinno, vehicle, complaints;
    SharedPreferences sharedpreferences;
    Context mcontext;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_request);
        // getExtras() is null when the intent has no extras, so this screen must be started with a
        // "data" extra or onCreate throws.
        data = getIntent().getExtras().getString("data");
        mcontext = this;
        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        // With no saved base URL this is "", and the post goes to the bare path
        // "/newcontactrequest". The client then throws, PostData returns "", and the user sees the
        // error toast.
        commonurl = sharedpreferences.getString("commonurl", "");
        // Passes the contact screen set, so the drawer items lead to the same four screens as on
        // the contact home.
        signup.setupDrawer(this, data, "name", signup.CONTACT_SCREENS);
        regno = findViewById(R.id.regno);
        vinno = findViewById(R.id.vin);
        vehicle = findViewById(R.id.vehicle);
        complaints = findViewById(R.id.complaint);

        // Built once and reused for every submit. It must exist before the task runs because
        // onPreExecute shows it.
        progress = new ProgressDialog(this);
        progress.setMessage("Submitting Your Request");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);

        findViewById(R.id.reqsub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order here fixes the indexes PostData reads: 0 reg no, 1 VIN, 2 vehicle, 3
                // complaint.
                new submitreq().execute(regno.getText().toString(), vinno.getText().toString(),
                        vehicle.getText().toString(), complaints.getText().toString());
            }
        });
    }

    /**
     * Guards against dismissing a dialog that was never shown or is already closed, since both
     * onDestroy and onPostExecute call this.
     */
    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses before the activity window goes away, so a dialog still showing is not left
        // attached to a destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Posts reg_no, vin_no, vehicle and complaint as a multipart form with the saved bearer token.
     * Returns "" on any exception.
     */
    public String PostData(String[] values) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(commonurl + "/newcontactrequest");
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // Browser-compatible mode writes the part headers the way HTML form posts do.
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart("reg_no", new StringBody(values[0], ContentType.MULTIPART_FORM_DATA));
            builder.addPart("vin_no", new StringBody(values[1], ContentType.MULTIPART_FORM_DATA));
            builder.addPart("vehicle", new StringBody(values[2], ContentType.MULTIPART_FORM_DATA));
            builder.addPart("complaint", new StringBody(values[3], ContentType.MULTIPART_FORM_DATA));
            httpPost.setEntity(builder.build());
            // With no token saved, the header is just "Bearer " followed by nothing.
            httpPost.setHeader("Authorization", "Bearer " + sharedpreferences.getString("token", ""));
            HttpResponse response = httpClient.execute(httpPost);
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        }
        return result;
    }

    class submitreq extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, so the blocking HTTP call in PostData does not freeze the
            // screen.
            return PostData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            try {
                // A "" result, a body that is not a JSON object, or a missing STATUS key throws
                // JSONException and lands in the catch. A STATUS other than "OK_200" skips the
                // block. Both paths end at the error toast.
                if (new JSONObject(result).getString("STATUS").equals("OK_200")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                    builder.setTitle("SUCCESS");
                    builder.setMessage("Your request created successfully");
                    builder.setCancelable(true);
                    final AlertDialog closedialog = builder.create();
                    closedialog.show();
                    // The Timer fires on its own background thread after 3000 ms. It cancels
                    // itself after closing the dialog so its thread ends.
                    final Timer timer2 = new Timer();
                    timer2.schedule(new TimerTask() {
                        public void run() {
                            closedialog.dismiss();
                            timer2.cancel();
                        }
                    }, 3000);
                    // This Handler is created on the UI thread, so the history screen starts on
                    // the main thread. It fires at the same 3000 ms as the dialog timer, so the
                    // dialog closes about when the history opens.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(), request_history.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                        }
                    }, 3000);
                    // Returns so the error toast below is not shown after a success.
                    return;
                }
            } catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
            }
            Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_SHORT).show();
        }
    }
}
