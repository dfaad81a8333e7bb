// Stand-in for Google sign-in: a client for the stand-in screen, and the account that screen returns.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account in the screen's result, or an ApiException with the status it gave (or none). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(SignInActivity.EXTRA_ID)) {
            return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                    data.getStringExtra(SignInActivity.EXTRA_ID_TOKEN),
                    data.getStringExtra(SignInActivity.EXTRA_NAME),
                    data.getStringExtra(SignInActivity.EXTRA_EMAIL)));
        }
        int statusCode = data == null ? CommonStatusCodes.INTERNAL_ERROR
                : data.getIntExtra(SignInActivity.EXTRA_STATUS, CommonStatusCodes.INTERNAL_ERROR);
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }
}
