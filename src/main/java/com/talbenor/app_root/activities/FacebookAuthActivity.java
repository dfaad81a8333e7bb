/*
 * Runs a two-step sign-in: the login button opens Google's sign-in screen, onActivityResult
 * unpacks the returned account, and firebaseAuthWithGoogle trades its ID token for a Firebase
 * session. On success the shared pack registry in StickerExporter is updated, each changed pack is
 * saved, the contents JSON is rewritten, and the activity closes with its result. On failure the
 * progress bar hides and the error text appears in the detail view. onCreate must build the Google
 * client before the button can work.
 */
package com.talbenor.app_root.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talbenor.R;
import com.talbenor.sticker.util.StickerExporter;
import com.talbenor.sticker.wa.StickerPack;
import com.talbenor.utils.CommonUtils;

/**
 * Signs in with Google and turns the account into a Firebase credential. Packs with no publisher
 * get the user. Then the caller gets RESULT_OK and "auth_result" true.
 */
public class FacebookAuthActivity extends AppCompatActivity {

    private FirebaseAuth firebaseAuth;
    private ProgressBar progressBar;
    private LinearLayout mainLayout;
    /**
     * Built in onCreate with an ID-token request; signIn uses it, so it must be set before any
     * click.
     */
    private GoogleSignInClient googleSignInClient;


    /**
     * Shows the progress bar, then signs in to Firebase asynchronously; the listener is bound to
     * this activity, so it is removed if the activity stops before the task completes.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("GoogleActivity", "firebaseAuthWithGoogle:" + acct.getId());
        TransitionManager.beginDelayedTransition(mainLayout);
        progressBar.setVisibility(View.VISIBLE);
        // Only the Google ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            updateUI(user);


                            // Packs without a publisher get the signed-in user as publisher.
                            for (int i = 0; i < StickerExporter.loadStickerPacks(getApplicationContext()).size(); i++) {
                                // The loop bound comes from loadStickerPacks while the pack is
                                // read from StickerExporter.currentPackRegistry, so the registry
                                // must hold at least as many packs as that loaded list.
                                StickerPack stickerPack = StickerExporter.currentPackRegistry.getStickerPack(i);
                                if (stickerPack.publisher.equals("")) {
                                    stickerPack.setPublisher(user.getUid());
                                    // The edited pack goes back into the registry at the same
                                    // index and is also saved on its own, so both the in-memory
                                    // list and storage carry the new publisher.
                                    StickerExporter.currentPackRegistry.replaceStickerPack(i, stickerPack);
                                    CommonUtils.saveStickerPack(getApplicationContext(), stickerPack);
                                }
                            }

                            // Written once after the loop, so the JSON includes every publisher
                            // change made above.
                            StickerExporter.writeContentsJson(StickerExporter.currentPackRegistry);


                            Intent result = new Intent();
                            result.putExtra("auth_result", true);
                            // The caller checks RESULT_OK and the "auth_result" extra.
                            // finish() returns control to it.
                            setResult(RESULT_OK, result);
                            finish();
                        } else {
                            // The progress bar hides with a transition and the exception's
                            // localized message replaces the detail text; the activity stays open
                            // so the user can try again.
                            TransitionManager.beginDelayedTransition(mainLayout);
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(FacebookAuthActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            TextView mDetailTextView = findViewById(R.id.detail);
                            mDetailTextView.setText(task.getException().getLocalizedMessage());

                        }
                    }
                });
    }

    /**
     * A null user shows the failure text, otherwise a greeting with the display name; the Google
     * failure path in onActivityResult relies on the null case.
     */
    private void updateUI(FirebaseUser user) {
        TextView mDetailTextView = findViewById(R.id.detail);
        mDetailTextView.setText(user != null ? "Welcome " + user.getDisplayName() : "Authentication failed.");
    }


    private void signIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 9001 is the request code onActivityResult checks to recognise the Google sign-in reply.
        startActivityForResult(signInIntent, 9001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled, so only
                // a real account reaches the Firebase step.
                GoogleSignInAccount acct = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(acct);
            } catch (ApiException e) {
                Log.w("GoogleActivity", "Google sign in failed", e);
                updateUI(null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.white_shade));
        }
        setContentView(R.layout.activity_facebook_auth);


        firebaseAuth = FirebaseAuth.getInstance();
        progressBar = findViewById(R.id.progressBar);
        mainLayout = findViewById(R.id.main_layout);


        FirebaseFirestore.getInstance();
        TransitionManager.beginDelayedTransition(mainLayout);

        // requestIdToken with the web client ID is what makes acct.getIdToken available to
        // firebaseAuthWithGoogle; requestEmail adds the email to the account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
