package com.google.firebase.database;

/**
 * Stand-in for firebase-database's FirebaseDatabase (stubs/, the real one is not served): one
 * in-memory database on this device, reached through its root reference.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final DatabaseReference root = new DatabaseReference(null);

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
