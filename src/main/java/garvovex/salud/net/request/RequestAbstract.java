/*
 * Base for network requests: subclasses supply the URL, HTTP method, body and result type, and
 * generateRequest wraps them in a Volley StringRequest. The StringRequest calls back into this
 * object for its body, content type and headers, so subclass getters are read when Volley sends,
 * not when the request is built. When a reply arrives, the status code is recorded and, for login
 * URLs, the Set-Cookie header is stored. The body is then converted to T and passed through
 * isResponseValid before it reaches the caller's callback. The object also counts retries and
 * reports expiry by age, and it is Serializable.
 */
package garvovex.salud.net.request;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.net.request.inferfaces.RequestDone;
import garvovex.salud.net.request.utils.InvalidResponseError;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.GlobalVariables;

import org.json.JSONArray;
import org.json.JSONObject;

abstract public class RequestAbstract<T> implements Serializable {
    private static final long serialVersionUID = 2L;
    protected static final String PROTOCOL_CHARSET = "utf-8";
    protected static final String PROTOCOL_CONTENT_TYPE_JSON = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * Increased only by addTryAndCanRetry.
     */
    protected int tryCount = 0;
    /**
     * Milliseconds, 60,000 by default; the value -1 turns expiry off.
     */
    private long timeout = 1000 * 60;
    /**
     * Milliseconds since boot, taken when the object is constructed.
     */
    private long created = SystemClock.elapsedRealtime();

    /**
     * Stays -1 until parseNetworkResponse stores the HTTP status code; it is shown only in the
     * debug log.
     */
    private long resultCode = -1;

    /**
     * Transient, so it is not serialized and comes back false after deserialization.
     */
    public transient boolean isCalling = false;

    protected Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("Accept", "*/*");

        // Content-Type is added only when the body is JSON and the method is POST, PUT or DELETE;
        // a GET never gets it.
        if (this.getRequestBodyIsJson() && (this.getMethod() == Request.Method.POST || this.getMethod() == Request.Method.PUT || this.getMethod() == Request.Method.DELETE)) {
            headers.put("Content-Type", PROTOCOL_CONTENT_TYPE_JSON);
        }

        // The token and the cookie are each left off any URL containing "users/login", so the
        // login call goes out without the stored session values.
        if (PreferencesHelper.getToken("").length() > 0 && !this.getUrl().contains("users/login")) {
            headers.put("Authority", PreferencesHelper.getToken(""));
        }
        if (PreferencesHelper.getCookie("").length() > 0 && !this.getUrl().contains("users/login")) {
            headers.put("Cookie", PreferencesHelper.getCookie(""));
        }
        return headers;
    }

    /**
     * The returned type picks the parser: String, JSONObject and JSONArray are handled directly,
     * and any other type goes through Gson.
     */
    protected abstract Type generateTypedToken();

    public abstract String getRequestBody();

    public abstract String getUrl();

    /**
     * With the default false, the body is sent with Volley's default content type.
     */
    protected boolean getRequestBodyIsJson() {
        return false;
    }

    public abstract int getMethod();

    public Request<?> generateRequest(RequestDone<T> callback, Response.ErrorListener errorListener) {

        // Wraps the caller's callback so that a result rejected by isResponseValid is reported as
        // an InvalidResponseError instead.
        RequestDone<T> validResponse = (response) -> {
            if (!isResponseValid(response)) {
                errorListener.onErrorResponse(new InvalidResponseError());
            } else {
                callback.onDone(response);
            }

        };
        Response.Listener<String> listener = responseBody -> {
            try {

                if (!GlobalVariables.isPRODversion) {
                    String nameContant = null;
                    try {
                        // Request.Method constants are static ints, so getInt ignores its object
                        // argument. The loop logs the name of the first constant equal to
                        // getMethod(), for example POST.
                        for (Field f : Request.Method.class.getFields()) {
                            if (f.getInt(new Object()) == this.getMethod()) {
                                nameContant = f.getName().toUpperCase();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // If reflection fails, the log shows the numeric method instead.
                        nameContant = getMethod() + "";
                    }

                    System.out.println("<-- Url: [" + resultCode + "] (" + nameContant + ")" + this.getUrl());
                    // Prints the body only when it is non-blank and does not start with '<', so
                    // HTML or XML error pages are not dumped.
                    if (responseBody != null && !responseBody.trim().isEmpty() && (responseBody + "").trim().charAt(0) != '<') {
                        System.out.println("Response: " + responseBody);
                    }
                }


                Type token = generateTypedToken();
                // Types are compared by toString, so a parameterized type such as a List of some
                // class falls through to the Gson branch.
                if (token.toString().equals(String.class.toString())) {
                    validResponse.onDone((T) responseBody);
                } else if (token.toString().equals(JSONObject.class.toString())) {
                    validResponse.onDone((T) new JSONObject(responseBody));
                } else if (token.toString().equals(JSONArray.class.toString())) {
                    validResponse.onDone((T) new JSONArray(responseBody));
                } else {
                    // A null or empty body is parsed as "{}", so a plain object type yields an
                    // instance with default fields instead of null.
                    validResponse.onDone((T) JsonUtils.getGson().fromJson(responseBody != null && responseBody.length() != 0 ? responseBody : "{}", token));
                }

            } catch (Exception e) {
                // Any exception here, including one thrown by the caller's callback, is reported
                // as a ParseError.
                errorListener.onErrorResponse(new ParseError());
            }
        };

        // Stays null if building the StringRequest throws, and the caller then receives null.
        Request<?> request = null;
        try {


            if (!GlobalVariables.isPRODversion) {
                String nameContant = null;
                try {
                    for (Field f : Request.Method.class.getFields()) {
                        if (f.getInt(new Object()) == this.getMethod()) {
                            nameContant = f.getName().toUpperCase();
                            break;
                        }
                    }
                } catch (Exception e) {
                    nameContant = getMethod() + "";
                }

                System.out.println("--> Url: (" + nameContant + ") " + this.getUrl());
                String body = this.getRequestBody();
                if (body != null) {
                    System.out.println("Body: " + body);
                }
            }
            request = new StringRequest(this.getMethod(), this.getUrl(), listener, errorListener) {
                @Override
                public byte[] getBody() {
                    // A null body text gives a null byte array, so no body is sent; an encoding
                    // failure also leaves the body null.
                    byte[] body = null;

                    try {
                        String bodyText = RequestAbstract.this.getRequestBody();

                        body = bodyText == null ? null : bodyText.getBytes(PROTOCOL_CHARSET);

                    } catch (UnsupportedEncodingException uee) {
                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return RequestAbstract.this.getRequestBodyIsJson() ? PROTOCOL_CONTENT_TYPE_JSON : super.getBodyContentType();
                }

                @Override
                public Map<String, String> getHeaders() {
                    // Headers are rebuilt on each call, so they use the token and cookie stored at
                    // send time.
                    return RequestAbstract.this.getRequestHeaders();
                }

                @Override
                public String getUrl() {
                    return super.getUrl();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Volley runs this before it delivers the body to the listener, so resultCode
                    // is already set when the listener logs it.
                    resultCode = response.statusCode;
                    String cookie = response.headers.get("Set-Cookie");
                    // On any URL containing "users/login", it stores the header value, which is
                    // null when the response has no Set-Cookie.
                    if (this.getUrl().contains("users/login")) {
                        PreferencesHelper.setCookie(cookie);
                    }
                    return super.parseNetworkResponse(response);
                }


            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Subclasses override this to reject a parsed result; the default accepts everything.
     */
    protected boolean isResponseValid(T response) {
        return true;
    }

    public int getMaxRetry() {
        return 0;
    }

    /**
     * Counts one try and returns true once tryCount reaches getMaxRetry(). With the default of 0,
     * the first call returns true; with 3, the calls return false, false, then true.
     */
    public boolean addTryAndCanRetry() {
        tryCount++;
        if (getMaxRetry() <= tryCount) {
            return true;
        } else {
            return false;
        }
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Example: with created 1,000 and timeout 60,000, a clock of 62,000 gives 61,000, which is
     * over the limit, so the request is expired. If the clock reads below created, now becomes 0,
     * the difference is negative, and the request is not expired.
     */
    public boolean expired() {
        if (timeout == -1) {
            return false;
        }

        long now = SystemClock.elapsedRealtime();
        if (now < created) {
            now = 0;
        }

        return now - created > timeout;
    }

    /**
     * Abstract, so every concrete request must define its own equality.
     */
    @Override
    public abstract boolean equals(Object o);
}
