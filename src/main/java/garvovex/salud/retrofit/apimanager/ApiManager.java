/*
 * Declares the Retrofit endpoints: a GET of an arbitrary chapter file URL that returns the raw
 * body, and a GET of a treatment's intake list parsed into TreatmentDetailJSON objects.
 */
package garvovex.salud.retrofit.apimanager;

import java.util.List;

import garvovex.salud.retrofit.models.TreatmentDetailJSON;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiManager
{
    @GET
    Call<ResponseBody> getChapterFile(@Header("Cookie") String serverCookie, @Header("Authority") String userToken, @Url String path);


    /**
     * For example, id 7 requests v4-treatments/treatment/7/intakes/list relative to the v3 base
     * URL.
     */
    @GET("v4-treatments/treatment/{treatment_id}/intakes/list")
    Call<List<TreatmentDetailJSON>>  getTreatmentDetail(@Header("Cookie") String serverCookie, @Header("Authority") String userToken, @Path("treatment_id") int id);
}
