/*
 * Static file helpers for the app's storage: free-space checks, saving a downloaded body, and
 * locating or deleting saved files. writeResponseBodyToDisk and getPathToFile build the same
 * <external files dir>/garvovex/<name> path. A file saved as chapterId.extension can therefore be
 * found later, checked with fileExistance and removed with deleteFile.
 */
package garvovex.salud.retrofit;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import garvovex.salud.application.App;

import okhttp3.ResponseBody;

public class FilesHelper
{
    public static String kFOLDER = "garvovex";

    /**
     * @return the memory available in MegaBytes
     */
    public static float getMegabytesAvailable()
    {
        // Measures the internal files directory, not the external folder that
        // writeResponseBodyToDisk writes to.
        StatFs fs = new StatFs(App.getContext().getFilesDir().getPath());
        // The product is computed in long before the float division. For example, 4096-byte blocks
        // × 262144 free blocks = 1073741824 bytes, which gives 1024.0 MB.
        float freeIt = (fs.getBlockSizeLong() * fs.getAvailableBlocksLong()) / (float) (1024 * 1024);
        return freeIt;
    }

    public static boolean fileExistance(String fname)
    {
        File file = new File(fname);
        return file.exists();
    }

    //This function populates the app's external files folder with received server Response Body.
    public static String writeResponseBodyToDisk(ResponseBody body, String rootFolder, String localPath, String fileTypeAndName)
    {
        try
        {
            //New App dir
            String appfolder = App.getContext().getExternalFilesDir(null) + File.separator + kFOLDER;
            File myDir = new File(appfolder);
            // mkdirs also creates missing parents; its result is not checked, so a folder that
            // cannot be created shows up as an IOException from FileOutputStream below and the
            // method returns "".
            if (!myDir.exists())
            { myDir.mkdirs(); }

            File futureStudioIconFile = new File(appfolder + File.separator + fileTypeAndName);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try
            {
                byte[] fileReader = new byte[4096];
                // contentLength can be -1 when the size is unknown; the value is only used in the
                // log line.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true)
                {
                    // read returns how many bytes it filled, which may be fewer than 4096, so only
                    // that many are written.
                    int read = inputStream.read(fileReader);
                    if (read == -1)
                    { break; }

                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d("WRITE_FILE", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();
                // Success returns the absolute path. Any IOException, including one thrown while
                // closing the streams in finally, makes the method return an empty string, which
                // DownloadFileHelper tests with length().
                return appfolder + File.separator + fileTypeAndName;
            }
            catch (IOException e)
            { return ""; }
            finally
            {
                if (inputStream != null)
                { inputStream.close(); }
                if (outputStream != null)
                { outputStream.close(); }
            }
        }
        catch (IOException e)
        { return ""; }
    }

    public static String getPathToFile(Integer chapterId, String fileExtension)
    {
        // Must match the path built by writeResponseBodyToDisk. For example, chapter 12 with "pdf"
        // gives <external>/garvovex/12.pdf.
        String fullPath = App.getContext().getExternalFilesDir(null) + File.separator + kFOLDER + File.separator + chapterId + "." + fileExtension;
        return fullPath;
    }

    public static boolean deleteFile(String fullPathWithFileNameAndExtension)
    {
        File fileToDelete = new File(fullPathWithFileNameAndExtension);
        // Returns false when nothing was deleted, for example when the path does not exist.
        return fileToDelete.delete();
    }

    public static void deleteFolderCompletly( File fileOrDirectory )
    {
        if (fileOrDirectory.isDirectory())
        {
            // Children are deleted first because File.delete removes a directory only when it is
            // empty.
            for (File child : fileOrDirectory.listFiles())
            { deleteFolderCompletly(child); }
        }
        fileOrDirectory.delete();
    }
}
