/*
 * Extends the file picker widget with server upload. It keeps the files the server already knows,
 * as UploadedFileREST entries, plus the local paths uploaded during this session, and it uploads
 * only files found in neither. initialize must run first because it stores the Activity that the
 * warning dialog and the uploads use; populate then seeds the known list and hooks the change
 * listener. uploadFiles hands the remaining paths to FilesUploadingDialog, whose per-file callback
 * fills both collections from the network bus thread, so both are guarded by the lock on
 * mUploadedFiles.
 */
package garvovex.salud.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garvovex.salud.R;
import garvovex.salud.clases.Archivo;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.files.UploadedFileREST;
import garvovex.salud.ws_rest.converters.events.EventConverter;

public class FilesCollectorExtended extends FilesCollector {

    private Activity mActivity;
    private OnChangeListener mOnChange;
    /**
     * Files already on the server. getFilesREST returns this same list, not a copy.
     */
    private ArrayList<UploadedFileREST> mUploadedFiles;
    private List<Archivo> mOriginalFiles;
    /**
     * Local paths uploaded in this session. They are always read and changed under the lock on
     * mUploadedFiles.
     */
    private final Set<String> mUploadedPaths = new HashSet<>();

    public FilesCollectorExtended(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FilesCollectorExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilesCollectorExtended(Context context) {
        super(context);
        init();
    }

    private void init() {
        mUploadedFiles = new ArrayList<>();
    }

    public void initialize(Activity activity) {
        mActivity = activity;
        // The warning is shown at once, so the Activity must be stored before warningFiles reads
        // it.
        warningFiles();
    }

    public void populate(List<Archivo> files) {
        mOriginalFiles = files;
        downloadUploadedFiles();
        setOnFileChangeListener((file, hasBeenAdded, isErased) -> {
            // A callback with neither flag set is taken to mean the file was rejected for its
            // size, and only a toast is shown.
            boolean hasChanges = hasBeenAdded || isErased;
            if (hasChanges) {
                if (mOnChange != null)
                    mOnChange.onChangeFiles();

                synchronized (mUploadedFiles) {
                    if (isErased)
                        mUploadedPaths.remove(file.getLocalUrl());
                    // Only files with a positive server id can match an entry in mUploadedFiles.
                    // The index steps back after each removal so that the entry shifted into its
                    // place is checked too.
                    if (isErased && (file.getServerId() > 0)) {
                        for (int i = 0; i < mUploadedFiles.size(); i++) {
                            if (mUploadedFiles.get(i).getId() == file.getServerId()) {
                                mUploadedFiles.remove(i);
                                i--;
                            }
                        }
                    }
                }
            } else {
                Toast.toastOrSnack(FilesCollectorExtended.this, R.string.file_too_big);
            }
        });
    }

    public List<UploadedFileREST> getFilesREST() {
        return mUploadedFiles;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChange = listener;
    }

    public interface OnChangeListener {
        void onChangeFiles();
    }

    private boolean hasToUpload() {
        // Compares counts only, e.g. 4 files against 3 known entries starts an upload.
        return ((getFiles().size() - mUploadedFiles.size()) > 0);
    }

    public void uploadFiles(Runnable onSuccess) {
        if (!hasToUpload()) {
            // With nothing to send, success runs at once and no dialog is shown.
            if (onSuccess != null)
                onSuccess.run();
            return;
        }
        List<String> files = getFilesToUpload();
        // Passing the known count as the extra offset makes the dialog number its progress after
        // the files already on the server, e.g. 2 known plus 3 new shows "3 of 5" first.
        new FilesUploadingDialog(getActivity(), Long.valueOf(UtilsSesion.user_id), () -> {
            if (onSuccess != null)
                onSuccess.run();
        }, () -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> Toast.toastOrSnack(FilesCollectorExtended.this, R.string.files_upload_fail));
            }
        }, (localPath, serverOutPut) -> {
            synchronized (mUploadedFiles) {
                boolean newFile = true;
                for (UploadedFileREST file : mUploadedFiles) {
                    // A result whose title matches an existing entry is not added again, but its
                    // path is still marked as uploaded so the next run skips it.
                    if (file.getTitle().equals(serverOutPut.getTitle())) {
                        newFile = false;
                        break;
                    }
                }
                if (newFile)
                    mUploadedFiles.add(serverOutPut);
                mUploadedPaths.add(localPath);
            }
        }).startUpload(files, mUploadedFiles.size());
    }

    private List<String> getFilesToUpload() {
        List<Archivo> files = new ArrayList<>();
        files.addAll(getFiles());

        // Drops files uploaded earlier in this session by their local path, and files already on
        // the server whose remote name matches an entry title. i is decremented after each removal
        // so the element shifted into slot i is examined next.
        for (int i = 0; i < files.size(); i++) {
            synchronized (mUploadedFiles) {
                if (mUploadedPaths.contains(files.get(i).getLocalUrl())) {
                    files.remove(i);
                    i--;
                    continue;
                }
            }
            for (UploadedFileREST f : mUploadedFiles) {
                if ((files.get(i).getRemoteName() != null) && files.get(i).getRemoteName().equals(f.getTitle())) {
                    files.remove(i);
                    i--;
                    break;
                }
            }
        }

        List<String> paths = new ArrayList<>();
        for (Archivo f : files) {
            paths.add(f.getLocalUrl());
        }
        return paths;
    }

    private Activity getActivity() {
        return mActivity;
    }

    private void warningFiles() {
        // The warning keeps appearing until the user ticks the checkbox and presses OK, which
        // stores the flag in this preferences file.
        final SharedPreferences prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        boolean warningEventFiles = prefs.getBoolean("warningEventFiles", false);
        if (!warningEventFiles) {
            int marginPadding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            TextView text = new TextView(getActivity());
            text.setText(R.string.evento_aviso_archivos_texto);
            text.setPadding(0, marginPadding, 0, marginPadding);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            final CheckBox checkbox = new CheckBox(getActivity());
            checkbox.setText(R.string.evento_aviso_recordar);

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(text);
            layout.addView(checkbox);
            layout.setPadding(marginPadding, marginPadding, marginPadding, marginPadding);

            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setTitle(R.string.evento_aviso_archivos_titulo);
            adb.setView(layout);
            adb.setCancelable(true);
            adb.setPositiveButton(R.string.evento_aviso_ok, (DialogInterface dialog, int id) -> {
                if (checkbox.isChecked()) {
                    SharedPreferences.Editor e = prefs.edit();
                    e.putBoolean("warningEventFiles", true);
                    e.commit();
                    dialog.dismiss();
                }
            });
            adb.create().show();
        }
    }

    private void downloadUploadedFiles() {
        List<Archivo> audios = new ArrayList<>();
        List<Archivo> images = new ArrayList<>();
        List<Archivo> files = new ArrayList<>();

        // Each existing file becomes a known server entry appended to mUploadedFiles, which is not
        // cleared first. All of the files are then handed to the parent as the current files.
        if (mOriginalFiles != null)
            for (Archivo f : mOriginalFiles) {
                UploadedFileREST uploadedFile = EventConverter.toUploadedFileREST(f);
                mUploadedFiles.add(uploadedFile);

                if (f.isImage())
                    images.add(f);
                else if (f.isAudio())
                    audios.add(f);

                files.add(f);
            }

        setFiles(files);
    }
}
