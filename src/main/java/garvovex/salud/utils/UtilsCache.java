/*
 * Persists one Serializable value of type T as a file in the app's cache directory, named by a
 * fixed "98_" prefix plus the name given to the constructor. The instance methods all work on that
 * one file: storeInCache writes mData with Java serialization, loadFromCache reads it back into
 * mData, exists checks for the file and invalidate deletes it and clears mData. The static helpers
 * act on every cache file whose name starts with the prefix plus a given name, so files from
 * instances built with related names can be listed or removed together. getFilePath is the one
 * place the instance path is built, and both stream openers go through it.
 */
package garvovex.salud.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * General cache class
 * 1.- Set the filename in the constructor of this class and an operating context (filepath use)
 * 2.- set the data in object T mData if uses it
 * 3.- The object T is serialized to a file in the cache directory
 **/

public class UtilsCache<T extends Serializable> {
    /**
     * Value held in memory: null until loaded or stored, and reset to null by invalidate.
     * Subclasses read and write it directly.
     */
    protected T mData;

    private String mFilename;
    private Context mContext;

    public  UtilsCache(Context context, String filename) {
        this.mContext = context;
        // The same prefix is added again in the static helpers, which is how those helpers find
        // the files made by instances of this class.
        this.mFilename= "98_" +filename;
    }

    public T getData() {
        return mData;
    }

    protected String getFilePath() {
        String path = mContext.getCacheDir().getAbsoluteFile().toString();
        // Adds a separator only when it is missing, so a cache dir of ".../cache" or ".../cache/"
        // both give ".../cache/98_name".
        if (! path.endsWith(File.separator)) { path += File.separator; }
        return path + mFilename;
    }

    protected InputStream openFileInputCache() throws Exception {
        return new FileInputStream(getFilePath());
    }

    protected OutputStream openFileOutputCache() throws Exception {
        // FileOutputStream truncates an existing file, so the old content is lost as soon as this
        // is opened.
        return new FileOutputStream(getFilePath());
    }

    public boolean exists() {
        File test = new File(getFilePath());
        return test.exists();
    }

    public void invalidate() {
        File file = new File(getFilePath());
        file.delete();
        mData = null;
    }

    /**
     * Matching is by name prefix, so invalidateAll(context, "farmacos") also deletes a file
     * created with the name "farmacos_2". Directories are skipped, and any exception is printed
     * and ignored.
     */
    public static void invalidateAll(Context context, String filename) {
        try {
            String quiry = "98_" + filename;
            String path = context.getCacheDir().getAbsoluteFile().toString();
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            File[] files = new File(path).listFiles();
            for (File file: files) {
                if ( ! file.isDirectory() && file.getName().startsWith(quiry))
                    file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns bare file names that include the prefix, not full paths. On an exception it returns
     * whatever was collected before it.
     */
    public static List<String> getAll(Context context, String filename) {
        List<String> filenames = new ArrayList<>();
        try {
            String quiry = "98_" + filename;
            String path = context.getCacheDir().getAbsoluteFile().toString();
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            File[] files = new File(path).listFiles();
            for (File file: files) {
                if ( ! file.isDirectory() && file.getName().startsWith(quiry))
                    filenames.add(file.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return filenames;
    }

    public static void invalidateAllAutocontrolesAndFarmacos(Context context) {
        invalidateAll(context, "autocontroles");
        invalidateAll(context, "farmacos");
    }


    /**
     * Writes the current mData unchanged.
     */
    public boolean storeInCache() { return storeInCache (null); }
    public boolean storeInCache(T data) {
        boolean result = true;
        OutputStream fos = null;
        try {
            fos = openFileOutputCache();
            // A null argument keeps mData, so storeInCache(null) stores what is already in memory,
            // which may itself be null.
            if (data != null) mData = data;
            new ObjectOutputStream(fos).writeObject(mData);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                // ignore
            }
        }
        return result;
    }

    public boolean loadFromCache() {
        boolean result = true;
        InputStream data = null;
        try {
            data = openFileInputCache();
            // The cast is unchecked, so a file holding another type is accepted here and only
            // fails later, where the value is used as T.
            mData = (T)new ObjectInputStream(data).readObject();
        } catch (Exception e) {
            // On failure mData keeps its previous value and nothing is logged, so callers must
            // check the returned flag.
            result = false;
        } finally {
            try { if (data != null) data.close(); } catch (Exception e) {/*ignore*/}
        }

        return result;
    }



}
