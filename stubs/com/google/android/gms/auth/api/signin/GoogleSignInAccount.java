// Stand-in for a Google account (a sign-in service, not here): the plug-in reads none of it.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
