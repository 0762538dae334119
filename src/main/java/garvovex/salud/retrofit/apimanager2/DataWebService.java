/*
 * Wraps the server's REST routes behind asynchronous methods. The nested ApiService interface
 * describes each HTTP route for Retrofit, the constructor builds one Retrofit client from it, and
 * each public method enqueues one call and hands the outcome to a dispatcher supplied by the
 * caller. Every request passes through one OkHttp client. Its interceptor adds the stored token
 * and JSON headers unless the path ends in login or /restore/password, and outside the production
 * build a body logger is added as well. Results reach callers in two shapes:
 * InteractDispatcherSimple gets a success flag plus the body, while InteractDispatcherObject and
 * InteractDispatcherListObject get the raw HTTP code plus the body, or fail() when no usable
 * response arrives. The drugbox calls read untyped JSON, and two of them convert it to Drugbox or
 * ErrorREST before dispatching.
 */
package garvovex.salud.retrofit.apimanager2;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.MedicalCenterREST;
import garvovex.salud.ws_rest.clases.MultipropositoREST;
import garvovex.salud.ws_rest.clases.RegisterStudentREST;
import garvovex.salud.ws_rest.clases.ResultREST;
import garvovex.salud.ws_rest.clases.UpdatePasswordREST;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;
import garvovex.salud.ws_rest.clases.drugbox.Drugbox;
import garvovex.salud.ws_rest.clases.drugbox.ErrorREST;
import garvovex.salud.ws_rest.clases.drugs.AempsREST;
import garvovex.salud.ws_rest.clases.events.GreatDayREST;
import garvovex.salud.ws_rest.clases.messages.SubjectREST;
import garvovex.salud.ws_rest.clases.tracings.ArbolElementREST;
import garvovex.salud.ws_rest.clases.tracings.FilterREST2;
import garvovex.salud.ws_rest.clases.tracings.HeartRateREST;
import garvovex.salud.ws_rest.clases.users.UserPwdRestoreREST;
import garvovex.salud.ws_rest.clases.v4treatments.patterns.PatternV4REST;
import garvovex.salud.ws_rest.clases.videos.VideoSections;
import garvovex.salud.ws_rest.clases.weeks_hip.ProgressREST;
import garvovex.salud.ws_rest.clases.weeks_hip.WeekREST;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * One instance holds one ApiService bound to the host URL read in the constructor.
 * UtilsSesion.host must therefore be set before construction, and a later change of host does not
 * reach an existing instance.
 */
public class DataWebService {
    /**
     * Retrofit-generated implementation of ApiService; every public method below goes through it.
     */
    private ApiService apiService;
    /**
     * Log tag used by the onFailure handlers; each message carries a call name and the throwable's
     * message.
     */
    private String TAG_FAILURE = "FAILURE_CALL";

    public DataWebService() {
        Gson gson = new GsonBuilder().setLenient().create();
        // Retrofit requires the base URL to end with '/', otherwise baseUrl throws; the relative
        // route strings in ApiService are resolved against it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UtilsSesion.host.getUrl_v3())
                .addConverterFactory(GsonConverterFactory.create())
                .client(getOkHttpClient())
                .build();
        // create returns a dynamic proxy; by default Retrofit checks each method's annotations
        // only when that method is first called, so a bad route shows up at that call rather than
        // here.
        apiService = retrofit.create(DataWebService.ApiService.class);
    }

    /**
     * Builds the client shared by all calls: 60-second read and connect timeouts, the header
     * interceptor, and in non-production builds a body logger. Any exception while building is
     * printed and rethrown wrapped in IllegalArgumentException, so it surfaces from the
     * DataWebService constructor.
     */
    private static OkHttpClient getOkHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            // Runs for every request. The token is read from PreferencesHelper on each request
            // rather than once when the client is built, so a token stored after this service was
            // created is still sent.
            builder.addInterceptor(chain -> {
                Request original = chain.request();
                // Rebuilding with the same method and body leaves the request unchanged except for
                // the headers set below.
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                // The path is lowercased before matching, so the checks ignore case; encodedPath
                // excludes the query string, so query values cannot affect the match.
                String path = chain.request().url().encodedPath().toLowerCase();
                // Example: users/restore/password ends with /restore/password and
                // users/update/password does not, so only the second gets the Authority and
                // Content-Type headers. patients/moodle/request/login/7 ends in 7, not login, so
                // it does get them.
                if (!(path.endsWith("login") || path.endsWith("/restore/password"))) {
                    // header() replaces any existing value of that name instead of adding a second
                    // one.
                    requestBuilder.header("Authority", PreferencesHelper.getToken(""));
                    requestBuilder.header("Content-Type", "application/json");
                }
                // Accept is set on every request, including those sent without the token.
                requestBuilder.header("Accept", "*/*");
                Request request = requestBuilder.build();
                return chain.proceed(request);
            });
            // Added after the header interceptor, so the logged request already carries the
            // headers. BODY level prints headers and bodies, the Authority value included,
            // whenever isPRODversion is false.
            if (!GlobalVariables.isPRODversion) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }

    // events
    public void getGreatDay(int patientId, InteractDispatcherSimple interactDispatcherObject) {
        // Simple-dispatcher pattern, shared by the methods using InteractDispatcherSimple. The
        // flag is true only for codes 200 to 299, and the body is whatever Retrofit converted,
        // which is null for non-2xx replies. A network error or a body that cannot be converted
        // goes to onFailure, which reports (false, null). On Android, Retrofit delivers these
        // callbacks on the main thread by default.
        apiService.getGreatDay(patientId).enqueue(new Callback<GreatDayREST>() {
            @Override
            public void onResponse(Call<GreatDayREST> call, Response<GreatDayREST> response) {
                interactDispatcherObject.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<GreatDayREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getGreatDay - " + t.getMessage());
                interactDispatcherObject.response(false, null);
            }
        });
    }

    /**
     * Object-dispatcher pattern, shared by the methods using InteractDispatcherObject or
     * InteractDispatcherListObject. The raw status code is passed with the body, so callers must
     * test the code themselves, for example with isCodeOK. A 4xx or 5xx arrives as that code with
     * a null body, and fail() is used only when onFailure fires.
     */
    public void deleteGreatDay(int patientId, int userId, GreatDayREST greatDayREST, InteractDispatcherObject interactDispatcherObject) {
        apiService.deleteGreatDay(patientId, userId, greatDayREST).enqueue(new Callback<GreatDayREST>() {
            @Override
            public void onResponse(Call<GreatDayREST> call, Response<GreatDayREST> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<GreatDayREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: deleteGreatDay - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    /**
     * Sends the same request as deleteGreatDay but reports through the simple dispatcher. Example:
     * 200 gives (true, converted body), 204 gives (true, null) because Retrofit skips conversion
     * for no-content replies, and 409 gives (false, null).
     */
    public void deleteGreatDay_(int patientId, int userId, GreatDayREST greatDayREST, InteractDispatcherSimple interactDispatcherSimple) {
        apiService.deleteGreatDay(patientId, userId, greatDayREST).enqueue(new Callback<GreatDayREST>() {
            @Override
            public void onResponse(Call<GreatDayREST> call, Response<GreatDayREST> response) {
                interactDispatcherSimple.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<GreatDayREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: deleteGreatDay - " + t.getMessage());
                interactDispatcherSimple.response(false, null);
            }
        });
    }

    /**
     * Typed object-dispatcher form: the body handed over is a GreatDayREST, or null on a non-2xx
     * code.
     */
    public void createGreatDay(int patientId, int userId, GreatDayREST greatDayREST, InteractDispatcherObject<GreatDayREST> interactDispatcherObject) {
        apiService.createGreatDay(patientId, userId, greatDayREST).enqueue(new Callback<GreatDayREST>() {
            @Override
            public void onResponse(Call<GreatDayREST> call, Response<GreatDayREST> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<GreatDayREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: createGreatDay - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    /**
     * Simple-dispatcher form of createGreatDay; the flag folds the status code into success or
     * not, and the code itself is not passed on.
     */
    public void createGreatDay_(int patientId, int userId, GreatDayREST greatDayREST, InteractDispatcherSimple interactDispatcherSimple) {
        apiService.createGreatDay(patientId, userId, greatDayREST).enqueue(new Callback<GreatDayREST>() {
            @Override
            public void onResponse(Call<GreatDayREST> call, Response<GreatDayREST> response) {
                interactDispatcherSimple.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<GreatDayREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: createGreatDay - " + t.getMessage());
                interactDispatcherSimple.response(false, null);
            }
        });
    }

    public void getFC(int projectId, String pathologyId, int patientId, InteractDispatcherSimple interactDispatcherObject) {
        // Uses the patients heart-rate route. pathologyId fills a path segment and Retrofit
        // URL-encodes it, so a '/' or a space inside it is escaped rather than splitting the path.
        apiService.getFC(projectId, pathologyId, patientId).enqueue(new Callback<HeartRateREST>() {
            @Override
            public void onResponse(Call<HeartRateREST> call, Response<HeartRateREST> response) {
                interactDispatcherObject.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<HeartRateREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: createHeartRateREST - " + t.getMessage());
                interactDispatcherObject.response(false, null);
            }
        });
    }

    public void getCalendar(int patientId, String startDate, String endDate, InteractDispatcherObject interactDispatcherObject) {
        // start and end are sent unchanged as query parameters, and Retrofit leaves out a query
        // parameter whose value is null; their format is not checked here.
        apiService.getCalendar(patientId, startDate, endDate).enqueue(new Callback<CalendarEventREST>() {
            @Override
            public void onResponse(Call<CalendarEventREST> call, Response<CalendarEventREST> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<CalendarEventREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getCalendar - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    public void getByType(int typeId, InteractDispatcherListObject interactDispatcherObject) {
        // The listener is raw here, so the caller receives the ArbolElementREST list without a
        // generic element type.
        apiService.getByType(typeId).enqueue(new Callback<List<ArbolElementREST>>() {
            @Override
            public void onResponse(Call<List<ArbolElementREST>> call, Response<List<ArbolElementREST>> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<List<ArbolElementREST>> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getByType - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // login
    public void updatePassword(UpdatePasswordREST rest, InteractDispatcherObject interactDispatcherObject) {
        // This route does not end in login or /restore/password, so the interceptor sends the
        // stored token with it.
        apiService.updatePassword(rest).enqueue(new Callback<UpdatePasswordREST>() {
            @Override
            public void onResponse(Call<UpdatePasswordREST> call, Response<UpdatePasswordREST> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<UpdatePasswordREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: updatePassword - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // login
    public void restorePassword(UserPwdRestoreREST rest, InteractDispatcherObject interactDispatcherObject) {
        // The route ends in /restore/password, so the interceptor sends it without Authority and
        // Content-Type; only Accept is added.
        apiService.restorePassword(rest).enqueue(new Callback<UserPwdRestoreREST>() {
            @Override
            public void onResponse(Call<UserPwdRestoreREST> call, Response<UserPwdRestoreREST> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<UserPwdRestoreREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: restorePassword - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // aemps
    public void getAemps(int page, FilterREST2 rest, InteractDispatcherObject interactDispatcherObject) {
        // page fills a path segment and the FilterREST2 goes as the JSON body. getAempsPages takes
        // the same filter body on a separate pages route, and both return AempsREST.
        apiService.getAemps(page, rest).enqueue(new Callback<AempsREST>() {
            @Override
            public void onResponse(Call<AempsREST> call, Response<AempsREST> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<AempsREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getAemps - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // aemps
    public void getAempsPages(FilterREST2 rest, InteractDispatcherObject interactDispatcherObject) {
        // Same filter body as getAemps, but with no page number in the route.
        apiService.getAempsPages(rest).enqueue(new Callback<AempsREST>() {
            @Override
            public void onResponse(Call<AempsREST> call, Response<AempsREST> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<AempsREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getAempsPages - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // iconectaConsejos
    public void getIconnectaConsejosUrl(int patientId, InteractDispatcherSimple interactDispatcherSimple) {
        // Simple-dispatcher pattern; the MultipropositoREST body is passed through untouched.
        apiService.getIconnectaConsejosUrl(patientId).enqueue(new Callback<MultipropositoREST>() {
            @Override
            public void onResponse(Call<MultipropositoREST> call, Response<MultipropositoREST> response) {
                interactDispatcherSimple.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<MultipropositoREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getIconnectaConsejosUrl - " + t.getMessage());
                interactDispatcherSimple.response(false, null);
            }
        });
    }

    // cardioplanConsejos
    public void getCardioplanConsejosUrl(int projectId, int centerId, String pathologyId, InteractDispatcherSimple<MultipropositoREST> interactDispatcherSimple) {
        // Typed form of the simple pattern, so the caller's callback receives a MultipropositoREST
        // rather than Object.
        apiService.getCardioplanConsejosUrl(projectId, centerId, pathologyId).enqueue(new Callback<MultipropositoREST>() {
            @Override
            public void onResponse(Call<MultipropositoREST> call, Response<MultipropositoREST> response) {
                interactDispatcherSimple.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<MultipropositoREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getCardioplanConsejosUrl - " + t.getMessage());
                interactDispatcherSimple.response(false, null);
            }
        });
    }

    // registro
    public void getCenterList(InteractDispatcherListObject<MedicalCenterREST> interactDispatcherObject) {
        // No parameters. The route does not end in login, so the stored token is still attached,
        // even when none has been saved yet.
        apiService.getCenterList().enqueue(new Callback<List<MedicalCenterREST>>() {
            @Override
            public void onResponse(Call<List<MedicalCenterREST>> call, Response<List<MedicalCenterREST>> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<List<MedicalCenterREST>> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getCenterList - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // registro
    public void registerStudent(Long centerId, String consentKey, RegisterStudentREST rest, InteractDispatcherObject<UpdatePasswordREST> interactDispatcherObject) {
        // centerId and consentKey fill path segments, and the route also carries a fixed projectId
        // query value that callers cannot change. A null centerId or consentKey makes Retrofit
        // reject the request while building it, which reaches onFailure and so fail().
        apiService.registerStudent(centerId, consentKey, rest).enqueue(new Callback<UpdatePasswordREST>() {
            @Override
            public void onResponse(Call<UpdatePasswordREST> call, Response<UpdatePasswordREST> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<UpdatePasswordREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: registerStudent - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // patterns
    public void getCanDeletePattern(Long treatmentId, InteractDispatcherListObject<PatternV4REST> interactDispatcherObject) {
        // Fetches the list of intakes already taken for the treatment; any decision about deleting
        // a pattern is left to the caller.
        apiService.getCanDeletePattern(treatmentId).enqueue(new Callback<List<PatternV4REST>>() {
            @Override
            public void onResponse(Call<List<PatternV4REST>> call, Response<List<PatternV4REST>> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<List<PatternV4REST>> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: CanDeletePattern - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // messages
    public void getMessageSubjectList(InteractDispatcherListObject<SubjectREST> interactDispatcherObject) {
        // Wraps ApiService.getMessageTopicList; the list arrives typed as SubjectREST.
        apiService.getMessageTopicList().enqueue(new Callback<List<SubjectREST>>() {
            @Override
            public void onResponse(Call<List<SubjectREST>> call, Response<List<SubjectREST>> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<List<SubjectREST>> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getMessageSubjectList - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // patterns V4
    public void deletePattern(Long treatmentId, Long patternId, int userId, InteractDispatcherSimple<ResultREST> interactDispatcherObject) {
        // All three ids fill path segments. A null treatmentId or patternId makes the request fail
        // before sending, which is reported as (false, null).
        apiService.deletePattern(treatmentId, patternId, userId).enqueue(new Callback<ResultREST>() {
            @Override
            public void onResponse(Call<ResultREST> call, Response<ResultREST> response) {
                interactDispatcherObject.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<ResultREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: deletePattern - " + t.getMessage());
                interactDispatcherObject.response(false, null);
            }
        });
    }

    // progress
    public void getWeeks(int patientId, InteractDispatcherListObject<WeekREST> interactDispatcherObject) {
        // Object pattern with a typed list; a non-2xx reply gives the code with a null list.
        apiService.getWeeks(patientId).enqueue(new Callback<List<WeekREST>>() {
            @Override
            public void onResponse(Call<List<WeekREST>> call, Response<List<WeekREST>> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<List<WeekREST>> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getWeeks - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // progress
    public void getProgress(int projectId, String pathologyId, int patientId, InteractDispatcherListObject<ProgressREST> interactDispatcherObject) {
        // pathologyId is a URL-encoded path segment here too, as in getFC.
        apiService.getProgress(projectId, pathologyId, patientId).enqueue(new Callback<List<ProgressREST>>() {
            @Override
            public void onResponse(Call<List<ProgressREST>> call, Response<List<ProgressREST>> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<List<ProgressREST>> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getProgress - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    //videos rehabilitation
    public void getVideoList(int patientId, int projectId, InteractDispatcherSimple<List<VideoSections>> interactDispatcherObject) {
        apiService.getVideoList(patientId, projectId).enqueue(new Callback<List<VideoSections>>() {
            @Override
            public void onResponse(Call<List<VideoSections>> call, Response<List<VideoSections>> response) {
                // For a List target, Gson builds JSON arrays as ArrayList, so this passes for any
                // non-empty body. A null body (non-2xx) or an empty list skips saving, and the
                // dispatcher is called afterwards in every case with the same body.
                if (response.body() instanceof ArrayList && response.body().size() > 0) {
                    // A fresh VideoSections is created only so saveObjects can be called with the
                    // received list.
                    VideoSections videoSections = new VideoSections();
                    videoSections.saveObjects((ArrayList<VideoSections>) response.body());
                }
                interactDispatcherObject.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<List<VideoSections>> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getVideoList - " + t.getMessage());
                interactDispatcherObject.response(false, null);
            }
        });
    }

    public void getMoodleUrl(int userId, InteractDispatcherObject interactDispatcherObject) {
        // Object pattern with a raw listener; the caller reads the URL data from the
        // MultipropositoREST body.
        apiService.getMoodleUrl(userId).enqueue(new Callback<MultipropositoREST>() {
            @Override
            public void onResponse(Call<MultipropositoREST> call, Response<MultipropositoREST> response) {
                interactDispatcherObject.response(response.code(), response.body());
            }

            @Override
            public void onFailure(Call<MultipropositoREST> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getMoodleUrl - " + t.getMessage());
                interactDispatcherObject.fail();
            }
        });
    }

    // drugboxs
    public void addDrugbox(int patientId, String qrCode, InteractDispatcherSimple interactDispatcherSimple) {
        // qrCode is declared encoded, so it is inserted into the path exactly as given. The caller
        // must percent-encode it, because a raw '/' or '?' would change the route. The reply is
        // read as untyped Object so the success and error shapes can both be handled below.
        apiService.addDrugbox(patientId, qrCode).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Gson gson = new Gson();
                // isSuccessful is true for the same 200 to 299 range as isCodeOK.
                if (response.isSuccessful()) {
                    Drugbox drugbox = null;
                    try {
                        // Gson turns an untyped body into maps, lists and Double numbers. Writing
                        // that back to JSON and reading it as Drugbox gives the typed object. If
                        // this conversion throws, drugbox stays null and the call is still
                        // reported as success.
                        String json = gson.toJson(response.body());
                        drugbox = new Gson().fromJson(json, Drugbox.class);
                    } catch (Exception e) {

                    }
                    interactDispatcherSimple.response(true, drugbox);
                } else {
                    ErrorREST errorREST = null;
                    try {
                        // errorBody holds the raw text of a non-2xx reply and is parsed as
                        // ErrorREST. Any parse failure, including an empty or non-JSON body,
                        // leaves null, so the caller then gets (false, null), the same as a
                        // network failure.
                        errorREST = gson.fromJson(response.errorBody().charStream(), ErrorREST.class);
                    } catch (Exception e) {

                    }
                    // Callers tell the two body types apart only by the flag: a Drugbox (or null)
                    // with true, an ErrorREST (or null) with false.
                    interactDispatcherSimple.response(false, errorREST);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: addDrugbox - " + t.getMessage());
                interactDispatcherSimple.response(false, null);
            }
        });
    }

    // drugboxs
    public void getDrugboxList(long patientId, InteractDispatcherSimple interactDispatcherSimple) {
        apiService.getDrugboxList(patientId).enqueue(new Callback<Object>() {
            // Unlike addDrugbox, the body is passed on untyped. A JSON object arrives as a Gson
            // map and an array as a list, with numbers as Double, so the caller must convert it.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                interactDispatcherSimple.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getDrugboxList - " + t.getMessage());
                interactDispatcherSimple.response(false, null);
            }
        });
    }

    // drugboxs
    public void getDrugbox(String identifier, InteractDispatcherSimple interactDispatcherSimple) {
        apiService.getDrugbox(identifier).enqueue(new Callback<Object>() {
            // identifier is URL-encoded as a path segment, and the untyped body is passed on as in
            // getDrugboxList.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                interactDispatcherSimple.response(isCodeOK(response.code()), response.body());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: getDrugbox - " + t.getMessage());
                interactDispatcherSimple.response(false, null);
            }
        });
    }

    // drugboxs
    public void finishDrugbox(String identifier, InteractDispatcherSimple interactDispatcherSimple) {
        // Same conversion as addDrugbox, on the update route: a Drugbox with true on 2xx, an
        // ErrorREST or null with false otherwise.
        apiService.finishDrugbox(identifier).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Gson gson = new Gson();
                if (response.isSuccessful()) {
                    Drugbox drugbox = null;
                    try {
                        String json = gson.toJson(response.body());
                        drugbox = new Gson().fromJson(json, Drugbox.class);
                    } catch (Exception e) {

                    }
                    interactDispatcherSimple.response(true, drugbox);
                } else {
                    ErrorREST errorREST = null;
                    try {
                        errorREST = gson.fromJson(response.errorBody().charStream(), ErrorREST.class);
                    } catch (Exception e) {

                    }
                    interactDispatcherSimple.response(false, errorREST);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG_FAILURE, "onFailure: finishDrugbox - " + t.getMessage());
                interactDispatcherSimple.response(false, null);
            }
        });
    }

    /**
     * Shared success test for the simple dispatchers, and callers may use it on the raw codes from
     * the object dispatchers. The non-short-circuit & gives the same result as && for two
     * booleans. Example: 200 and 299 give true, while 199 and 300 give false.
     */
    public static boolean isCodeOK(int code) {
        return code >= 200 & code < 300;
    }

    //**************INTERFACES**********************
    public interface ApiService {
        // EVENTS
        @POST("great_day/patient/{patient_id}/get")
        Call<GreatDayREST> getGreatDay(@Path("patient_id") int patientId);

        /**
         * deleteGreatDay and createGreatDay map to the same POST upsert route with the same
         * parameters, so the request each sends depends only on the arguments.
         */
        @POST("great_day/patient/{patientId}/user_create/{userId}/upsert")
        Call<GreatDayREST> deleteGreatDay(@Path("patientId") int patientId, @Path("userId") int userId, @Body GreatDayREST greatDay);

        @POST("great_day/patient/{patientId}/user_create/{userId}/upsert")
        Call<GreatDayREST> createGreatDay(@Path("patientId") int patientId, @Path("userId") int userId, @Body GreatDayREST greatDay);

        /**
         * Tracings route returning the same HeartRateREST type that getFC reads from the
         * heart-rate route.
         */
        @GET("tracings/project/{projectId}/pathology/{pathologyId}/patient/{patientId}")
        Call<HeartRateREST> getFCOld(@Path("projectId") int projectId, @Path("pathologyId") String pathologyId, @Path("patientId") int patientId);

        /**
         * All three values fill path segments; pathologyId is a String and is URL-encoded.
         */
        @GET("patients/project/{projectId}/pathology/{pathologyId}/patient/{patientId}/heart-rate")
        Call<HeartRateREST> getFC(@Path("projectId") int projectId, @Path("pathologyId") String pathologyId, @Path("patientId") int patientId);

        /**
         * Query names are start and end; the values are appended as given after URL-encoding.
         */
        @GET("v4-treatments/events/patient/{patientId}/list")
        Call<CalendarEventREST> getCalendar(@Path("patientId") int patientId, @Query("start") String startDate, @Query("end") String endDate);

        @GET("proctitis/getByType/{typeId}")
        Call<List<ArbolElementREST>> getByType(@Path("typeId") int typeId);

        // login
        @POST("users/update/password")
        Call<UpdatePasswordREST> updatePassword(@Body UpdatePasswordREST rest);

        // login
        @POST("users/restore/password")
        Call<UserPwdRestoreREST> restorePassword(@Body UserPwdRestoreREST rest);

        // aemps
        @POST("drugs/aemps/list/page/{page}")
        Call<AempsREST> getAemps(@Path("page") int page, @Body FilterREST2 rest);

        // aemps
        @POST("drugs/aemps/list/pages")
        Call<AempsREST> getAempsPages(@Body FilterREST2 rest);

        // iconectaConsejos
        @GET("SSOEoncoIntegration/{patientId}/url")
        Call<MultipropositoREST> getIconnectaConsejosUrl(@Path("patientId") int patientId);

        // cardioplanConsejos
        @GET("projects/project/{projectId}/center/{centerId}/pathology/{pathologyId}/advice")
        Call<MultipropositoREST> getCardioplanConsejosUrl(@Path("projectId") int projectId, @Path("centerId") int centerId, @Path("pathologyId") String pathologyId);

        // registro
        @GET("projects/medical-center/list")
        Call<List<MedicalCenterREST>> getCenterList();

        // registro
        @POST("patients/center/{center_id}/student/new/{consent_key}?projectId=1022")
        Call<UpdatePasswordREST> registerStudent(@Path("center_id") Long center_id, @Path("consent_key") String consent_key, @Body RegisterStudentREST rest);

        /**
         * Route for the intakes already taken under one treatment.
         */
        @GET("v4-treatments/treatment/{treatment_id}/intakes/taken")
        Call<List<PatternV4REST>> getCanDeletePattern(@Path("treatment_id") Long treatment_id);

        /**
         * Public wrapper for this route is getMessageSubjectList.
         */
        @GET("messages/subjects/all")
        Call<List<SubjectREST>> getMessageTopicList();

        //patterns V4
        @POST("v4-treatments/treatment/{treatment_id}/pattern/{pattern_id}/remove/{user_id}")
        Call<ResultREST> deletePattern(@Path("treatment_id") Long treatment_id, @Path("pattern_id") Long pattern_id, @Path("user_id") int user_id);

        // progress
        @GET("patients/rehab_weeks/patient/{patientId}/list")
        Call<List<WeekREST>> getWeeks(@Path("patientId") int patientId);

        // progress
        @GET("patients/rehab_weeks/project/{projectId}/pathology/{pathologyId}/patient/{patientId}/progress")
        Call<List<ProgressREST>> getProgress(@Path("projectId") int projectId, @Path("pathologyId") String pathologyId, @Path("patientId") int patientId);

        // videos rehabilitation
        @GET("patients/patient/{patientId}/project/{projectId}/get_videos/section")
        Call<List<VideoSections>> getVideoList(@Path("patientId") int patientId, @Path("projectId") int projectId);

        /**
         * userId is the last path segment, so the path never ends in login and the interceptor
         * attaches the token.
         */
        @GET("patients/moodle/request/login/{userId}")
        Call<MultipropositoREST> getMoodleUrl(@Path("userId") int userId);

        // drugboxs
        @POST("drugs/patient/{patientId}/treatment/add/drugbox/{qrCode}")
        Call<Object> addDrugbox(@Path("patientId") int patientId, @Path(value = "qrCode", encoded = true) String qrCode);

        // drugboxs
        @GET("drugs/patient/{patientId}/drugbox-list")
        Call<Object> getDrugboxList(@Path("patientId") long patientId);

        // drugboxs
        @GET("drugs/process-drugbox/{identifier}")
        Call<Object> getDrugbox(@Path("identifier") String identifier);

        // drugboxs
        @POST("drugs/update/drugbox/{identifier}")
        Call<Object> finishDrugbox(@Path("identifier") String identifier);
    }
}
