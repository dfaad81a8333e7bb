// Stand-in for Firebase Auth's Google provider: turns a Google id token into a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /** The stand-in checks only the id token, so the access token is not kept. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
