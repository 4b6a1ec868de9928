// Stand-in for Firebase Auth (a sign-in service): VerifyPhone only declares a field of this type.
package com.google.firebase.auth;

public class FirebaseAuth {
}
