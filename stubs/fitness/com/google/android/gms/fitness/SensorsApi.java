package com.google.android.gms.fitness;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;

/**
 * Small stand-in for Google Fit's live sensor API, with only what this app calls. No Fit account is
 * connected in this build: adding a listener fails with SIGN_IN_REQUIRED (it is never called
 * back), and removing one succeeds, as nothing is left registered.
 */
public final class SensorsApi {

    SensorsApi() {
    }

    public PendingResult<Status> add(GoogleApiClient client, SensorRequest request, OnDataPointListener listener) {
        return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }

    public PendingResult<Status> remove(GoogleApiClient client, OnDataPointListener listener) {
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }
}
