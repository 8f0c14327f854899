package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Stand-in for firebase-ui-auth's sign-in flow (stubs/): signs in the one local user, whose e-mail
 * is the setting rams.firebase.email, and returns RESULT_OK at once.
 */
public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser(System.getProperty("rams.firebase.email", "user@rams.local")));
        setResult(RESULT_OK);
        finish();
    }
}
