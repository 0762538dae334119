/*
 * Stores session values. Cookie, token and FCM token go to a plain private SharedPreferences file,
 * and the password goes to an EncryptedSharedPreferences file. Each store is created on first use
 * from ContextManager's context and cached in a static field. Writes use apply, so the in-memory
 * value changes at once and the disk write happens in the background. If the encrypted store
 * cannot be created, the password is kept in the plain file instead.
 */
package garvovex.salud.retrofit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

import garvovex.salud.managers.ContextManager;

public class PreferencesHelper
{
    private static SharedPreferences preferences;
    private static SharedPreferences encryptedPreferences;

    public final static String kSHARE_PREFERENCES_APP   = "preferences_app";
    public final static String kPREF_COOKIE             = "preferences_cookie";
    public final static String kPREF_TOKEN              = "preferences_token";
    public final static String kFCM_TOKEN               = "gcm_token";
    private final static String kPASS                   = "user_pass";

    private static SharedPreferences getSharedPreferences()
    {
        if (preferences == null)
        { preferences = ContextManager.getContext().getSharedPreferences(kSHARE_PREFERENCES_APP, Context.MODE_PRIVATE); }
        return preferences;
    }

    @SuppressLint("CommitPrefEdits")
    public synchronized static void setCookie( String cookie )
    {
        SharedPreferences.Editor tempP = getSharedPreferences().edit();
        tempP.putString(kPREF_COOKIE, cookie);
        tempP.apply();
    }

    /**
     * Returns the stored cookie, or else defaultValue, and turns a null default into "". For
     * example, getCookie(null) with nothing stored gives "". getToken and getFcmToken work the
     * same way.
     */
    public static String getCookie( String defaultValue )
    { return getSharedPreferences().getString(kPREF_COOKIE, defaultValue) != null ? getSharedPreferences().getString(kPREF_COOKIE, defaultValue) : ""; }

    @SuppressLint("CommitPrefEdits")
    public static void setToken( String token )
    {
        Log.d("setToken", "token updated");
        SharedPreferences.Editor tempP = getSharedPreferences().edit();
        tempP.putString(kPREF_TOKEN, token);
        tempP.apply();
    }

    public static String getToken( String defaultValue )
    { return getSharedPreferences().getString(kPREF_TOKEN, defaultValue) != null ? getSharedPreferences().getString(kPREF_TOKEN, defaultValue) : ""; }

    @SuppressLint("CommitPrefEdits")
    public static void setFcmToken( String fcmToken )
    {
        SharedPreferences.Editor tempP = getSharedPreferences().edit();
        tempP.putString(kFCM_TOKEN, fcmToken);
        tempP.apply();
    }

    public static String getFcmToken( String defaultValue )
    { return getSharedPreferences().getString(kFCM_TOKEN, defaultValue) != null ? getSharedPreferences().getString(kFCM_TOKEN, defaultValue) : ""; }


    private static SharedPreferences getEncryptedSharedPreferences()
    {
        if (encryptedPreferences == null)
        {
            // On a GeneralSecurityException or IOException, the plain preferences are cached in
            // place of the encrypted ones, so the password is then stored unencrypted.
            try
            {
                // Gets or creates an AES-256-GCM master key in the Android Keystore and returns
                // its alias.
                String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                // Key names use deterministic AES256_SIV so that the same name encrypts the same
                // way and can be looked up again; values use AES256_GCM.
                encryptedPreferences = EncryptedSharedPreferences.create(
                        "encPreferences",
                        masterKeyAlias,
                        ContextManager.getContext(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            }
            catch (GeneralSecurityException | IOException e)
            { encryptedPreferences = getSharedPreferences(); }
        }
        return encryptedPreferences;
    }

    public static void setPass( String pass )
    {
        SharedPreferences.Editor tempP = getEncryptedSharedPreferences().edit();
        tempP.putString(kPASS, pass);
        tempP.apply();
    }

    /**
     * Returns "" when no password is stored.
     */
    public static String getPass()
    { return getEncryptedSharedPreferences().getString(kPASS, ""); }

    public static void clear()
    {
        getSharedPreferences().edit().clear().apply();
        // When the encrypted store has fallen back to the plain one, both calls clear the same
        // file.
        getEncryptedSharedPreferences().edit().clear().apply();
    }
}
