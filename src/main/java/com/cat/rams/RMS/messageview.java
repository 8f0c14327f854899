/*
 * Runs a chat screen backed by FirebaseUI sign-in and the Firebase Realtime Database root node.
 * When it is created with no signed-in user, it starts the sign-in flow, and onActivityResult
 * either shows the messages or closes the screen. When a user is already signed in,
 * Displaychatmessage binds a FirebaseListAdapter straight away. The send button pushes a new
 * message under the same root, so it appears in the live list. The adapter is cleaned up in
 * onDestroy.
 */
package com.cat.rams.RMS;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

public class messageview extends AppCompatActivity {
    /**
     * Matched in onActivityResult to recognise the reply from the sign-in flow.
     */
    private static int SIGN_IN_REQUEST_CODE=1;
    FloatingActionButton fab;
    FloatingActionButton cam,reco;
    /**
     * The root layout, used as the anchor for every Snackbar on this screen.
     */
    RelativeLayout activity_main;
    /**
     * Null until Displaychatmessage runs, which is why onDestroy checks it.
     */
    private FirebaseListAdapter<chatmessgae> adapter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the sign-out item is acted on, yet true is returned for every item, so all
        // selections are consumed here.
        if(item.getItemId()==R.id.menu_sign_out)
        {
            AuthUI.getInstance().signOut(this).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Runs once sign-out completes, then closes the screen.
                    Snackbar.make(activity_main,"Successfully signed out",Snackbar.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu,menu);
        return true;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out of sign-in, closes the
        // screen.
        if(requestCode==SIGN_IN_REQUEST_CODE)
        {
            if(resultCode==RESULT_OK)
            {
                Snackbar.make(activity_main,"Successfully signed in Welcome",Snackbar.LENGTH_SHORT).show();
                // The message list is bound only after a successful sign-in.
                Displaychatmessage();
            }
            else
            {
                Snackbar.make(activity_main,"Cant sign in please try again",Snackbar.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);

        // This must be found before any Snackbar is shown, since it serves as their anchor.
        activity_main=findViewById(R.id.main_mesg);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fab=findViewById(R.id.fab);
        Bundle extras = getIntent().getExtras();
        extras.getString("data");




        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText Input=findViewById(R.id.input);
                // Each tap writes one new child under the database root through push(). The child
                // holds the typed text and the current user's email, and the list below reads the
                // same root.
                FirebaseDatabase.getInstance().getReference().push().setValue(new chatmessgae(Input.getText().toString(),FirebaseAuth.getInstance().getCurrentUser().getEmail()));
                // Clears the field after the message has been queued for writing.
                Input.setText("");
            }
        });

        // Decides between running the sign-in flow first and showing the messages now.
        if(FirebaseAuth.getInstance().getCurrentUser()==null)
        {
            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().build(),SIGN_IN_REQUEST_CODE);
        }
        else{
            Snackbar.make(activity_main,"Welcome "+FirebaseAuth.getInstance().getCurrentUser().getEmail(),Snackbar.LENGTH_SHORT).show();
            Displaychatmessage();
        }
    }

    /**
     * Binds the list to the database root. Each child is read as a chatmessgae and shown in a
     * msglist_iteam row.
     */
    private void  Displaychatmessage()
    {

        ListView listofmessage=findViewById(R.id.list_of_message);

        // FirebaseListAdapter listens to the reference and refreshes the list as children change.
        adapter=new FirebaseListAdapter<chatmessgae>(this,chatmessgae.class,R.layout.msglist_iteam,FirebaseDatabase.getInstance().getReference()) {
            @Override
            protected void populateView(View v, chatmessgae model, int position) {
                // Get references to the views of the message item layout
                TextView messageText = v.findViewById(R.id.message_text);
                TextView messageUser = v.findViewById(R.id.message_user);
                TextView messageTime = v.findViewById(R.id.message_time);

                // Set their text
                messageText.setText(model.getMessageText());
                messageUser.setText(model.getMessageUser());

                // Format the date before showing it
                messageTime.setText(DateFormat.format("dd-MM-yyyy (HH:mm:ss)",
                        model.getMessageTime()));
            }
        };

        // From here the list follows the database until cleanup is called in onDestroy.
        listofmessage.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // The list stops following the database with the screen.
        if (adapter != null) {
            adapter.cleanup();
        }
        super.onDestroy();
    }


}
