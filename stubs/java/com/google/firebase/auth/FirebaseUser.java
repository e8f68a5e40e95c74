// Stand-in for Firebase Auth: the signed-in user.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * This class is concrete here; Firebase's FirebaseUser is abstract and cannot be constructed
 * directly.
 */
public class FirebaseUser {
    private final String uid, displayName, email;
    private final Uri photoUrl;

    public FirebaseUser(String uid, String displayName, String email, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
