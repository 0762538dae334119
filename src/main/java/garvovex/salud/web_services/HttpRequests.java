/*
 * Sends blocking form-encoded POST requests with OkHttp and returns the response body either as
 * text or as raw bytes. Both methods build a fresh client with the timeouts below, turn every map
 * entry into a form field, and execute the call synchronously on the calling thread. A 2xx status
 * yields the body; any other status, or an IOException, is logged and yields null.
 */
package garvovex.salud.web_services;

import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import garvovex.salud.custom_controls.ImageLoader;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.GlobalVariables;

public class HttpRequests {

    //region CONFIGURACION LIBRERIA OKHTTP --v-v-v-v--

    /*************************************************
     * Libreria de OKHttp.
     *************************************************/
    private static final int CONN_TIMEOUT = 40000;
    /**
     * Timeouts are in milliseconds: 40 s to establish a connection, and 60 s for each read or
     * write once connected.
     */
    private static final int SOCKET_TIMEOUT = 60000;

    //endregion

    /**
     * Realiza una petición HTTP POST
     *
     * @param url    Direccion URL del WS
     * @param params Parametros que se enviaran en la llamada HTTP POST
     * @return devuelve null en caso de error u objeto JSON convertido a cadena UTF-8
     */
    public static String doHttpRequest(String url, final Map<String, String> params) {

        // A new client is built per call, so nothing, including these timeouts, is shared between
        // requests.
        OkHttpClient client = new OkHttpClient();

        client.setConnectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS);

        //region Crear codificado con parametros para enviar en el POST
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        // params must not be null. Fields are encoded in the map's iteration order as an
        // application/x-www-form-urlencoded body.
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        RequestBody formBody = formBuilder.build();
        //endregion
        try {
            // The method and URL go to standard output only outside production builds, whereas a
            // successful body is logged at debug level in every build.
            if (!GlobalVariables.isPRODversion) {
                System.out.println("--> Url: " + "(POST) " + url);
            }
            Request request = new Request.Builder().url(url).post(formBody).build();
            // execute blocks until the response headers arrive or a timeout fires, so this must
            // run off the main thread, as doInBackground in AsyncHttpRequestClass does.
            Response response = client.newCall(request).execute();

            if (!GlobalVariables.isPRODversion) {
                System.out.println("<-- Url: [" + response.code() + "] " + "(POST)" + url);
            }
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes it.
                String httpMessage = response.body().string();
                Log.d("HTTP", httpMessage);
                return httpMessage;
            } else {
                // Closing the unread body on failure releases the connection.
                response.body().close();
                Log.e("doHttpRequest", "ERROR - No se pudo realizar la conexión con el WS.");
            }

        } catch (IOException e) {
            Log.e("HttpRequests::doHttpRequest() - IOException - ", e.toString());
        }
        // Only IOException is caught. Anything else, such as the IllegalArgumentException
        // Request.Builder throws for a malformed URL, reaches the caller.
        return null;
    }

    public static byte[] doHttpRequestToBytes(String url, final Map<String, String> params) {

        OkHttpClient client = new OkHttpClient();

        client.setConnectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS);

        //region Crear codificado con parametros para enviar en el POST
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        RequestBody formBody = formBuilder.build();
        //endregion

        try {
            // Unlike doHttpRequest, this adds an "Authority" header holding
            // PreferencesHelper.getToken("") and prints nothing to standard output.
            Request request = new Request.Builder().header("Authority", PreferencesHelper.getToken("")).url(url).post(formBody).build();
            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                // ImageLoader reads the whole body into a byte array, so a large response is held
                // entirely in memory.
                return ImageLoader.convertInputStreamToByteArray(response.body().byteStream());
            } else {
                response.body().close();
                Log.e("doHttpRequest", "ERROR - No se pudo realizar la conexión con el WS.");
            }

        } catch (IOException e) {
            Log.e("HttpRequests::doHttpRequest() - IOException - ", e.toString());
        }
        return null;
    }


}
