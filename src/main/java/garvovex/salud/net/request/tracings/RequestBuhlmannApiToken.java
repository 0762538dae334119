/*
 * Requests an access token with the OAuth2 password grant. getRequestBody packs the username,
 * password, client id, client secret and grant_type "password" into a form-urlencoded string. That
 * string is posted to a fixed external token endpoint, and the response is parsed as a JSONObject.
 * Equality needs all four credentials to match.
 */
package garvovex.salud.net.request.tracings;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.net.request.RequestAbstract;

import org.json.JSONObject;

public class RequestBuhlmannApiToken extends RequestAbstract<JSONObject> {
    private static final long serialVersionUID = 1L;

    private String mUsername, mPassword, mClientId, mClientSecret;
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public RequestBuhlmannApiToken (String username, String password, String clientId, String clientSecret) {
        super();
        mUsername = username;
        mPassword = password;
        mClientId = clientId;
        mClientSecret = clientSecret;
    }
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if(o != null && o instanceof RequestBuhlmannApiToken){
            RequestBuhlmannApiToken requestBuhlmannApiToken = (RequestBuhlmannApiToken) o;
            // The comparison calls equals on the other request's fields, so those fields must be
            // non-null.
            if(requestBuhlmannApiToken.mUsername.equals(this.mUsername)
                && requestBuhlmannApiToken.mPassword.equals(this.mPassword)
                && requestBuhlmannApiToken.mClientId.equals(this.mClientId)
                && requestBuhlmannApiToken.mClientSecret.equals(this.mClientSecret)){
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getRequestBody() {
        // A HashMap gives no fixed order, so the five pairs may appear in any order in the encoded
        // body.
        Map<String, String> params = new HashMap<>();
        params.put("username",mUsername);
        params.put("password",mPassword);
        params.put("client_id",mClientId);
        params.put("client_secret",mClientSecret);
        params.put("grant_type","password");
        // include on request body string
        if (params.size() > 0) {
            return encodeParameters(params, DEFAULT_PARAMS_ENCODING);
        }
        return null;
    }
    /**
     * Percent-encodes each key and value with URLEncoder and follows every pair with '&'. For
     * example, {"a":"x y"} becomes "a=x+y&", since form encoding turns spaces into '+'. A null
     * value makes URLEncoder.encode throw NullPointerException.
     */
    private String encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // UnsupportedEncodingException is checked, so it is wrapped in an unchecked
            // RuntimeException; every Java platform supports UTF-8.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public String getUrl() {
        return "https://ibdoc-portal.net/api/2.0/o/token/";
    }

    @Override
    protected Type generateTypedToken() {
        // A TypeToken of the non-generic JSONObject yields the same Type as JSONObject.class.
        return new TypeToken<JSONObject>(){}.getType();
    }

}
