/*
 * Builds the OkHttpClient on first request, then the Retrofit instance on top of it, then the
 * ApiManager created from that, and caches each one so that every API call shares a single client.
 * An interceptor rewrites each outgoing request and adds session headers read from
 * PreferencesHelper at send time. The base URL is read only once, when Retrofit is built.
 */
package garvovex.salud.retrofit.apimanager;

import java.util.concurrent.TimeUnit;

import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;
    private static ApiManager apiManager = null;
    private static OkHttpClient okHttpClient = null;

    private static final int kREAD_TIME_OUT = 120;
    private static final int kCONNECT_TIME_OUT = 120;


    private static OkHttpClient getHttpClient()
    {
        if (okHttpClient == null)
        {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .readTimeout(kREAD_TIME_OUT, TimeUnit.SECONDS)
                    .connectTimeout(kCONNECT_TIME_OUT, TimeUnit.SECONDS)
                    .addInterceptor(chain ->
                    {
                        Request originalRequest = chain.request();
                        Request.Builder builder = originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body());

                        // Matching is by substring anywhere in the full URL, query included.
                        if (!chain.request().url().toString().contains("login") && !chain.request().url().toString().contains("/restore/password"))
                        {
                            // header() replaces any value already set, so the Authority header
                            // passed through ApiManager is overwritten with the token currently
                            // stored.
                            builder.header("Authority", PreferencesHelper.getToken(""));
                            builder.header("Content-Type", "application/json");
                        }

                        builder.header("Accept", "*/*");
                        Request newRequest = builder.build();
                        return chain.proceed(newRequest);
                    });

            // Log request and response bodies outside production
            if (!GlobalVariables.isPRODversion)
            {
                // Interceptors run in the order they are added, so the log shows the request with
                // the headers added above.
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                httpClient.addInterceptor(httpLoggingInterceptor);
            }
            okHttpClient = httpClient.build();
        }
        return okHttpClient;
    }

    private static Retrofit getClient()
    {
        if (retrofit==null)
        {
            // The base URL is fixed when this instance is built; later changes to UtilsSesion.host
            // are not picked up by the cached instance.
            retrofit = new Retrofit.Builder()
                .baseUrl(UtilsSesion.host.getUrl_v3())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getHttpClient())
                .build();
        }
        return retrofit;
    }

    public static ApiManager getApiManager()
    {
        if (apiManager == null)
        { apiManager = getClient().create(ApiManager.class); }

        return apiManager;
    }

    /**
     * Wraps a string as a request body with the text/plain media type.
     */
    public static RequestBody converStringToRequestBody(String value) { return RequestBody.create(MediaType.parse("text/plain"), value); }
}
