package garvovex.salud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import garvovex.salud.clases.Archivo;
import garvovex.salud.retrofit.PreferencesHelper;

/**
 * Image helpers: sampled decoding of files, resizing, loading a remote image into an ImageView
 * and the thumbnail strip of picked images.
 */
public class UtilsImages {

    private static final String TAG = "UtilsImages";

    /**
     * One queue for every remote image, created on first use.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Decodes the image file at path, subsampled by a power of two so that it is not much larger
     * than reqWidth x reqHeight. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmapFromResource(String path, int reqWidth, int reqHeight) {
        // The collectors keep picked images as file:// URIs (VisorImagenFragment passes them on).
        if (path != null && path.startsWith("file:")) path = Uri.parse(path).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Largest power of two that keeps both sides at or above the requested size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, so that its longer side is maxSize.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, (int) (width / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, (int) (height * ratio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static Bitmap getBitmapFromResouces(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * Shows placeholderRes at once and replaces it with the image at url when it arrives. A
     * failed download keeps the placeholder.
     */
    public static void glideUrlIntoImageView(String url, ImageView imageView, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        if (UtilsString.empty(url)) {
            imageView.setTag(null);
            return;
        }
        // The view remembers the last url asked for, so a late answer for an older url is dropped.
        imageView.setTag(url);
        ImageRequest request = new ImageRequest(url, bitmap -> {
            if (url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                error -> Log.e(TAG, "No se pudo cargar la imagen " + url));
        getRequestQueue(imageView.getContext()).add(request);
    }

    /**
     * Fills container with one thumbnail per image. Each thumbnail is tagged with its Archivo and
     * calls listener when tapped. Images that are only on the server are downloaded first, saved
     * in the external media folder and then shown.
     */
    public static void showImagePolyPickerLibrary(Activity activity, ViewGroup container, HashSet<Archivo> images,
                                                  View.OnClickListener listener) {
        if (activity == null || container == null || images == null) {
            return;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());

        for (Archivo archivo : images) {
            ImageView thumbnail = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = margin;
            thumbnail.setLayoutParams(params);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setTag(archivo);
            thumbnail.setOnClickListener(listener);
            container.addView(thumbnail);

            if (archivo.getLocalUrl() != null) {
                thumbnail.setImageBitmap(decodeThumbnail(activity, archivo.getLocalUrl(), size));
            } else if (archivo.getRemoteUrl() != null) {
                downloadThumbnail(activity, archivo, thumbnail, size);
            }
        }
    }

    private static void downloadThumbnail(Activity activity, Archivo archivo, ImageView thumbnail, int size) {
        final Map<String, String> headers = new HashMap<>();
        if (PreferencesHelper.getToken("").length() > 0) {
            headers.put("Authority", PreferencesHelper.getToken(""));
        }
        if (PreferencesHelper.getCookie("").length() > 0) {
            headers.put("Cookie", PreferencesHelper.getCookie(""));
        }
        RequestBinary request = new RequestBinary(Request.Method.GET, archivo.getRemoteUrl(), bytes -> {
            String name = archivo.getRemoteName() != null ? archivo.getRemoteName() : Uri.parse(archivo.getRemoteUrl()).getLastPathSegment();
            archivo.setLocalUrl(UtilsFiles.saveToExternalMediaByName(bytes, name));
            if (archivo.getLocalUrl() != null) {
                thumbnail.setImageBitmap(decodeThumbnail(activity, archivo.getLocalUrl(), size));
            }
        }, error -> Log.e(TAG, "No se pudo cargar la imagen " + archivo.getRemoteUrl()), null) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        getRequestQueue(activity).add(request);
    }

    /**
     * Decodes a local image given as a path or as a file/content URI string, subsampled to about
     * size pixels. Null when it cannot be read.
     */
    private static Bitmap decodeThumbnail(Context context, String localUrl, int size) {
        Uri uri = Uri.parse(localUrl);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return decodeBitmapFromResource(uri.getScheme() == null ? localUrl : uri.getPath(), size, size);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = calculateInSampleSize(options, size, size);
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            Log.e(TAG, "No se pudo leer la imagen " + localUrl, e);
            return null;
        }
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }
}
