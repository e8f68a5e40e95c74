// Stand-in for Firebase Auth: the result type of a sign-in task (no members are read).
package com.google.firebase.auth;

public interface AuthResult {
}
