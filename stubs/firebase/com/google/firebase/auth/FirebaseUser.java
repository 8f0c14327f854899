package com.google.firebase.auth;

/** Stand-in for firebase-auth's FirebaseUser (stubs/): a signed-in user known by e-mail. */
public class FirebaseUser {
    private final String email;

    public FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
