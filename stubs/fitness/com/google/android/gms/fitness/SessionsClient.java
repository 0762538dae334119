package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Small stand-in for Google Fit's sessions client, with only what this app calls. No Fit account is
 * connected in this build, so every read completes at once with no sessions.
 */
public final class SessionsClient {

    SessionsClient() {
    }

    public Task<SessionReadResponse> readSession(SessionReadRequest request) {
        return Tasks.forResult(new SessionReadResponse(new ArrayList<>(), new HashMap<>()));
    }
}
