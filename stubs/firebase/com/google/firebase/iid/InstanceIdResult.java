package com.google.firebase.iid;

/** Stand-in for firebase-iid's InstanceIdResult (stubs/): the device token. */
public interface InstanceIdResult {
    String getToken();
}
