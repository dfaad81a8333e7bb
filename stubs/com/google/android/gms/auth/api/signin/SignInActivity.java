// Stand-in for Google's account picker: the user types a name and an email and confirms.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The name field is android.R.id.text1, the email field android.R.id.text2 and the confirm button
 * android.R.id.button1. Leaving without confirming returns RESULT_CANCELED with status 12501.
 */
public class SignInActivity extends Activity {

    static final String EXTRA_REQUEST_ID_TOKEN = "request_id_token";
    static final String EXTRA_REQUEST_EMAIL = "request_email";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "id_token";
    static final String EXTRA_NAME = "name";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_STATUS = "status";

    /** Google sign-in's status code for a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** Every id token this screen has issued, with the account it was issued for. */
    private static final Map<String, GoogleSignInAccount> issuedIdTokens = new ConcurrentHashMap<>();

    /** The account an id token was issued for, or null for a token this screen never issued. */
    public static GoogleSignInAccount accountForIdToken(String idToken) {
        return idToken == null ? null : issuedIdTokens.get(idToken);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, SIGN_IN_CANCELLED));

        final EditText nameField = new EditText(this);
        nameField.setId(android.R.id.text1);
        nameField.setHint("Name");
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        final EditText emailField = new EditText(this);
        emailField.setId(android.R.id.text2);
        emailField.setHint("Email");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button confirmButton = new Button(this);
        confirmButton.setId(android.R.id.button1);
        confirmButton.setText("Sign in");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm(nameField.getText().toString().trim(), emailField.getText().toString().trim());
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameField);
        layout.addView(emailField);
        layout.addView(confirmButton);
        setContentView(layout);
    }

    /** The same email always gives the same account id; each sign-in gets a new id token. */
    private void confirm(String name, String email) {
        Intent request = getIntent();
        // A name-based UUID of the email, where Google gives a numeric id that does not follow the
        // email.
        String id = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        // A random UUID, not a signed JWT as Google issues, so only accountForIdToken can vouch
        // for it.
        String idToken = request.getBooleanExtra(EXTRA_REQUEST_ID_TOKEN, false) ? UUID.randomUUID().toString() : null;
        String grantedEmail = request.getBooleanExtra(EXTRA_REQUEST_EMAIL, false) ? email : null;
        if (idToken != null) {
            issuedIdTokens.put(idToken, new GoogleSignInAccount(id, idToken, name, grantedEmail));
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_ID_TOKEN, idToken)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_EMAIL, grantedEmail));
        finish();
    }
}
