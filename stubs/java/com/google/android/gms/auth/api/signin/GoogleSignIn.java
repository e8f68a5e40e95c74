// Stand-in for Google Sign-In: no Google account exists here, so the sign-in result is "cancelled"
// (ApiException 12501) unless a test signed an account in with setTestAccount.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static GoogleSignInAccount testAccount;

    /** Test hook: the account the next sign-in returns; null for none. */
    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }

    public static GoogleSignInAccount getTestAccount() {
        return testAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return testAccount != null ? Task.forResult(testAccount)
                : Task.<GoogleSignInAccount>forException(new ApiException(12501, "Sign in cancelled"));
    }
}
