package com.google.firebase.auth;

/**
 * Stand-in for firebase-auth's FirebaseAuth (stubs/, the real one is not served): sign-in is a
 * service that is not rebuilt here, so this holds the one local user that AuthUI's stand-in signs
 * in, or none.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs the local user in (e-mail from the setting rams.firebase.email), or out with null. */
    public void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }
}
