/*
 * Signs a person in either as a contact by ID or as staff by email and password, posting a
 * multipart form to the server and saving the reply in the LOGIN_CHECK shared preferences before
 * opening the matching next screen. A switch chooses which of the two forms is visible. Each login
 * button first checks for a network, then starts an AsyncTask whose background step calls PostData
 * or PostDatafsa (both read the body through readResponse), and whose onPostExecute parses the
 * JSON, writes preferences and starts signup or fsa_dashboard. Both tasks share one progress
 * dialog, shown in onPreExecute and dismissed in onPostExecute. A stored login flag sends a
 * returning user straight to the saved screen, and the back button offers an exit that relaunches
 * this activity with an EXIT extra.
 */
package com.cat.rams.RMS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class login extends AppCompatActivity {
    Button logincontact;
    Button loginfsa;
    EditText usrusr;
    EditText fsaemail;
    EditText fsapass;
    String username;
    LinearLayout usrlgn;
    LinearLayout usrlgnbtn;
    LinearLayout fsalgn;
    LinearLayout fsaloginbtn;
    Switch sw;

    String token = "";
    SharedPreferences sharedpreferences;

    private ProgressDialog progress;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The EXIT extra comes from the YES button in AskOption; the activity finishes and returns
        // before any view is looked up, so none of the setup below runs.
        if (getIntent().getExtras() != null) {
            boolean isExit = getIntent().getExtras().getBoolean("EXIT", false);
            if(isExit) {
                finish();
                return;
            }
        }

        logincontact = findViewById(R.id.login);
        loginfsa = findViewById(R.id.fsalogin);

        usrusr = findViewById(R.id.usrusr);
        fsaemail = findViewById(R.id.fsaemail);
        fsapass = findViewById(R.id.fsapass);

        // Forces capital letters in the contact ID field; setSelection puts the cursor after any
        // text already in it.
        usrusr.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        usrusr.setSelection(usrusr.getText().length());

        Typeface fonts = Typeface.createFromAsset(getAssets(), "fonts/LatoLight.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/LatoRegular.ttf");

        usrlgn = findViewById(R.id.usrlgn);
        usrlgnbtn = findViewById(R.id.usrlgnbtn);

        fsalgn = findViewById(R.id.fsalgn);
        fsaloginbtn = findViewById(R.id.fsalgnbtn);
        sw = findViewById(R.id.simpleSwitch);
        // Checked shows the USER (contact) form and hides the staff one, unchecked does the
        // reverse; until the first toggle the layout's own visibility applies.
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton icons, boolean isChecked) {
                if (isChecked) {
                    sw.setText("USER");
                    usrlgn.setVisibility(LinearLayout.VISIBLE);
                    usrlgnbtn.setVisibility(LinearLayout.VISIBLE);

                    fsalgn.setVisibility(LinearLayout.GONE);
                    fsaloginbtn.setVisibility(LinearLayout.GONE);
                } else {
                    sw.setText("STAFF");
                    usrlgn.setVisibility(LinearLayout.GONE);
                    usrlgnbtn.setVisibility(LinearLayout.GONE);

                    fsalgn.setVisibility(LinearLayout.VISIBLE);
                    fsaloginbtn.setVisibility(LinearLayout.VISIBLE);

                }
            }
        });

        usrusr.setTypeface(fonts);


        // This is the same preferences file both tasks write; "login" is kept as the string
        // "true", not a boolean, and the default "false" keeps the form on a first launch.
        sharedpreferences = getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        String log = sharedpreferences.getString("login", "false");
        if (log.equals("true")) {

            String data = sharedpreferences.getString("data", "");

            // usertype picks the target: "contact" opens signup, "fsa" opens fsa_dashboard, and
            // any other value, including the empty default, leaves this screen showing. This
            // activity is not finished here, so it stays on the back stack.
            String ut = sharedpreferences.getString("usertype", "");
            if(ut!=null)
                if (ut.equals("contact")) {
                    Intent as = new Intent(getApplicationContext(), signup.class);
                    as.putExtra("data", data);
                    startActivity(as);
                } else if (ut.equals("fsa")) {
                    Intent as = new Intent(getApplicationContext(), fsa_dashboard.class);
                    as.putExtra("data", data);
                    startActivity(as);
                }
        }



        logincontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOnline only checks that a network is active or connecting, not that the server
                // answers.
                if (!isOnline()) {
                    Toast.makeText(getApplicationContext(), "App requires internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    username = usrusr.getText().toString();
                    // The contact post waits for the Firebase instance ID token; only success is
                    // handled, so the task starts only once a token arrives, and the listener is
                    // scoped to this activity.
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnSuccessListener(login.this, new OnSuccessListener<InstanceIdResult>() {
                                @Override
                                public void onSuccess(InstanceIdResult instanceIdResult) {
                                    token = instanceIdResult.getToken();
                                    Log.e("newToken11", token);
                                    // Order matters: PostData reads values[0] as userID and
                                    // values[1] as fcm_token.
                                    new ExecuteTask().execute(username,token);
                                }
                            });
                }
            }

        });

        loginfsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isOnline()) {
                    Toast.makeText(getApplicationContext(), "App requires internet connection", Toast.LENGTH_SHORT).show();
                } else {

                    String e = fsaemail.getText().toString();
                    String p = fsapass.getText().toString();
                    // Staff login uses the token saved under FCM_TOKEN in the FCM_PREF file
                    // instead of asking Firebase; if none was saved the fcm_token part is sent as
                    // "".
                    SharedPreferences res = getApplicationContext().getSharedPreferences(getString(R.string.FCM_PREF), Context.MODE_PRIVATE);
                    String fcm_tok = res.getString(getString(R.string.FCM_TOKEN), "");
                    // The order email, password, token matches values[0], values[1] and values[2]
                    // in PostDatafsa.
                    new fsalogintask().execute(e,p,fcm_tok);
                }

            }
        });


        // The dialog is built at the end of onCreate, yet it is ready before any task can call
        // show(), because click handlers only run after onCreate returns.
        progress = new ProgressDialog(this);
        progress.setMessage("Collecting Your Details");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);


    }

    /**
     * Contact login: PostData runs off the UI thread and the reply is handled on the UI thread.
     */
    class ExecuteTask extends AsyncTask<String, Integer, String> {



        @Override
        protected String doInBackground(String... urls) {
            return PostData(urls);
        }

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // PostData returns "" when the request or the read fails, so an empty reply is treated
            // as a failed login.
            if (result == "" || result.equals(null) || result == null || result.isEmpty()) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
            } else {

                dismissProgressDialog();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                try {
                    JSONObject resbdy = new JSONObject(result);

                    // Only STATUS "OK_200" counts as success; any other status shows "Access
                    // Expired" and saves nothing, while a missing STATUS throws and ends in the
                    // catch below.
                    if (resbdy.getString("STATUS").equals("OK_200")) {
                        Toast.makeText(getApplicationContext(), "Access Granded", Toast.LENGTH_SHORT).show();

                        // getString on a nested object returns its JSON text, so that same text is
                        // parsed for id and name, stored as "data" and passed to signup.
                        JSONObject user = new JSONObject(resbdy.getString("user"));

                        editor.putString("custid", user.getString("id"));
                        editor.putString("custname", user.getString("name"));
                        editor.putString("login", "true");
                        editor.putString("data", resbdy.getString("user"));
                        // These base URLs are read by later screens; media_tab builds its request
                        // from "commonurl".
                        editor.putString("commonurl", server() + "/service-api/index.php/mobileapis");
                        editor.putString("commonbaseurl", server() + "/service-api/");

                        editor.putString("usertype", "contact");

                        editor.putString("token", resbdy.getString("token"));

                        // commit writes synchronously, so the login flag and user data are saved
                        // before signup starts.
                        editor.commit();
                        Intent as = new Intent(getApplicationContext(), signup.class);
                        as.putExtra("data", resbdy.getString("user"));
                        startActivity(as);
                    } else {
                        Toast.makeText(getApplicationContext(), "Access Expired", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("MYAPP", "unexpected JSON exception", e);
                    Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts userID and fcm_token as a browser-compatible multipart form to the contactlogin path.
     * Any exception is swallowed and "" is returned, which onPostExecute reads as a failure.
     */
    public String PostData(String[] values) {
        String s = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(server() + "/service-api/index.php/mobileapis/contactlogin");
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart("userID", new StringBody(values[0], ContentType.MULTIPART_FORM_DATA));
            builder.addPart("fcm_token", new StringBody(values[1], ContentType.MULTIPART_FORM_DATA));
            HttpEntity entity = builder.build();
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            response.getEntity();
            s = readResponse(response);

        } catch (Exception e) {
        }

        return s;
    }


    /**
     * Joins the body line by line; readLine drops the line breaks, which JSON parsing tolerates.
     * An exception during the read returns "", not a partial body.
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(
                    new InputStreamReader(is));
            String line = "";
            StringBuffer sb = new StringBuffer();
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }
    // The API server's address, a setting (system property rams.server).
    static String server() {
        // The property is read on every call, so the post URLs and the URLs saved in preferences
        // use whatever value is set at that moment.
        return System.getProperty("rams.server", "https://portal.example");
    }

    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    private void dismissProgressDialog() {
        // The isShowing check makes this harmless when it is called twice or before the dialog was
        // ever shown, as onDestroy may do.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps an open dialog from outliving its window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Staff login: PostDatafsa runs in the background and the reply is handled on the UI thread.
     */
    class fsalogintask extends AsyncTask<String, Integer, String> {



        @Override
        protected String doInBackground(String... urls) {
            return PostDatafsa(urls);
        }

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(getApplicationContext(),result,Toast.LENGTH_SHORT).show();
            if (result == "" || result.equals(null) || result == null) {

                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
            } else {

                dismissProgressDialog();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                try {
                    JSONObject resbdy = new JSONObject(result);
                    // The staff reply is judged by a non-null "id" field rather than a STATUS
                    // field; without it nothing is saved.
                    if (!resbdy.has("id") || resbdy.isNull("id")) {
                        Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    editor.putString("fsaid", resbdy.getString("id"));
                    editor.putString("fsaname", resbdy.getString("full_name"));
                    editor.putString("login", "true");
                    // The raw reply itself is stored as "data" and sent to fsa_dashboard, and
                    // commonurl points at the RMS API root. No token or commonbaseurl is written,
                    // so values from an earlier contact login stay in the file.
                    editor.putString("data", result);
                    editor.putString("commonurl", server() + "/RMS/index.php/MobileApiController");
                    editor.putString("usertype", "fsa");
                    editor.commit();
                } catch (JSONException e) {
                    Log.e("MYAPP", "unexpected JSON exception", e);
                    Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached only when the preferences were committed, because the JSON error path
                // returns.
                Toast.makeText(getApplicationContext(), "Access Granded", Toast.LENGTH_SHORT).show();
                Intent as = new Intent(getApplicationContext(), fsa_dashboard.class);
                as.putExtra("data", result);
                startActivity(as);
            }
        }
    }


    /**
     * Posts email, password and fcm_token as a multipart form to the fsalogin path; like PostData,
     * any exception yields "".
     */
    public String PostDatafsa(String[] values)
    {
        String s="";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(server() + "/RMS/index.php/MobileApiController/fsalogin");
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart("email", new StringBody(values[0], ContentType.MULTIPART_FORM_DATA));
            builder.addPart("password", new StringBody(values[1], ContentType.MULTIPART_FORM_DATA));
            builder.addPart("fcm_token", new StringBody(values[2], ContentType.MULTIPART_FORM_DATA));
            post.setEntity(builder.build());

            HttpResponse response = httpClient.execute(post);

            response.getEntity();
            s = readResponse(response);

        } catch (Exception e)
        {
        }

        return s;
    }

    @Override
    public void onBackPressed() {
            // Back never closes this screen directly; it asks for confirmation first.
            AskOption().show();
    }

    private AlertDialog AskOption()
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(this)
                .setTitle("Confirm")
                .setMessage("Are you sure you want to exit from RAMS")

                .setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the existing login
                        // and recreates it with EXIT set, so onCreate finishes it.
                        Intent intent = new Intent(getApplicationContext(), login.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXIT", true);
                        startActivity(intent);
                        dialog.dismiss();


                    }

                })



                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // CANCEL starts another login instance on top instead of only closing the
                        // dialog.
                        Intent intent = new Intent(getApplicationContext(), login.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;
    }


}
