// Stand-in for Firebase Auth: no network. A Google credential signs in only when its ID token is the
// one of the account a test set with GoogleSignIn.setTestAccount; the user is made from that account.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getTestAccount();
        if (account == null || credential == null || credential.idToken == null || !credential.idToken.equals(account.getIdToken())) {
            return Task.forException(new Exception("The credential is malformed or has expired"));
        }
        currentUser = new FirebaseUser(account.getId(), account.getDisplayName(), account.getEmail(), account.getPhotoUrl());
        return Task.forResult(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
