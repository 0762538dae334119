/*
 * Performs a full login in two chained requests: a user login, then a query for that user's
 * patient record. Each reply handler is installed before its request is sent. A good login stores
 * the token, builds the user and pathologies, writes user ids to preferences and then asks for the
 * patient. A valid patient is saved to preferences and files, and the end listener receives true;
 * a failed step sends it false.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import garvovex.salud.clases.Paciente;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.User;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.patient.RequestPatientQuery;
import garvovex.salud.net.request.user.RequestUserLogin;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.retrofit.RequestSetTokenQuery;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsSystem;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.patients.PatientREST;
import garvovex.salud.ws_rest.clases.projects.AllocationREST;
import garvovex.salud.ws_rest.clases.users.UserREST;
import garvovex.salud.ws_rest.converters.users.PatientConverter;
import garvovex.salud.ws_rest.converters.users.PatologiasConverter;
import garvovex.salud.ws_rest.converters.users.UserConverter;

public class NetControllerFullLogin {
    private String mUsername;
    private String mPassword;
    private String mDevToken;
    private Context mContext;
    private Paciente mPaciente;
    private NetControllerSimpleAbstract.OnNetControllerEndListener mOnNetControllerEndListener;
    /**
     * Cleared once the login reply has been handled, before the patient query answers.
     * stopUntilEnd therefore waits only for the login step.
     */
    private volatile boolean mRequested;
    private Patologias mCurrentPatologias;
    private SharedPreferences mPrefs;
    private User mCurrentUser;
    private PatientREST mPatientREST;


    public NetControllerFullLogin(Context context, String user, String password, String devToken) {
        mContext = context;
        mUsername = user;
        mPassword = password;
        mDevToken = devToken;
        mRequested = false;

        // The same preferences file is read by NetControllerGetEvents and written by
        // NetControllerGetMessages.
        mPrefs = mContext.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
    }

    public NetControllerFullLogin setOnEndListener(NetControllerSimpleAbstract.OnNetControllerEndListener l) {
        mOnNetControllerEndListener = l;
        return this;
    }

    //=================================================================================================
    public void request() {
        // Unlike NetControllerCrisisList, a call made while a login is running is not ignored.
        mRequested = true;

        NetServiceCalls.manageResponse(RequestUserLogin.class, false, (success, extras) -> {

            UserREST userInfo = null;
            try {
                userInfo = (UserREST) extras;
            } catch (Exception e) {
                success = false;
            }

            // A null, wrongly typed or inactive user reply reports false.
            if (success && userInfo != null && userInfo.isActive()) {
                // An active user with a null or empty token is reported as a failure.
                if (userInfo.getToken() != null && userInfo.getToken().length() > 0) {
                    PreferencesHelper.setToken(userInfo.getToken());
                    // The user name from the server replaces the typed one, and it is the value
                    // later saved as usuario.
                    mUsername = userInfo.getUserName();
                    mCurrentUser = UserConverter.toUser(userInfo);
                    mCurrentPatologias = PatologiasConverter.toPatologias(userInfo);
                    updateUserGlobalVariables(userInfo);
                    // Runs after the token and mCurrentUser are set, because the patient query
                    // uses the user's id.
                    requestPatientData();
                } else {
                    notifyListeners(false);
                }
            } else {
                notifyListeners(false);
            }
            // Cleared whatever the outcome, even though the patient query may still be pending.
            mRequested = false;
            return false;
        });
        NetServiceCalls.Users.login(mContext, mUsername, mPassword, mDevToken, UtilsSystem.getSystemVersion(), UtilsSystem.getAppVersion(mContext), UtilsSystem.getDeviceName());
    }

    /**
     * Sends a token query and, on any reply whatever its outcome, continues as a successful login
     * does.
     */
    private void sendLoginToken(final UserREST userInfo) {
        NetServiceCalls.manageResponse(RequestSetTokenQuery.class, false, (correcto, extras) -> {
            mUsername = userInfo.getUserName();
            mCurrentUser = UserConverter.toUser(userInfo);
            mCurrentPatologias = PatologiasConverter.toPatologias(userInfo);
            updateUserGlobalVariables(userInfo);
            requestPatientData();
            return false;
        });
        NetServiceCalls.Patients.queryToken(mContext, userInfo.getToken());
    }

    private void requestPatientData() {
        NetServiceCalls.manageResponse(RequestPatientQuery.class, false, (success, extras) -> {

            // Reset first, so after a failed cast getPatientREST returns null instead of an
            // earlier patient.
            mPatientREST = null;
            try {
                mPatientREST = (PatientREST) extras;
            } catch (Exception e) {
                success = false;
            }
            if (success) {

                // A null or non-positive patient id is reported as a failure and saves nothing.
                if (mPatientREST.getPatientId() != null && mPatientREST.getPatientId() > 0) {

                    mPaciente = PatientConverter.toPaciente(mPatientREST);
                    mPaciente.setUser(mCurrentUser);

                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putBoolean("sesionAbierta", true);
                    editor.putString("usuario", mUsername);
                    // The password is stored through PreferencesHelper, not through this editor.
                    PreferencesHelper.setPass(mPassword);
                    editor.putString("versionAPP", "98");
                    editor.putString("nombreApellidosPaciente", mPaciente.getNombre() + " " + mPaciente.getApellido1() + " " + mPaciente.getApellido2());
                    editor.putString("nombrePaciente", mPaciente.getNombre());
                    editor.putString("apellidosPaciente", mPaciente.getApellido1() + " " + mPaciente.getApellido2());
                    editor.putInt("sexoPaciente", mPaciente.getIdSexo());
                    editor.putInt("idPatient", mPaciente.getIdPaciente());
                    // commit writes before it returns, so the values are in place before the
                    // session refresh below.
                    editor.commit();

                    UtilsSesion.updateUtilsSesion(mContext, "NetControllerFullLogin");
                    // Saved in the folder of the user just stored, not in the previous session's one
                    new File(UtilsSesion.SDcardPathGarvovexUser).mkdirs();
                    // The objects are saved only after their folder has been created.
                    mPaciente.saveObject("paciente");
                    // The pathologies are saved only when the login reply produced them.
                    if (mCurrentPatologias != null) mCurrentPatologias.saveObject("patologias");

                    notifyListeners(true);
                } else {
                    notifyListeners(false);
                }
            } else {
                notifyListeners(false);
            }

            return false;
        });
        NetServiceCalls.Patients.query(mContext, mCurrentUser.getId());
    }

    /**
     * Project and medical center come from the first allocation only. With no allocations those
     * keys keep their old values, while idUser is rewritten whenever userInfo is present.
     */
    private void updateUserGlobalVariables(UserREST userInfo) {
        if (userInfo != null) {
            SharedPreferences.Editor editor = mPrefs.edit();
            if (userInfo.getAllocations() != null && userInfo.getAllocations().size() > 0) {
                AllocationREST allocationInfo = userInfo.getAllocations().get(0);

                editor.putInt("idProject", UtilsTypeCast.toInt(allocationInfo.getProjectId()));
                editor.putInt("idMedicalCenter", UtilsTypeCast.toInt(allocationInfo.getMedicalCenterId()));
            }
            editor.putInt("idUser", UtilsTypeCast.toInt(userInfo.getUserId()));
            editor.commit();
        }
    }

    //=================================================================================================
    public boolean stopUntilEnd(final int timeout) {

        // Polls every 40 ms like NetControllerCrisisList.stopUntilEnd, but it ends as soon as the
        // login reply is handled.
        if (!mRequested) return false;

        long startTime = System.currentTimeMillis();

        while (mRequested) {
            long currentTime = System.currentTimeMillis();
            if (currentTime < startTime) startTime = currentTime;
            if ((currentTime - startTime) > timeout) return false;
            try {
                Thread.sleep(40);
            } catch (InterruptedException ie) {
            }
        }
        return true;
    }

    //=================================================================================================
    private void notifyListeners(boolean sucess) {

        // With no end listener set, the outcome is dropped.
        if (mOnNetControllerEndListener != null) mOnNetControllerEndListener.onEnd(sucess);
    }

    /**
     * Null until a patient reply has been cast successfully.
     */
    public PatientREST getPatientREST() {
        return mPatientREST;
    }

    public Patologias getPatologias() {
        return mCurrentPatologias;
    }

    public Paciente getPatient() {
        return mPaciente;
    }

}
