// Stand-in for Firebase Auth: signs in with the id tokens the Google sign-in stand-in issued.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Application application;
    /**
     * Kept only in memory, whereas the real Firebase Auth keeps the signed-in user across app
     * restarts.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth(Application application) {
        this.application = application;
    }

    /** One per running application, as the real one belongs to the application's default app. */
    public static synchronized FirebaseAuth getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseAuth(application);
        }
        return instance;
    }

    /** Succeeds only for an id token the sign-in stand-in issued; the user is then that account. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // No server is asked, unlike the real call, which has Firebase check the token.
        GoogleSignInAccount account = SignInActivity.accountForIdToken(credential.idToken);
        if (account == null) {
            return Tasks.forException(new Exception("The supplied auth credential is malformed or has expired."));
        }
        currentUser = new FirebaseUser(account.getId(), account.getDisplayName(), account.getEmail());
        return Tasks.forResult(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
