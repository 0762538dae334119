/*
 * Fetches two images for a given identifier from a remote image service and keeps them in a
 * FarmacoImages object that getFarmacoUpdateImages returns. insetImage runs the request
 * synchronously on the calling thread, sends a token in an Authority header, reads the whole body
 * as text and splits it at a quote-comma-quote-slash separator into two Base64 parts, which become
 * the two byte arrays. Each call replaces the held object, so getFarmacoUpdateImages should be
 * read after insetImage returns.
 */
package garvovex.salud.fragments.treatmentV4;

import android.content.Context;
import android.content.res.Resources;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import garvovex.salud.clases.FarmacoImages;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.GlobalVariables;

public class DownloadImagesAEMPS
{
    private final int UNO = 1;
    private final int ZERO = 0;
    private Resources res;
    private Context context;
    private static final String TAG = "AsyncTaskLoadImage";
    /**
     * Replaced on every insetImage call, so it only reflects the most recent request.
     */
    private FarmacoImages farmaco;


    public DownloadImagesAEMPS (Context context)
    {
        res = context.getResources();
        this.context = context;
    }

    public void insetImage (String output)
    {
        String strUrl = GlobalVariables.isPRODversion ? "https://api.example/drugs/drug/image/" : "http://staging.example/drugs/drug/image/";
        // The identifier is appended to the base path, followed by the fixed size segments and the
        // key.
        strUrl = strUrl + output + "/450/300/" + "API_KEY_PLACEHOLDER";

        // Declare some variables
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        // Saved so that the finally block can restore the caller's thread policy whatever happens.
        StrictMode.ThreadPolicy previousPolicy = StrictMode.getThreadPolicy();
        // Created before the request, so a failed call still leaves a non-null object without
        // images.
        farmaco = new FarmacoImages();

        try
        {
            // Create the URL object to the address specified.
            URL url = new URL (strUrl);

            // Allow network access on the current thread
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO)
            {
                // Lifts StrictMode limits for the calling thread, so the request does not throw
                // NetworkOnMainThreadException on the main thread. The previous policy is put back
                // when the request ends.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                        permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // Create the request, and open the connection.
            urlConnection = (HttpURLConnection) url.openConnection();


            // add label "Authority" to the header with the token value
            urlConnection.addRequestProperty("Authority", PreferencesHelper.getToken(""));
            urlConnection.connect();

            InputStream in = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));

            StringBuffer stringBuffer = new StringBuffer();

            // Buffer the result into a string
            String line;
            // Every line gets a newline appended, so the decoded text includes line breaks.
            while ((line = reader.readLine()) != null)
            {
                stringBuffer.append(line + "\n");
            }
            String image = stringBuffer.toString();
            // This index splits the two images. It is -1 when the separator is absent.
            int pos = image.indexOf("\",\"/");

            // A body of two characters or fewer is treated as having no images.
            if (image.length() > 2)
            {
                try
                {
                    //First Image
                    byte[] bytesM = Base64.decode(image.substring(UNO, pos), Base64.DEFAULT);
                    // The first part runs from index 1 to the separator, skipping the leading
                    // character. If pos is -1, substring throws, the catch logs it, and no counter
                    // is set.
                    farmaco.setImageFar(bytesM);

                    //Second image
                    byte[] bytesF = Base64.decode(image.substring(pos), Base64.DEFAULT);
                    // The second part is taken from the separator position to the end of the body.
                    farmaco.setImageMat(bytesF);
                    // A counter of 1 marks that both images were decoded.
                    farmaco.setCounter(1);

                }
                catch (Exception e)
                {
                    Log.e("EMPTY IMAGE: ", e.toString());
                }
            }
            else
            {
                farmaco.setCounter(0);
            }

        }
        catch (IOException e)
        {
            // On network or read errors the exception is only printed, and the held object keeps
            // whatever was set before the failure.
            e.printStackTrace();
        }
        finally
        {
            // Restoring the policy first brings back the main-thread network checks even when the
            // request failed.
            StrictMode.setThreadPolicy(previousPolicy);
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public FarmacoImages getFarmacoUpdateImages()
    {
        return farmaco;
    }

}
