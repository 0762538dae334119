package garvovex.salud.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File helpers for attachments: saving downloaded bytes in the app's media folders, finding a
 * saved file, reading a stream, resolving content URIs and deleting folders.
 */
public class UtilsFiles {

    private static final String TAG = "UtilsFiles";

    /**
     * Path of an attachment already saved in the external media folder, or null when it is not
     * there (the caller then downloads it).
     */
    public static String getExternalPathMediaByName(String name) {
        if (UtilsString.empty(name)) {
            return null;
        }
        File file = new File(GlobalVariables.ExternalStoragePathGarvovex, name);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * Saves the bytes as GlobalVariables.SDcardPathAttachtments + name. Returns the path, or null
     * on failure.
     */
    public static String saveToMediaByName(byte[] data, String name) {
        return saveToFolder(GlobalVariables.SDcardPathAttachtments, data, name);
    }

    /**
     * Saves the bytes as GlobalVariables.ExternalStoragePathGarvovex + name, where
     * getExternalPathMediaByName finds them. Returns the path, or null on failure.
     */
    public static String saveToExternalMediaByName(byte[] data, String name) {
        return saveToFolder(GlobalVariables.ExternalStoragePathGarvovex, data, name);
    }

    private static String saveToFolder(String folderPath, byte[] data, String name) {
        if (data == null || UtilsString.empty(name)) {
            return null;
        }
        File folder = new File(folderPath);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "No se pudo crear la carpeta " + folderPath);
            return null;
        }
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "No se pudo guardar el fichero " + file.getAbsolutePath(), e);
            file.delete();
            return null;
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it. Returns null on a read error.
     */
    public static String loadFromInput(InputStream inputStream) {
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "No se pudo leer el fichero", e);
            return null;
        }
    }

    /**
     * Deletes a file or a folder with everything in it. Returns true when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * MIME type from the file extension, or "*&#47;*" when it is unknown.
     */
    public static String getMimeType(String path) {
        String type = null;
        if (path != null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            if (UtilsString.empty(extension) && path.lastIndexOf('.') >= 0) {
                extension = path.substring(path.lastIndexOf('.') + 1);
            }
            if (!UtilsString.empty(extension)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
            }
        }
        return type != null ? type : "*/*";
    }

    /**
     * File path of a content URI: the media "_data" column when the provider has it, otherwise a
     * copy of the content in the attachments folder under its display name. Null on failure.
     */
    public static String getPath(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = activity.getContentResolver();
        String displayName = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0) {
                    String data = cursor.getString(dataIndex);
                    if (data != null && new File(data).canRead()) {
                        return data;
                    }
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    displayName = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "No se pudo consultar " + uri, e);
        }

        if (UtilsString.empty(displayName)) {
            displayName = uri.getLastPathSegment();
        }
        try (InputStream in = resolver.openInputStream(uri); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return saveToMediaByName(out.toByteArray(), new File(displayName).getName());
        } catch (Exception e) {
            Log.e(TAG, "No se pudo copiar " + uri, e);
            return null;
        }
    }
}
