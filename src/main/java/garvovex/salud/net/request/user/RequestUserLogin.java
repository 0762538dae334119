/*
 * Builds the POST that logs a user in. The constructor stores its arguments, and getRequestBody
 * packs them with device information into a UserREST serialised to JSON. The reply is parsed back
 * into a UserREST and only counts as valid when it carries a user id.
 */
package garvovex.salud.net.request.user;

import android.os.Build;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.users.UserREST;

public class RequestUserLogin extends RequestAbstract<UserREST> {


    private String mUsername;
    private String mPassword;
    private String mToken;
    private String mOperatingSystem;
    private String mAppVersion;
    private String mDeviceName;

    private static final long serialVersionUID = 2L;
    protected static final String PROTOCOL_CHARSET = "utf-8";

    public RequestUserLogin(String username, String password, String token,
                            String operatingSystem, String appVersion, String deviceName) {
        this.mUsername = username;
        this.mPassword = password;
        this.mToken = token;
        this.mOperatingSystem = operatingSystem;
        this.mAppVersion = appVersion;
        this.mDeviceName = deviceName;
    }

    @Override
    public boolean equals(Object o) {
        // Only username and password decide equality; token, operating system, app version and
        // device name are ignored.
        if (o instanceof RequestUserLogin
                && UtilsString.equal(((RequestUserLogin) o).mUsername, mUsername)
                && UtilsString.equal(((RequestUserLogin) o).mPassword, mPassword))
            return true;
        else
            return false;
    }

    @Override
    public String getRequestBody() {
        // Stays null when building or serialising the user throws, since the catch below discards
        // the exception.
        String result = null;
        try {
            UserREST user = new UserREST();
            user.setUserName(mUsername);
            user.setPassword(mPassword);

            // The device label is capped at ten characters. Release "8.1.0" gives "Android 8.1.0"
            // (13 chars), which is cut to "Android 8.", while "13" gives exactly "Android 13" and
            // is kept whole.
            String device = "Android " + Build.VERSION.RELEASE;
            if (device.length() >= 10)
                device = device.substring(0, 10);
            user.setDevice(device);

            user.setTokenId(mToken);
            user.setOperatingSystem(mOperatingSystem);
            user.setAppVersion(mAppVersion);
            user.setDeviceName(mDeviceName);

            result = JsonUtils.getGson().toJson(user);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<UserREST>() {}.getType();
    }

    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "users/login";
    }

    @Override
    protected boolean isResponseValid(UserREST response) {
        // Rejects replies whose user id is null, so a parsed but empty UserREST does not pass as a
        // login.
        return (response.getUserId() != null);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
}
