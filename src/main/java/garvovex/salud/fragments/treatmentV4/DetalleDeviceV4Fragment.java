package garvovex.salud.fragments.treatmentV4;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAnimation;
import garvovex.salud.utils.UtilsKeyboard;
import garvovex.salud.utils.UtilsPermissions;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.utils.VolleyExt;
import garvovex.salud.widgets.FilesUploadingDialog;

import nl.changer.polypicker.ImagePickerActivity;

public class DetalleDeviceV4Fragment extends DetalleV4Fragment
{
    /**
     * Both request codes are accepted in onActivityResult, but pickImage only launches the picker
     * with the second one.
     */
    private static final int    INTENT_REQUEST_GET_N_IMAGES  = 17;
    private static final int    INTENT_REQUEST_GET_IMAGES    = 18;

    private static final String PERM_CAMERA  = Manifest.permission.CAMERA;
    private static final String PERM_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PERMS[] = {PERM_CAMERA, PERM_STORAGE};
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both places
     * must use this same value.
     */
    private static final int PERM_REQUEST_CODE = 276335;



    private TextView    mTextV_show_original;
    private EditText    mEditText1;
    /**
     * Picture chosen in the picker and not yet uploaded; while it is non-null, populate shows it
     * from disk and save or create uploads it first.
     */
    private Uri         mLocalImageUri;
    private View        mFramePhotoLayout01;
    private View        mProgressBar;

    /**
     * True when the device has a user name or user image, or the user has just edited one, which
     * switches populate to the custom layout.
     */
    private boolean     mCustom;
    private boolean     mModified;

    private RequestQueue mRequestQueue;

    private TextWatcher onAddEditText1 = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Writes the user name on every keystroke, so the device model always holds the text
            // currently in the box.
            mTreatmentV4.getDevice().setUserName(mEditText1.getText().toString());
            mCustom = true;
            mModified = true;
            fixMenu();

            // The link to the original name and picture appears once the user has typed anything.
            if (mTextV_show_original.getVisibility() == View.GONE)
            {
                mTextV_show_original.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
            // Método no usado!
        }

        @Override
        public void afterTextChanged(Editable s) { /* not used */ }
    };

    /**
     * Opens a dialog with the device's original name and server picture, whatever custom name or
     * image the user has set.
     */
    private View.OnClickListener mListener_open_original = view ->
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

        View vista = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_treatment_devicev4_detalle_original, (ViewGroup) getView(), false);
        TextView titulo = vista.findViewById(R.id.textV_info_treatment);
        View progressBar =    vista.findViewById(R.id.progressBar1);

        titulo.setText(mTreatmentV4.getDevice().getName());
        ImageView imagen = vista.findViewById(R.id.ImageV_treatment);

        String url_leaflet = mTreatmentV4.getDevice().getLink();

        builder.setTitle(R.string.ver_original);
        builder.setView(vista);

        builder.setPositiveButton(R.string.cerrar, (dialog, which) -> dialog.dismiss());

        android.app.AlertDialog dialog = builder.create();

        // The image request is sent only after the dialog is showing, so the spinner in the dialog
        // view is on screen while it loads.
        dialog.setOnShowListener(dialog1 ->
        {
            if (mTreatmentV4.getDevice().getImage() != null)
            {
                ImageRequest imgRequest = new ImageRequest(correctImageUrl(mTreatmentV4.getDevice().getImage()),
                        bitmap ->
                        {
                            // The result is posted to the UI thread only while the fragment still
                            // has an activity; after detach the bitmap is dropped.
                            if (getActivity() != null)
                                getActivity().runOnUiThread(() ->
                            {
                                imagen.setImageBitmap(bitmap);
                                progressBar.setVisibility(View.GONE);
                            });
                        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null,
                        error ->
                        {
                            progressBar.setVisibility(View.GONE);
                            imagen.setImageResource(R.drawable.farmaco);
                        });

                // The fragment's shared request queue is used.
                getRequestQueue().add(imgRequest);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
            }
        });

        dialog.show();
    };

    @Override
    protected void initialize()
    {
        super.initialize();

        // Either a non-empty user name or a non-empty user image counts as customised; an empty
        // string counts the same as null.
        mCustom = !UtilsString.empty(mTreatmentV4.getDevice().getUserName()) || !UtilsString.empty(mTreatmentV4.getDevice().getUserImage());
        mModified = false;

        mTextV_show_original = getView().findViewById(R.id.textV_show_original);
        mFramePhotoLayout01 = getView().findViewById(R.id.framePhotoLayout01);
        mEditText1 = (EditText) getView().findViewById(R.id.editText1);
        mProgressBar = getView().findViewById(R.id.progressBar1);
    }

    @Override
    protected void listeners()
    {
        super.listeners();

        mFramePhotoLayout01.setOnClickListener(view -> pickImage());

        // Tapping the read-only name swaps it for the edit box, filled with the original device
        // name.
        mTextV_treatment_info.setOnClickListener(view ->
        {
            mTextV_treatment_info.setVisibility(View.GONE);
            // The watcher is removed while setText runs, because the watcher would otherwise treat
            // the fill-in as a user edit and set mModified. It is added back afterwards.
            mEditText1.removeTextChangedListener(onAddEditText1);
            mEditText1.setText(mTreatmentV4.getDevice().getName());
            mEditText1.setVisibility(View.VISIBLE);
            mEditText1.requestFocus();
            mEditText1.addTextChangedListener(onAddEditText1);
        });

        mEditText1.addTextChangedListener(onAddEditText1);

        mTextV_show_original.setOnClickListener(mListener_open_original);
    }

    @Override
    protected void populate()
    {
        super.populate();

        mView_leaflet_separador.setVisibility(View.GONE);
        // The leaflet link and its separator are shown only when the device has a non-empty link.
        if ((mTreatmentV4.getDevice() != null) && (!UtilsString.empty(mTreatmentV4.getDevice().getLink())))
        {
            mTextV_leaflet.setVisibility(View.VISIBLE);
            mTextV_leaflet.setOnClickListener(mListener_open_leaflet);
            mView_leaflet_separador.setVisibility(View.VISIBLE);
        }

        boolean mostrando_imagen_local = false;
        // Starts as the server image. It is replaced by the user image only when no local file was
        // picked.
        String image = mTreatmentV4.getDevice().getImage();
        if (mCustom)
        {
            mTextV_show_original.setVisibility(View.VISIBLE);
            mView_leaflet_separador.setVisibility(View.VISIBLE);

            if (mTreatmentV4.getDevice().getUserName() != null)
            {
                mEditText1.setVisibility(View.VISIBLE);
                mTextV_treatment_info.setVisibility(View.GONE);
                // The listener is taken off while the saved user name is loaded, so reloading the
                // screen does not count as a change.
                mEditText1.removeTextChangedListener(onAddEditText1);
                mEditText1.setText(mTreatmentV4.getDevice().getUserName());
                mEditText1.addTextChangedListener(onAddEditText1);
            }
            else
            {
                mEditText1.setVisibility(View.GONE);
                mTextV_treatment_info.setVisibility(View.VISIBLE);
            }

            if (mLocalImageUri != null)
            {
                try
                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = true;
                    // A bounds-only pass fills outWidth without allocating pixels, so the sample
                    // size can be picked before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mLocalImageUri.toString(), options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;

                    // Downsample large local images before decoding them
                    int WIDTH_MAX = 640;
                    // For example, an outWidth of 2048 gives floor(2048/1024) = 2 and halves each
                    // side. A width of 800 is over 640 but gives floor(0.78) = 0, which is raised
                    // to 1, so that image decodes at full size.
                    if (options.outWidth > WIDTH_MAX)
                    {
                        int WIDTH = 1024;
                        options.inSampleSize = (int) Math.floor(options.outWidth / (float) WIDTH);
                        if (options.inSampleSize < 1) options.inSampleSize = 1;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(mLocalImageUri.toString(), options);
                    mImageV_treatment.setImageBitmap(bitmap);
                    // If decoding returns null or throws, this stays false and the code below
                    // falls back to a network request for the server image.
                    mostrando_imagen_local = bitmap != null;
                }
                catch (Throwable t)
                {
                    Log.e(DetalleDeviceV4Fragment.class.toString(), "Error cargando imagen", t);
                }
            }
            else if (mTreatmentV4.getDevice().getUserImage() != null)
            {
                image = mTreatmentV4.getDevice().getUserImage();
            }
        }

        if (!mostrando_imagen_local)
        {
            mProgressBar.setVisibility(View.VISIBLE);

            // When a local file was picked but could not be decoded, image still holds the
            // device's server image, not the user image.
            String url = correctImageUrl(image);

            ImageRequest imgRequest = new ImageRequest(url,
                bitmap ->
                {
                    mImageV_treatment.setImageBitmap(bitmap);
                    mProgressBar.setVisibility(View.GONE);
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null,
                error ->
                {
                    mProgressBar.setVisibility(View.GONE);
                    mImageV_treatment.setImageResource(R.drawable.farmaco);
                });

            getRequestQueue().add(imgRequest);
        }
        else
        {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a relative image path into a full server address. "a.jpg" becomes the v3 host URL plus
     * "Uploads/a.jpg", "/x/a.jpg" is appended to the v3 host URL as is, and anything starting with
     * "http" in any letter case is returned unchanged. Null is returned as null.
     */
    private String correctImageUrl(String url)
    {
        if ((url != null) && (!url.toUpperCase(Locale.getDefault()).startsWith("HTTP")))
        {
            if (url.startsWith("/"))
                url = UtilsSesion.host.getUrl_v3() + url;
            else
                url = UtilsSesion.host.getUrl_v3() + "Uploads/" + url;

        }
        return url;
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent returnedIntent)
    {
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == INTENT_REQUEST_GET_IMAGES || requestCode == INTENT_REQUEST_GET_N_IMAGES))
        {
            // The polypicker result extra holds an array of image Uris.
            Parcelable[] mediaUris = returnedIntent.getParcelableArrayExtra("nl.changer.polypicker.extra.selected_image_uris");

            // This early return also skips the super call below.
            if (mediaUris == null) return;

            mCustom = true;
            mModified = true;
            fixMenu();

            // Image URIs
            for (Parcelable p : mediaUris)
            {
                Uri uri = (Uri) p;
                Log.i(this.getClass().toString(), " uri: " + uri);
                mLocalImageUri = uri;
            }

            // Rebuilds the screen so the newly picked picture is decoded and shown from disk.
            populate();
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // A null result means nothing for this fragment to do. True retries pickImage now that
        // access was granted, and false explains in a dialog why the permissions are needed.
        Boolean b = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, PERM_REQUEST_CODE, PERMS);
        if (b != null)
        {
            if (b)
            {
                pickImage();
            }
            else
            {
                if (getActivity() != null)
                {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

                    builder.setTitle(R.string.permisos);
                    builder.setMessage(R.string.permisos_contenido);

                    builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

                    builder.create().show();
                }
            }
        }
    }

    /**
     * There are three outcomes: open the picker when camera and storage access are both held, ask
     * the system when asking is still allowed, or else show the permissions explanation dialog.
     */
    private void pickImage()
    {

        if (getActivity() == null) return;

        if (UtilsPermissions.hasPermissions(getActivity(), PERMS))
        {
            Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
            // A selection limit of 1 means the result carries at most one Uri.
            intent.putExtra("nl.changer.polypicker.extra.selection_limit", 1);
            // Started on the activity, not the fragment, with request code 18.
            getActivity().startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
        }
        else if (UtilsPermissions.shouldWeAsk(getActivity(), PERMS))
        {
            getActivity().requestPermissions(PERMS, PERM_REQUEST_CODE);
        }
        else
        {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.permisos);
            builder.setMessage(R.string.permisos_contenido);

            builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());

            builder.create().show();
        }
    }

    @Override
    public int getResourceView()
    {
        return R.layout.fragment_treatment_devicev4_detalle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both actions consume the menu event even when check fails, so the base class never
        // handles them.
        switch (item.getItemId())
        {
            case R.id.action_create:
                if (check()) uploadAndCreate();
                return true;
            case R.id.action_save:
                if (check()) uploadAndSave();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void fixMenu()
    {
        super.fixMenu();

        if (mModified && !isNewTreatment())
        {
            mMenuItemSave.setVisible(true);
            mMenuItemCreate.setVisible(false);
            mMenuItemInterrupt.setVisible(false);
        }

        getActivity().invalidateOptionsMenu();
    }

    private void uploadAndSave()
    {
        UtilsKeyboard.hideKeyboard(this);
        // With a local picture pending, the save runs only as the upload's success callback.
        // Without one it runs at once.
        if (mLocalImageUri != null)
        {
            uploadAndDo(() -> saveTreatment());

        }
        else
        {
            saveTreatment();
        }
    }

    private void uploadAndCreate()
    {

        UtilsKeyboard.hideKeyboard(this);
        if (mLocalImageUri != null)
        {
            uploadAndDo(() -> createTreatment());
        }
        else
        {
            createTreatment();
        }
    }

    /**
     * Uploads the single picked file for the current user. On success, the per-file callback
     * stores the server's real file name as the device's user image and onSuccess is handed over
     * to run. On failure, a message is shown on the UI thread if the fragment is still attached.
     */
    private void uploadAndDo(Runnable onSuccess)
    {
        List<String> ofilesdir = new ArrayList<>();
        ofilesdir.add(mLocalImageUri.toString());
        FilesUploadingDialog uploadingDialog = new FilesUploadingDialog(getActivity(), (long) UtilsSesion.user_id,
                onSuccess,
            () ->
            {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> Toast.toastOrSnack(mView, R.string.files_upload_fail));
            }, (model, rest) -> mTreatmentV4.getDevice().setUserImage(rest.getRealName()));
        uploadingDialog.startUpload(ofilesdir, 0);
    }


    private boolean check()
    {

        // The name is required only while the edit box is visible. When the original name is
        // showing, nothing is checked.
        if (mEditText1.getVisibility() == View.VISIBLE && mEditText1.getText().length() == 0)
        {
            UtilsAnimation.showInvalid(mEditText1);
            Toast.toastOrSnack(mView, R.string.valor_incorrecto);
            return false;
        }

        return true;
    }

    @Override
    protected boolean forceToSave()
    {
        // Reports to the base class whether the user changed the name or picture in this fragment.
        return mModified;
    }

    /**
     * Created lazily on first use and shared by the screen image and the original-image dialog.
     */
    private RequestQueue getRequestQueue()
    {
        if (mRequestQueue == null)
            mRequestQueue = VolleyExt.newRequestQueue(getActivity());
        return mRequestQueue;
    }

    @Override
    public void onDestroy()
    {
        if (mRequestQueue != null)
        {
            // Stopping the queue ends pending image requests, and clearing the field means a later
            // getRequestQueue would build a new one.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }
}
