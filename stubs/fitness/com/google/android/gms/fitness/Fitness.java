package com.google.android.gms.fitness;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

/**
 * Small stand-in for Google Fit's entry point, with only what this app calls: the OAuth scopes the
 * app asks the user for, and the clients it reads with. Google Fit is not part of this build: the
 * clients answer with no data, as for an account with nothing recorded, so the forms fall back to
 * manual entry.
 */
public final class Fitness {

    public static final Scope SCOPE_ACTIVITY_READ_WRITE = new Scope("https://www.googleapis.com/auth/fitness.activity.write");
    public static final Scope SCOPE_LOCATION_READ_WRITE = new Scope("https://www.googleapis.com/auth/fitness.location.write");
    public static final Scope SCOPE_BODY_READ_WRITE = new Scope("https://www.googleapis.com/auth/fitness.body.write");

    public static final SensorsApi SensorsApi = new SensorsApi();

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Activity activity, GoogleSignInAccount account) {
        return new HistoryClient();
    }

    public static SessionsClient getSessionsClient(Activity activity, GoogleSignInAccount account) {
        return new SessionsClient();
    }
}
