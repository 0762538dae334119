/*
 * Looks up the master server URL for a username and, when the returned URL matches Android's web
 * URL pattern, stores it in the session host and in shared preferences under "masterUrl". A wrong
 * payload type, a null response or a URL that does not match gives false and stores nothing.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.user.RequestUserUrl;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.MultipropositoREST;

/**
 * Controller to make the url locator operation to obtain the master server.
 */
public class NetControllerUserUrl extends NetControllerSimpleAbstract {

    private String mUserID;

    /**
     * Default constructor
     *
     * @param context app context
     * @param userID  patient access username
     */
    public NetControllerUserUrl(Context context, String userID) {
        super(RequestUserUrl.class, context);
        mUserID = userID;
    }

    @Override
    protected void makeRequest() {
        NetServiceCalls.Users.getUrl(mContext, mUserID);
    }

    @Override
    protected boolean manageResult(boolean success, Object o) {
        MultipropositoREST url = null;
        try {
            url = (MultipropositoREST) o;
            // The pattern check runs even if the call failed; a null response or null URL throws
            // inside the try and becomes failure, and "not a url" fails the match.
            success = Patterns.WEB_URL.matcher(url.getUrl()).matches() && success;
        } catch (Exception e) {
            success = false;
        }
        if (success) {
            updateUserGlobalVariables(url);
        }
        return success;
    }

    private void updateUserGlobalVariables(MultipropositoREST mpURL) {
        if (mpURL != null) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).edit();
            // Updates the in-memory host first, then persists the same URL.
            UtilsSesion.host.setUrl_v3(mpURL.getUrl());
            editor.putString("masterUrl", mpURL.getUrl());
            // commit writes synchronously, so the stored URL is on disk before the listener runs.
            editor.commit();
        }
    }
}
