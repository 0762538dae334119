/*
 * A vertical LinearLayout that keeps a list of Archivo attachments and shows one row per item,
 * with a button to add images, audio recordings or any file. The add button opens a chooser dialog
 * that leads to addImage, addAudio or addFile. Each of those checks runtime permissions and then
 * launches an activity for result. The host activity must forward onActivityResult and
 * onRequestPermissionsResult to this view. The view then checks the returned paths with checkFile,
 * updates mUriFiles, notifies the listener and rebuilds the rows with populate. Rows whose files
 * have no local path are downloaded first through a shared Volley queue. Paths removed through the
 * viewers are collected in listToRemove and deleted from disk only when removeWastedFiles is
 * called.
 */
package garvovex.salud.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.activities.RecordAudioActivity;
import garvovex.salud.activities.VisorImagenActivity;
import garvovex.salud.clases.Archivo;
import garvovex.salud.retrofit.PreferencesHelper;
import garvovex.salud.utils.RequestBinary;
import garvovex.salud.utils.UtilsFiles;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.utils.UtilsPermissions;

import nl.changer.polypicker.ImagePickerActivity;

/**
 * Genera UI para seleccionar imágenes, grabar audios y adjuntar archivos,
 * e inserta la lista de vistas de los elementos seleccionados.
 */
public class FilesCollector extends LinearLayout {

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so the host
     * must pass them through unchanged. REQUEST_CODE_FILE is also used when an audio row is
     * opened, so removals made in the audio player come back through the file branch.
     */
    private static final int REQUEST_CODE_FILE = 52;
    private static final int REQUEST_CODE_AUDIO = 18996;
    private static final int INTENT_REQUEST_GET_IMAGES = 13;
    private static final int INTENT_REQUEST_GET_N_IMAGES = 14;
    private static final int INTENT_REQUEST_VIEWER_IMAGES = 95;

    /**
     * Permission request codes; onRequestPermissionsResult matches each one to its permission
     * group and repeats the action that asked for it.
     */
    private static final int PERM_FILE_REQUEST_CODE = 1000367;
    private static final int PERM_IMAGE_REQUEST_CODE = 17263;
    private static final int PERM_WRITE_REQUEST_CODE = 759818;
    private static final int PERM_AUDIO_REQUEST_CODE = 997167;
    /**
     * Permission groups checked before each action: write access for populate (downloads are saved
     * to external media), read access for the file picker, and camera or microphone plus write
     * access for images and audio.
     */
    private static final   String[] PERMS_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] PERMS_FILE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PERMS_IMAGE = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] PERMS_AUDIO = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Used to launch activities and build dialogs. It is taken from the context in init when that
     * context is an Activity, or set with setActivity. The launch methods and populate do nothing
     * when it is null.
     */
    private Activity mActivity = null;
    /**
     * Current attachments in display order; populate renders exactly this list, and every add or
     * remove in onActivityResult changes it before repopulating.
     */
    private List<Archivo> mUriFiles = new ArrayList<>();
    /**
     * Local paths of files the user removed through the viewers; they stay on disk until
     * removeWastedFiles runs.
     */
    private ArrayList<String> listToRemove=new ArrayList<>();
    private View mView;
    private ViewGroup mSelectedFilesContainer;
    private ImageButton mLayoutBtnAddImage;
    private boolean mReadOnly = false;
    private OnFilesChangeListener mOnFilesChangeListener;
    /**
     * Static, so one Volley queue is shared by every instance; populate creates it lazily from the
     * application context.
     */
    private static RequestQueue sQueue;

    /**
     * Interfaz para registrar eventos de agregar/eliminar archivos.
     *
     */
    public interface OnFilesChangeListener {
        /**
         * Es llamado cuando un archivo ha sido agregado o removido

         * @param file Archivo que fue agregado o removido
         * @param added cuando es true el archivo fue agregado, false en otro caso
         * @param removed cuando es true el archivo fue removido de la lista, false en otro caso
         */
        void onFilesChange(Archivo file, boolean added, boolean removed);
    }

    /**
     * All three constructors end in init, so the layout is built the same way whether the view is
     * created in code or inflated from XML.
     */
    public FilesCollector(Context context) {
        super(context);
        init();
    }

    public FilesCollector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilesCollector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inicializa la vista
     *
     */
    private void init() {
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching, then added explicitly at the end of init, so the lookups
        // below run on the detached tree.
        mView = inflater.inflate(R.layout.widget_files_collector, this, false);

        mLayoutBtnAddImage = (ImageButton) mView.findViewById(R.id.imageButton1);
        if (mLayoutBtnAddImage != null)
            mLayoutBtnAddImage.setOnClickListener(v -> askAdd());
        // Applies the current read-only flag to the button just found; at this point the flag is
        // still false, so the button starts visible.
        setReadOnly(mReadOnly);

        mSelectedFilesContainer = (ViewGroup) mView.findViewById(
                R.id.selected_photos_container);

        addView(mView);

        // Falls back to the context as the activity; when the view is built with another context,
        // setActivity must be called before adding files.
        if (getContext() instanceof Activity)
            mActivity = (Activity) getContext();
    }

    /**
     * Asigna el escuchador de eventos
     *
     * @param listener escuchador de cambio de archivos
     */
    public void setOnFileChangeListener(OnFilesChangeListener listener){
        this.mOnFilesChangeListener=listener;
    }

    /**
     * Activa o desactiva el modo solo lectura
     *
     * @param readOnly si es true oculta el botón de agregar archivos
     */
    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
        if (mLayoutBtnAddImage != null)
            mLayoutBtnAddImage.setVisibility(readOnly ? GONE : VISIBLE);
    }

    /**
     * @return true si el widget está en modo solo lectura
     */
    public boolean isReadOnly() {
        return mReadOnly;
    }

    /**
     * Actividad activa mientras se agrega o remueve archivos
     *
     * @param activity actividad presente
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Reemplaza la lista de archivos y la muestra
     *
     * @param uriFiles lista de archivos, recolectados desde afuera
     */
    public void setFiles(List<Archivo> uriFiles) {
        // Copies into a fresh list, so later changes to the caller's list do not affect the
        // widget; null yields an empty list. The rows are rebuilt right away.
        mUriFiles = new ArrayList<>();
        if (uriFiles != null) {
            for (Archivo uri : uriFiles)
                mUriFiles.add(uri);
        }
        populate();
    }

    /**
     * Obtiene lista de archivos
     *
     * @return Lista de archivos
     */
    public List<Archivo> getFiles() {
        // Returns a copy, so callers cannot add or remove attachments behind the widget's back;
        // the Archivo objects themselves are shared.
        List<Archivo> uriFiles = new ArrayList<>();
        if (mUriFiles != null) {
            for (Archivo uri : mUriFiles) {
                uriFiles.add(uri);
            }
        }
        return uriFiles;
    }

    /**
     * Muestra un diálogo para elegir el tipo de archivo a agregar
     *
     * @see FilesCollector#addImage()
     * @see FilesCollector#addFile()
     * @see FilesCollector#addAudio()
     */
    private void askAdd() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);

        // The item index picks the action: 0 opens the image picker, 1 the audio recorder, and any
        // other index the generic file picker, so the order of the tipos_de_archivo array must
        // match.
        builder.setItems(R.array.tipos_de_archivo, (dialog, which) -> {
            switch (which) {
                case 0:
                    addImage();
                    break;
                case 1:
                    addAudio();
                    break;
                default:
                    addFile();
            }
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * Abre un selector de archivos, pidiendo permisos si hace falta
     */
    private void addFile() {
        if (mActivity != null) {
            // With permission, the picker intent is chosen by platform version. Below KitKat it
            // uses ACTION_GET_CONTENT. From Oreo it uses GET_CONTENT with the openable category
            // and read/write grant flags. In between it uses ACTION_OPEN_DOCUMENT. The result
            // arrives under REQUEST_CODE_FILE.
            if (UtilsPermissions.hasPermissions(mActivity, PERMS_FILE)) {
                Intent intent = new Intent();
                intent.setType("*/*");
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                                .setAction(Intent.ACTION_GET_CONTENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                    }
                }
                mActivity.startActivityForResult(Intent.createChooser(intent, mActivity.getString(R.string.seleccionar)), REQUEST_CODE_FILE);
                mActivity.overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
            } else {
                // shouldWeAsk chooses between the system permission prompt and an explanatory
                // dialog; the dialog only informs and does not retry the action.
                if (UtilsPermissions.shouldWeAsk(mActivity, PERMS_FILE)) {
                    mActivity.requestPermissions(PERMS_FILE, PERM_FILE_REQUEST_CODE);
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.permisos);
                    builder.setMessage(R.string.permisos_contenido);

                    builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                    android.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Abre el selector de imágenes, pidiendo permisos si hace falta
     *
     */
    private void addImage() {
        if (mActivity != null) {
            if (UtilsPermissions.hasPermissions(mActivity, PERMS_IMAGE)) {
                Intent intent = new Intent(mActivity, ImagePickerActivity.class);
                // Limits the picker to at most 3 images per selection through the picker's own
                // extra key.
                intent.putExtra("nl.changer.polypicker.extra.selection_limit", 3);
                // The chosen URIs come back under INTENT_REQUEST_GET_IMAGES in the picker's
                // selected_image_uris extra.
                mActivity.startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
            } else {
                if (UtilsPermissions.shouldWeAsk(mActivity, PERMS_IMAGE)) {
                    mActivity.requestPermissions(PERMS_IMAGE, PERM_IMAGE_REQUEST_CODE);
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.permisos);
                    builder.setMessage(R.string.permisos_contenido);

                    builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                    android.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Abre la grabación de audio, pidiendo permisos si hace falta
     *
     */
    private void addAudio() {
        if (mActivity != null) {
            if (UtilsPermissions.hasPermissions(mActivity, PERMS_AUDIO)) {
                Intent intent = new Intent(mActivity, RecordAudioActivity.class);
                // RecordAudioActivity is opened with no path, which starts a new recording; its
                // result returns the path in bundleAudioPath under REQUEST_CODE_AUDIO.
                mActivity.startActivityForResult(intent, REQUEST_CODE_AUDIO);
                mActivity.overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
            } else {
                if (UtilsPermissions.shouldWeAsk(mActivity, PERMS_AUDIO)) {
                    mActivity.requestPermissions(PERMS_AUDIO, PERM_AUDIO_REQUEST_CODE);
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.permisos);
                    builder.setMessage(R.string.permisos_contenido);

                    builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                    android.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Infla la vista de un archivo; si aún no está en local lo descarga antes de mostrarlo
     *
     * @param inflater inflador de la vista
     * @param file     Archivo archivo o imagen o audio a mostrar
     * @param queue    cola de peticiones para la descarga
     * @param resource layout del elemento
     * @param listener acción al pulsar el elemento
     */
    private View inflateItem(LayoutInflater inflater, Archivo file, RequestQueue queue,int resource, View.OnClickListener listener) {
        // Inflated without attaching; populate adds the returned row to the container.
        View newItem = inflater.inflate(resource, this, false);
        TextView txt = (TextView) newItem.findViewById(R.id.textView1);
        ProgressBar pb = (ProgressBar) newItem.findViewById(R.id.progressBar1);

        // Items with no local path are downloaded first. The row keeps its progress bar until the
        // response arrives, and the click listener is attached only once a local path exists, so a
        // row whose download failed does nothing when tapped.
        if (file.getLocalUrl() == null) {
            String prefCookie = PreferencesHelper.getCookie("");
            String prefAuthority = PreferencesHelper.getToken("");
            final Map<String, String> headers = new HashMap<>();

            // Headers are added only when the stored value is non-empty; the token is sent under
            // the header name Authority.
            if (prefAuthority.length() > 0) {
                headers.put("Authority", PreferencesHelper.getToken(""));
            }

            if (prefCookie.length() > 0) {
                headers.put("Cookie", PreferencesHelper.getCookie(""));
            }

            Request<byte[]> request = new RequestBinary(Request.Method.GET, file.getRemoteUrl(),
                    response -> {
                        // Saves the bytes under the remote name and stores the returned path on
                        // the same Archivo held in mUriFiles, so a later populate shows it without
                        // downloading again.
                        file.setLocalUrl(UtilsFiles.saveToExternalMediaByName(response,file.getRemoteName()));
                        if (file.getLocalUrl() != null) {
                            fillLabels(file, txt, newItem, pb);
                            newItem.setOnClickListener(listener);
                        } else {
                            pb.setVisibility(GONE);
                            txt.setText(R.string.error_downloading);
                            Log.e(UtilsImages.class.getClass().getName(), "No se pudo cargar el archivo " + file.getRemoteUrl());
                        }
                    },
                    error -> {
                        Log.e(FilesCollector.class.getClass().getName(), "No se pudo cargar el archivo " + file.getRemoteUrl());
                        pb.setVisibility(GONE);
                        txt.setText(R.string.error_downloading);
                    },
                    null) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    return headers;
                }
            };

            // The request runs asynchronously; Volley's default delivery runs the callbacks on the
            // main thread, which lets them update the row's views.
            queue.add(request);
            Log.d(FilesCollector.class.getName(), "Descargando: " + file.getRemoteUrl());
        } else {
            fillLabels(file, txt, newItem, pb);
            newItem.setOnClickListener(listener);
        }
        return newItem;
    }

    /**
     * Abre el archivo pulsado con una aplicación externa.
     *
     */
    private View.OnClickListener onFileClick = v -> {
        // The tag holds the local path that fillLabels stored on the row.
        if (mActivity != null) {
            String path = (String) v.getTag();
            Uri uri = null;
            if(path != null && !path.startsWith("file://") && !path.startsWith("content://")) {
                uri = Uri.parse("file://" + path);
            }else{
                uri = Uri.parse(path);
            }
            // From Nougat, file URIs cannot be handed to other apps, so they are wrapped by the
            // FileProvider whose authority is the package name plus this suffix; it must match the
            // provider declared in the manifest. A file outside the provider's configured paths
            // throws IllegalArgumentException, which shows the error dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(uri.getScheme())) {
                try {
                    uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".my.package.name.provider", new File(path.startsWith("file://") ? uri.getPath() : path));
                } catch (IllegalArgumentException e) {
                    showErrorOpeningFile(path);
                    return;
                }
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type is derived from the original path, not from the converted URI.
            intent.setDataAndType(uri, UtilsFiles.getMimeType(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                // Lists the apps able to handle the intent. For PDFs, two specific document
                // viewers are dropped from that list. The filtered list only decides whether to
                // show the error; the intent itself is not limited to any package.
                List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(intent, 0);

                // Concatenating with an empty string turns a null path into the text null, so the
                // suffix test cannot throw.
                if (("" + path).toUpperCase(Locale.getDefault()).endsWith(".PDF")) {


                    List<ResolveInfo> listFilteredPdf = new ArrayList<>();

                    for (ResolveInfo resolveInfo : resInfoList) {

                        if (resolveInfo.activityInfo.packageName.equals("com.google.android.apps.docs")
                                || resolveInfo.activityInfo.name.equals("com.google.android.apps.viewer.PdfViewerActivity")) {
                            continue;
                        }
                        listFilteredPdf.add(resolveInfo);
                    }
                    resInfoList = listFilteredPdf;

                }
                // An empty list is turned into an exception so that it, and any failure to start
                // the activity, ends in the same error dialog.
                if (resInfoList.size() == 0) throw new Exception();
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
            } catch (Exception e) {
                showErrorOpeningFile(path);
            }

        }
    };

    /**
     * Abre la imagen pulsada en VisorImagenActivity.
     *
     */
    private View.OnClickListener onImageClick = v -> {
        // Opens the image viewer with the path and the read-only flag; a removal made there
        // returns under INTENT_REQUEST_VIEWER_IMAGES.
        String path = (String) v.getTag();
        if (mActivity != null && path != null) {
            Intent intent = new Intent(mActivity, VisorImagenActivity.class);
            intent.putExtra("bundleImagePath", path);
            intent.putExtra("bundleReadOnly", mReadOnly);
            mActivity.startActivityForResult(intent, INTENT_REQUEST_VIEWER_IMAGES);
        }
    };

    /**
     * Abre el audio pulsado en RecordAudioActivity.
     *
     */
    private View.OnClickListener onAudioClick = v -> {
        // Opens the recorder in playback mode for the tapped path. The result uses
        // REQUEST_CODE_FILE, where the empty-data branch reads bundleAudioPath.
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, RecordAudioActivity.class);
            intent.putExtra("bundleAudioPath", (String) v.getTag());
            intent.putExtra("bundleReadOnly", mReadOnly);
            mActivity.startActivityForResult(intent, REQUEST_CODE_FILE);
            mActivity.overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        }
    };

    /**
     * Pobla la view y lo muestra por pantalla
     */
    private void populate() {
        // Index of the placeholder child whose visibility is toggled at the end.
        final int CHILD_CTRL = 0;
        // Removes every child that is neither an ImageButton nor the view tagged Files. The index
        // steps back after each removal so the child that shifted into that slot is not skipped.
        for(int indexChild =0;indexChild<mSelectedFilesContainer.getChildCount();indexChild++) {
            View viewChild = mSelectedFilesContainer.getChildAt(indexChild);
            if (!(viewChild instanceof ImageButton)) {
                if ("Files".equals(viewChild.getTag())) {
                    // Set while other rows may still be present; the final visibility is decided
                    // after the rows are rebuilt.
                    viewChild.setVisibility(mSelectedFilesContainer.getChildCount() > 1 ? GONE : VISIBLE);
                } else {
                    mSelectedFilesContainer.removeViewAt(indexChild);
                    indexChild--;
                }
            }
        }
        // Without an activity the rows stay cleared and the placeholder is left as is.
        if (mActivity != null) {
            boolean hasPermission;

            // Write permission is needed because downloads are saved to external media. Without it
            // no rows are added in this call; when it is granted, onRequestPermissionsResult runs
            // populate again.
            if (UtilsPermissions.hasPermissions(mActivity, PERMS_WRITE)) {
                hasPermission = true;
            }else {
                if (UtilsPermissions.shouldWeAsk(mActivity, PERMS_WRITE)) {
                    mActivity.requestPermissions(PERMS_WRITE, PERM_WRITE_REQUEST_CODE);
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.permisos);
                    builder.setMessage(R.string.permisos_contenido);

                    builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                    android.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
                hasPermission = false;
            }
            if (hasPermission) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);

                // One request queue, created once and reused by later calls and other widgets.
                if (sQueue == null)
                    sQueue = Volley.newRequestQueue(getContext().getApplicationContext());
                RequestQueue queue = sQueue;

                // Each item gets the layout and click action for its type, checked in order: audio
                // first, then image, and anything else as a generic file.
                for (Archivo mUriFile : mUriFiles) {
                    if(mUriFile.isAudio())
                        mSelectedFilesContainer.addView(inflateItem(inflater, mUriFile, queue,R.layout.item_audio,onAudioClick));
                    else if(mUriFile.isImage())
                        mSelectedFilesContainer.addView(inflateItem(inflater, mUriFile, queue,R.layout.item_image,onImageClick));
                    else
                        mSelectedFilesContainer.addView(inflateItem(inflater, mUriFile, queue,R.layout.item_file,onFileClick));
                }
            }
            // Child 0 is the placeholder. With only the placeholder the count is 1 and it shows.
            // With two attachments the count is 3 and it hides.
            mSelectedFilesContainer.getChildAt(CHILD_CTRL).setVisibility(mSelectedFilesContainer.getChildCount() > 1 ? GONE : VISIBLE);
        }
    }

    private void fillLabels(Archivo uriFile, TextView txt, View newItem, ProgressBar pb) {
        String path = uriFile.getLocalUrl();
        // The display name is the text after the last separator; for example /storage/x/123.jpg
        // shows as 123.jpg.
        String name = path.substring(path.lastIndexOf(File.separator) + 1);
        try{
            Integer.parseInt(name.substring(0, name.length() - 4));
        }catch (Exception ignored){ }
        txt.setText(name);
        // The tag is the path that the click listeners read to open the file.
        newItem.setTag(path);
        pb.setVisibility(GONE);
    }

    private void showErrorOpeningFile(String path) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);

        builder.setTitle(R.string.error_opening_title);
        builder.setMessage(R.string.error_opening);

        // For PDFs, OK also opens the store page of a PDF reader. It tries the market scheme first
        // and falls back to the web store page when no app handles that scheme.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (path != null && path.toUpperCase().endsWith(".PDF")) {
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
                }
            }
            dialog.dismiss();
        });
        builder.show();

    }

    /**
     * Comprueba que el archivo se pueda leer y no supere los 2 MB
     *
     */
    private boolean checkFile(String path){
        // From Android Q, the path is read through the content resolver, and a path without a
        // scheme is first turned into a file URI. Images only need to be non-empty. Other files
        // must report under 2,097,152 bytes (2 × 1024 × 1024) available. Any exception falls
        // through to the plain file check below.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q){

            try{
                Uri uri=Uri.parse(path);
                if(uri.getScheme()==null){
                    uri=Uri.fromFile(new File(path));
                }
                try (InputStream stream = getContext().getContentResolver().openInputStream(uri)) {

                    if(new Archivo(uri).isImage()){
                        return stream.available()>0;
                    }
                    //Solo 2 MB
                    return stream.available()<2L*1024L*1024L;
                }
            }catch (Exception ignored){ }
        }
        if(path!=null&&path.startsWith("file://"))
            path=path.substring(7);
        File file = null;
        if(path!=null){
            try {
                file = new File(path);
                // The file is accepted only if it exists, is readable and is under 2 MB. A null
                // path, or an error while checking, returns false.
                return file.exists()&&file.canRead()&&file.length()<2*1024*1024;
            }catch (Exception e){
                Log.e(FilesCollector.class.toString(),"Error reading file size of "+path);
            }
        }
        return false;
    }

    /**
     * Procesa el resultado de las actividades lanzadas por el widget
     *
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns the file in the data URI. The audio player returns no URI and
                // instead puts the path in the bundleAudioPath extra.
                Uri uriTemp = data.getData();
                Log.d("ASDF", "URI= " + uriTemp);

                String filePath = null;
                if (uriTemp != null) {
                    // Content URIs are resolved to a file path with UtilsFiles.getPath; any other
                    // URI keeps its string form.
                    if (ContentResolver.SCHEME_CONTENT.equals(uriTemp.getScheme())) {
                        filePath = UtilsFiles.getPath(mActivity, uriTemp);
                    } else {
                        filePath = uriTemp.toString();
                    }
                }else if(data.getExtras() != null){
                    uriTemp = Uri.fromFile(new File(data.getExtras().getString("bundleAudioPath").replaceFirst(".+:", "")));
                    filePath = uriTemp.toString();
                }
                if (filePath != null) {

                    // On removal, the first item whose local path equals either form of the path
                    // is removed and reported as removed. The loop stops right after removing, so
                    // iteration never continues over the changed list.
                    if(data.getBooleanExtra("bundleRemoved",false)) {
                        for(Archivo arch:mUriFiles){
                            String ref=arch.getLocalUrl();
                            if(filePath.equals(ref)||data.getExtras().getString("bundleAudioPath").equals(ref)){
                                mUriFiles.remove(arch);
                                if(mOnFilesChangeListener!=null){
                                    mOnFilesChangeListener.onFilesChange(arch,false,true);
                                }
                                break;
                            }
                        }
                        // File URIs are queued as plain paths so removeWastedFiles can open them
                        // with File.
                        listToRemove.add("file".equals(uriTemp.getScheme()) ? uriTemp.getPath() : filePath);
                    }else {
                        Archivo item = new Archivo();
                        item.setLocalUrl(filePath);


                        // The resolved path is tried first. If it fails, the raw URI string is
                        // tried, which on Q and later can still be read through the content
                        // resolver. If both fail, the item is not added and the listener gets
                        // added=false and removed=false as a rejection.
                        if(checkFile(filePath)) {
                            mUriFiles.add(item);
                            if (mOnFilesChangeListener != null) {
                                mOnFilesChangeListener.onFilesChange(item, true, false);
                            }
                        }else if(checkFile(uriTemp.toString())){
                            item.setLocalUrl(uriTemp.toString());
                            mUriFiles.add(item);
                            if(mOnFilesChangeListener!=null){
                                mOnFilesChangeListener.onFilesChange(item, true, false);
                            }
                        }else{
                            if(mOnFilesChangeListener!=null){
                                mOnFilesChangeListener.onFilesChange(item, false, false);
                            }
                        }
                    }
                    populate();
                }
            } else {
                // A cancelled or failed result still rebuilds the rows.
                populate();
            }
        } else if (requestCode == INTENT_REQUEST_GET_IMAGES || requestCode == INTENT_REQUEST_GET_N_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                Parcelable[] parcelableUris = data.getParcelableArrayExtra("nl.changer.polypicker.extra.selected_image_uris");

                //Check for null data.
                if (parcelableUris == null) {
                    // A missing array ends here without repopulating.
                    return;
                }

                if( mUriFiles==null){
                    mUriFiles=new ArrayList<>();
                }
                for (Parcelable parcelableUri : parcelableUris) {
                    Uri uri = (Uri) parcelableUri;
                    Log.i(getClass().toString(), " uri: " + uri);

                    Archivo item = new Archivo();
                    item.setLocalUrl(uri.toString());
                    // Each URI is checked on its own; on Q and later, images only need to be
                    // non-empty, while other checks use the 2 MB limit.
                    if(checkFile(uri.toString())) {
                        mUriFiles.add(item);
                        if (mOnFilesChangeListener != null)
                            mOnFilesChangeListener.onFilesChange(item, true, false);
                    }else{
                        if(mOnFilesChangeListener!=null){
                            mOnFilesChangeListener.onFilesChange(item, false, false);
                        }
                    }
                }
                populate();
            }
        } else if (requestCode == INTENT_REQUEST_VIEWER_IMAGES) {
            // Acts only when the viewer reports a removal. The first item whose local path equals
            // the returned path is removed, and here its path is queued for deletion only when
            // such a match is found.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("bundleRemoved") && data.getBooleanExtra("bundleRemoved", false)) {
                final String pathCompare = data.getStringExtra("bundleImagePath");

                for (Archivo mUriFile : mUriFiles) {
                    if (mUriFile.getLocalUrl() != null && mUriFile.getLocalUrl().equals(pathCompare)) {
                        mUriFiles.remove(mUriFile);
                        listToRemove.add(pathCompare);
                        if (mOnFilesChangeListener != null)
                            mOnFilesChangeListener.onFilesChange(mUriFile, false, true);
                        break;
                    }
                }

                populate();
            }
        } else if (requestCode == REQUEST_CODE_AUDIO) {
            // A result without bundleAudioPath is ignored and the rows are not rebuilt.
            if (resultCode == Activity.RESULT_OK && data.hasExtra("bundleAudioPath")) {
                final String pathCompare = data.getStringExtra("bundleAudioPath");
                if (data.getBooleanExtra("bundleRemoved", false)) {
                    for (Archivo mUriFile : mUriFiles) {
                        if (pathCompare.equals(mUriFile.getLocalUrl())) {
                            mUriFiles.remove(mUriFile);
                            if (mOnFilesChangeListener != null)
                                mOnFilesChangeListener.onFilesChange(mUriFile, false, true);
                            break;
                        }
                    }
                    // In this branch the path is queued for deletion even when no item matched it.
                    listToRemove.add(pathCompare);
                } else {
                    Archivo item = new Archivo();
                    item.setLocalUrl(pathCompare);
                    // A new recording is added only if checkFile accepts it; otherwise the
                    // listener receives the rejection signal (false, false).
                    if(checkFile(pathCompare)) {
                        mUriFiles.add(item);
                        if (mOnFilesChangeListener != null)
                            mOnFilesChangeListener.onFilesChange(item, true, false);
                    }else{
                        if(mOnFilesChangeListener!=null){
                            mOnFilesChangeListener.onFilesChange(item, false, false);
                        }
                    }
                }

                populate();
            }
        }
    }

    /**
     * Procesa la respuesta a las solicitudes de permisos hechas por el widget
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // si se conceden los permisos se repite la acción, si no se muestra un aviso
        if (requestCode == PERM_FILE_REQUEST_CODE) {
            // A null result leaves everything as it is. When granted, the original action runs
            // again so the user does not have to tap twice. When denied, the explanatory dialog is
            // shown, provided an activity is available.
            Boolean granted = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PERM_FILE_REQUEST_CODE, PERMS_FILE);

            if (granted != null) {
                if (granted) {
                    addFile();
                } else {
                    if (mActivity != null) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                        builder.setTitle(R.string.permisos);
                        builder.setMessage(R.string.permisos_contenido);

                        builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                        builder.create().show();
                    }
                }
            }
        } else if (requestCode == PERM_IMAGE_REQUEST_CODE) {
            Boolean granted = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PERM_IMAGE_REQUEST_CODE, PERMS_IMAGE);

            if (granted != null) {
                if (granted) {
                    addImage();
                } else {
                    if (mActivity != null) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                        builder.setTitle(R.string.permisos);
                        builder.setMessage(R.string.permisos_contenido);

                        builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                        builder.create().show();
                    }
                }
            }
        } else if (requestCode == PERM_AUDIO_REQUEST_CODE) {
            Boolean granted = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PERM_AUDIO_REQUEST_CODE, PERMS_AUDIO);

            if (granted != null) {
                if (granted) {
                    addAudio();
                } else {
                    if (mActivity != null) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                        builder.setTitle(R.string.permisos);
                        builder.setMessage(R.string.permisos_contenido);

                        builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                        builder.create().show();
                    }
                }
            }
        } else if (requestCode == PERM_WRITE_REQUEST_CODE) {
            // Granting write permission reruns populate, which is the only step in this class that
            // asks for that permission.
            Boolean granted = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PERM_WRITE_REQUEST_CODE, PERMS_WRITE);

            if (granted != null) {
                if (granted) {
                    populate();
                } else {
                    if (mActivity != null) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                        builder.setTitle(R.string.permisos);
                        builder.setMessage(R.string.permisos_contenido);

                        builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                        builder.create().show();
                    }
                }
            }
        }
    }

    /**
     * Deletes each queued path that still exists; nothing else in this class deletes files. The
     * list is not cleared, so a later call goes over the same paths again.
     */
    public void removeWastedFiles() {
        File file;
        for (String str : listToRemove) {
            file = new File(str);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
