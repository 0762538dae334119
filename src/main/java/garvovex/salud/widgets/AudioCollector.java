/*
 * Compound view that lists audio recordings as Archivo items and lets the user add, replay or
 * delete them through RecordAudioActivity. The add button checks the recording and storage
 * permissions first. The host activity must forward its onActivityResult and
 * onRequestPermissionsResult calls here, since both the recorder's result and the permission
 * answer arrive there. Each result updates the item set and calls populate, which builds one row
 * per item and downloads items that only have a remote URL before labelling them. Paths of deleted
 * recordings are kept until removeWastedFiles deletes the files.
 */
package garvovex.salud.widgets;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.RecordAudioActivity;
import garvovex.salud.clases.Archivo;
import garvovex.salud.utils.RequestBinary;
import garvovex.salud.utils.UtilsFiles;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.utils.UtilsPermissions;

public class AudioCollector extends LinearLayout {

    /**
     * Checked against the incoming result by UtilsPermissions in onRequestPermissionsResult.
     */
    private static final int PERM_REQUEST_CODE = 16004975;
    private static final String PERM_STORAGE = permission.WRITE_EXTERNAL_STORAGE;
    private static final String PERM_RECORD = permission.RECORD_AUDIO;
    private static final String[] PERMS = {PERM_RECORD, PERM_STORAGE};
    /**
     * Used both by the add button and by tapping an existing row, so both kinds of result come
     * back through onActivityResult.
     */
    private static final int REQUEST_CODE_AUDIO = 52;
    private ViewGroup mSelectedAudiosContainer;
    private LinearLayout mLayoutBtnAddImage;
    private Activity mActivity = null;
    private View mView;
    /**
     * Optional; it is notified only from onActivityResult, never from setAudios.
     */
    private OnAudioChangeListener mOnAudioChangeListener;
    private static RequestQueue sQueue;

    //Guardo URI's de Audios
    private HashSet<Archivo> mUriAudios = new HashSet<Archivo>();

    //Guardo aquellos audios que me he cargado
    private ArrayList<String> listToRemove = new ArrayList<>();

    /**
     * onActivityResult passes added=true, removed=false for a new recording and added=false,
     * removed=true for a deletion.
     */
    public interface OnAudioChangeListener {
        public void onAudioChange(Archivo archivo, boolean added, boolean removed);
    }

    public AudioCollector(Context context) {
        super(context);
        init();
    }

    public AudioCollector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioCollector(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * If the context is not an Activity, mActivity stays null until setActivity is called. Until
     * then, taps on the add button and on rows do nothing, and populate builds no rows.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());

        mView = inflater.inflate(R.layout.widget_audio_collector, this, false);
        mLayoutBtnAddImage = (LinearLayout) mView.findViewById(R.id.layout_btnAddImageAlteracionesPiel);
        mLayoutBtnAddImage.setOnClickListener(view -> addAudio());

        mSelectedAudiosContainer = (ViewGroup) mView.findViewById(R.id.selected_photos_container);

        addView(mView);

        if (getContext() instanceof Activity) {
            mActivity = (Activity) getContext();
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces the whole item set without notifying the listener and rebuilds the rows at once; a
     * null list yields no rows. Being a HashSet, the set drops items that are equal under
     * Archivo's equals and does not keep the list's order.
     */
    public void setAudios(List<Archivo> uriAudios) {

        this.mUriAudios = new HashSet<>();
        if (uriAudios != null) {
            for (Archivo archivo : uriAudios) {
                this.mUriAudios.add(archivo);
            }
        }
        populate();
    }

    /**
     * Returns a new list each time, so changing it does not affect the widget.
     */
    public List<Archivo> getAudios() {
        List<Archivo> uriAudios = new ArrayList<Archivo>();
        if (this.mUriAudios != null) {
            for (Archivo uri : this.mUriAudios) {
                uriAudios.add(uri);
            }
        }
        return uriAudios;
    }


    private void addAudio() {

        if (mActivity != null) {
            if (UtilsPermissions.hasPermissions(mActivity, PERMS)) {
                Intent intent = new Intent(mActivity, RecordAudioActivity.class);
                mActivity.startActivityForResult(intent, REQUEST_CODE_AUDIO);
                mActivity.overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);

            } else {
                // When asking is still allowed, the system prompt is shown and its answer must
                // reach onRequestPermissionsResult, which calls addAudio again on a grant.
                // Otherwise only an explanatory dialog appears.
                if (UtilsPermissions.shouldWeAsk(mActivity, PERMS)) {
                    mActivity.requestPermissions(PERMS, PERM_REQUEST_CODE);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.permisos);
                    builder.setMessage(R.string.permisos_contenido);
                    builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Rebuilds every row from scratch. Items without a local path are downloaded with Volley, and
     * their row keeps its progress bar until the file is saved. All calls and all widgets share
     * one request queue.
     */
    private void populate() {
        // When mActivity is null the container is left empty, since rows are inflated only inside
        // the block below.
        mSelectedAudiosContainer.removeAllViews();

        if (mActivity != null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);

            if (sQueue == null) {
                sQueue = Volley.newRequestQueue(getContext().getApplicationContext());
            }
            RequestQueue queue = sQueue;

            for (Archivo archivo : mUriAudios) {

                // Inflated against this view to get layout parameters, but attached to the
                // container further down.
                View v = inflater.inflate(R.layout.item_audio, this, false);
                TextView textViewNombreAudio = (TextView) v.findViewById(R.id.textView1);
                ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

                RequestBinary httpRequest;

                // An item without a local path gets its row at once, with the progress bar still
                // visible. On success the bytes are saved under the remote name and the returned
                // path is stored on the item, so later rebuilds skip the download. If saving
                // returns null or the request fails, the error is logged and the row keeps its
                // spinner and gets no click listener.
                if (archivo.getLocalUrl() == null) {
                    queue.add(httpRequest = new RequestBinary(
                            Request.Method.GET,
                            archivo.getRemoteUrl(),
                            bytes -> {

                                archivo.setLocalUrl(UtilsFiles.saveToMediaByName(bytes, archivo.getRemoteName()));

                                if (archivo.getLocalUrl() != null) {
                                    fillLabels(archivo, textViewNombreAudio, v, progressBar);
                                } else {
                                    Log.e(UtilsImages.class.getClass().getName(), "No se pudo cargar la imagen " + archivo.getRemoteUrl());
                                }

                            },
                            error -> {
                                Log.e(AudioCollector.class.getClass().getName(), "No se pudo cargar la imagen " + archivo.getRemoteUrl());
                            },
                            null));
                    Log.d(AudioCollector.class.getName(), "Descargando: " + archivo.getRemoteUrl());
                } else {
                    fillLabels(archivo, textViewNombreAudio, v, progressBar);
                }

                mSelectedAudiosContainer.addView(v);

            }
        }
    }

    /**
     * Requires a non-null local path whose file name has at least 14 characters, or substring
     * throws. The first 14 characters become the label: a name such as 12345678901234.ext shows
     * 1234-56-78 on one line and 90:12:34 on the next.
     */
    private void fillLabels(Archivo archivo, TextView textViewNombreAudio, View v, ProgressBar progressBar) {

        String nombreFichero = archivo.getLocalUrl().substring(archivo.getLocalUrl().lastIndexOf(File.separator) + 1);

        //El nombre de fichero empieza por yyyymmddhhmmss
        String nombreLabel = nombreFichero.substring(0, 4) + "-" + nombreFichero.substring(4, 6) + "-" + nombreFichero.substring(6, 8) +
                "\n" + nombreFichero.substring(8, 10) + ":" + nombreFichero.substring(10, 12) + ":" + nombreFichero.substring(12, 14);

        textViewNombreAudio.setText(nombreLabel);
        // The tag carries the path that onAudioClick sends to RecordAudioActivity; only rows that
        // reach this point become clickable.
        v.setTag(archivo.getLocalUrl());
        progressBar.setVisibility(View.GONE);
        v.setOnClickListener(onAudioClick);
    }

    /**
     * Reopens the recorder on the tapped file; its result is handled in onActivityResult just like
     * that of a new recording.
     */
    private OnClickListener onAudioClick = v -> {
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, RecordAudioActivity.class);
            intent.putExtra("bundleAudioPath", (String) v.getTag());
            mActivity.startActivityForResult(intent, REQUEST_CODE_AUDIO);
            mActivity.overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        }
    };

    /**
     * Acts only on this widget's request code, an OK result and a "bundleAudioPath" extra.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AUDIO && resultCode == Activity.RESULT_OK && data.hasExtra("bundleAudioPath")) {
            final String audioPath = data.getStringExtra("bundleAudioPath");

            // Deletion: the first item whose local path equals the returned one is removed and
            // reported. The path is queued for file deletion even when no item matched.
            if (data.getBooleanExtra("bundleRemoved", false)) {

                Archivo archivoRemove = null;

                //Procedo a eliminar en la lista
                for (Archivo archivo : mUriAudios) {
                    if (audioPath.equals(archivo.getLocalUrl())) {
                        archivoRemove = archivo;
                        break;
                    }
                }

                if (archivoRemove != null) {
                    mUriAudios.remove(archivoRemove);

                    if (mOnAudioChangeListener != null) {
                        mOnAudioChangeListener.onAudioChange(archivoRemove, false, true);
                    }
                }

                listToRemove.add(audioPath);

            } else {
                // Any other OK result, including one from reopening an existing recording, becomes
                // a new item holding only the local path. The HashSet decides, by Archivo
                // equality, whether it duplicates an existing item.
                Archivo archivo = new Archivo();
                archivo.setLocalUrl(audioPath);
                mUriAudios.add(archivo);
                if (mOnAudioChangeListener != null) {
                    mOnAudioChangeListener.onAudioChange(archivo, true, false);
                }
            }

            populate();
        }
    }


    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A null result is ignored. true retries addAudio, and false shows the same explanatory
        // dialog that addAudio shows when asking is no longer allowed.
        final Boolean granted = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PERM_REQUEST_CODE, PERMS);
        if (granted != null) {
            if (granted) {
                addAudio();
            } else {
                if (mActivity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.permisos);
                    builder.setMessage(R.string.permisos_contenido);
                    builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * Deletes each queued path that still exists. The list is never cleared and delete results are
     * ignored, so later calls recheck the same paths.
     */
    public void removeWastedFiles() {
        File audio;
        for (String audioPath : listToRemove) {
            audio = new File(audioPath);
            if (audio.exists()) {
                audio.delete();
            }
        }
    }

    public void setOnAudioChangeListener(OnAudioChangeListener mOnAudioChangeListener) {
        this.mOnAudioChangeListener = mOnAudioChangeListener;
    }
}
