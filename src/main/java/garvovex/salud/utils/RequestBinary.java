package garvovex.salud.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request whose answer is the raw body bytes (images, audio and other attachments).
 * Subclasses may override getHeaders to send the session headers.
 */
public class RequestBinary extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;
    private final Map<String, String> mParams;

    /**
     * @param params form parameters for POST requests; null sends none
     */
    public RequestBinary(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener,
                         HashMap<String, String> params) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
        // The bytes are written to disk by the caller, so Volley's cache is not needed.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
