/*
 * Gives an Activity access to Google Fit. The constructor starts Google sign-in at once. The
 * history and session reads then use the public signInAccount field, which nothing in this class
 * assigns. Each read builds a request over a UTC time window and sends it through the Fitness
 * history or sessions client. Results go to the DataCallback on the UI thread, either as
 * GoogleData lists or as the raw session response. Request code 3 is used for sign-in and for
 * resolving problems, and code 5 for permission prompts, so the Activity's result handlers must
 * tell these apart.
 */
package garvovex.salud.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import garvovex.salud.bluetooth.models.GoogleData;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsPermissions;

/**
 * Live sensor readings arrive through onDataPoint. History and session results arrive through the
 * Task listeners attached inside the read methods.
 */
public class GoogleFitController implements OnDataPointListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used by every history and session read, and canStart treats null as not signed in. Nothing
     * here sets it, so the host must store the account once the sign-in result comes back.
     */
    public GoogleSignInAccount signInAccount;
    private static final String TAG = "GFitController";
    private final Activity context;
    protected GoogleSignInClient mSignInClient;
    /**
     * onStop returns early while this is null, so nothing is unregistered in that case.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Gets four kinds of payload: a List of GoogleData, a single GoogleData, a session read
     * response, or the NO_SESSIONS_FOR_DATE marker. All of them are posted with runOnUiThread.
     */
    private final DataCallback dataCallback;
    /**
     * Both history reads and session reads request these types. History reads try each type as an
     * aggregate first.
     */
    DataType[] datatypes = new DataType[]{DataType.TYPE_CALORIES_EXPENDED, DataType.TYPE_DISTANCE_DELTA, DataType.TYPE_HEART_RATE_BPM, HealthDataTypes.TYPE_BLOOD_PRESSURE, DataType.TYPE_STEP_COUNT_DELTA, HealthDataTypes.AGGREGATE_BLOOD_PRESSURE_SUMMARY};

    /**
     * The parameter is an untyped Object so that one method can carry lists, single readings,
     * session responses and the empty marker. The receiver must check the runtime type.
     */
    public interface DataCallback {
        void getData(Object data);
    }

    /**
     * Sign-in starts inside the constructor, with request code 3. The host Activity must therefore
     * handle that result even though it has only just created this object.
     */
    public GoogleFitController(Activity context, DataCallback dataCallback) {
        this.context = context;
        this.dataCallback = dataCallback;

        //Google SignIn Client
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Fitness.SCOPE_ACTIVITY_READ_WRITE,
                        Fitness.SCOPE_LOCATION_READ_WRITE,
                        Fitness.SCOPE_BODY_READ_WRITE,
                        new Scope("https://www.googleapis.com/auth/fitness.blood_pressure.write")
                ).build();

        // Besides the standard Fitness scopes, the options ask for a blood pressure write scope,
        // which is built from its URL string.
        mSignInClient = GoogleSignIn.getClient(context, gso);

        Intent signInIntent = mSignInClient.getSignInIntent();
        context.startActivityForResult(signInIntent, 3);
    }

    /**
     * Returns true only when an account is already stored. Otherwise it launches sign-in again
     * with code 3 and returns false, so the caller should try again after the result arrives.
     */
    public boolean canStart() {
        if (signInAccount == null) {
            Intent signInIntent = mSignInClient.getSignInIntent();
            context.startActivityForResult(signInIntent, 3);
            return false;
        }
        return true;
    }

    /**
     * Disconnects only after this listener has been removed from the sensors API. If the removal
     * fails, the client stays connected.
     */
    public void onStop() {
        if (mGoogleApiClient == null) return;

        Fitness.SensorsApi
                .remove(mGoogleApiClient, this)
                .setResultCallback(status -> {
                    if (status.isSuccess()) {
                        mGoogleApiClient.disconnect();
                    }
                });
    }


    /**
     * Two checks run before anything is read. Missing Android runtime permissions trigger a
     * request with code 5 and the method stops there. Missing Fit scopes for the account also
     * trigger a request with code 5. History is read only when both checks pass.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (!GlobalVariables.isPRODversion) {
            Log.v(TAG, "onConnected() called with: bundle = [" + bundle + "]");
        }

        if (!UtilsPermissions.hasPermissions(context, getGoogleFitPerms())) {
            context.requestPermissions(
                    getGoogleFitPerms(),
                    5
            );
            return;
        }

        //Return data for the last day.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        long startTime = cal.getTimeInMillis();
        Scope fitness_activity_read_write = Fitness.SCOPE_ACTIVITY_READ_WRITE;
        Scope fitness_location_read_write = Fitness.SCOPE_LOCATION_READ_WRITE;
        Scope fitness_body_read_write = Fitness.SCOPE_BODY_READ_WRITE;
        // Checks only the three standard scopes, not the blood pressure scope, so that scope never
        // blocks this read.
        if (!GoogleSignIn.hasPermissions(signInAccount, fitness_activity_read_write, fitness_location_read_write, fitness_body_read_write)) {
            GoogleSignIn.requestPermissions(
                    context,
                    5, // requestCode
                    signInAccount,
                    fitness_activity_read_write, fitness_location_read_write, fitness_body_read_write);
        } else {
            DataReadRequest.Builder builder = new DataReadRequest.Builder()
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .enableServerQueries();
            // If the builder rejects a type as an aggregate, the type is added as a raw read
            // instead, so every listed type stays in the request.
            for (DataType datatype : datatypes) {
                try {
                    builder.aggregate(datatype);
                } catch (Exception e) {
                    builder.read(datatype);
                }
            }
            // Each data set in each daily bucket goes through displayDataSet, and each data point
            // there produces its own callback.
            Fitness.getHistoryClient(context, signInAccount).readData(builder.build())
                    .addOnSuccessListener(dataReadResponse -> {
                        List<Bucket> buckets = dataReadResponse.getBuckets();
                        for (Bucket bucket : buckets) {
                            if (!GlobalVariables.isPRODversion) {
                                Log.e("History", "Data returned for Data type: " + bucket.getDataSets());
                            }
                            List<DataSet> dataSets = bucket.getDataSets();
                            for (DataSet dataSet : dataSets) {
                                displayDataSet(dataSet);
                            }
                        }
                    })
                    .addOnFailureListener(e -> {
                        if (!GlobalVariables.isPRODversion) {
                            Log.e(TAG, "FailureListener() called with: fail = [" + e + "]");
                        }
                        e.printStackTrace();
                    });
        }
    }

    /**
     * The window runs from midnight UTC of the given date up to the given moment, and null means
     * now. An input of 15:42:10.250 UTC gives 00:00:00.250 to 15:42:10.250. The milliseconds are
     * never cleared, so the start keeps them.
     */
    public void getSessions(Date date) {
        // Sessions from the start of the given day until the given time.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(date == null ? new Date() : date);
        long endTime = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long startTime = cal.getTimeInMillis();
        // Asks for sessions recorded by every app, not just this one, and lets the query reach the
        // server.
        SessionReadRequest.Builder builder = new SessionReadRequest.Builder()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .readSessionsFromAllApps()
                .enableServerQueries();
        for (DataType datatype : datatypes) {
            builder.read(datatype);
        }
        SessionReadRequest request = builder.build();
        Fitness.getSessionsClient(context, signInAccount).readSession(request)
                .addOnSuccessListener(dataReadResponse -> {

                    // An empty result sends the marker instead of the response, so the receiver
                    // can tell "no sessions" apart from data.
                    if (dataReadResponse.getSessions().isEmpty()) {
                        context.runOnUiThread(() -> dataCallback.getData(BluetoothOrGoogleFitFragment.DataEmpty.NO_SESSIONS_FOR_DATE));
                        return;
                    }

                    if (!GlobalVariables.isPRODversion) {
                        List<Session> sessions = dataReadResponse.getSessions();
                        for (Session session : sessions) {
                            Log.e("Session", "Data returned for Data type: " + dataReadResponse.getDataSet(session));
                        }
                    }
                    // A non-empty result is passed on whole. The receiver pulls the sessions and
                    // their data sets out of it itself.
                    context.runOnUiThread(() -> dataCallback.getData(dataReadResponse));
                })
                .addOnFailureListener(e -> {
                    e.printStackTrace();
                    // A resolvable failure, such as missing consent, opens the system resolution
                    // screen with code 3, the same code as sign-in. Any other failure is only
                    // printed.
                    if (e instanceof ResolvableApiException) {
                        // Show the resolution dialog.
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(context, 3);
                        } catch (IntentSender.SendIntentException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uses the same midnight-to-moment UTC window as getSessions. Results go through
     * displayDataSet, and failures are only printed.
     */
    protected void getHistory(Date date) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTime(date == null ? new Date() : date);
        long endTime = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long startTime = cal.getTimeInMillis();
        DataReadRequest.Builder builder = new DataReadRequest.Builder()
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .enableServerQueries();
        for (DataType datatype : datatypes) {
            try {
                builder.aggregate(datatype);
            } catch (Exception e) {
                builder.read(datatype);
            }
        }
        Fitness.getHistoryClient(context, signInAccount).readData(builder.build())
                .addOnSuccessListener(dataReadResponse -> {
                    List<Bucket> buckets = dataReadResponse.getBuckets();
                    for (Bucket bucket : buckets) {
                        if (!GlobalVariables.isPRODversion) {
                            Log.e("History", "Data returned for Data type: " + bucket.getDataSets());
                        }
                        List<DataSet> dataSets = bucket.getDataSets();
                        for (DataSet dataSet : dataSets) {
                            displayDataSet(dataSet);
                        }
                    }
                })
                .addOnFailureListener(Throwable::printStackTrace);
    }

    public static String[] getGoogleFitPerms() {
        // ACTIVITY_RECOGNITION became a runtime permission at API 29, so it is requested only from
        // that level up. Older versions get location and body sensors only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.BODY_SENSORS};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BODY_SENSORS};
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Asks Play services to resolve the connection problem with code 3. If the resolution intent
     * cannot be sent, the error is only logged.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!GlobalVariables.isPRODversion) {
            Log.v(TAG, "onConnectionFailed() called with: connectionResult = [" + connectionResult + "]");
        }
        try {
            connectionResult.startResolutionForResult(context, 3);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "onConnectionFailed: " + e.getLocalizedMessage());
        }
    }


    @Override
    public void onDataPoint(DataPoint dataPoint) {
        if (!GlobalVariables.isPRODversion) {
            Log.v(TAG, "onDataPoint() called with: dataPoint = [" + dataPoint + "]");
        }

        // Sends one GoogleData per field, each as a separate callback, with a null time because
        // live points get no formatted timestamp.
        for (final Field field : dataPoint.getDataType().getFields()) {
            final Value val = dataPoint.getValue(field);
            context.runOnUiThread(() -> dataCallback.getData(new GoogleData(dataPoint.getDataType(), field, val, null)));
        }
    }


    /**
     * Subscribes this object to one source and type, sampled every 3 seconds, and readings then
     * arrive in onDataPoint. Only success is logged, so a failed registration passes silently.
     */
    private void registerFitnessDataListener(DataSource dataSource, DataType dataType) {
        if (!GlobalVariables.isPRODversion) {
            Log.v(TAG, "registerFitnessDataListener() called with: dataSource = [" + dataSource + "], dataType = [" + dataType + "]");
        }

        SensorRequest request =
                new SensorRequest.Builder()
                        .setDataSource(dataSource)
                        .setDataType(dataType)
                        .setSamplingRate(3, TimeUnit.SECONDS)
                        .build();

        Fitness.SensorsApi
                .add(mGoogleApiClient, request, this)
                .setResultCallback(status -> {
                    if (status.isSuccess() && !GlobalVariables.isPRODversion) {
                        Log.v("GoogleFit", "SensorApi successfully added");
                    }
                });
    }


    /**
     * Turns every field of every point into a GoogleData. The time string is the point's start
     * time, formatted with the default locale's date and time formats.
     */
    private void displayDataSet(DataSet dataSet) {
        if (!GlobalVariables.isPRODversion) {
            Log.e(TAG, "displayDataSet() called with: dataSet = [" + dataSet + "]");
        }
        List<GoogleData> lst = new ArrayList<>();
        DateFormat dateFormat = DateFormat.getDateInstance();
        DateFormat timeFormat = DateFormat.getTimeInstance();
        for (DataPoint dataPoint : dataSet.getDataPoints()) {
            if (!GlobalVariables.isPRODversion) {
                Log.e("Display", "Data point:");
                Log.e("Display", "\tType: " + dataPoint.getDataType().getName());
                Log.e("Display", "\tStart: " + dateFormat.format(dataPoint.getStartTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dataPoint.getStartTime(TimeUnit.MILLISECONDS)));
                Log.e("Display", "\tEnd: " + dateFormat.format(dataPoint.getEndTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dataPoint.getEndTime(TimeUnit.MILLISECONDS)));
            }
            for (Field field : dataPoint.getDataType().getFields()) {
                if (!GlobalVariables.isPRODversion) {
                    Log.e("Display", "\tDataType: " + dataSet.getDataType() + "Field: " + field.getName() + " Value: " + dataPoint.getValue(field));
                }
                String time = dateFormat.format(dataPoint.getStartTime(TimeUnit.MILLISECONDS)) + " " + timeFormat.format(dataPoint.getStartTime(TimeUnit.MILLISECONDS));

                lst.add(new GoogleData(dataPoint.getDataType(), field, dataPoint.getValue(field), time));
            }
            // Runs once per data point and posts the same list object while later points are still
            // being added to it. A set of three points therefore gives three callbacks that all
            // refer to one list, which ends up holding every entry.
            context.runOnUiThread(() -> dataCallback.getData(lst));
        }
    }
}
