package garvovex.salud.custom_controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import garvovex.salud.cache.ImageLoader_MemoryCache;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.web_services.HttpRequests;

/**
 * Lazy loader of drug pictures. The picture is asked to the server's "bajar_farmaco_imagen"
 * service, kept in memory (ImageLoader_MemoryCache) and in a file of the app cache, so each
 * drug is downloaded once until clearCache.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final String CACHE_FOLDER = "farmacos_imagenes";

    /**
     * Shared by every loader, so clearCache on any instance empties it for all.
     */
    private static final ImageLoader_MemoryCache memoryCache = new ImageLoader_MemoryCache();
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    /**
     * Last drug asked for each view, so an answer that arrives late for a reused view is dropped.
     */
    private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<>());

    private final File cacheDir;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), CACHE_FOLDER);
    }

    /**
     * Shows the drug's picture in imageView. A picture already loaded is set at once; otherwise
     * the placeholder is set at once (as a bitmap when the drawable is a bitmap) and the picture
     * replaces it when it has been downloaded.
     */
    public void displayImage(String idFarmaco, boolean esOtroCompuesto, int placeholderRes, ImageView imageView) {
        String key = getKey(idFarmaco, esOtroCompuesto);
        imageViews.put(imageView, key);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }

        Bitmap placeholder = BitmapFactory.decodeResource(imageView.getResources(), placeholderRes);
        if (placeholder != null) {
            imageView.setImageBitmap(placeholder);
        } else {
            imageView.setImageResource(placeholderRes);
        }

        if (UtilsString.empty(idFarmaco)) {
            return;
        }
        executorService.submit(() -> {
            Bitmap loaded = loadBitmap(idFarmaco, esOtroCompuesto, key);
            if (loaded == null) {
                return;
            }
            memoryCache.put(key, loaded);
            handler.post(() -> {
                if (key.equals(imageViews.get(imageView))) {
                    imageView.setImageBitmap(loaded);
                }
            });
        });
    }

    /**
     * Empties the memory and file caches, so the next display downloads the picture again.
     */
    public void clearCache() {
        memoryCache.clear();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Reads the whole stream into an array and closes it.
     */
    public static byte[] convertInputStreamToByteArray(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    private static String getKey(String idFarmaco, boolean esOtroCompuesto) {
        return (esOtroCompuesto ? "oc_" : "f_") + idFarmaco;
    }

    /**
     * From the file cache if there, otherwise from the server (stored in the file cache). Null
     * when the server has no picture or cannot be reached.
     */
    private Bitmap loadBitmap(String idFarmaco, boolean esOtroCompuesto, String key) {
        File file = new File(cacheDir, key);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            return bitmap;
        }

        Map<String, String> params = new HashMap<>();
        params.put(GlobalVariables.wsParametro_IdFarmaco, idFarmaco);
        params.put(GlobalVariables.wsParametro_EsOtroCompuesto, String.valueOf(esOtroCompuesto));
        params.put(GlobalVariables.wsParametro_Clave, GlobalVariables.PASS_GET_FARMACO_IMAGE);
        byte[] data = HttpRequests.doHttpRequestToBytes(UtilsSesion.host.getUrl() + GlobalVariables.wsUrl_BajarFarmacoImagen, params);
        if (data == null || data.length == 0) {
            return null;
        }
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            Log.e(TAG, "La respuesta no es una imagen para el fármaco " + idFarmaco);
            return null;
        }
        if (cacheDir.isDirectory() || cacheDir.mkdirs()) {
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                Log.e(TAG, "No se pudo guardar la imagen del fármaco " + idFarmaco, e);
            }
        }
        return bitmap;
    }
}
