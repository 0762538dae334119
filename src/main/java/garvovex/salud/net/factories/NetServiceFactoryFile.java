/*
 * Builds a file upload request from an Intent: a long project id that defaults to 0, plus two
 * strings for the path and the file name, which are null when the sender left them out.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.files.RequestFileUpload;

public class NetServiceFactoryFile
{
    public static RequestFileUpload getRequestFileUpload(Intent iIntent)
    {
        long nProjectId = iIntent.getLongExtra("service:extra_long_1", 0);
        String strPath = iIntent.getStringExtra("service_extra_string_1");
        String strFileName = iIntent.getStringExtra("service_extra_string_2");

        return new RequestFileUpload(nProjectId, strPath, strFileName);
    }
}
