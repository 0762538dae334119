/*
 * Logs the user in with credentials and device details, and for an active user returned by the
 * server stores the username, first allocation's project and medical center, and user id in
 * session fields and shared preferences, then saves the pathologies derived from that user. If the
 * server marks the user inactive, it wipes the session, database, agenda, alarms and top-level
 * cache files and reports failure. Passive mode turns a missing user object into success.
 * makeRequest sends the call and manageResult handles the response; its return value reaches the
 * listener's onEnd.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import garvovex.salud.clases.Patologias;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.user.RequestUserLogin;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.projects.AllocationREST;
import garvovex.salud.ws_rest.clases.users.UserREST;
import garvovex.salud.ws_rest.converters.users.PatologiasConverter;

/**
 * Controller to make the login operation when the app starts.
 */
public class NetControllerUserLogin extends NetControllerSimpleAbstract {

    private String mUsername;
    private String mPassword;
    private String mDeviceToken;
    private String mOperatingSystem;
    private String mAppVersion;
    private String mDeviceName;
    private boolean mPasive;

    /**
     * Default constructor
     *
     * @param context          app context
     * @param username         patient access username
     * @param password         patient access password
     * @param deviceToken      push notification device token
     * @param operatingSystem  device operating system
     * @param appVersion       app version
     * @param phoneGlobalModel phone hardware model
     */
    public NetControllerUserLogin(Context context, String username, String password, String deviceToken, String operatingSystem, String appVersion, String phoneGlobalModel) {
        super(RequestUserLogin.class, context);
        mUsername = username;
        mPassword = password;
        mDeviceToken = deviceToken;
        mOperatingSystem = operatingSystem;
        mAppVersion = appVersion;
        mDeviceName = phoneGlobalModel;
        // Passive mode is off unless setPasiveMode(true) is called before the result is handled.
        mPasive = false;
    }


    /**
     * Method to set the passive mode, in which a missing user response is taken as a success.
     *
     * @param value is the passive mode enabled?
     */
    public void setPasiveMode(boolean value) {
        mPasive = value;
    }


    @Override
    protected void makeRequest() {
        NetServiceCalls.Users.login(mContext, mUsername, mPassword, mDeviceToken, mOperatingSystem, mAppVersion, mDeviceName);
    }

    @Override
    protected boolean manageResult(boolean success, Object o) {
        UserREST userREST = null;
        try {
            // A payload of another type throws ClassCastException; it is caught, success becomes
            // false and userREST stays null.
            userREST = (UserREST) o;
        } catch (Exception e) {
            success = false;
        }

        // Checked before the null-user failure below, so in passive mode a missing user returns
        // true even when the call itself failed and nothing is stored.
        if (mPasive && userREST == null) {
            return true;
        }

        // Outside passive mode a missing user always means failure, which also keeps the
        // dereferences below from running on null.
        if (userREST == null) {
            success = false;
        }

        if (success) {

            // An inactive user is logged out locally and the result is false, so no user data or
            // pathologies are stored.
            if (!userREST.isActive()) {
                logout();
                return false;
            }

            Patologias patologias = PatologiasConverter.toPatologias(userREST);

            // The preferences are written before the pathologies are saved, and both only for an
            // active user.
            updateUserGlobalVariables(userREST);
            patologias.saveObject("patologias");

        }

        return success;
    }

    /**
     * Clears local state in order: session, database, agenda entries and alarms, then the files
     * directly in the app cache directory.
     */
    private void logout() {
        UtilsSesion.invalidateSesion(mContext);
        DatabaseHandler.clearDB(mContext);
        AgendaManager.getInstance().invalidateAll(true);
        UtilsAlarms.deleteAllAlarmas(mContext);
        //delete cached files
        String cachePath = mContext.getCacheDir().getAbsoluteFile().toString();
        // Appends a separator when the cache path lacks one, so the path always ends in a
        // separator.
        if (!cachePath.endsWith(File.separator)) {
            cachePath = cachePath + File.separator;
        }
        File directory = new File(cachePath);
        // Only plain files are deleted; subdirectories and their contents stay.
        for (File item : directory.listFiles()) {
            if (!item.isDirectory()) {
                item.delete();
            }
        }
    }


    private void updateUserGlobalVariables(UserREST userREST) {
        if (userREST != null) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).edit();
            //Username
            mUsername = userREST.getUserName();
            // The session keeps a lowercase form and the form as returned; for example "JSmith"
            // gives username "jsmith" and usernameFormatted "JSmith".
            UtilsSesion.username = mUsername.toLowerCase();
            UtilsSesion.usernameFormatted = mUsername;
            editor.putString("usuario", mUsername);

            // With no allocations the stored idProject and idMedicalCenter keep their previous
            // values.
            if (userREST.getAllocations() != null && userREST.getAllocations().size() > 0) {
                //the first allocation is used
                AllocationREST current = userREST.getAllocations().get(0);
                editor.putInt("idProject", UtilsTypeCast.toInt(current.getProjectId()));
                editor.putInt("idMedicalCenter", UtilsTypeCast.toInt(current.getMedicalCenterId()));
            }

            editor.putInt("idUser", UtilsTypeCast.toInt(userREST.getUserId()));
            // commit writes the preferences synchronously before manageResult returns.
            editor.commit();
        }
    }

}
