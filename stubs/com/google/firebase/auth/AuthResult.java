// Stand-in for the result of a Firebase Auth sign-in.
package com.google.firebase.auth;

/**
 * Unlike the real interface, this declares no getUser or other members.
 */
public interface AuthResult {
}
