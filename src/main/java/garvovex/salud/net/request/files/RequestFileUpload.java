/*
 * Builds a multipart/form-data POST that uploads one local file or content URI for a user and
 * returns the server's UploadedFileREST reply. The constructor does all the work up front. It
 * normalizes the path, chooses between JPEG re-encoding and a raw copy, and writes a single part
 * plus the closing boundary into mMultipartBody. Any failure there is swallowed and leaves the
 * body null. generateRequest then wraps that body in a Volley request whose headers come from
 * getRequestHeaders and whose success path parses JSON, records the file id in UtilsSesion.images
 * and calls the RequestDone callback.
 */
package garvovex.salud.net.request.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import garvovex.salud.application.App;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.inferfaces.RequestDone;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.files.UploadedFileREST;

public class RequestFileUpload extends RequestAbstract<UploadedFileREST> {

    private static final String mTwoHyphens = "--";
    private static final long serialVersionUID = 1L;
    private static final String mLineEnd = "\r\n";
    private static final String mMimeType = "multipart/form-data";

    /**
     * The boundary is made per instance from the clock and fixed at construction, because the same
     * value must appear in the Content-Type header and in every delimiter line of the body.
     */
    private final String mBoundary = "apiclient-" + System.currentTimeMillis();
    /**
     * Holds the complete encoded body, built once in the constructor; it stays null if building
     * threw.
     */
    private byte[] mMultipartBody;
    private Long mUserId;


    public RequestFileUpload(Long userId, String path, String imei) {
        this.mUserId = userId;

        // The file: scheme is stripped first so that both the extension check and the File below
        // see a plain path.
        path = normalizeFilename(path);


        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            File file = new File(path);
            // The extension test ignores case, so photo.JpEg counts as JPEG and goes through
            // reduceImageSize.
            boolean isJpeg = path.toUpperCase(Locale.getDefault()).endsWith(".JPG") || path.toUpperCase(Locale.getDefault()).endsWith(".JPEG");

            InputStream fileInputStream;

            if (!isJpeg) {
                // Concatenation turns a null type into "null/", which is not treated as an image;
                // "image/png/" splits with "image" first and is.
                String mimeType = App.getInstance().getContentResolver().getType(Uri.parse(path)) + "/";
                isJpeg = "image".equals(mimeType.split("/")[0]);
                // Other images are re-encoded as JPEG, so the uploaded name gets a .jpg suffix
                if (isJpeg) {
                    file = new File(path + ".jpg");
                }
            }

            if (isJpeg) {
                // Images are decoded, downsampled toward 768 px and re-encoded, so the uploaded
                // bytes differ from the file on disk; anything else is streamed unchanged.
                fileInputStream = reduceImageSize(path, 768);
            } else {
                fileInputStream = new FileInputStream(file);
            }


            // The inner finally closes the source stream even when writing the part fails, and the
            // exception still reaches the outer catch.
            try {
                buildPart(dos, fileInputStream, file.getName(), imei);
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }

            // The closing delimiter is two hyphens, the boundary and two hyphens; it must follow
            // the last part so the server can find where the body ends.
            dos.writeBytes(mTwoHyphens + mBoundary + mTwoHyphens + mLineEnd);

            mMultipartBody = bos.toByteArray();

        } catch (Throwable t) {
            Log.e(RequestFileUpload.class.toString(), "Error uploading file");
            t.printStackTrace();
        }
    }


    private String normalizeFilename(String filename) {
        if (filename != null && filename.startsWith("file:")) {
            filename = filename.substring("file:".length());

            while (filename.length() > 2 && filename.charAt(0) == '/' && filename.charAt(1) == '/') {
                filename = filename.substring(1);
            }
        }

        return filename;
    }

    /**
     * Returns the image as quality-100 JPEG bytes after downsampling by a power of two, or null if
     * decoding or compressing fails. A bounds-only pass reads the size first so that the full
     * decode can use inSampleSize.
     */
    private InputStream reduceImageSize(String path, int size) {
        try {
            Bitmap bitmap;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // The scale uses the smaller ratio, and the loop takes the first power of two not
            // below it. For example, 3000x2000 with size 768 gives min(3.9, 2.6) = 2.6, so
            // sampleSize goes 1, 2, 4 and the bitmap is 750x500.
            float scale = Math.min((float) options.outWidth / size,
                    (float) options.outHeight / size);
            int sampleSize = 1;
            while (sampleSize < scale) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);

            // From Android Q on, an ImageDecoder decode replaces the BitmapFactory result. It also
            // opens content URIs, which decodeFile cannot; absolute paths use a File source.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || bitmap == null) {
                bitmap = ImageDecoder.decodeBitmap(path.startsWith("/") ? ImageDecoder.createSource(new File(path)) : ImageDecoder.createSource(App.getInstance().getContentResolver(), Uri.parse(path)),
                        (decoder, info, source) -> {

                            // This uses integer division, so the same 3000x2000 image gives min(3,
                            // 2) = 2 and a sample size of 2, which yields a 1500x1000 bitmap.
                            int originalScale = Math.min(info.getSize().getWidth() / size,
                                    info.getSize().getHeight() / size);
                            int originalSampleSize = 1;
                            while (originalSampleSize < originalScale) {
                                originalSampleSize *= 2;
                            }
                            decoder.setTargetSampleSize(originalSampleSize);
                        });
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            return new ByteArrayInputStream(bos.toByteArray());
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

    /**
     * Two uploads are equal when the user ids match and both bodies are null or have the same byte
     * length; the body contents are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RequestFileUpload) {
            RequestFileUpload rfu = (RequestFileUpload) o;
            if (Objects.equals(rfu.mUserId, this.mUserId)) {
                if (rfu.mMultipartBody == null && mMultipartBody == null) {
                    return true;
                } else if (rfu.mMultipartBody == null || mMultipartBody == null) {
                    return false;
                } else {
                    return rfu.mMultipartBody.length == mMultipartBody.length;
                }
            }
        }
        return false;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        // The user id is appended as the last path segment, after upload/.
        return UtilsSesion.host.getUrl_v3() + "upload/" + mUserId ;
    }


    @Override
    protected Type generateTypedToken() {
        return UploadedFileREST.class;
    }

    @Override
    protected Map<String, String> getRequestHeaders() {
        // Content-Length is taken from the prebuilt body, and Content-Type carries the boundary
        // that buildPart wrote.
        Map<String, String> result = super.getRequestHeaders();
        result.put("Content-Length", String.valueOf(mMultipartBody.length));
        result.put("Content-Type", mMimeType + ";"+ " boundary=" + mBoundary);

        // The token and cookie headers are added only when the stored value is non-empty.
        if (PreferencesHelper.getToken("").length() > 0) {
            result.put("Authority", PreferencesHelper.getToken(""));
        }

        if (PreferencesHelper.getCookie("").length() > 0) {
            result.put("Cookie", PreferencesHelper.getCookie(""));
        }

        return result;
    }

    /**
     * Writes one form-data part named file. It consists of the opening delimiter, a disposition
     * line with the file name, a Content-Type line built from imei, a blank line, the raw bytes,
     * and a trailing CRLF that comes before the next delimiter.
     */
    private void buildPart(DataOutputStream dataOutputStream, InputStream inputStream, String fileName, String imei) throws IOException {
        dataOutputStream.writeBytes(mTwoHyphens + mBoundary + mLineEnd);

        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
                + fileName + "\"" + mLineEnd);
        dataOutputStream.writeBytes("Content-Type: " + imei + "; charset=UTF-8" + mLineEnd);
        dataOutputStream.writeBytes(mLineEnd);


        // Copies in chunks of at most 1 MiB, sized by available(). The buffer is allocated once
        // from the first value, and the loop stops when a read returns 0 or less, so an empty
        // stream writes no data bytes.
        int bytesAvailable = Math.min(inputStream.available(), 1024 * 1024);
        byte[] buffer = new byte[bytesAvailable];
        int bytesRead = inputStream.read(buffer, 0, bytesAvailable);
        while (bytesRead > 0) {
            dataOutputStream.write(buffer, 0, bytesRead);
            bytesAvailable = Math.min(inputStream.available(), 1024 * 1024);
            bytesRead = inputStream.read(buffer, 0, bytesAvailable);
        }

        dataOutputStream.writeBytes(mLineEnd);
    }


    @Override
    public Request<?> generateRequest(RequestDone<UploadedFileREST> requestDone, Response.ErrorListener error){
        // The request is typed on the raw NetworkResponse, so decoding into UploadedFileREST
        // happens in deliverResponse rather than in parseNetworkResponse.
        return new Request<NetworkResponse>(getMethod(), getUrl(), error) {


            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }


            @Override
            protected void deliverResponse(NetworkResponse response) {
                // Only a 200 with a non-empty body is parsed; any JSON or id failure goes to the
                // error listener as a ParseError.
                if (response.statusCode == 200 && response.data != null && response.data.length != 0) {
                    try {
                        String json = new String(response.data, StandardCharsets.UTF_8);
                        UploadedFileREST uploadedFile = JsonUtils.getGson().fromJson(json, UploadedFileREST.class);

                        // The uploaded id is recorded in the shared UtilsSesion.images before the
                        // caller's callback runs.
                        UtilsSesion.images.add(uploadedFile.getUploadedFileId().toString());
                        Log.e("getUploadedFileId: ", uploadedFile.getUploadedFileId().toString());
                        requestDone.onDone(uploadedFile);
                    } catch (Exception ignored) {
                        error.onErrorResponse(new ParseError());
                    }
                }
            }

            @Override
            public void deliverError(VolleyError volleyError) {
                error.onErrorResponse(volleyError);
            }


            @Override
            public Map<String, String> getHeaders() {
                return getRequestHeaders();
            }

            @Override
            public byte[] getBody() {
                return mMultipartBody;
            }

            @Override
            public String getBodyContentType() {
                // Returns only the bare MIME type; the boundary travels in the Content-Type header
                // from getRequestHeaders.
                return mMimeType;
            }
        };
    }

}
