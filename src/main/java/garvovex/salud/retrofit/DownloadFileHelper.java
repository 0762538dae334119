/*
 * Downloads one chapter file over Retrofit and reports the outcome to one listener as one of the
 * status strings below. doInBackground only enqueues the call and returns kEXECUTED at once; the
 * real work happens later in the Retrofit callback, which saves the body with FilesHelper as
 * <chapterId>.<fileTypeExtension>. A saved path goes through publishProgress to onProgressUpdate
 * and reports kFINISHED_OK, and an empty saved path reports kFINISHED_WITH_ERROR. A missing body,
 * a network failure or onCancelled reports kCANCELED. The running flag is cleared wherever
 * kCANCELED is reported, and it gates the write-error report.
 */
package garvovex.salud.retrofit;

import android.os.AsyncTask;

import garvovex.salud.retrofit.apimanager.ApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadFileHelper extends AsyncTask<String, Integer, String>
{
    public static String kCANCELED           = "CANCELED";
    public static String kFINISHED_OK        = "FINISHED_OK";
    public static String kFINISHED_WITH_ERROR= "FINISHED_WITH_ERROR";
    public static String kEXECUTED           = "EXECUTED";

    private int progressCount                                   = 0;

    /**
     * volatile so that a write made in the Retrofit callback or in onCancelled is seen wherever
     * the flag is read next.
     */
    private volatile boolean running                            = true;
    private downloadTaskFinished downloadTaskFinished;

    private String pathSavedFile;
    private String fileTypeExtension;
    private String chapterId;
    private String urlPath;

    public void setDownloadTaskFinishedListener(downloadTaskFinished listener)
    { downloadTaskFinished = listener; }

    public interface downloadTaskFinished
    {
        void onDownloadTaskFinishedListener(String callbackStatus, String chapterId, String fileTypeExtension, String path);
    }

    public DownloadFileHelper(String fileTypeExtension, String chapterId, String urlPath)
    {
        this.fileTypeExtension = fileTypeExtension;
        this.chapterId         = chapterId;
        this.urlPath           = urlPath;
    }

    @Override
    protected void onPreExecute()
    { super.onPreExecute(); }

    @Override
    protected String doInBackground(String... strings)
    {
        // Cookie and token come from PreferencesHelper, with an empty string when none is stored;
        // urlPath is sent as the whole request URL through @Url, and the varargs argument is not
        // read.
        Call<ResponseBody> downloadChapterRequest = ApiClient.getApiManager().getChapterFile(PreferencesHelper.getCookie(""), PreferencesHelper.getToken(""), urlPath);
        downloadChapterRequest.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse( Call<ResponseBody> downloadChapterResquest, Response<ResponseBody> response )
            {
                // Retrofit leaves body() null for a non-2xx response, so such a response goes to
                // the kCANCELED branch, not the error branch.
                if (!(response.body() == null))
                {
                    // Write response to file
                    pathSavedFile = FilesHelper.writeResponseBodyToDisk(response.body(), "", "", chapterId + "." + fileTypeExtension);

                    // Test if the route was written correctly
                    if (0 < pathSavedFile.length())
                    { publishProgress(progressCount); }
                    else
                    {
                        // Error writing file
                        // Canceled callback invoke
                        cancel(true);
                        // cancel(true) above marks the task cancelled; the error is then reported
                        // only while running is still true, so it does not follow an earlier
                        // kCANCELED.
                        if (null != downloadTaskFinished)
                        {
                            if(running)
                            { downloadTaskFinished.onDownloadTaskFinishedListener(kFINISHED_WITH_ERROR, "", "", ""); }
                        }
                    }
                }
                else
                {
                    running = false;
                    if (null != downloadTaskFinished)
                    { downloadTaskFinished.onDownloadTaskFinishedListener(kCANCELED, "", "", ""); }

                    downloadChapterResquest.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> r, Throwable t)
            {
                running = false;
                if (null != downloadTaskFinished)
                { downloadTaskFinished.onDownloadTaskFinishedListener(kCANCELED, "", "", ""); }
                r.cancel();
            }
        });

        // onPostExecute receives this value, not the download outcome; the listener learns the
        // outcome only through the callback paths.
        return kEXECUTED;
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        // Reached through publishProgress after a non-empty saved path, so pathSavedFile is
        // already set when kFINISHED_OK is reported.
        if (null != downloadTaskFinished)
        { downloadTaskFinished.onDownloadTaskFinishedListener(kFINISHED_OK, chapterId, fileTypeExtension, pathSavedFile); }
    }

    @Override
    protected void onPostExecute(String status)
    { super.onPostExecute(status); }

    @Override
    protected void onCancelled()
    {
        // Clearing running here stops the write-error branch from reporting kFINISHED_WITH_ERROR
        // once the task has been cancelled.
        running = false;
        if (null != downloadTaskFinished)
        { downloadTaskFinished.onDownloadTaskFinishedListener(kCANCELED, "", "", ""); }
    }
}
