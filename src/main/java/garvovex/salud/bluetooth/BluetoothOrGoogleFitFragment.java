package garvovex.salud.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.fragments_autocontroles.AutocontrolAbstract;
import garvovex.salud.utils.UtilsDialog;
import garvovex.salud.utils.UtilsPermissions;

/**
 * Base of the self-control screens that can take their values from Google Fit or from a Bluetooth
 * device (blood pressure, exercise). It asks the user which source to use, runs the Google Fit
 * sign-in, permission and read steps through GoogleFitController, and connects to the device
 * chosen in BLEScanActivity (request 1001) through BLEControl. Everything read reaches getData:
 * data Intents of the device, GoogleData or lists of it, session responses, or a DataEmpty value.
 */
public abstract class BluetoothOrGoogleFitFragment extends AutocontrolAbstract implements GoogleFitController.DataCallback {

    /** Request code of GoogleFitController's sign-in and resolutions. */
    protected static final int REQUEST_GOOGLE_SIGN_IN = 3;
    /** Request code of the Google Fit runtime permissions. */
    protected static final int REQUEST_GOOGLE_FIT_PERMISSIONS = 5;
    /** Request code of BLEScanActivity. */
    protected static final int REQUEST_BLE_SCAN = 1001;
    /** Request code of the location settings opened when location is off. */
    protected static final int REQUEST_LOCATION_SETTINGS = 1002;

    /** Nothing found for what was asked. */
    public enum DataEmpty {
        NO_SESSIONS_FOR_DATE
    }

    /** Answer to askGoogleFitOrBluetooth: ACCEPTED = Google Fit, REJECTED = Bluetooth device. */
    public enum Response {
        ACCEPTED,
        REJECTED
    }

    public interface OnResponseAction {
        void onResponse(Response response);
    }

    protected Activity context;
    /** Day (until this moment) whose Google Fit data is read. */
    protected Date googleDate = new Date();
    protected GoogleFitController gfController;
    private BLEControl mBleControl;

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = getActivity();
    }

    /** Asks whether to read Google Fit or a Bluetooth device; closing the dialog answers nothing. */
    protected void askGoogleFitOrBluetooth(OnResponseAction action) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.bg_origen_datos_titulo)
                .setMessage(R.string.bg_origen_datos_mensaje)
                .setPositiveButton(R.string.bg_google_fit, (dialog, which) -> action.onResponse(Response.ACCEPTED))
                .setNegativeButton(R.string.bg_bluetooth, (dialog, which) -> action.onResponse(Response.REJECTED))
                .show();
    }

    /** Reads the Google Fit history of the day of date (null = today); results reach getData. */
    protected void getHistory(Date date) {
        if (readyForGoogleFit()) {
            gfController.getHistory(date);
        }
    }

    /** Reads the Google Fit sessions of the day of date (null = today); results reach getData. */
    protected void getSessions(Date date) {
        if (readyForGoogleFit()) {
            gfController.getSessions(date);
        }
    }

    /**
     * True when Google Fit can be read now. Otherwise the missing step is started (sign-in, result
     * REQUEST_GOOGLE_SIGN_IN; permissions, result REQUEST_GOOGLE_FIT_PERMISSIONS) and the subclass
     * asks again when it gets the result.
     */
    private boolean readyForGoogleFit() {
        if (getActivity() == null) {
            return false;
        }
        if (gfController == null) {
            // Building it starts the sign-in.
            gfController = new GoogleFitController(getActivity(), this);
            return false;
        }
        if (!gfController.canStart()) {
            return false;
        }
        if (!UtilsPermissions.hasPermissions(getActivity(), GoogleFitController.getGoogleFitPerms())) {
            requestPermissions(GoogleFitController.getGoogleFitPerms(), REQUEST_GOOGLE_FIT_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GOOGLE_SIGN_IN:
                if (resultCode == Activity.RESULT_OK && gfController != null) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    if (task.isSuccessful()) {
                        gfController.signInAccount = task.getResult();
                    }
                }
                break;
            case REQUEST_BLE_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    connectDevice(data);
                } else if (data != null) {
                    if (data.getBooleanExtra(BLEScanActivity.BLE_NOT_SUPPORTED, false)) {
                        UtilsDialog.alertDialog(getContext(), R.string.error_bluetooth_not_supported);
                    } else if (data.getBooleanExtra(BLEScanActivity.GPS_NOT_SUPPORTED, false)) {
                        UtilsDialog.alertDialog(getContext(), R.string.error_gps_not_supported);
                    } else if (data.getBooleanExtra(BLEScanActivity.GPS_NOT_ENABLED, false)) {
                        UtilsDialog.yesNoDialog(getContext(), R.string.error_gps_not_enabled,
                                (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS)
                        ).setTitle(R.string.permisos);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Connects to the device chosen in BLEScanActivity; its readings reach getData. */
    private void connectDevice(Intent scanResult) {
        if (getActivity() == null) {
            return;
        }
        if (mBleControl != null) {
            mBleControl.onDestroy();
        }
        mBleControl = new BLEControl(getActivity(), scanResult, new BLEControl.OnGATTAction() {
            @Override
            public void onDisconnect(Intent data) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    UtilsDialog.alertDialog(getActivity(), R.string.dispositivo_desconectado).setTitle(R.string.aviso);
                }
            }

            @Override
            public void onData(Intent data) {
                getData(data);
            }
        });
        mBleControl.onCreate();
        mBleControl.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBleControl != null) {
            mBleControl.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mBleControl != null) {
            mBleControl.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mBleControl != null) {
            mBleControl.onDestroy();
            mBleControl = null;
        }
        if (gfController != null) {
            gfController.onStop();
        }
        super.onDestroy();
    }
}
